/*
 * MIDlet entry point: the constructor creates the display and the canvas, the first startApp shows
 * the canvas and starts its thread, and later starts resume it.
 */
package com.brideno;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Fight extends MIDlet {
	public static Display display;
	private boolean started;
	private static MainCanvas canvas;
	
	public Fight() {
		display = Display.getDisplay(this);
		canvas = new MainCanvas(this);
		started = false;
	}

	protected void startApp() {
		// startApp runs again after every pause, so the flag keeps the thread from starting twice.
		if (!started) {
			display.setCurrent(canvas);
			canvas.startThread();

			started = true;
		}
		else
			canvas.resumeGame(0);
	}

	protected void pauseApp() {
		canvas.stopGame(0);
	}

	protected void destroyApp(boolean unconditional) {
		canvas = null;
	}

	public void exit() {
		this.destroyApp(true);
		this.notifyDestroyed();
	}
}
