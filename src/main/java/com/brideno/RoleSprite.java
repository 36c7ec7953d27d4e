/*
 * Wraps a Sprite for one fighter: it loads the fighter's sheet into a shared GameResources.images
 * slot, keeps the current frame table, and paints a frame at a screen position. Any facing other
 * than DIRECTION_RIGHT is painted mirrored.
 */
package com.brideno;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RoleSprite implements Constants {
	private Sprite animator;
	private int imageId;
	private int imageSlot;
	private int[] frames;
	
	public RoleSprite(int id, int slot) {
		frames = new int[]{0, 1};
		imageSlot = slot;
		animator = new Sprite();
		setImageId(id);
	}
	
	public void setImageId(int id) {
		imageId = id;
		System.gc();
		loadImage();
	}
	
	private void loadImage() {
		// The old image is dropped and collected before the new one loads; id 0 loads Image1.png.
		GameResources.images[imageSlot] = null;
		System.gc();
		try {
			GameResources.images[imageSlot] = Image.createImage("/image/Image" + (imageId + 1) + ".png");
		} catch (Exception e) {
			System.err.println("image ID err:" + imageId + e);
		}
		try {
			animator.setImage(imageSlot, 40, 33);
		} catch (InterruptedException e) {
			System.err.println("sprite error:" + imageId + 2 + e);
		}
		System.gc();
	}
	
	public void setFrames(int[] frameTable) {
		frames = frameTable;
		animator.setFrames(frameTable);
	}
	
	public void draw(Graphics g, int x, int y, int frameIndex, int facing) {
		animator.setPosition(x, y);
		// Frame indexes above 11 fall back to frame 0.
		if (frameIndex <= 11) {
			animator.setFrameIndex(frameIndex);
		} else {
			animator.setFrameIndex(0);
		}
		if (facing == DIRECTION_RIGHT) {
			animator.paint(g);
		} else {
			animator.paintMirrored(g);
		}
	}
}
