/*
 * Draws single frames from a grid-shaped sheet held in GameResources.images. setImage picks the
 * image and frame size and derives the column and row counts. Frame f sits at column f % columns
 * and row f / columns. Each paint method clips to one frame-sized rectangle and offsets the whole
 * image so that cell lands at the target point, then restores the caller's clip. paint and
 * paintMirrored draw frameSequence[frameIndex], while paintAt takes an explicit frame and
 * position.
 */
package com.brideno;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Sprite
{
	private int x;
	private int y;
	private int frameWidth;
	private int frameHeight;
	private int columns;
	private int rows;
	private boolean visible;
	private int imageIndex;
	private int[] frameSequence = { 0, 1 };
	private int frameIndex = 0;

	// the image must split evenly into frames of the given size
	public void setImage(int img, int frameWidth, int frameHeight)
			throws InterruptedException
	{
		this.setVisible(true);
		this.imageIndex = img;
		this.setFrameIndex(0);

		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;

		// The sheet must divide exactly: a 100-wide image with 30-wide frames gives 3 columns, 90
		// is not 100, so this throws.
		this.columns = GameResources.images[imageIndex].getWidth() / frameWidth;
		this.rows = GameResources.images[imageIndex].getHeight() / frameHeight;

		if (columns * frameWidth != GameResources.images[imageIndex].getWidth()
				|| rows * frameHeight != GameResources.images[imageIndex]
						.getHeight())
			throw new InterruptedException();
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public void placeAt(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void translate(int deltaX, int deltaY)
	{
		x += deltaX;
		y += deltaY;
	}

	/**
	 * Keeps a reference to the caller's array, so later changes to that array show here.
	 */
	public void setFrames(int[] sequence)
	{
		frameIndex = 0;
		frameSequence = sequence;
	}

	public void setFrameIndex(int index)
	{
		frameIndex = index;
	}

	public int getFrameIndex()
	{
		return frameIndex;
	}

	/**
	 * Wraps after the last entry: with length 3 the index goes 0, 1, 2, 0.
	 */
	public void nextFrame()
	{
		frameIndex++;
		frameIndex = frameIndex % frameSequence.length;
	}

	public void paint(Graphics g)
	{
		if (!visible)
		{
			return;
		}
		// Saving and restoring the clip keeps a sprite paint from narrowing the clip for later
		// drawing.
		int bakClipX = g.getClipX();
		int bakClipY = g.getClipY();
		int bakClipW = g.getClipWidth();
		int bakClipH = g.getClipHeight();
		g.setClip(x, y, frameWidth, frameHeight);
		int frameToPaint = frameSequence[frameIndex];
		// Example: with 4 columns of 20 by 30 frames, frame 6 is column 2, row 1, so the image is
		// drawn at x-40, y-30 and only that cell shows through the clip.
		g.drawImage(GameResources.images[imageIndex], x
				- (frameToPaint % columns) * frameWidth, y
				- (frameToPaint / columns) * frameHeight, Graphics.TOP
				| Graphics.LEFT);
		g.setClip(bakClipX, bakClipY, bakClipW, bakClipH);
	}

	public void paintAt(Graphics g, int frame, int px, int py)
	{
		if (!visible)
		{
			return;
		}
		int bakClipX = g.getClipX();
		int bakClipY = g.getClipY();
		int bakClipW = g.getClipWidth();
		int bakClipH = g.getClipHeight();
		g.setClip(px, py, frameWidth, frameHeight);

		g.drawImage(GameResources.images[imageIndex], px
				- (frame % columns) * frameWidth, py
				- (frame / columns) * frameHeight, Graphics.TOP
				| Graphics.LEFT);

		g.setClip(bakClipX, bakClipY, bakClipW, bakClipH);
	}

	public void paintMirrored(Graphics g)
	{
		if (!visible)
		{
			return;
		}
		int bakClipX = g.getClipX();
		int bakClipY = g.getClipY();
		int bakClipW = g.getClipWidth();
		int bakClipH = g.getClipHeight();
		int frameToPaint = frameSequence[frameIndex];
		int imageRenderX = x - (frameToPaint % columns) * frameWidth;
		int imageRenderY = y - (frameToPaint / columns) * frameHeight;
		g.setClip(x, y, frameWidth, frameHeight);

		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// Flipping mirrors the whole sheet, so the cell offsetX from the left ends offsetX from
		// the right edge. Drawing at x + frameWidth + offsetX - imageWidth brings it under the
		// clip, e.g. width 80, frameWidth 20, offsetX 20 draws at x-40.
		int offsetX = x - imageRenderX;
		dg.drawImage(GameResources.images[imageIndex], x + frameWidth
				+ offsetX - GameResources.images[imageIndex].getWidth(),
				imageRenderY, Graphics.TOP | Graphics.LEFT,
				DirectGraphics.FLIP_HORIZONTAL);

		g.setClip(bakClipX, bakClipY, bakClipW, bakClipH);
	}
}
