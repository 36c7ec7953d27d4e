/*
 * Canvas base that turns on full-screen mode when built and reports a fixed 176 by 203 size,
 * whatever the real display measures.
 */
package com.telrivia.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {

    public int getWidth() {
        return 176;
    }

    public int getHeight() {
        return 203;
    }

    protected FullCn() {
        setFullScreenMode(true);
    }
}
