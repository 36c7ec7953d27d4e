package com.brideno;

import javax.microedition.lcdui.Graphics;

public class Bullet implements Constants
{
	private int type;
	private int id;
	private int posX;
	private int posY;
	private int speed;
	private int direction;
	private int frame;
	public int state;

	public Bullet(int id, int type)
	{
		this.id = id;
		setType(type);
	}

	public void launch(int startX, int startY, int plrType)
	{
		state = 1;
		frame = 0;
		posY = startY + 5;
		direction = plrType;
		if (plrType == 0)
		{
			speed = Math.abs(speed);
			posX = startX + 15;
		}
		else
		{
			speed = -Math.abs(speed);
			posX = startX - 5;
		}
	}

	public void setType(int type)
	{
		this.type = type;
		speed = bulletSpeeds[type];
		state = 0;
	}

	public void update(Role player)
	{
		if (state == 1)
		{
			posX += speed;
			if (posX < GameResources.cameraX
					|| posX > GameResources.cameraX
							+ GameResources.screenWidth)
			{
				state = 0;
				return;
			}
			frame++;
			if (frame > 1)
			{
				frame = 0;
			}
			checkHit(player);
		}
		if (state == 2)
		{
			frame++;
			if (frame > 2)
			{
				frame = 0;
				state = 0;
			}
		}
	}

	// compares the bullet box with the player's box for the current frame
	private void checkHit(Role player)
	{
		int xd = posX;
		int yd = posY;
		int xr = player.getX();
		int yr = player.getJumpOffset();
		int s1 = offsets[frame * 4];
		int t1 = offsets[frame * 4 + 1];
		int s2 = offsets[frame * 4 + 2];
		int t2 = offsets[frame * 4 + 3];
		int q = player.getFrameTable(player.state)[player.frameIndex];
		boolean f = ((((xd + s1 + s2) >= (xr + frameData[player.facing][(q * 4)])) && ((xd
				+ s1) <= (xr + frameData[player.facing][(q * 4)])))
				|| (((xd + s1) <= (xr + frameData[player.facing][(q * 4)]
						+ frameData[player.facing][(q * 4) + 2])) && ((xd + s1) >= (xr + frameData[player.facing][(q * 4) + 0]))));
		boolean g = ((((yd + t1 + t2) >= (yr + frameData[player.facing][(q * 4)
				+ 1])) && ((yd + t1) <= (yr + frameData[player.facing][(q * 4) + 1])))
				|| (((yd + t1) <= (yr + frameData[player.facing][(q * 4) + 1]
						+ frameData[player.facing][(q * 4) + 3])) && ((yd + t1) >= (yr + frameData[player.facing][(q * 4) + 1]))));
		if (f && g)
		{
			frame = 0;
			state = 2;
			player.takeHit(ACTION_41);
		}
	}

	public void paint(Graphics g)
	{
		if (state == 1)
		{
			GameResources.sprites[0].paintAt(
					g,
					type * 5 + frame,
					posX - GameResources.cameraX,
					posY + GameResources.screenHeight * 3 / 4 - 33);
			return;
		}
		if (state == 2)
		{
			GameResources.sprites[0].paintAt(
					g,
					type * 5 + frame + 2,
					posX - GameResources.cameraX,
					posY + GameResources.screenHeight * 3 / 4 - 33);
		}
	}
}
