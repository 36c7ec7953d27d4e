/*
 * Checks the game's rules by calling Role, AiController, Bullet and MainCanvas methods directly
 * and asserting exact numbers for health, power, score and state. fighters builds two fresh Roles
 * and installs them in GameResources before most checks, so earlier tests leave no trace on them.
 * The timer test is the exception: it runs a real fight and waits on the game loop.
 */
package com.brideno;

import static com.brideno.Emulator.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the fight, the round and the high scores rest on. */
public class RulesTest implements Constants {
	/**
	 * The fighters from the last fighters call, the same objects as GameResources.playerA and
	 * playerB.
	 */
	Role a;
	Role b;

	@BeforeClass
	public static void launch() {
		start();
	}

	/** Two fresh fighters in their start places, as a fight sets them up; the game loop rests in the menu. */
	void fighters() {
		menu();
		a = GameResources.playerA = new Role();
		b = GameResources.playerB = new Role();
		a.initialize(0, 0, 5, 2);
		b.initialize(1, 1, 5, 0);
		a.reset(0);
		b.reset(0);
	}

	static boolean in(int[] moves, int state) {
		for (int move : moves) {
			if (move == state) {
				return true;
			}
		}
		return false;
	}

	/** The computer's move for a player in state playerState, the fighters dx apart. */
	int aiMove(int dx, int computerState, int playerState) {
		fighters();
		set(b, "posX", a.getX() + dx);
		// B's state is set before A's, then a single AI update decides B's next state from the
		// distance and A's state.
		b.setState(computerState);
		a.setState(playerState);
		AiController ai = new AiController();
		ai.activate();
		ai.update();
		return b.getState();
	}

	@Test
	public void computerMovesByDistanceAndByThePlayersState() {
		// At 70 and 40 apart the computer chooses a far move, and at 25 a close one.
		assertTrue(in(AI_MOVES_FAR, aiMove(70, 0, 0)));
		assertTrue(in(AI_MOVES_FAR, aiMove(40, 0, 0)));
		assertTrue(in(AI_MOVES_CLOSE, aiMove(25, 0, 0)));
		// At the same distance, a player in state 2 draws a defence and a player in state 1 draws
		// a counter.
		assertTrue(in(AI_MOVES_DEFEND, aiMove(25, 0, 2)));
		assertTrue(in(AI_MOVES_COUNTER, aiMove(25, 0, 1)));
		// The AI leaves the player's state as it was.
		assertEquals(1, a.getState());
		// A computer already in state 20 keeps it, and against a player in state 9 it stays at 0.
		assertEquals(20, aiMove(25, 20, 0));
		assertEquals(0, aiMove(25, 0, 9));
	}

	@Test
	public void hitsTakeHealthAndStaminaAndKnockDown() {
		fighters();
		// Each hit of 20 takes 10 hp and state 8; the second takes 10 more and state 6; the third
		// takes only 5.
		b.takeHit(20);
		assertEquals(490, b.hp);
		assertEquals(8, b.getState());
		b.takeHit(20);
		assertEquals(480, b.hp);
		assertEquals(6, b.getState());
		b.takeHit(20);
		assertEquals(475, b.hp);
		fighters();
		b.setState(1);
		b.takeHit(4);
		// A fighter in state 1 goes to state 7 when hit.
		assertEquals(7, b.getState());
		fighters();
		b.setState(2);
		b.takeHit(4);
		// A fighter in state 2 loses 20 to a hit of 4; a hit of 41 on the state-6 fighter costs
		// only 5 hp and gives A 30 points, while the same hit in state 0 costs 30 hp and gives
		// 150.
		assertEquals(480, b.hp);
		assertEquals(6, b.getState());
		b.takeHit(41);
		assertEquals(475, b.hp);
		assertEquals(30, a.score);
		b.setState(0);
		b.takeHit(41);
		assertEquals(445, b.hp);
		assertEquals(180, a.score);
		b.hp = 5;
		b.takeHit(4);
		// A hit that a fighter with 5 hp cannot survive puts it in state 9.
		assertEquals(9, b.getState());
	}

	@Test
	public void punchHitsOnlyWithinReach() {
		fighters();
		set(b, "posX", a.getX() + 25);
		a.setState(20);
		a.update();
		assertEquals(490, b.hp);
		// Reach 25: the punch lands in one update, taking 10 hp and giving 45 points.
		assertEquals(45, a.score);
		// a punch right after a walk plays from its first frame
		fighters();
		set(b, "posX", a.getX() + 37);
		a.setState(4);
		a.update();
		a.update();
		a.setState(20);
		a.update();
		assertEquals(490, b.hp);
		fighters();
		set(b, "posX", a.getX() + 60);
		a.setState(20);
		a.update();
		a.update();
		// Reach 60: two updates of punching do no harm.
		assertEquals(500, b.hp);
		// the opponent's box is the one for the way it faces
		fighters();
		set(b, "posX", a.getX() + 30);
		b.setState(21);
		a.setState(20);
		a.update();
		assertEquals(500, b.hp);
	}

	@Test
	public void walkingIntoTheOpponentPushesIt() {
		fighters();
		set(b, "posX", a.getX() + 10);
		a.move(3);
		// Moving 3 toward B pushes it, so the gap stays 10; moving 3 away leaves B standing, so
		// the gap grows to 13.
		assertEquals(a.getX() + 10, b.getX());
		a.move(-3);
		assertEquals(a.getX() + 13, b.getX());
	}

	@Test
	public void jumpStaysUpForItsFramesThenLands() {
		fighters();
		a.setState(2);
		int airborne = 0;
		for (int i = 0; i < 6; i++) {
			a.update();
			airborne += a.getJumpOffset() < 0 ? 1 : 0;
		}
		// Of six updates, four are in the air; the jump then lands in state 0 with offset 0.
		assertEquals(4, airborne);
		assertEquals(0, a.getState());
		assertEquals(0, a.getJumpOffset());
	}

	@Test
	public void attacksAndTheSpecialMoveCostPower() {
		fighters();
		a.power = 3;
		a.setState(20);
		// The punch costs 2, so 3 power leaves 1; asking for state 21 with 1 left keeps the punch.
		assertEquals(1, a.power);
		a.setState(21);
		assertEquals(20, a.getState());
		a.setState(0);
		a.power = 9;
		a.setState(41);
		// The special is refused at 9 power and taken at 25 for a cost of 10; a second special
		// straight after is refused even with 15 left, and costs nothing.
		assertEquals(0, a.getState());
		a.power = 25;
		a.setState(41);
		assertEquals(41, a.getState());
		assertEquals(15, a.power);
		a.setState(0);
		a.setState(41);
		assertEquals(0, a.getState());
		assertEquals(15, a.power);
	}

	@Test
	public void projectileHitsAndBurstsOrFliesOffTheScreen() {
		fighters();
		Bullet bullet = new Bullet(0, 0);
		bullet.launch(a.getX(), 0, 0);
		// Updates stop after 20 or as soon as the bullet leaves state 1.
		for (int i = 0; i < 20 && bullet.state == 1; i++) {
			bullet.update(b);
		}
		// A hit puts the bullet in state 2, taking 30 hp and giving 150 points; three more updates
		// bring it to 0.
		assertEquals(2, bullet.state);
		assertEquals(470, b.hp);
		assertEquals(150, a.score);
		bullet.update(b);
		bullet.update(b);
		bullet.update(b);
		assertEquals(0, bullet.state);
		bullet.launch(a.getX(), 0, 1);
		for (int i = 0; i < 20 && bullet.state == 1; i++) {
			bullet.update(b);
		}
		// Launched with direction 1 it never meets B and ends in state 0, with B's health
		// untouched.
		assertEquals(0, bullet.state);
		assertEquals(470, b.hp);
	}

	@Test
	public void timerEndsTheRoundByHealth() {
		fight();
		GameResources.playerA.deactivate();
		GameResources.playerB.deactivate();
		GameResources.playerA.hp = 100;
		GameResources.playerB.hp = 200;
		set(canvas, "timeLeft", 1);
		waitFor(() -> MainCanvas.screenState == 7, 2000);
		sleep(450);
		// When time runs out with A at 100 hp and B at 200, the round is lost: state 7 holds and
		// the stage stays 0.
		assertEquals(7, MainCanvas.screenState);
		assertEquals(0, get(canvas, "stage"));
		GameResources.playerA.hp = 200;
		waitFor(() -> MainCanvas.screenState == 5, 2000);
		// After A's health is raised to 200, the state-7 screen moves on to state 5 and the stage
		// becomes 1; with B lowered and state 7 forced, the stage becomes 2.
		assertEquals(1, get(canvas, "stage"));
		GameResources.playerB.hp = 100;
		MainCanvas.screenState = 7;
		waitFor(() -> MainCanvas.screenState == 5, 2000);
		assertEquals(2, get(canvas, "stage"));
	}

	@Test
	public void highScoresKeepTheTopThreeInOrder() {
		fighters();
		int[][] cases = { { 250, 300, 250, 200 }, { 50, 300, 250, 200 }, { 400, 400, 300, 250 },
				{ 260, 400, 300, 260 } };
		canvas.highScores = new int[] { 300, 200, 100 };
		for (int[] c : cases) {
			a.score = c[0];
			call(canvas, "recordScores");
			assertArrayEquals(Arrays.copyOfRange(c, 1, 4), canvas.highScores);
		}
	}

	@Test
	public void scoresAreWrittenAndReadBackFromTheRecordStore() throws Exception {
		try {
			// The store is deleted first, so the first read finds no scores.
			RecordStore.deleteRecordStore("myRecord");
		} catch (Exception e) {
			// no store yet
		}
		canvas.openRecord();
		// Without any saved record, readScores gives three zeros.
		assertArrayEquals(new int[3], canvas.readScores());
		canvas.saveScores(new int[] { 30, 20, 10 });
		canvas.closeRecord();
		canvas.openRecord();
		assertArrayEquals(new int[] { 30, 20, 10 }, canvas.readScores());
		canvas.closeRecord();
	}
}
