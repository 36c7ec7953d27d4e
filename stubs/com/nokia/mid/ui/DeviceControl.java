/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui): the phone's vibrator is a
 * device, so this only says that the phone vibrates.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	public static void startVibra(int freq, long duration) {
		System.out.println("vibra: " + freq + "% for " + duration + " ms");
	}
}
