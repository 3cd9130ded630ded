/*
 * Runs one thread that drives RendererControllers. run first creates every renderer, then starts
 * each one and requests a render. It then loops: while neither paused nor stopping, it ticks every
 * non-suspended renderer, computes each renderer's frame interval from its fps, restarts inactive
 * ones when due, and sleeps. When paused it pauses the renderers and waits on monitor until
 * setPaused(false) notifies. When stopping it destroys the renderers and returns. If a tick finds
 * no non-suspended renderer, run marks itself paused and returns, ending the thread.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Thread that drives a set of {@link RendererController}s: it updates them and starts
 * their frames at their frame interval. {@link #setPaused(boolean)} pauses or resumes
 * the thread, and {@link #destroy()} makes it destroy the renderers and exit.
 */
public final class RenderThread extends Thread {

    /**
     * Guards paused and is the object run waits on; setPaused(false) notifies it.
     */
    private Object monitor = new Object();

    /**
     * Add, remove and updateAll lock on the list itself.
     */
    private ArrayList renderers = new ArrayList();

    /**
     * Becomes true after every renderer's create has run and before any start.
     */
    private boolean started;

    /**
     * Starts true, so a thread built with no renderer goes straight to waiting.
     */
    private boolean paused = true;

    private boolean stopRequested;

    private static Object lock = new Object();

    public RenderThread() {
        super("DEMOLOCK RenderThread");
    }

    /**
     * Adds the renderer, links it back so its wake can unpause this thread, and unpauses, so run
     * enters the loop at once.
     */
    public RenderThread(RendererController renderer) {
        super("DEMOLOCK RenderThread");
        synchronized (renderers) {
            renderers.add(renderer);
            renderer.setThread(this);
            setPaused(false);
        }
    }

    /**
     * Returns true when no renderer was ticked, either because the list is empty or because every
     * renderer is suspended.
     */
    private boolean updateAll(long currentTime) {
        boolean suspended = true;
        if (renderers.size() != 0) {
            synchronized (renderers) {
                for (Iterator it = renderers.iterator(); it.hasNext();) {
                    RendererController renderer = (RendererController)it.next();
                    if (!renderer.isSuspended()) {
                        renderer.update(currentTime);
                        suspended = false;
                    }
                }
            }
        }
        return suspended;
    }

    /**
     * Clearing the back reference stops the renderer's wake from unpausing this thread.
     */
    public final void removeRenderer(RendererController renderer) {
        synchronized (renderers) {
            renderers.remove(renderer);
            renderer.setThread(null);
        }
    }

    /**
     * Unpausing after setting the flag wakes a waiting run. Either way, the loop then reaches the
     * branch that sees stopRequested and destroys the renderers.
     */
    public final void destroy() {
        stopRequested = true;
        setPaused(false);
    }

    public final boolean isStarted() {
        return started;
    }

    @Override
    public final void run() {
        Log.i("RenderThread", "RenderThread started");

        try {
            long startTime = SystemClock.elapsedRealtime();

            for (Iterator it = renderers.iterator(); it.hasNext();) {
                RendererController renderer = (RendererController)it.next();
                renderer.setLastStartTime(startTime);
                renderer.create();
            }

            started = true;

            for (Iterator it = renderers.iterator(); it.hasNext();) {
                RendererController renderer = (RendererController)it.next();
                renderer.start();
                renderer.requestRender();
            }

            while (true) {
                if (!stopRequested && !paused) {
                    long currentTime = SystemClock.elapsedRealtime();

                    // With nothing to tick, the thread ends here rather than waiting.
                    if (updateAll(currentTime)) {
                        paused = true;
                        return;
                    }

                    // Running maximum over the renderers visited so far in this pass, so the sleep
                    // taken after an earlier renderer may use a smaller value.
                    float maxFps = 0f;

                    for (Iterator it = renderers.iterator(); it.hasNext();) {
                        boolean fastRender = false;
                        RendererController renderer = (RendererController)it.next();

                        if (!renderer.isSuspended()) {
                            // Track the highest frame rate among the active renderers
                            float fps = renderer.getFps();
                            if (fps > maxFps) {
                                maxFps = fps;
                            }

                            // fastRender covers a drop from above 1 fps to below 1. For example,
                            // going from 30 to 0.5 fps makes the interval 2000 ms, so the renderer
                            // is started now instead of after that wait.
                            if (renderer.getAppliedFps() != fps) {
                                if (renderer.getAppliedFps() > 1 && fps < 1) {
                                    fastRender = true;
                                }
                                renderer.setAppliedFps(fps);
                            }

                            // For example, 25 fps gives 40 ms and 0.5 fps gives 2000 ms. An fps of
                            // 0 gives Integer.MAX_VALUE, so only a render request or fastRender
                            // can start it.
                            float frameInterval = fps > 0 ? (1000f / fps) : Integer.MAX_VALUE;
                            renderer.setFrameInterval((int)frameInterval);

                            renderer.setCurrentTime(currentTime);
                            // An active renderer is not restarted; active is cleared only by its
                            // stop().
                            if (!renderer.isActive()) {
                                if (currentTime - renderer.getLastStartTime() > renderer
                                        .getFrameInterval() || renderer.isRenderRequested()
                                        || fastRender) {
                                    renderer.start();
                                    renderer.setLastStartTime(currentTime);
                                }
                            }

                            // Sleep is 500 divided by maxFps capped at 50, taken once per
                            // non-suspended renderer. For example, 60 fps is capped to 50 and
                            // gives 10 ms, 25 fps gives 20 ms, and 10 fps or less gives 0.
                            long sleepTime = 0;

                            float sleepFps = maxFps;
                            if (sleepFps > 50) {
                                sleepFps = 50;
                            }

                            if (sleepFps > 10) {
                                sleepTime = (long)(500 / sleepFps);
                            }

                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                // Do nothing
                            }
                        }
                    }

                } else {
                    // Renderers are paused before waiting and unpaused after waking. The stop
                    // check follows, so destroy() during a pause causes a resume and then
                    // destruction.
                    synchronized (monitor) {
                        if (paused) {
                            // The render thread is currently paused.
                            for (Iterator it = renderers.iterator(); it.hasNext();) {
                                RendererController renderer = (RendererController)it.next();
                                renderer.pause();
                            }
                            Log.i("RenderThread", "RenderThread paused, waiting for signal");
                            try {
                                monitor.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Log.i("RenderThread", "RenderThread resumed");
                            for (Iterator it = renderers.iterator(); it.hasNext();) {
                                RendererController renderer = (RendererController)it.next();
                                renderer.unpause();
                            }
                        }

                        if (stopRequested) {
                            // The render thread is terminating.
                            for (Iterator it = renderers.iterator(); it.hasNext();) {
                                RendererController renderer = (RendererController)it.next();
                                renderer.destroy();
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RenderThread", e.toString());
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("RenderThread", e.toString());
        }
    }

    /**
     * Pause or unpause the render thread. This method returns immediately. The
     * {@link #run} method will eventually check paused state.
     * 
     * @param paused true if the render thread should be paused
     */
    public final void setPaused(boolean paused) {
        synchronized (monitor) {
            this.paused = paused;
            if (!paused) {
                // Notify in case we're waiting on this monitor in the run method.
                monitor.notify();
            }
        }
    }
}
