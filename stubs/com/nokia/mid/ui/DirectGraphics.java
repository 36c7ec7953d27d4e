/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves:
 * only what the game calls. The drawing is done by DirectUtils.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	int FLIP_HORIZONTAL = 1;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
