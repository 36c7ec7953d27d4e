/*
 * Starts the MIDlet once through MicroEmulator's Headless entry point, with an in-memory record
 * store and a 176 by 203 device. The canvas and the launch timings are kept in static fields, so
 * every test class in the same JVM shares one running game. Tests drive it through menu and fight,
 * which preset private fields by reflection to skip waits, and through keys and paint, which call
 * the canvas directly on the test thread. waitFor polls every 20 ms and fails the calling test
 * when its time runs out.
 */
package com.brideno;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the MIDlet once in MicroEmulator without a window, as the phone would, and reaches into the canvas. */
class Emulator {
	/**
	 * The one canvas every test in the JVM shares; null until start has run.
	 */
	static MainCanvas canvas;
	/**
	 * screenState as read the moment the canvas becomes current, before the wait for state 1.
	 */
	static int firstScreen;
	/**
	 * Milliseconds from calling Headless.main until screenState first reads 1, so emulator
	 * start-up is counted too.
	 */
	static long logoMillis;

	static MainCanvas start() {
		// Later calls, from any test class, return the cached canvas without launching again.
		if (canvas == null) {
			long begin = System.currentTimeMillis();
			Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "176",
					"203", "com.brideno.Fight" });
			waitFor(() -> Fight.display != null && Fight.display.getCurrent() instanceof MainCanvas, 5000);
			canvas = (MainCanvas) Fight.display.getCurrent();
			firstScreen = MainCanvas.screenState;
			// Given 10 s, because this wait covers the logo as well as the launch.
			waitFor(() -> MainCanvas.screenState == 1, 10000);
			logoMillis = System.currentTimeMillis() - begin;
		}
		return canvas;
	}

	/** Back to the title menu as when the canvas is hidden, its cursor on 开始 as after a game. */
	static void menu() {
		// The switch is polled rather than assumed, so the method goes on only once the display
		// reports the canvas as current.
		if (Fight.display.getCurrent() != canvas) {
			Fight.display.setCurrent(canvas);
			waitFor(() -> Fight.display.getCurrent() == canvas, 2000);
		}
		// Called directly on the test thread; the tests rely on it returning screenState to 1 even
		// from a fight.
		canvas.hideNotify();
		set(canvas, "menuCursor", 0);
		((String[]) get(canvas, "menuItems"))[0] = "开始";
	}

	/** A new game with the first fighter, through the select, VS and round intro screens into the fight. */
	static void fight() {
		menu();
		keys(-6, -6);
		set(canvas, "phase", 20);
		// phase is preset just before this, so the next screen comes within the 2 s wait.
		waitFor(() -> MainCanvas.screenState == 5, 2000);
		set(canvas, "frameCount", 25);
		// frameCount is preset for the same reason; the wait ends with the fight running in
		// screenState 6.
		waitFor(() -> MainCanvas.screenState == 6, 7000);
	}

	static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			// The condition is checked before the deadline, so one that is already true passes at
			// once, even with millis 0.
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	static void keys(int... keys) {
		for (int key : keys) {
			canvas.keyPressed(key);
		}
	}

	static Image paint() {
		// Same size as the device given to Headless.main, so pixel coordinates match the screen.
		Image image = Image.createImage(176, 203);
		canvas.paint(image.getGraphics());
		return image;
	}

	static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			// Field.set unboxes an Integer into an int field, which is how callers pass plain
			// numbers.
			field(owner, name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static Object call(Object owner, String name) {
		try {
			// Only a method with no parameters, declared on the runtime class itself, can be
			// called.
			Method method = owner.getClass().getDeclaredMethod(name);
			method.setAccessible(true);
			return method.invoke(owner);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Object owner, String name) {
		try {
			// Only the runtime class's own declared fields are searched, so an inherited field
			// ends in IllegalStateException.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}
}
