/*
 * Wraps a LockStateListener and holds the per-renderer scheduling state that RenderThread reads
 * and writes: current time, frame interval, applied fps, last start time, active flag and render
 * request. Lifecycle calls map onto the listener: create to onUnlock, start to onScreenOn, update
 * to onTick and destroy to onScreenOff. Thread-level paused and renderer-level suspended are
 * separate flags under stateLock. onPause and onResume are called only when the other flag is
 * clear, so the listener is not resumed while the other still holds it.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.util.Log;

public final class RendererController {
    private long currentTime;

    /**
     * getFps reports this tracker's maximum value, and getProperty registers named items with it.
     */
    private MaxValueTracker fpsCounter;

    private int frameInterval;

    /**
     * The fps last applied by the thread, which compares it with getFps to detect changes.
     */
    private float appliedFps;

    private long lastStartTime;

    /**
     * Set by start and cleared only by stop. While it is true, the thread does not start the
     * renderer again.
     */
    private boolean active;

    private boolean paused;

    private boolean suspended;

    /**
     * Makes each change to paused or suspended and its listener call atomic.
     */
    private Object stateLock = new Object();

    private LockStateListener renderer;

    public RendererController(LockStateListener renderer) {
        fpsCounter = new MaxValueTracker();
        this.renderer = renderer;
    }

    public final void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public final void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Set and cleared by RenderThread so that wake can unpause the thread.
     */
    private RenderThread thread;

    public void setThread(RenderThread thread) {
        this.thread = thread;
    }

    public float getFps() {
        return fpsCounter.getMaxValue();
    }

    /**
     * Set by requestRender and cleared by start. It makes the thread start the renderer on its
     * next pass regardless of the interval.
     */
    private boolean renderRequested;

    public final void requestRender() {
        renderRequested = true;
    }

    public final void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
    }

    public final void stop() {
        active = false;
    }

    /**
     * Exceptions are logged and swallowed, so the thread's destroy loop still reaches the
     * remaining renderers.
     */
    public final void destroy() {
        try {
            renderer.onScreenOff();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RendererController", e.toString());
        }
    }

    /**
     * Unlike create and destroy, exceptions here propagate to the caller.
     */
    public final void start() {
        active = true;
        renderRequested = false;
        renderer.onScreenOn();
    }

    public final void create() {
        try {
            renderer.onUnlock();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RendererController", e.toString());
        }
    }

    public final int getFrameInterval() {
        return frameInterval;
    }

    public final float getAppliedFps() {
        return appliedFps;
    }

    public final boolean isRenderRequested() {
        return renderRequested;
    }

    public final boolean isActive() {
        return active;
    }

    public final long getLastStartTime() {
        return lastStartTime;
    }

    public final long getCurrentTime() {
        return currentTime;
    }

    /**
     * RenderThread skips suspended renderers, and when every renderer is suspended its run ends.
     */
    public final void suspend() {
        synchronized (stateLock) {
            suspended = true;
            if (!paused) {
                renderer.onPause();
            }
        }
    }

    /**
     * Also unpauses the owning thread, if one is linked, so a waiting loop resumes ticking.
     */
    public final void wake() {
        synchronized (stateLock) {
            suspended = false;
            if (!paused) {
                renderer.onResume();
            }

            if (thread != null) {
                thread.setPaused(false);
            }
        }
    }

    public final boolean isSuspended() {
        return suspended;
    }

    public final Property getProperty(String name) {
        return fpsCounter.addItem(name);
    }

    public final void pause() {
        synchronized (stateLock) {
            paused = true;
            if (!suspended) {
                renderer.onPause();
            }
        }
    }

    public final void setAppliedFps(float fps) {
        appliedFps = fps;
    }

    public final void unpause() {
        synchronized (stateLock) {
            paused = false;
            if (!suspended) {
                renderer.onResume();
            }
        }
    }

    public final void update(long currentTime) {
        renderer.onTick(currentTime);
    }
}
