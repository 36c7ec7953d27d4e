/*
 * Drives a small fighting game on a MIDP canvas. A background thread ticks about every 200 ms: it
 * advances the current screen's state, requests a repaint and, on the round intro, fight and
 * result screens, steps the AI and both roles. The static screenState picks which update, paint
 * and key handler run, so each transition loads that screen's images into the shared GameResources
 * slots and then assigns the new state. Play moves from logo to menu, character select, versus
 * loading, round intro, fight and result, and after four straight wins a win screen, with a
 * closing screen on the way out. High scores are kept as three int records in a record store,
 * opened before and closed after each read or write.
 */
package com.brideno;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.telrivia.fullscreen.FullCn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Implements Runnable for the tick loop and CommandListener for the single back command shared by
 * the help, about, score and settings screens.
 */
public class MainCanvas extends FullCn implements Constants, Runnable,
		CommandListener {
	
	/**
	 * Scratch holders used by recordScores while shifting entries down the high-score table.
	 */
	int tempScore0 = 0;
	int tempScore1 = 0;
	
	/**
	 * Loop flag tested by run(); cleared by stopGame with any type other than 1.
	 */
	private boolean running;

	/**
	 * Identifies the live loop: run() continues only while this still names the running thread, so
	 * startThread retires any older loop.
	 */
	private Thread gameThread = null;

	public Fight fight;
	private Command backCommand;
	/**
	 * Static, so other classes can read the current screen; every paint, key and update dispatch
	 * switches on it.
	 */
	public static int screenState;

	/**
	 * Null until the logo phase ends, so the fight branches and the stop and resume paths must not
	 * run before then.
	 */
	private AiController logic;

	private RecordStore recordStore;
	/**
	 * Top three scores, highest first, mirrored in record ids 1 to 3.
	 */
	public int[] highScores = new int[3];
	private boolean soundEnabled;
	public static boolean vibrationEnabled;

	/**
	 * Reused counter: it alternates between 0 and 1 for the select backdrop and counts ticks
	 * during the round intro.
	 */
	private int frameCount = 0;
	/**
	 * Holds the fight backdrop during fights and the win picture on the win screen; dropped and
	 * reloaded at each switch.
	 */
	private Image backgroundImage;
	private Image selectImage;
	/**
	 * Reused per screen: logo tick count, character cursor (0 to 3) on select, and loading
	 * progress (0 to 20) on the versus screen.
	 */
	private int phase = 0;
	/**
	 * Only ever set to 0 here, so the opponent level derived from it stays at 5.
	 */
	private int roundCounter = 0;
	private int playerIndex = 0;
	private int opponentIndex = 0;
	/**
	 * Previous key that reached the move handler, used for two-key combos such as a direction
	 * followed by 0.
	 */
	private int lastKey = 0;
	private Sound bgmSound = null;
	private Sound effectSound = null;
	/**
	 * Slot 0 switches between the start and continue labels as fights begin and end; left and
	 * right cycle through all seven items.
	 */
	private String[] menuItems = { "开始", "帮助", "关于", "高分榜", "音效", "震动",
			"退出" };
	/**
	 * The second label doubles as the pause state: the pause text means the fight is running, the
	 * continue text means it is paused.
	 */
	private String[] pauseItems = { "菜单", "暂停" };
	private int menuCursor = 0;
	/**
	 * Fight timer in loop ticks; 500 ticks at about 200 ms each is shown as 100 by drawFighting.
	 */
	private int timeLeft;
	/**
	 * Opponents beaten in a row; reaching 4 ends the run with the win screen, and a loss resets it
	 * to 0.
	 */
	private int stage;

	private List soundList;
	private List vibrationList;

	/**
	 * Captures the screen size into GameResources first because all later drawing reads it from
	 * there, then loads saved scores, the logo, both sounds and the two settings lists.
	 */
	public MainCanvas(Fight fight) {
		this.fight = fight;
		GameResources.screenWidth = getWidth();
		GameResources.screenHeight = getHeight();
		// The store must be open for readScores; on the first run readScores also creates the
		// three zero records that saveScores later overwrites.
		openRecord();

		// read highScores
		highScores = readScores();
		closeRecord();

		// sound default setting ON
		soundEnabled = true;
		vibrationEnabled = true;

		/*
		 * Set the state to the logo screen.
		 * Create the LOGO Image.
		 * Create the Select Image.
		 */
		phase = 0;
		screenState = SCREEN_LOGO;
		// A failed image load is ignored here, leaving the slot null for drawLogo.
		try {
			GameResources.images[1] = Image
					.createImage("/image/logo.png");
			selectImage = Image.createImage("/image/select.png");
		} catch (IOException e) {
		}

		/*
		 * clear memory collection
		 */
		System.gc();

		/*
		 * Declare the sounds
		 */
		bgmSound = new Sound(hexToBytes("024A3A5941110481B0C80402191CCBC4"
				+ "608390491820E412450000"), 1);

		// Both sounds are built once from hex strings through hexToBytes and replayed by
		// playSound; stopSounds assumes both exist.
		effectSound = new Sound(
				hexToBytes("024a3a40040057224d0834c20c491610420c44830850c4083084125504184d855a420610418428831020c2104914106116a0d308212458418834c30c20838c00"),
				1);

		// One back command serves every form and list, so commandAction can recognise it by
		// identity.
		backCommand = new Command("返回", Command.BACK, 1);

		// Index 0 means on and index 1 off; the menu preselection and commandAction both rely on
		// this order.
		soundList = new List("音效", List.EXCLUSIVE);
		soundList.append("音效开", null);
		soundList.append("音效关", null);
		soundList.addCommand(backCommand);
		soundList.setCommandListener(this);

		vibrationList = new List("震动", List.EXCLUSIVE);
		vibrationList.append("震动开", null);
		vibrationList.append("震动关", null);
		vibrationList.addCommand(backCommand);
		vibrationList.setCommandListener(this);

	}

	/**
	 * Running the game thread.
	 */
	public void startThread() {
		// running is set before the thread starts because run() tests it on entry; replacing
		// gameThread makes any older loop exit at its next check.
		running = true;
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Switches to the title menu, replacing images[1] with the title picture; the old reference is
	 * dropped before the load so both images need not be held at once.
	 */
	private void loadTitleImage() {
		/*
		 * Delete the image that is not used now and
		 * Create the image using on this Screen.
		 */
		if (GameResources.images[1] != null) {
			GameResources.images[1] = null;
		}
		System.gc();
		screenState = SCREEN_MENU;
		try {
			GameResources.images[1] = Image
					.createImage("/image/brideno.png");
		} catch (IOException e) {
			System.err.println(" create Image eXcetion : " + e);
		}

	}

	/**
	 * Start a new game: play the start sound and load the images and sprites
	 * of the selection screen.
	 */
	public void startGame() {
		// Stops anything playing so the tune restarts from the top; playSound does nothing when
		// sound is off.
		stopSounds();
		playSound(0);
		System.gc();
		/*
		 * Create image for background
		 */
		try {
			// for select screen's background
			GameResources.images[0] = Image
					.createImage("/image/background.png");

		} catch (IOException e) {
			System.err.println("image error:" + e);
		}
		/*
		 * Set up the background sprite
		 */
		try {
			// image 0, frames of 40x20
			GameResources.sprites[0].setImage(0,
					40, 20);
			GameResources.sprites[0].setVisible(true);
		} catch (InterruptedException e) {
			System.err.println("Sprite error:" + e);
		}

		/*
		 * Create headImage for select sprite
		 */
		try {
			GameResources.images[1] = Image
					.createImage("/image/VsHead.png");
		} catch (IOException e) {
			System.err
					.println("maincanvas state select init image error:" + e);
		}
		// images[1] now holds the character heads; sprite 1 cuts it into 36 by 32 frames, and
		// frames 0 to 3 are shown one per grid cell.
		try {
			GameResources.sprites[1].setImage(1,
					36, 32);
			GameResources.sprites[1]
					.setVisible(true);
			int[] sequence = { 0, 1, 2, 3 };
			GameResources.sprites[1]
					.setFrames(sequence);

		} catch (InterruptedException e) {
			System.err.println("Sprite error VShead:" + e);
		}

		System.gc();
		// phase becomes the character cursor, starting on the first character.
		phase = 0;
		screenState = SCREEN_SELECT;

	}

	/**
	 * Stop the sounds, go back to the title menu (after the logo) and reset
	 * the frame counter when the canvas is hidden.
	 */
	public void hideNotify() {
		// Stop the sounds when pause the application
		stopSounds();
		// The logo screen is left to finish; any other screen drops back to the menu, which also
		// halts the AI and role updates since run() steps them only on fight screens, and a
		// started fight stays resumable through continue.
		if (screenState != SCREEN_LOGO) {
			loadTitleImage();
		}
		frameCount = 0;

	}

	private void chooseOpponent() {
		/*
		 * Setup the initial information to start a new round,
		 * Get the random opponent role
		 */
		stage = 0;
		screenState = SCREEN_VERSUS;

		// Centres the camera on the stage before the arena is first drawn.
		GameResources.cameraX = (STAGE_WIDTH - GameResources.screenWidth) / 2;
		// The select cursor becomes the player's character before phase is reset for the loading
		// bar.
		playerIndex = phase;
		// nextInt() % 4 lies in -3 to 3, so its absolute value is 0 to 3; the opponent may be the
		// same character as the player.
		opponentIndex = Math.abs((new Random().nextInt())
				% 4);
		phase = 0;
		frameCount = 0;
		roundCounter = 0;
		System.gc();

	}

	/**
	 * Begin a fight. This sets up both roles, loads the fight images and
	 * switches to the round intro.
	 */
	private void startFight() {
		if (backgroundImage != null) {
			backgroundImage = null;
		}
		if (MainCanvas.vibrationEnabled) {
			MainCanvas.vibrate();
		}
		System.gc();
		/*
		 * Initialize specific roles' information
		 * such as the position and action
		 */
		GameResources.playerA.initialize(playerIndex, 0, 5, 2);
		// Both roles are set up here; the opponent's level is set later, just before reset(0) and
		// activate.
		GameResources.playerB.initialize(opponentIndex, 1, 1, 0);

		/*
		 * Create the fight background image
		 */
		try {
			backgroundImage = Image
					.createImage("/image/FightBackGround.png");
		} catch (IOException e) {
			System.err.println("image error:" + e);
		}

		// images[1] moves from the character heads to the props image and sprite 0 is re-cut into
		// 21 by 21 frames of it, so the select and versus screens rely on startGame to load their
		// images again.
		GameResources.images[1] = null;
		System.gc();

		try {
			GameResources.images[1] = Image
					.createImage("/image/Prop.png");
		} catch (IOException e) {
			System.err.println("image error:" + e);
		}
		try {
			// the props sprite
			GameResources.sprites[0].setImage(
					1, 21, 21);
			GameResources.sprites[0]
					.setVisible(true);
		} catch (InterruptedException e) {
			System.err.println("Sprite error:" + e);
		}

		System.gc();

		GameResources.playerB.level = roundCounter + 5;
		screenState = SCREEN_ROUND_INTRO;
		frameCount = 0;
		GameResources.playerB
				.reset(0);
		GameResources.playerA
				.reset(0);
		GameResources.playerA.activate();
		GameResources.playerB.activate();
		// Marks a fight as started so the menu offers continue.
		menuItems[0] = "继续"; // continue button enable
	}

	/**
	 * States 10 and 11 are the win and closing screens set by startWin and the exit menu entry;
	 * states not listed paint nothing.
	 */
	protected void paint(Graphics g) {
		switch (screenState) {
		case SCREEN_LOGO:
			drawLogo(g);
			break;
		case SCREEN_MENU:
			drawMenu(g);
			break;
		case SCREEN_SELECT:
			drawSelect(g);
			break;
		case SCREEN_VERSUS:
			drawVersus(g);
			break;
		case SCREEN_ROUND_INTRO:
			drawRoundIntro(g);
			break;
		case SCREEN_FIGHT:
			drawFighting(g);
			break;
		case SCREEN_RESULT:
			drawResult(g);
			break;
		case 10:
			drawWin(g);
			break;
		case 11:
			drawCredits(g);
			break;
		}
	}

	/**
	 * The logo and versus screens take no keys, and the round intro swallows them through
	 * ignoreKey.
	 */
	public void keyPressed(int key) {
		switch (screenState) {
		case SCREEN_MENU:
			handleMenuKey(key);
			break;
		case SCREEN_SELECT:
			handleSelectKey(key);
			break;
		case SCREEN_ROUND_INTRO:
			ignoreKey(key);
			break;
		case SCREEN_FIGHT:
			handleFightKey(key);
			break;
		case SCREEN_RESULT:
			handleLoseKey(key);
			break;
		case 10:
			handleWinKey(key);
			break;
		case 11:
			handleCreditsKey(key);
			break;
		}
	}

	/**
	 * Run the game thread. The thread call repaint() to repaint the screen and
	 * wait(200) to pause for 200 milliseconds.
	 * 
	 */
	public void run() {
		// Each tick runs the screen update, requests a repaint that the platform carries out
		// later, then steps the AI and both roles while on a fight-related screen.
		while (running && gameThread == Thread.currentThread()) {
			updateState();
			repaint();

			if (screenState == SCREEN_ROUND_INTRO
					|| screenState == SCREEN_FIGHT
					|| screenState == SCREEN_RESULT) {
				logic.update();
				GameResources.playerA.update();
				GameResources.playerB.update();
			}

			// Waiting on this monitor gives about 200 ms per tick plus the work time; timeLeft and
			// the intro counters are measured in these ticks.
			synchronized (this) {
				try {
					wait(200);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Updates the current state of the game every game cycle.
	 */
	private void updateState() {
		// Menu, win and closing screens have no per-tick update; they change only on keys.
		switch (screenState) {
		case SCREEN_LOGO:
			updateLogo();
			break;
		case SCREEN_SELECT:
			animateSprite();
			break;
		case SCREEN_VERSUS:
			updateVersus();
			break;
		case SCREEN_ROUND_INTRO:
			updateRoundIntro();
			break;
		case SCREEN_FIGHT:
			updateFighting();
			break;
		case SCREEN_RESULT:
			updateResult();
			break;
		}
		System.gc();

	}

	/**
	 * Counts 31 ticks, about six seconds, before creating the AI and both roles and moving to the
	 * menu; the roles must exist before any fight screen runs.
	 */
	private void updateLogo() {
		if (phase < 30) {
			phase = phase + 1;
		} else {
			phase = 0;
			logic = new AiController();
			GameResources.playerA = new Role();
			GameResources.playerB = new Role();

			loadTitleImage();
		}

	}

	/**
	 * Sets sprite 0 to frame 0 or 1 on alternate ticks.
	 */
	private void animateSprite() {
		if (frameCount != 0) {
			frameCount = 0;
		} else {
			frameCount++;
		}
		GameResources.sprites[0]
				.setFrameIndex(frameCount);
	}

	/**
	 * phase runs from 0 to 20, driving the loading bar in drawVersus; on the 21st tick the fight
	 * is set up.
	 */
	private void updateVersus() {
		animateSprite();
		if (phase < 20) {
			phase++;
		} else {
			startFight();
		}
	}

	/**
	 * Shows clipped regions of the logo image: below phase 15 the image is drawn at negative x so
	 * only a slice falls inside each clip, and from 15 to 31 other regions appear; anchor 20 is
	 * TOP|LEFT.
	 */
	private void drawLogo(Graphics g) {

		g.setColor(0xffffff);
		g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		if (phase < 15) {
			g.setClip(31, 8, 64, 40);
			g.drawImage(GameResources.images[1],
					-57, 8, 20);
			g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);

			g.setClip(33, 60, 59, 61);
			g.drawImage(GameResources.images[1],
					-58, 20, 20);
		} else if (phase < 32) {
			g.setClip(23, 23, 86, 47);
			g.drawImage(GameResources.images[1], 23, 23,
					20);
			g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);

			g.setClip(20, 70, 91, 37);
			g
					.drawImage(GameResources.images[1], 20, 23,
							20);
		}
		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);

	}

	private void drawMenu(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		// Minus binds tighter than >>, so each position is (screen - image) / 2, centring the
		// title; the label image sits 3 px above the bottom.
		g.drawImage(GameResources.images[1],
				(GameResources.screenWidth - GameResources.images[1]
						.getWidth()) >> 1,
				GameResources.screenHeight
						- GameResources.images[1]
								.getHeight() >> 1, 20);
		g
				.drawImage(selectImage,
						GameResources.screenWidth - selectImage.getWidth() >> 1,
						GameResources.screenHeight - selectImage.getHeight() - 3,
						20);

		/*
		 * Draw the string in the menu
		 * Default FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL
		 */
		g.setColor(0xffffff);
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
		// Only the item under the cursor is drawn, centred above the bottom edge.
		g.drawString(menuItems[menuCursor], GameResources.screenWidth -
				f.stringWidth(menuItems[menuCursor]) >> 1,
				GameResources.screenHeight - f.getHeight() - 5, 20);

	}

	private void drawSelect(Graphics g) {
		int frameWidth = 120;
		int frameHeight = 72;
		// Splits the height left after 25 px of header and footer and the 72 px grid into three;
		// for a 208 px screen that is (208 - 25 - 72) / 3 = 37.
		int gap = (GameResources.screenHeight - 25 - frameHeight) / 3;
		drawBackdrop(g);

		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString("选择", GameResources.screenWidth / 2, 3, Graphics.TOP
				| Graphics.HCENTER);

		g.setColor(0xffff00);
		g.drawString(names[phase], GameResources.screenWidth / 2,
				GameResources.screenHeight - 17 - gap,
				Graphics.TOP | Graphics.HCENTER);

		// player select screen
		for (int i = 0; i < 4; i++) {
			int x;
			int y;
			if (i < 2) {
				x = (GameResources.screenWidth - frameWidth) / 2 + 10
						+ (frameWidth / 2) * i;
				y = 15 + gap;
			} else {
				x = (GameResources.screenWidth - frameWidth >> 1) + 10
						+ (frameWidth >> 1) * (i - 2);
				y = 15 + gap + (frameHeight >> 1);

			}
			GameResources.sprites[1]
					.paintAt(g, i, x, y);

			// The cursor frame is 40 by 36 px, drawn 2 px up and left of the head.
			if (i == phase) {
				g.setClip(0, 0, GameResources.screenWidth,
						GameResources.screenHeight);
				g.drawRoundRect(x - 2, y - 2, frameWidth / 3,
						frameHeight >> 1, 3, 3);
				// selection frame
			}
		}
		g.setColor(0x0d7f04);
		g.fillRect(0, GameResources.screenHeight - 10,
				GameResources.screenWidth, 10);
		drawMenuBar(g, 1, "确定", "返回");
	}

	/**
	 * Left and right wrap the cursor around all seven items; 5 or the left soft key activates the
	 * current one.
	 */
	private void handleMenuKey(int key) {
		switch (key) {
		case KEYCODE_RIGHT:
			if (menuCursor == menuItems.length - 1) {
				menuCursor = 0;
			} else {
				menuCursor++;
			}
			break;
		case KEYCODE_LEFT:
			if (menuCursor == 0) {
				menuCursor = menuItems.length - 1;
			} else {
				menuCursor--;
			}
			break;
		case KEYCODE_NUM5:
		case KEYCODE_SOFT_LEFT:
			switch (menuCursor) {
			case 0:
				// Compared by reference: menuItems[0] is only ever assigned these literals, and
				// Java interns literals, so identity matches content here.
				if (menuItems[0] == "开始") {
					startGame();
				} else if (menuItems[0] == "继续") {
					// Continue goes straight back to the fight; the menu had replaced images[1]
					// with the title picture, so the props image is loaded again first.
					screenState = SCREEN_FIGHT;
					GameResources.images[1] = null;
					System.gc();

					try {
						GameResources.images[1] = Image
								.createImage("/image/Prop.png");
					} catch (Exception e) {
						System.out.println("re start game create prop image err: "
								+ e);
					}
					playSound(1);
				}
				break;
			case 1:
				Form helpForm = new Form("帮助");
				String help = "  弱肉强食，优胜劣汰一直都是自然界的不变法则.打斗世界里被欲望统治着.武林世界各方高手为了争夺宝扇及“ 战神”之位而不断的从各方云集.一场狂暴而残酷的战斗即将开始,只有最后的生存者才是最强的人……"
						+ "\n  使用规则：选择你所喜爱的角色，逐个挑战其他几位对手。在游戏对打界面中,左上方是玩家角色的信息代表,右上方是玩家挑战方的信息,包括:姓名,血值,功力值.其中红色管代表血值,蓝色管代表功力值.使用必杀技会损耗功力值,功力值不够则必杀技无法使出,被对方击到损失血值,血值为0时即死亡.返回主界面可以重新开始游戏或退出."
						+ "\n\n  操作方法："
						+ "\n方向键上:" + " 向上跃起"
						+ "\n方向键下:" + " 向下蹲落"
						+ "\n方向键左或右:" + " 转身或前进"
						+ "\n数字键2，3：上踢腿"
						+ "\n数字键5:  出拳"
						+ "\n数字键7，8：下腿"
						+ "\n数字键9:  出腿"
						+ "\n数字键0:  功能键"
						+ "\n上键+8或上键+9: 飞空拳或飞空腿"
						+ "\n右键+0键: 向右必杀技"
						+ "\n左键+0键: 向左必杀技" + "\n客服电话：0000－00000000"
						+ "\n客服Email：help@game-publisher.example";

				helpForm.append(help);

				helpForm.addCommand(backCommand);
				helpForm.setCommandListener(this);
				Fight.display.setCurrent(helpForm);
				break;
			case 2:
				Form aboutForm = new Form("关于");
				String about = "发行：蓝天游戏" + "\n www.game-publisher.example" + "\n制作：山河工作室"
						+ "\n www.game-studio.example" + "\n\n版本：102_1.0";
				aboutForm.append(about);

				aboutForm.addCommand(backCommand);
				aboutForm.setCommandListener(this);
				Fight.display.setCurrent(aboutForm);
				break;
			case 3:
				Form rankForm = new Form("高分榜");
				// Lists the three stored scores, ranked 1 to 3.
				for (int i = 1; i < 4; i++) {
					rankForm.append("第" + i + "名 ：" + highScores[i - 1] + "\n");
				}
				rankForm.addCommand(backCommand);
				rankForm.setCommandListener(this);
				Fight.display.setCurrent(rankForm);
				break;

			case 4:
				// Preselects the entry matching the current setting; commandAction applies the
				// choice on back.
				if (soundEnabled) {
					soundList.setSelectedIndex(0, true);
				} else {
					soundList.setSelectedIndex(1, true);
				}
				Fight.display.setCurrent(soundList);
				break;
			case 5:
				if (vibrationEnabled) {
					vibrationList.setSelectedIndex(0, true);
				} else {
					vibrationList.setSelectedIndex(1, true);
				}
				Fight.display.setCurrent(vibrationList);
				break;
			case 6:
				// State 11 is the closing screen, where the left soft key saves scores and exits.
				screenState = 11;
			}
			break;
		}
	}

	/**
	 * The cursor moves over the 2 by 2 grid: left and right step through 0 to 3 in order, so right
	 * from 1 lands on 2, while up and down swap rows in the same column.
	 */
	private void handleSelectKey(int key) {

		switch (key) {
		// Right soft key returns to the menu.
		case KEYCODE_SOFT_RIGHT:
			stopSounds();
			loadTitleImage();

			break;
		// Left soft key confirms the character and moves to the versus screen.
		case KEYCODE_SOFT_LEFT:
			stopSounds();
			chooseOpponent();

			break;
		case KEYCODE_RIGHT:
			// right
			if (phase < 3) {
				phase++;
			}

			break;
		case KEYCODE_LEFT:
			// left
			if (phase > 0) {
				phase--;
			}

			break;
		case KEYCODE_DOWN:
			// down
			if (phase == 0) {
				phase = 2;
			} else if (phase == 1) {
				phase = 3;
			}

			break;
		case KEYCODE_UP:
			// up
			if (phase == 2) {
				phase = 0;
			} else if (phase == 3) {
				phase = 1;
			}

			break;

		}
	}

	/**
	 * Ends a run after four straight wins: the menu goes back to start, backgroundImage becomes
	 * the win picture, and the AI and both roles are halted.
	 */
	private void startWin() {
		stopSounds();
		menuItems[0] = "开始";
		screenState = 10;
		if (backgroundImage != null) {
			backgroundImage = null;
		}
		System.gc();
		try {
			backgroundImage = Image.createImage("/image/win.png");
		} catch (IOException e) {
			System.err.println("MainCanvas's create win image Exception : "
					+ e);
		}

		logic.deactivate();

		GameResources.playerA.deactivate();
		GameResources.playerB.deactivate();

	}

	/**
	 * Both keys merge the score into the table, then open, write and close the store in that
	 * order; the left key returns to the menu and the right goes to the closing screen.
	 */
	private void handleWinKey(int key) {
		switch (key) {
		case KEYCODE_SOFT_LEFT:
			recordScores();
			openRecord();
			saveScores(highScores);
			closeRecord();
			backgroundImage = null;
			System.gc();
			loadTitleImage();
			break;
		case KEYCODE_SOFT_RIGHT:
			recordScores();
			openRecord();
			saveScores(highScores);
			closeRecord();
			screenState = 11;
			break;
		}
	}

	/**
	 * Draws the win picture centred at the top and four lines below it, spaced by the font height
	 * plus 4 px; the wording differs when the player picked character 0.
	 */
	private void drawWin(Graphics g) {
		g.setClip(0, 0, GameResources.screenWidth,
				GameResources.screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);

		g.drawImage(backgroundImage, GameResources.screenWidth
				- backgroundImage.getWidth() >> 1, 0, 20);

		g.setColor(0xff00ff);
		Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
		int offsetY = backgroundImage.getHeight();
		if (playerIndex == 0) {
			g.drawString("得分：" + GameResources.playerA.score, 4, offsetY + 10,
					20);
			g.drawString(names[playerIndex] + "赢得战神称号",
					4, offsetY + f.getHeight() + 14, 20);
			g.drawString("并仍拥有日月宝扇！！", 4, offsetY + f.getHeight() * 2 + 18, 20);
			g.drawString("约定日期改日擂台再会！！", 4, offsetY + f.getHeight() * 3 + 22,
					20);
		} else {
			g.drawString("得分：" + GameResources.playerA.score, 4, offsetY + 10,
					20);
			g.drawString(names[playerIndex] + "赢得战神称号，", 4, offsetY
					+ f.getHeight() + 14, 20);
			g.drawString("并获得日月宝扇！！", 4, offsetY + f.getHeight() * 2 + 18, 20);
			g.drawString("约定日期改日擂台再会！！", 4, offsetY + f.getHeight() * 3 + 22,
					20);
		}
		drawMenuBar(g, 1, "返回", "退出");

	}

	/**
	 * Only the left soft key acts; the score is saved before exit so the finished run is kept.
	 */
	private void handleCreditsKey(int key) {
		switch (key) {
		case KEYCODE_SOFT_LEFT:
			recordScores();
			openRecord();
			saveScores(highScores);
			closeRecord();
			fight.exit();
			break;
		}
	}

	private void drawCredits(Graphics g) {
		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);

		g.setColor(0x000000);
		g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);

		g.setColor(0xffffff);
		Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		g.setFont(f);

		// Four centred lines at one, two, three and four sixths of the screen height.
		g.drawString("感谢使用", GameResources.screenWidth - f.stringWidth("感谢使用") >> 1,
				GameResources.screenHeight / 6, 20);
		g.drawString("蓝天游戏产品,", GameResources.screenWidth - f.stringWidth("蓝天游戏产品,") >> 1,
				GameResources.screenHeight / 6 * 2, 20);
		g.drawString("请访问www.game-publisher.example", GameResources.screenWidth - f
				.stringWidth("请访问www.game-publisher.example") >> 1, GameResources.screenHeight / 6 * 3, 20);
		g.drawString("获得更多的娱乐!", GameResources.screenWidth - f.stringWidth("获得更多的娱乐!") >> 1,
				GameResources.screenHeight / 6 * 4, 20);

		drawMenuBar(g, 1, "确定", null);
	}

	private void drawVersus(Graphics g) {
		drawBackdrop(g);

		/*
		 * Draw small role images
		 */
		int alignX = (GameResources.screenWidth - (32 * 2 + 16)) / 4;
		int alignY = (GameResources.screenHeight - 72) / 4;

		// DRAW playerA
		GameResources.sprites[1]
				.setFrameIndex(playerIndex);
		// Sprite 1 is shared, so its frame and position are set anew before each of the two
		// paints.
		GameResources.sprites[1]
				.setPosition(alignX, 15 + alignY);
		GameResources.sprites[1].paint(g);

		// DRAW playerB
		GameResources.sprites[1]
				.setFrameIndex(opponentIndex);
		GameResources.sprites[1]
				.setPosition(GameResources.screenWidth - alignX - 40, 15
						+ alignY);
		GameResources.sprites[1].paint(g);

		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.drawString("对局", GameResources.screenWidth / 2, 3,
				Graphics.TOP | Graphics.HCENTER);
		// loading bar
		int fillWidth = GameResources.screenWidth - alignX * 2;
		int fillHeight = 10;
		int fillX = alignX;
		int fillY = GameResources.screenHeight - alignY - 25;
		GameResources.drawButton(fillX, fillY, fillWidth, fillHeight, g,

		1);
		// The inner bar grows with phase out of 20; with fillWidth 128 and phase 10 its width is
		// 124 * 10 / 20 = 62.
		GameResources.drawButton(fillX + 2, fillY + 2, ((fillWidth - 4) * phase / 20),
				fillHeight - 4, g, 0);

		/*
		 * Draw the role's name
		 */
		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		g.setColor(0xFFFF00);
		Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
		g.drawString(names[playerIndex], 8, 66,
				20);
		g.drawString(names[opponentIndex], GameResources.screenWidth
				- f.stringWidth(names[opponentIndex]) - 8, 66, 20);

	}

	/**
	 * Draw the background by tiling the background sprite over the screen.
	 * 
	 * @param g
	 *            Graphic context used to draw.
	 */
	private void drawBackdrop(Graphics g) {
		g.setColor(0x0d7f04);
		g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		g.setColor(0x0d7f04);
		g.fillRect(0, 0, GameResources.screenWidth, 15);

		int cellWidth = 40;
		int cellHeight = 20;

		// One extra column and row cover the remainder when the size is not a multiple of the 40
		// by 20 cell; a 176 px wide screen gets 5 columns, 200 px.
		int cols = GameResources.screenWidth / cellWidth + 1;
		int rows = (GameResources.screenHeight - 15)
				/ cellHeight + 1;
		for (int i = 0; i < cols; i++) {
			for (int j = 0; j < rows; j++) {
				GameResources.sprites[0]
						.setX(i * cellWidth);
				GameResources.sprites[0]
						.setY(j * cellHeight + 15);
				GameResources.sprites[0].paint(g);
				// Advancing the frame after each tile varies the pattern from cell to cell.
				GameResources.sprites[0].nextFrame();

			}
		}

	}

	/**
	 * Paints the fight scene: sky, five ground bands from three quarters down, six copies of
	 * backgroundImage scrolled by cameraX, both roles, and the score centred on the bottom edge
	 * (anchor 36 is BOTTOM|LEFT).
	 */
	private void drawArena(Graphics g) {
		try {
			g.setClip(0, 0, GameResources.screenWidth,
					GameResources.screenHeight);
			g.setColor(0x218aef);
			g.fillRect(0, 0, GameResources.screenWidth,
					GameResources.screenHeight);

			// Each band is a sixth of a quarter of the height, so 8 px on a 208 px screen, and its
			// colour brightens by 10 per band.
			int barHeight = GameResources.screenHeight / 4 / 6;

			for (int i = 0; i < 5; i++) {
				g.setColor(i * 10 + 150, i * 10 + 80, i * 10 + 40);
				g.fillRect(0, i * barHeight + GameResources.screenHeight * 3 / 4,
						GameResources.screenWidth, GameResources.screenHeight * 3 / 4
								+ (1 + i) * barHeight);
			}

			for (int i = 0; i < 6; i++) {
				// Copies sit edge to edge, shifted left by cameraX so the scene scrolls with the
				// camera, with their bottom on the ground line.
				g.drawImage(backgroundImage, backgroundImage.getWidth() * i
						- GameResources.cameraX, GameResources.screenHeight
						* 3 / 4 - backgroundImage.getHeight(), 20);
			}

			GameResources.playerA.draw(g);
			GameResources.playerB.draw(g);

			g.setColor(0xffffff);

			Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(f);
			String text = String.valueOf(GameResources.playerA.score);

			g.drawString(text, GameResources.screenWidth - f.stringWidth(text)
					>> 1, GameResources.screenHeight, 36);
		} catch (Exception e) {
			System.err.println("fdraw1:" + e);
		}
	}

	private void drawRoundIntro(Graphics g) {
		drawArena(g);

		String title;
		int colorState = 1;
		// The title follows frameCount: the stage number for ticks 0 to 9, then two ready prompts,
		// then the start title in the other button colour from tick 20 until the fight begins.
		if (frameCount < 10) {
			title = "第 " + (stage + 1) + " 关!";
		} else if (frameCount < 15) {
			title = "预备!";
		} else if (frameCount < 20) {
			title = "准备!!";
		} else {
			title = "!! 开始 !!";
			colorState = 0;
		}

		GameResources.drawButton(GameResources.screenWidth / 4, GameResources.screenHeight / 4,
				GameResources.screenWidth / 2, GameResources.screenHeight / 4, g,
				colorState);

		g.setColor(255, 255, 255);
		g.drawString(title, GameResources.screenWidth / 2,
				GameResources.screenHeight / 4 + 5,
				Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Moves to the next opponent in turn, wrapping 3 back to 0, and returns to the round intro
	 * with the AI off until beginFight; the argument goes to playerA.reset, 2 after a win and 1
	 * from the retry key.
	 */
	private void nextRound(int winState) {
		// switch to the next opponent
		if (opponentIndex < 3) {
			opponentIndex++;
		} else if (opponentIndex == 3) {
			opponentIndex = 0;
		}

		GameResources.playerB.setRoleId(opponentIndex);
		GameResources.playerB.level = roundCounter + 5;
		GameResources.playerB.reset(1);
		GameResources.playerA.reset(winState);
		screenState = SCREEN_ROUND_INTRO;
		logic.deactivate();
		frameCount = 0;
	}

	/**
	 * Draw the current fighting state of the screen.
	 * 
	 * @param g
	 *            Graphic context used to draw.
	 */
	private void drawFighting(Graphics g) {
		try {
			drawArena(g);

			g.setClip(0, 0, GameResources.screenWidth,
					GameResources.screenHeight);

			// Bars receive hp and power divided by level; with the level at 5, hp of 150 passes
			// 30.
			GameResources.drawProgressBar(g, 1, 5, 5, 20 * 2,
					7, GameResources.playerA.hp / GameResources.playerA.level, 0);
			GameResources.drawProgressBar(g, 2, 80, 5, 20 * 2,
					7, GameResources.playerB.hp / GameResources.playerB.level, 0);

			GameResources.drawProgressBar(g, 1, 5, 5 + 10,
					20 * 2, 7,
					GameResources.playerA.power / GameResources.playerA.level, 1);
			GameResources.drawProgressBar(g, 2, 80, 5 + 10,
					20 * 2, 7,
					GameResources.playerB.power / GameResources.playerB.level, 1);

			g.setColor(0xff0000);
			Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			g.setFont(f);
			g.drawString(names[GameResources.playerA.getRoleId()], 2 + 3,
					2 + 12 + 12, 20);
			g.drawString(names[GameResources.playerB.getRoleId()],
					GameResources.screenWidth
							- f.stringWidth(names[GameResources.playerB.getRoleId()])
							- 5, 2 + 12 + 12, 20);

			g.setColor(0x000000);

			// timeLeft counts ticks, five per displayed unit, so 500 shows as 100.
			String s = String.valueOf(timeLeft / 5);
			g.drawString(s, GameResources.screenWidth - f.stringWidth(s) >> 1, 2,
					20);

			drawMenuBar(g, 1, pauseItems[0], pauseItems[1]);
		} catch (Exception e) {
			System.err.println("fightingdraw:" + e);
		}
	}

	private void updateRoundIntro() {
		// The fight begins on the tick frameCount reaches 26, about five seconds after the intro
		// starts.
		frameCount++;
		if (frameCount > 25) {
			beginFight();
		}
	}

	private void updateFighting() {
		// The timer runs only while the AI is active, so pausing also stops the clock.
		if (logic.isActive()) {
			timeLeft--;
		}

		// adjust the camera and keep it inside the boundaries
		GameResources.cameraX = (GameResources.playerB.getX() + GameResources.playerA
				.getX())
				/ 2 - GameResources.screenWidth / 2 + 20;
		if (GameResources.cameraX < 0) {
			GameResources.cameraX = 0;
		}
		if (GameResources.cameraX > STAGE_WIDTH - GameResources.screenWidth) {
			GameResources.cameraX = STAGE_WIDTH - GameResources.screenWidth;
		}

		// state 9: the role is dying
		if (GameResources.playerB.getState() == 9
				|| GameResources.playerA.getState() == 9
				|| timeLeft == 0) {
			stopSounds();
			endFight();
		}
	}

	/**
	 * Takes in the key code and forward to the role fighting
	 * 
	 * @param key
	 *            Key code pressed on the phone.
	 */
	private void handleFightKey(int key) {
		handleGameKey(key);
	}

	/**
	 * Empty, so keys pressed during the round intro have no effect.
	 */
	private void ignoreKey(int key) {

	}

	/**
	 * Begins the fight after the round intro: plays the sound, activates the
	 * logic and starts the round timer.
	 */
	private void beginFight() {
		playSound(1);
		logic.activate();
		screenState = SCREEN_FIGHT;
		// 500 ticks at about 200 ms is roughly 100 seconds.
		timeLeft = 500;
	}

	/**
	 * Reached from the result screen, where both keys merge and save scores; the right key calls
	 * nextRound(1), moving to the next opponent in turn, and the left returns to the menu with the
	 * AI stopped.
	 */
	private void handleLoseKey(int key) {
		switch (key) {
		case KEYCODE_SOFT_RIGHT:
			recordScores();
			openRecord();
			saveScores(highScores);
			closeRecord();
			nextRound(1);
			break;
		case KEYCODE_SOFT_LEFT:
			recordScores();
			openRecord();
			saveScores(highScores);
			closeRecord();
			logic.deactivate();
			System.gc();
			loadTitleImage();
			frameCount = 0;
			break;
		}
	}

	private void updateResult() {
		// Runs every tick on the result screen: a beaten opponent adds to stage and at once starts
		// the next round, or the win screen on the fourth, while a beaten player resets stage and
		// leaves the screen waiting for a key.
		if (GameResources.playerB.getState() == 9
				|| GameResources.playerA.getState() == 9) {
			// opponent
			if (GameResources.playerB.getState() == 9) {
				stage++;
				if (stage == 4) {
					GameResources.playerA.deactivate();
					GameResources.playerB.deactivate();
					startWin();
					// stage is cleared after startWin so the next run starts again from the first
					// stage.
					stage = 0;
					System.gc();
				} else {
					nextRound(2);
				}
			}
			// player
			else {
				stage = 0;
			}
		} else // time ran out
		{
			// Time ran out: higher hp wins, and equal hp counts as a win for the player here,
			// advancing the same way.
			if (GameResources.playerB.hp > GameResources.playerA.hp) {
				logic.deactivate();
				stage = 0;
			} else {
				stage++;
				if (stage == 4) {
					GameResources.playerA.deactivate();
					GameResources.playerB.deactivate();
					startWin();
					stage = 0;
					System.gc();
				}

				else {
					nextRound(2);
				}
			}
		}
	}

	/**
	 * Draw the result of a fight.
	 * 
	 * @param g
	 *            Graphic context used to draw.
	 */
	private void drawResult(Graphics g) {
		// Picks the title from the same dying and hp checks as updateResult; the draw title
		// appears only for equal hp after a timeout, and button colour 0 marks a loss.
		drawArena(g);

		String title;
		int colorState = 1;

		if (GameResources.playerB.getState() == 9
				|| GameResources.playerA.getState() == 9) {
			// opponent
			if (GameResources.playerB.getState() == 9) {
				title = "胜利!";
			}

			else {
				title = "失败";
				colorState = 0;
			}
		} else {
			if (GameResources.playerB.hp == GameResources.playerA.hp) {
				logic.deactivate();
				title = "平局";
			} else {
				if (GameResources.playerB.hp > GameResources.playerA.hp) {
					logic.deactivate();
					title = "失败";
					colorState = 0;
				} else {
					logic.deactivate();
					title = "胜利!";
				}
			}
		}

		GameResources.drawButton(GameResources.screenWidth >> 2, GameResources.screenHeight >> 2,
				GameResources.screenWidth >> 1, GameResources.screenHeight >> 2, g,
				colorState);

		g.setColor(0xffffff);
		g.drawString(title, GameResources.screenWidth >> 1,
				(GameResources.screenHeight >> 2) + 5,
				Graphics.TOP | Graphics.HCENTER);

		g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
		drawMenuBar(g, 1, "菜单", "重新开始");

	}

	/**
	 * Inserts playerA's score into the descending top three, shifting lower entries down one
	 * place, and setting i to 4 ends the loop after the first insert. For example {50, 30, 10}
	 * with score 40 passes slot 0, takes slot 1 and moves 30 down, giving {50, 40, 30}. An equal
	 * score does not displace an entry, and inserts at slot 0 or 1 also zero the player's score.
	 */
	private void recordScores() {
		for (int i = 0; i < 3; i++) {
			if (GameResources.playerA.score > highScores[i]) {
				switch (i) {
				case 0:
					tempScore0 = highScores[0];
					highScores[0] = GameResources.playerA.score;
					tempScore1 = highScores[1];
					highScores[1] = tempScore0;
					highScores[2] = tempScore1;
					GameResources.playerA.score = 0;
					i = 4;
					break;
				case 1:
					tempScore1 = highScores[1];
					highScores[1] = GameResources.playerA.score;
					highScores[2] = tempScore1;
					GameResources.playerA.score = 0;
					i = 4;
					break;
				case 2:
					highScores[2] = GameResources.playerA.score;
					i = 4;
					break;
				}
			}
		}

	}

	/**
	 * updateResult picks up the result screen on the next tick.
	 */
	private void endFight() {
		stopSounds();
		screenState = SCREEN_RESULT;
	}

	/**
	 * This method pauses the game. Type 1 pauses the logic and the roles
	 * only while fighting; any other type also stops the game loop.
	 * 
	 * @param type
	 *            Integer value that indicates the type of pause enforced in
	 *            the game.
	 */
	public void stopGame(int type) {
		if (type == 1) {
			if (screenState == SCREEN_FIGHT) {
				logic.deactivate();
				GameResources.playerA.deactivate();
				GameResources.playerB.deactivate();
			}
		} else {
			// Clearing running lets run() exit after its current wait.
			running = false;
			logic.deactivate();
			GameResources.playerA.deactivate();
			GameResources.playerB.deactivate();
		}
	}

	/**
	 * This method resumes the game. Type 1 resumes the logic and the roles
	 * only while fighting; any other type also starts the game loop again.
	 * 
	 * @param type
	 *            Integer value that indicates the type of pause enforced in
	 *            the game.
	 */
	public void resumeGame(int type) {
		if (type == 1) {
			if (screenState == SCREEN_FIGHT) {
				logic.activate();
				GameResources.playerA.activate();
				GameResources.playerB.activate();
			}
		} else {
			// A new thread replaces the old one; any old loop still waiting exits at its next
			// check because gameThread no longer matches it.
			startThread();
			logic.activate();
			GameResources.playerA.activate();
			GameResources.playerB.activate();
		}
	}

	public static void vibrate() {
		try {
			// Frequency 100 for 500 ms; any exception from the device call is ignored.
			DeviceControl.startVibra(100, 500);
		} catch (Exception e) {
		}
	}

	/**
	 * Id 0 plays the background tune and id 1 the effect; other ids do nothing.
	 */
	public void playSound(int id) {
		if (!soundEnabled) {
			// SOUND DISABLED
			return;
		}
		switch (id) {
		case 0:
			// start up state,play BGM
			try {
				bgmSound.play(0);
			} catch (Exception e) {

			}
			break;
		case 1:
			// play the effect sound
			effectSound.play(0);
			break;
		}
	}

	/**
	 * Stops all the sound currently being played in the game.
	 */
	void stopSounds() {
		// Only a sound that is not already stopped is stopped.
		if (bgmSound.getState() != Sound.SOUND_STOPPED) {
			bgmSound.stop();
		}
		if (effectSound.getState() != Sound.SOUND_STOPPED) {
			effectSound.stop();
		}
	}

	private void handleGameKey(int key) {

		// The left soft key leaves the fight for the menu without stopping the AI or roles; run()
		// stops stepping them off the fight screens, and continue resumes the fight.
		if (key == KEYCODE_SOFT_LEFT) {
			stopSounds();
			loadTitleImage();
			frameCount = 0;

			return;
		}

		if (key == KEYCODE_SOFT_RIGHT) {

			// The reference comparison works because pauseItems[1] only ever holds these literals.
			if (pauseItems[1] == "暂停") {
				stopSounds();
				stopGame(1);
				pauseItems[1] = "继续";
				repaint();
			} else {
				playSound(1);
				pauseItems[1] = "暂停";
				resumeGame(1);
			}

			return;
		}

		// Move keys are ignored while the AI is inactive, as during the intro or a pause, and once
		// the player is in state 9; these early returns also leave lastKey unchanged.
		if (!logic.isActive())
			return;
		if (GameResources.playerA.getState() == 9) {
			return;
		}

		else {

			int currentState = GameResources.playerA.getState();

			// The accepted moves depend on the player's current state; states outside the listed
			// sets take no move keys.
			if (currentState == 1 || currentState == 7) {
				switch (key) {
				case KEYCODE_UP:
					GameResources.playerA.setState(0);
					break;
				case KEYCODE_NUM8:
					GameResources.playerA.setState(22);
					break;
				case KEYCODE_NUM9:
					GameResources.playerA.setState(23);
					break;
				}
			} else if (currentState == 2) {
				switch (key) {
				case KEYCODE_NUM8:
					GameResources.playerA.setState(24);
					break;
				case KEYCODE_NUM9:
					GameResources.playerA.setState(25);
					break;
				}
			}

			else if (currentState == 0 || currentState == 4
					|| currentState == 26
					|| currentState == 27
					|| currentState == 8) {

				switch (key) {
				case KEYCODE_RIGHT:
					if (GameResources.playerA.facing == DIRECTION_RIGHT) {
						// Star followed by the facing direction selects state 3, and star followed
						// by the opposite direction selects the special action.
						if (lastKey == KEYCODE_STAR) {
							GameResources.playerA.setState(3);
						} else {
							GameResources.playerA.setState(4);
						}
					} else {
						if (lastKey == KEYCODE_STAR) {
							GameResources.playerA.setState(ACTION_SPECIAL);
						} else {
							GameResources.playerA.setState(10);
						}
					}
					break;
				case KEYCODE_LEFT:
					if (GameResources.playerA.facing == DIRECTION_LEFT) {
						if (lastKey == KEYCODE_STAR) {
							GameResources.playerA.setState(3);
						} else {
							GameResources.playerA.setState(4);
						}
					} else {
						if (lastKey == KEYCODE_STAR) {
							GameResources.playerA.setState(ACTION_SPECIAL);
						} else {
							GameResources.playerA.setState(10);
						}
					}
					break;
				case KEYCODE_DOWN:
					GameResources.playerA.setState(1);
					break;
				case KEYCODE_UP:
					GameResources.playerA.setState(2);
					break;
				case KEYCODE_NUM0:
					// special move: direction key followed by 0
					if (lastKey == KEYCODE_LEFT) {
						if (GameResources.playerA.facing == DIRECTION_LEFT) {
							GameResources.playerA.setState(ACTION_SPECIAL);
						}
					} else if (lastKey == KEYCODE_RIGHT
							&& GameResources.playerA.facing == DIRECTION_RIGHT) {
						GameResources.playerA.setState(ACTION_SPECIAL);
					}
					break;
				case KEYCODE_NUM2:
					GameResources.playerA.setState(24);
					break;
				case KEYCODE_NUM3:
					GameResources.playerA.setState(25);
					break;
				case KEYCODE_NUM4:
					GameResources.playerA.setState(26);
					break;
				case KEYCODE_NUM5:
					GameResources.playerA.setState(20);
					break;
				case KEYCODE_NUM7:
					GameResources.playerA.setState(22);
					break;
				case KEYCODE_NUM8:
					GameResources.playerA.setState(23);
					break;
				case KEYCODE_NUM9:
					GameResources.playerA.setState(21);
					break;
				}
			}
		}
		// Recorded only for keys that reach this point, so soft keys never count as the first half
		// of a combo.
		lastKey = key;
	}

	/**
	 * Draws soft key labels in the bottom corners, 3 px in from the edges, using the canvas size;
	 * a null label skips that side, and menuColor 1 is white while any other value is pink.
	 */
	public void drawMenuBar(Graphics g, int menuColor, String strLeft,
			String strRight) {
		try {
			Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

			g.setFont(f);

			if (menuColor == 1
			/* white */)
				g.setColor(0xFFFFFF);
			else
				/* pink */
				g.setColor(0xFF00FF);

			if (strLeft != null) {
				g.drawString(strLeft, 2, (this.getHeight() - f.getHeight())
						- 3, Graphics.TOP | Graphics.LEFT);
			}
			if (strRight != null) {
				g.drawString(strRight, (this.getWidth() - f
						.stringWidth(strRight))
						- 3, (this.getHeight() - f.getHeight()) - 3,
						Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception e) {
			System.err.println("draw menu Exception : " + e);
		}

	}

	/**
	 * Opens or creates the store; on failure recordStore keeps its previous value, and the score
	 * methods return early only when it is null.
	 */
	public void openRecord() {
		try {
			recordStore = RecordStore.openRecordStore("myRecord", true);
		} catch (RecordStoreException e) {
			System.err
					.println("Recorder's anyWayOpenRecord's openrecord Exception : "
							+ e);

		}

	}

	/**
	 * Returns three zeros when there is no store. An empty store is seeded with three zero
	 * records, which a new store numbers 1 to 3, so saveScores can later overwrite them with
	 * setRecord. Otherwise records 1 to 3 each hold one int; on any failure the scores read so far
	 * are returned and the rest stay 0.
	 */
	public int[] readScores() {
		int[] score = new int[3];
		for (int i = 0; i < 3; i++) {
			score[i] = 0;
		}
		if (recordStore == null) {
			return score;
		}
		try {
			if (recordStore.getNumRecords() == 0){
				for(int i=0; i<3; i++){
					// store an initial score of 0
					ByteArrayOutputStream bost = new ByteArrayOutputStream();
					DataOutputStream dost = new DataOutputStream(bost);
		 		 	 try {
						dost.writeInt(score[i]);
					} catch (IOException e) {
						System.out.println("writreInt() Exception "+e);
					}
		 		 	 
		 		 	 byte[] bytes = bost.toByteArray();
		 		 	 recordStore.addRecord(bytes,0,bytes.length);
		 		 	 dost.close();
		 		 	 bost.close();
		 		 	 System.gc();
				}
 				
 				
 				return score;
 			}
 			for(int i=0; i<3; i++){
 				int record = i+1;
 				 byte[] data = recordStore.getRecord(record);
 				 ByteArrayInputStream bis = new ByteArrayInputStream(data);
 		 		 DataInputStream dis = new DataInputStream(bis);
 		 		 score[i] = dis.readInt();
 		 		 bis.close();
 		 		 dis.close();
 		 	}
 			System.gc(); // free memory
 			return score;
		}catch (Exception e) {
			System.err
					.println("Recorder's getName's Exception : " + e);
		}
		return score;
	}

	/**
	 * Overwrites records 1 to 3 with one int each; the store must be open and those records must
	 * exist, which readScores ensures on first open.
	 */
	public void saveScores(int[] score) {
		if (recordStore == null) {
			return;
		}
		 try {
			 for(int i=0; i<3; i++ ){
				 ByteArrayOutputStream bost = new ByteArrayOutputStream();
				 DataOutputStream dost = new DataOutputStream(bost);
	 		 	 try {
					dost.writeInt(score[i]);
				} catch (IOException e) {
					System.out.println("writreInt() Exception "+e);
				}

	 		 	 byte[] data = bost.toByteArray();
	 		 	 recordStore.setRecord(i+1,data,0,data.length);
	 		 	 dost.close();
	 		 	 bost.close();
			 }
			 System.gc();

		} catch (Exception e) {
			System.err.println("Record's setScore's Exception : " + e);
		}
	}

	/**
	 * The field keeps the closed store, so each later write goes through openRecord again, as
	 * every caller here does.
	 */
	public void closeRecord() {
		try {
			if (recordStore != null){
				recordStore.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			System.err.println("closerecord Exception : " + e);
		}
	}

	/**
	 * Only the back command is handled: on a settings list the selected index sets the option, and
	 * turning sound off also stops anything playing. Every back returns to this canvas with the
	 * menu cursor on the first item.
	 */
	public void commandAction(Command c, Displayable d) {
		if( c == backCommand) {
			if(d == soundList){
				switch(soundList.getSelectedIndex()) {
					case 0:
						soundEnabled = true;
						break;
					case 1:
						soundEnabled = false;
						stopSounds();
						break;
					default:
						break;
				}
			}	
			else if(d == vibrationList){
				switch(vibrationList.getSelectedIndex()) {
					case 0:
						vibrationEnabled = true;
						break;
					case 1:
						vibrationEnabled = false;
						break;
					default:
						break;
				}
			}				
			Fight.display.setCurrent(this);
			menuCursor = 0;
		}
	}

	/**
	 * Turns each pair of hex digits into one byte: "4A" gives 74, and "C8" gives 200, stored as
	 * -56; an odd length returns null.
	 */
	private static byte[] hexToBytes(final String hex) {
		if ((hex.length() % 2) != 0) {
			return null;
		}

		final byte result[] = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			final String hexByte = hex.substring(i * 2, i * 2 + 2);
			// Integer.parseInt accepts a leading minus, so a pair starting with '-' is rejected.
			if (hexByte.charAt(0) == '-') {
				return null;
			}

			int byteVal = 0;
			try {
				byteVal = Integer.parseInt(hexByte, 16);
			} catch (final NumberFormatException e) {
				byteVal = 0;
			}
			result[i] = (byte) (byteVal);
		}
		return result;
	}
	
}
