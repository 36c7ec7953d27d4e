/*
 * Shared constants, declared in an interface so that implementing classes use them without
 * qualification. They cover screen ids, key codes, facing values, action numbers, frame id
 * sequences, AI move tables, hit box tables and bullet speeds. AiController writes entries of the
 * AI_MOVES tables into player B's state. Bullet reads frameData, offsets and bulletSpeeds for
 * movement and hit tests.
 */
package com.brideno;

public interface Constants
{
	int SCREEN_LOGO = 0;
	int SCREEN_MENU = 1;
	int SCREEN_SELECT = 3;
	int SCREEN_VERSUS = 4;
	int SCREEN_ROUND_INTRO = 5;
	int SCREEN_FIGHT = 6;
	int SCREEN_RESULT = 7;
	int SCREEN_8 = 8;
	String[] names = { "若熙", "慕容", "尉迟", "上官" };
	/**
	 * Directional and soft keys use negative codes; digit, star and pound keys use their character
	 * values.
	 */
	int KEYCODE_UP = -1;
	int KEYCODE_DOWN = -2;
	int KEYCODE_RIGHT = -4;
	int KEYCODE_LEFT = -3;
	int KEYCODE_SOFT_LEFT = -6;
	int KEYCODE_SOFT_RIGHT = -7;
	int KEYCODE_NUM0 = '0';
	int KEYCODE_NUM1 = '1';
	int KEYCODE_NUM2 = '2';
	int KEYCODE_NUM3 = '3';
	int KEYCODE_NUM4 = '4';
	int KEYCODE_NUM5 = '5';
	int KEYCODE_NUM6 = '6';
	int KEYCODE_NUM7 = '7';
	int KEYCODE_NUM8 = '8';
	int KEYCODE_NUM9 = '9';
	int KEYCODE_POUND = '#';
	int KEYCODE_STAR = '*';
	int DIRECTION_RIGHT = 0;
	int DIRECTION_LEFT = 1;
	int STAGE_WIDTH = 270;
	int ACTION_0 = 0;
	int ACTION_1 = 1;
	int ACTION_2 = 2;
	int ACTION_3 = 3;
	int ACTION_4 = 4;
	int ACTION_5 = 5;
	int ACTION_6 = 6;
	int ACTION_7 = 7;
	int ACTION_8 = 8;
	int ACTION_9 = 9;
	int ACTION_10 = 10;
	int ACTION_20 = 20;
	int ACTION_21 = 21;
	int ACTION_22 = 22;
	int ACTION_23 = 23;
	int ACTION_24 = 24;
	int ACTION_25 = 25;
	int ACTION_26 = 26;
	int ACTION_27 = 27;
	int ACTION_SPECIAL = 41;
	/**
	 * Frame id sequences in playback order; an id repeated in a row is shown for that many
	 * consecutive steps.
	 */
	int[] FRAMES_0_1 = { 0, 1 };
	int[] FRAMES_6_6 = { 6, 6 };
	int[] FRAMES_4_5 = { 4, 5, 5, 5, 4, 4 };
	int[] FRAMES_0_1_4 = { 0, 1, 4 };
	int[] FRAMES_8_8 = { 8, 8 };
	int[] FRAMES_7_7 = { 7, 7 };
	int[] FRAMES_5_9 = { 5, 9, 9, 9, 9 };
	int[] FRAMES_5_9_11 = { 5, 9, 9, 11, 11 };
	int[] FRAMES_1_16 = { 1, 16 };
	int[] FRAMES_12_14 = { 12, 12, 14 };
	int[] FRAMES_19_2 = { 19, 2 };
	int[] FRAMES_17_18 = { 17, 18 };
	int[] FRAMES_3_10 = { 3, 10, 10, 10, 10, 10 };
	int[] FRAMES_3_10_ALT = { 3, 10, 10, 10, 10, 10 };
	int[] FRAMES_13_13 = { 13, 13 };
	int[] FRAMES_13_15 = { 13, 13, 15, 15, 15, 15, 15, 15 };
	/**
	 * Each entry is a state that AiController may give player B, drawn with uniform odds; for
	 * example, 4 comes up three times in five from AI_MOVES_FAR and 25 three times in four from
	 * AI_MOVES_COUNTER.
	 */
	int[] AI_MOVES_FAR = { 4, 3, 4, 4, 41 };
	int[] AI_MOVES_SPARE = { 4, 25, 25 };
	int[] AI_MOVES_DEFEND = { 20, 21, 21, 21, 20, 41, 20, 10 };
	int[] AI_MOVES_COUNTER = { 25, 25, 25, 10 };
	int[] AI_MOVES_CLOSE = { 22, 23, 23, 10 };
	int DIFFICULTY_HARD = 3;
	int DIFFICULTY_NORMAL = 2;
	int DIFFICULTY_EASY = 1;

	/**
	 * Two rows, indexed in Bullet by the target's facing; each frame id n owns entries 4n to 4n+3,
	 * read as x offset, y offset, width and height of its hit box.
	 */
	byte[][] frameData = {
		{
			14, 3, 15, 29, 15, 2, 15, 30,
			14, 7, 15, 25, 17, 1, 15, 31,
			14, 1, 15, 31, 17, 7, 16, 17,
			13, 9, 17, 23, 13, 1, 15, 31,
			0, 0, 0, 0, 0, 0, 0, 0,
			8, 6, 15, 23,
			0, 0, 0, 0,
			6, 3, 15, 28, 16, 3, 15, 28,
			18, 4, 13, 28, 16, 6, 11, 25,
			12, 5, 18, 27, 10, 11, 19, 21,
			0, 12, 19, 20, 7, 6, 17, 26
		}, {
			15, 1, 15, 29, 14, 1, 15, 30,
			14, 7, 20, 25, 18, 0, 15, 31,
			14, 1, 16, 31, 14, 7, 16, 17,
			15, 8, 17, 23, 15, 0, 15, 31,
			0, 0, 0, 0, 0, 0, 0, 0,
			20, 7, 15, 23,
			0, 0, 0, 0,
			21, 4, 15, 28, 19, 2, 17, 28,
			18, 2, 13, 28, 16, 6, 13, 25,
			15, 4, 13, 27, 18, 11, 19, 21,
			21, 11, 19, 20, 18, 7, 17, 26
		}
	};
	byte[][][] animationData = {
		{
			{
				23, 4, 17, 3, 28, 8, 15, 2,
				29, 27, 8, 5, 24, 25, 16, 7,
				22, 18, 18, 5, 24, 21, 15, 3
			}, {
				0, 4, 17, 3, 4, 8, 15, 2,
				5, 27, 10, 5, 0, 25, 15, 7,
				0, 18, 17, 5, 2, 21, 15, 3
			}
		},
		{
			{
				23, 4, 17, 3, 28, 8, 15, 2,
				24, 25, 16, 7, 27, 10, 10, 2,
				24, 21, 15, 3
			}, {
				0, 4, 17, 3, 4, 8, 15, 2,
				0, 25, 15, 7, 3, 10, 10, 2,
				2, 21, 15, 3
			}
		},
		{
			{
				23, 4, 17, 3, 28, 8, 15, 2,
				26, 12, 14, 4, 27, 10, 10, 2,
				24, 15, 14, 3
			}, {
				0, 4, 17, 3, 4, 8, 15, 2,
				4, 8, 14, 2, 3, 10, 10, 2,
				2, 15, 14, 3
			}
		},
		{
			{
				23, 4, 17, 3, 28, 8, 15, 2,
				26, 12, 14, 4, 27, 10, 10, 2,
				24, 15, 14, 3
			}, {
				0, 4, 17, 3, 4, 8, 15, 2,
				4, 8, 14, 2, 3, 10, 10, 2,
				2, 15, 14, 3
			}
		}
	};
	/**
	 * Indexed by bullet type; the magnitude is pixels per update, and launch sets the sign.
	 */
	int[] bulletSpeeds = { 8, 10, 12, 11, 9, 9 };
	/**
	 * Bullet box per flight frame, relative to the bullet: frame 0 uses entries 0 to 3 and frame 1
	 * uses entries 4 to 7, each as x, y, w, h.
	 */
	int[] offsets = { 2, 3, 14, 14, 5, 5, 12, 12 };
}
