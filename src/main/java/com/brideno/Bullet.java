/*
 * Projectile in one of three states. launch puts it in flight (state 1). Each update then moves it
 * by speed, drops it to state 0 once it leaves the camera's span, and tests its box against the
 * Role passed in. A hit sets state 2, which plays a short impact animation and then returns to 0.
 * State 0 is skipped by both update and paint.
 */
package com.brideno;

import javax.microedition.lcdui.Graphics;

public class Bullet implements Constants
{
	private int type;
	private int team;
	private int posX;
	private int posY;
	/**
	 * Signed pixels moved per update; launch sets its sign from the facing.
	 */
	private int speed;
	private int direction;
	private int frame;
	/**
	 * 0 does nothing, 1 flies and checks hits, 2 plays the impact frames.
	 */
	public int state;

	public Bullet(int team, int type)
	{
		this.team = team;
		setType(type);
	}

	public void launch(int startX, int startY, int facing)
	{
		state = 1;
		frame = 0;
		// Spawn point is 5 pixels below startY and, facing right, 15 pixels ahead of startX,
		// otherwise 5 pixels behind it.
		posY = startY + 5;
		direction = facing;
		if (facing == DIRECTION_RIGHT)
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
		// Also sets state to 0, so changing type cancels a bullet in flight.
		speed = bulletSpeeds[type];
		state = 0;
	}

	public void update(Role player)
	{
		if (state == 1)
		{
			posX += speed;
			// Leaving the window from cameraX to cameraX plus screenWidth deactivates the bullet
			// before any hit test.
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
		// This is not an else: a hit in checkHit sets state 2 with frame 0, and this block
		// advances it to 1 in the same call, so the impact shows frames 1 and 2, then resets on
		// the third step.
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
		int bulletX = posX;
		int bulletY = posY;
		int playerX = player.getX();
		int playerY = player.getJumpOffset();
		// The bullet box comes from offsets, with x, y, w, h per frame; only flight frames 0 and 1
		// reach here.
		int boxX = offsets[frame * 4];
		int boxY = offsets[frame * 4 + 1];
		int boxW = offsets[frame * 4 + 2];
		int boxH = offsets[frame * 4 + 3];
		// The player box is x, y, w, h from the frameData row for its facing, at the frame id its
		// state's table gives at frameIndex; the vertical base is the jump offset.
		int frameId = player.getFrameTable(player.state)[player.frameIndex];
		// Overlap holds if the bullet spans the box's left edge or the bullet's left edge lies
		// inside the box; y uses the same test below.
		boolean xOverlap = ((((bulletX + boxX + boxW) >= (playerX + frameData[player.facing][(frameId * 4)])) && ((bulletX
				+ boxX) <= (playerX + frameData[player.facing][(frameId * 4)])))
				|| (((bulletX + boxX) <= (playerX + frameData[player.facing][(frameId * 4)]
						+ frameData[player.facing][(frameId * 4) + 2])) && ((bulletX + boxX) >= (playerX + frameData[player.facing][(frameId * 4)]))));
		boolean yOverlap = ((((bulletY + boxY + boxH) >= (playerY + frameData[player.facing][(frameId * 4)
				+ 1])) && ((bulletY + boxY) <= (playerY + frameData[player.facing][(frameId * 4) + 1])))
				|| (((bulletY + boxY) <= (playerY + frameData[player.facing][(frameId * 4) + 1]
						+ frameData[player.facing][(frameId * 4) + 3])) && ((bulletY + boxY) >= (playerY + frameData[player.facing][(frameId * 4) + 1]))));
		if (xOverlap && yOverlap)
		{
			frame = 0;
			state = 2;
			player.takeHit(ACTION_SPECIAL);
		}
	}

	public void paint(Graphics g)
	{
		if (state == 1)
		{
			// Each type owns five sheet frames: flight draws type*5 plus 0 or 1, and impact draws
			// plus 3 or 4. For example, type 1 flies with 5 and 6 and impacts with 8 and 9. The y
			// coordinate is shifted onto a base three quarters down the screen, minus 33.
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
