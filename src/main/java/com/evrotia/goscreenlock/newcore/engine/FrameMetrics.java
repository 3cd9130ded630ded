/*
 * A plain holder of frame size, frame time, frame count, last frame time and a mode number, plus
 * public ready and dirty flags. It has no logic or synchronization, so callers coordinate any
 * access between threads.
 */
package com.evrotia.goscreenlock.newcore.engine;

/**
 * Holds size, timing and mode values of a frame.
 */
public final class FrameMetrics {
    private int width;

    private int height;

    private long frameTime;

    private int frameCount;

    private long lastFrameTime;

    /**
     * Starts false.
     */
    public boolean ready = false;

    /**
     * Defaults to 0 until setMode is called.
     */
    private int mode = 0;

    public boolean dirty;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Narrows the stored long to int, so values beyond the int range wrap.
     */
    public int getFrameTime() {
        return (int)frameTime;
    }

    public void setFrameTime(long frameTime) {
        this.frameTime = frameTime;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setLastFrameTime(long lastFrameTime) {
        this.lastFrameTime = lastFrameTime;
    }

    public long getLastFrameTime() {
        return lastFrameTime;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
