/*
 * Stand-in for Nokia's sound API (com.nokia.mid.sound): the phone's tone
 * player is a device, so this keeps the state and says when it plays.
 */
package com.nokia.mid.sound;

public class Sound {
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private int state = SOUND_STOPPED;
	private final int length;

	public Sound(byte[] data, int type) {
		length = data.length;
	}

	/**
	 * Ignores loop and only prints, unlike Nokia's Sound, which plays the tone.
	 */
	public void play(int loop) {
		state = SOUND_PLAYING;
		System.out.println("sound: plays " + length + " bytes");
	}

	public void stop() {
		state = SOUND_STOPPED;
	}

	public int getState() {
		return state;
	}
}
