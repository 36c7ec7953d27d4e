/*
 * Drives player B when active: each update may overwrite player B's state with a random entry from
 * one of the AI_MOVES tables in Constants. The table is chosen first by the horizontal gap between
 * the players, then, at close range, by player A's state.
 */
package com.brideno;

import java.util.Random;

public class AiController implements Constants
{
	private boolean active = false;

	public void activate()
	{
		active = true;
	}
	public void deactivate()
	{
		active = false;
	}

	public boolean isActive()
	{
		return active;
	}
	public void update()
	{
		if (active)
		{
			decideMove();
		}
	}

	private void decideMove()
	{
		// A new move is picked only while player B is in state 0, 1, 7 or 8 and player A is not in
		// state 9.
		if ((GameResources.playerB.getState() != 0
				&& GameResources.playerB.getState() != 1
				&& GameResources.playerB.getState() != 7
				&& GameResources.playerB.getState() != 8)
				|| GameResources.playerA.getState() == 9)
		{
			return;
		}
		int distanceScore = evaluateDistance();
		int opponentState = GameResources.playerA.getState();
		// Example: a gap of 50 pixels scores 2, so the move comes from AI_MOVES_FAR; only a gap
		// under 30 reaches the choice by player A's state.
		switch (distanceScore)
		{
		case 2:
			applyMove(Constants.AI_MOVES_FAR);
			break;
		case 3:
			applyMove(Constants.AI_MOVES_FAR);
			break;
		default:
			switch (opponentState)
			{
			case 1:
			case 7:
			case 22:
			case 23:
				applyMove(Constants.AI_MOVES_COUNTER);
				return;
			case 9:
				GameResources.playerA.setState(0);
				break;
			case 2:
			case 3:
			case 24:
			case 25:
				applyMove(Constants.AI_MOVES_DEFEND);
				return;
			default:
				break;
			}
			// Reached when player A's state matches none of the listed cases.
			applyMove(Constants.AI_MOVES_CLOSE);
			break;
		}
	}

	private void applyMove(int[] moveSet)
	{
		// The remainder of a signed int lies between -(length-1) and length-1, so abs gives a
		// valid index; an entry repeated in a table is picked more often.
		int randomIndex = Math.abs(new Random().nextInt()
				% moveSet.length);
		GameResources.playerB.setState(moveSet[randomIndex]);
	}

	/**
	 * Gap under 30 gives 1, 30 to 69 gives 2, 70 or more gives 3.
	 */
	private int evaluateDistance()
	{
		int delta = Math.abs(GameResources.playerB.getX()
				- GameResources.playerA.getX());
		if (delta < 30)
		{
			return 1;
		}
		else if (delta < 70)
		{
			return 2;
		}
		else
		{
			return 3;
		}
	}
}
