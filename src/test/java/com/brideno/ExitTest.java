package com.brideno;

import static com.brideno.Emulator.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 14 in a JVM of its own, since it closes the MIDlet. */
public class ExitTest {

	@Test
	public void exitShowsTheCreditsThenSavesAndCloses() {
		MainCanvas canvas = start();
		menu();
		GameResources.playerA.score = 4321;
		keys(-3, 53);
		assertEquals(11, MainCanvas.screenState);
		paint();
		keys(-6);
		// Exit closes the MIDlet, so the score read back afterwards must have come from the record
		// store.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != canvas.fight, 3000);
		canvas.openRecord();
		assertEquals(4321, canvas.readScores()[0]);
	}
}
