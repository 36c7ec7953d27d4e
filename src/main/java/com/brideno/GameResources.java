/*
 * Static state shared by the game classes: camera offset, screen size, two sprites, the two Role
 * players and three sheet images. It also holds helpers that draw a framed button and a framed
 * percentage bar.
 */
package com.brideno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameResources
{
	public static int cameraX;
	public static int screenWidth;
	public static int screenHeight;
	public static Sprite[] sprites;
	public static Role playerA;
	public static Role playerB;
	public static Image[] images = new Image[3];

	/**
	 * Both sprites exist from class load, but their frame math needs setImage first.
	 */
	static
	{
		sprites = new Sprite[2];
		for (int i = 0; i < 2; i++)
		{
			sprites[i] = new Sprite();
		}
	}

	public static void drawButton(int x, int y, int width, int height,
			Graphics g, int state)
	{
		// The clip stays on the button's rectangle after return, so later drawing needs it reset.
		g.setClip(x, y, width, height);
		g.setColor(255, 255, 0);
		g.fillRoundRect(x, y, width, height, 3, 3);

		if (state == 1)
		{
			g.setColor(50, 50, 190);
		}
		else
		{
			g.setColor(190, 50, 50);
		}
		g.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 3, 3);
	}

	public static void drawProgressBar(Graphics g, int playerRole, int x,
			int y, int totalWidth, int height, int percent, int barType)
	{
		g.setColor(245, 245, 245);
		g.drawRect(x, y, totalWidth, height);
		g.setColor(0, 0, 0);
		g.fillRect(x + 1, y + 1, totalWidth - 2, height - 2);
		int barY = y + 2;
		int barHeight = height - 3;

		// Integer division: percent 50 with totalWidth 103 gives 50 pixels of fill.
		int fillWidth = percent * (totalWidth - 3) / 100;
		int barX;

		// Role 1 grows from the left inner edge; other roles end one pixel inside the right edge,
		// e.g. x 0, width 103 and fill 50 put barX at 52.
		if (playerRole == 1)
		{
			barX = x + 2;
		}
		else
		{
			barX = x + totalWidth - fillWidth - 1;
		}

		if (barType == 0)
		{
			g.setColor(0xff, 0x50, 0x00);
		}
		else
		{
			g.setColor(0, 0x50, 0xff);
		}

		g.fillRect(barX, barY, fillWidth, barHeight);
	}
}
