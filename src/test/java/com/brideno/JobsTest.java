/*
 * Checks each job of the game against the single shared emulator that launch starts. Nothing
 * resets the game between tests, so each test first returns to the menu or starts a fresh fight,
 * and then works through key presses, reflective reads and writes of private fields, and pixel
 * reads from a fresh paint. Timing checks sleep or poll against the real game loop. Vibration is
 * observed by capturing System.out, where DeviceControl prints a line each time it vibrates.
 */
package com.brideno;

import static com.brideno.Emulator.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.sound.Sound;

/** One test a job of the game (see the jobs list), the MIDlet running in MicroEmulator. */
public class JobsTest {

	@BeforeClass
	public static void launch() {
		start();
	}

	/** Whether the round timer counts down over two ticks of the game loop. */
	static boolean clockRuns() {
		// clockRuns is true only if timeLeft has strictly dropped after the sleep, so a frozen
		// clock gives false.
		int time = (Integer) get(canvas, "timeLeft");
		sleep(450);
		return (Integer) get(canvas, "timeLeft") < time;
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		paint().getRGB(rgb, 0, 1, x, y, 1, 1);
		// The alpha byte is masked off, so expected colours are written as 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	@Test
	public void launchShowsTheLogoThenTheMenu() {
		assertEquals(0, firstScreen);
		// The window is wide because logoMillis includes emulator start-up as well as the logo
		// itself.
		assertTrue("logo for about six seconds: " + logoMillis, logoMillis > 5500 && logoMillis < 9000);
		assertNotNull(GameResources.playerA);
	}

	@Test
	public void menuCyclesSevenItemsAndChooses() {
		menu();
		String[] items = (String[]) get(canvas, "menuItems");
		keys(-3);
		// From cursor 0, one -3 press wraps to the last item.
		assertEquals("退出", items[(Integer) get(canvas, "menuCursor")]);
		keys(-4, -4, -4, -4, -4, -4, -4);
		// Starting from the last index, 6, seven -4 presses come back to 6, which shows that the
		// menu has seven items and wraps around.
		assertEquals(6, get(canvas, "menuCursor"));
		keys(53);
		assertEquals(11, MainCanvas.screenState);
	}

	@Test
	public void newGameGoesThroughSelectAndVersusIntoTheRound() {
		menu();
		keys(-6);
		assertEquals(3, MainCanvas.screenState);
		keys(-4, -2);
		assertEquals(3, get(canvas, "phase"));
		paint();
		keys(-7);
		assertEquals(1, MainCanvas.screenState);
		keys(-6, -4, -6);
		assertEquals(4, MainCanvas.screenState);
		paint();
		waitFor(() -> MainCanvas.screenState == 5, 6000);
		// One -4 press on the select screen picks role 1 for player A.
		assertEquals(1, GameResources.playerA.getRoleId());
		assertEquals(get(canvas, "opponentIndex"), GameResources.playerB.getRoleId());
		paint();
		waitFor(() -> MainCanvas.screenState == 6, 7000);
	}

	@Test
	public void fightTakesKeysAndTheComputerFightsBack() {
		fight();
		Role a = GameResources.playerA;
		Role b = GameResources.playerB;
		// Colours sampled from a fresh paint at two points near the top-left, one per fighter's
		// bar.
		assertEquals(0xff5000, pixel(8, 8));
		assertEquals(0x0050ff, pixel(8, 18));
		int x = a.getX();
		int power = a.power;
		// The key is sent inside the polled condition, so it is pressed again on every poll until
		// the game loop has acted on it.
		waitFor(() -> {
			keys(-4);
			return a.getX() > x;
		}, 3000);
		waitFor(() -> {
			keys(53);
			return a.getState() == 20;
		}, 3000);
		// The punch (state 20) takes 2 power.
		assertEquals(power - 2, a.power);
		waitFor(() -> b.getState() != 0, 3000);
		waitFor(() -> {
			keys(-4, 53);
			// Both fighters start at 500 hp, so this waits until either side has been hit.
			return a.hp < 500 || b.hp < 500;
		}, 20000);
		assertTrue(clockRuns());
	}

	@Test
	public void specialMoveThrowsAProjectileThatHits() {
		fight();
		Role a = GameResources.playerA;
		Role b = GameResources.playerB;
		// With B deactivated and its jumpOffset zeroed, the projectile meets it standing still on
		// the ground.
		b.deactivate();
		set(b, "jumpOffset", 0);
		int power = a.power;
		keys(-4, 48);
		assertEquals(41, a.getState());
		assertEquals(power - 10, a.power);
		waitFor(() -> b.hp < 500, 4000);
		// The projectile does 30 damage and gives A 150 points.
		assertEquals(470, b.hp);
		assertEquals(150, a.score);
	}

	@Test
	public void pauseStopsTheFightAndGoesOn() {
		fight();
		keys(-7);
		assertEquals("继续", ((String[]) get(canvas, "pauseItems"))[1]);
		assertFalse(clockRuns());
		// Expected camera: fighters' midpoint minus 88 plus 20, clamped to 0..94; with A at 40 and
		// B at 120 it is 80 - 88 + 20 = 12.
		int cameraX = (GameResources.playerA.getX() + GameResources.playerB.getX()) / 2 - 88 + 20;
		assertEquals(Math.max(0, Math.min(94, cameraX)), GameResources.cameraX);
		keys(-7);
		assertEquals("暂停", ((String[]) get(canvas, "pauseItems"))[1]);
		assertTrue(clockRuns());
	}

	@Test
	public void menuKeyLeavesTheFightAndContinueGoesBack() {
		fight();
		keys(-6);
		assertEquals(1, MainCanvas.screenState);
		assertEquals("继续", ((String[]) get(canvas, "menuItems"))[0]);
		keys(-6);
		assertEquals(6, MainCanvas.screenState);
		assertTrue(clockRuns());
	}

	@Test
	public void knockoutWinsTheRoundAndALossCanBePlayedAgain() {
		fight();
		int opponent = GameResources.playerB.getRoleId();
		// A knockout moves on to the next round: stage 1, the next opponent by (id + 1) % 4, and
		// health refilled to 500.
		GameResources.playerB.hp = 0;
		waitFor(() -> MainCanvas.screenState == 5, 2000);
		assertEquals(1, get(canvas, "stage"));
		assertEquals((opponent + 1) % 4, GameResources.playerB.getRoleId());
		assertEquals(500, GameResources.playerB.hp);
		set(canvas, "frameCount", 25);
		waitFor(() -> MainCanvas.screenState == 6, 7000);
		GameResources.playerA.hp = 0;
		waitFor(() -> MainCanvas.screenState == 7, 2000);
		// Still on state 7 after the sleep, so a lost round does not move on by itself.
		sleep(450);
		assertEquals(7, MainCanvas.screenState);
		assertEquals(0, get(canvas, "stage"));
		assertEquals(0xbe3232, pixel(50, 90));
		keys(-7);
		assertEquals(5, MainCanvas.screenState);
	}

	@Test
	public void fourthRoundWonShowsTheWinScreen() {
		fight();
		set(canvas, "stage", 3);
		GameResources.playerB.hp = 0;
		// The wait includes backgroundImage being non-null, so the paint that follows has an image
		// to draw.
		waitFor(() -> get(canvas, "backgroundImage") != null && MainCanvas.screenState == 10, 2000);
		paint();
		keys(-6);
		assertEquals(1, MainCanvas.screenState);
		assertEquals("开始", ((String[]) get(canvas, "menuItems"))[0]);
		// screenState is forced back to 10 to check the other key on the same screen.
		MainCanvas.screenState = 10;
		keys(-7);
		assertEquals(11, MainCanvas.screenState);
	}

	@Test
	public void leavingAResultSavesTheScoreAmongTheTopThree() {
		fight();
		GameResources.playerA.score = 999999;
		GameResources.playerA.hp = 0;
		waitFor(() -> MainCanvas.screenState == 7, 2000);
		keys(-6);
		assertEquals(999999, canvas.highScores[0]);
		canvas.openRecord();
		assertEquals(999999, canvas.readScores()[0]);
		canvas.closeRecord();
		// From the menu, three -4 presses and then -6 open the high-score form.
		keys(-4, -4, -4, -6);
		waitFor(() -> Fight.display.getCurrent() instanceof Form, 2000);
		Form rank = (Form) Fight.display.getCurrent();
		assertEquals("高分榜", rank.getTitle());
		// Each line of the form is a rank and a score ending in a newline.
		assertEquals("第1名 ：999999\n", ((StringItem) rank.get(0)).getText());
	}

	@Test
	public void helpAndAboutShowTheirTextAndGoBack() {
		String[] titles = { "帮助", "关于" };
		for (int i = 0; i < 2; i++) {
			menu();
			keys(-4);
			for (int j = 0; j < i; j++) {
				keys(-4);
			}
			keys(53);
			waitFor(() -> Fight.display.getCurrent() instanceof Form, 2000);
			Form form = (Form) Fight.display.getCurrent();
			assertEquals(titles[i], form.getTitle());
			assertTrue(((StringItem) form.get(0)).getText().length() > 20);
			canvas.commandAction((Command) get(canvas, "backCommand"), form);
			waitFor(() -> Fight.display.getCurrent() == canvas, 2000);
			assertEquals(1, MainCanvas.screenState);
		}
	}

	/** Chooses an entry of the sound (4) or vibration (5) list from the menu. */
	static void choose(int item, int entry) {
		// menuCursor is set directly instead of being stepped to with keys.
		menu();
		set(canvas, "menuCursor", item);
		keys(-6);
		waitFor(() -> Fight.display.getCurrent() instanceof List, 2000);
		List list = (List) Fight.display.getCurrent();
		list.setSelectedIndex(entry, true);
		// The selection is applied through the back command, the same path the form screens use to
		// return to the canvas.
		canvas.commandAction((Command) get(canvas, "backCommand"), list);
		waitFor(() -> Fight.display.getCurrent() == canvas, 2000);
	}

	@Test
	public void soundOffPlaysNoSound() {
		Sound bgm = (Sound) get(canvas, "bgmSound");
		// Entry 1 turns sound off, so starting a game with -6 leaves the background music stopped.
		choose(4, 1);
		keys(-6);
		assertEquals(3, MainCanvas.screenState);
		assertEquals(Sound.SOUND_STOPPED, bgm.getState());
		choose(4, 0);
		keys(-6);
		assertEquals(Sound.SOUND_PLAYING, bgm.getState());
	}

	@Test
	public void vibrationOnShakesAsTheFightStarts() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true));
			choose(5, 1);
			fight();
			// Vibration is off after entry 1 of list 5, and on again after entry 0, as shown by
			// the printed "vibra" line.
			assertFalse(printed.toString().contains("vibra"));
			choose(5, 0);
			fight();
			assertTrue(printed.toString().contains("vibra"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void pausedMidletStopsAndResumesAndHiddenCanvasGoesToTheMenu() {
		// hidden while the logo shows: the logo goes on, then the menu
		set(canvas, "phase", 25);
		// phase 25 with screenState 0 puts the canvas back on the logo, near its end.
		MainCanvas.screenState = 0;
		canvas.hideNotify();
		// Hiding the canvas during the logo leaves screenState at 0, unlike hiding it during a
		// fight.
		assertEquals(0, MainCanvas.screenState);
		waitFor(() -> MainCanvas.screenState == 1, 3000);
		fight();
		canvas.fight.pauseApp();
		assertFalse(clockRuns());
		canvas.fight.startApp();
		assertTrue(clockRuns());
		// Resuming the MIDlet leaves the effect sound playing; hiding the canvas afterwards stops
		// it and goes to the menu.
		assertEquals(Sound.SOUND_PLAYING, ((Sound) get(canvas, "effectSound")).getState());
		canvas.hideNotify();
		assertEquals(1, MainCanvas.screenState);
		assertEquals(Sound.SOUND_STOPPED, ((Sound) get(canvas, "effectSound")).getState());
	}
}
