/*
 * Each update reads wall-clock time since start and wraps it by the last keyframe's time. It then
 * finds the surrounding keyframes, interpolates linearly in integer math, and writes the value to
 * the target element or its view. addKeyframe supplies the frames and also sets the duration and
 * may turn repeating off. setTarget and start must both come before update, or update does
 * nothing. In a nonzero mode the animator stops drawing once elapsed time reaches its limit and
 * instead reports itself to its AnimationListener, such as PageFlipController, which counts mode 1
 * and mode 2 steps.
 */
package com.evrotia.goscreenlock.engine;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.component.IconView;
import com.evrotia.goscreenlock.expression.ScriptException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Drives one property of a ScreenElement from timed keyframes. Type 0 is position, 1 alpha, 2
 * rotation, 3 size (size posX/posY as width/height) and 4 drawable swap. Keyframe times are
 * millisecond offsets from start().
 */
public final class TweenAnimator {
    /**
     * Wall-clock time set by start; update measures elapsed time from it.
     */
    private long startTime;
    /**
     * Time of the last added keyframe, used as the loop length; 0 or less makes update do nothing.
     */
    private long duration;
    private ScreenElement target;
    private ArrayList keyframes;
    private int type;
    private boolean running;
    private AnimationListener listener;
    /**
     * A nonzero value makes update report to the listener, instead of drawing, once elapsed time
     * reaches its limit.
     */
    public int mode;
    public int maxDuration;
    /**
     * A keyframe at or beyond this time, when it is not the first, turns repeatable off.
     */
    public int threshold;
    public int keyframeCount;
    /**
     * When false, running stops as soon as the loop reaches the final keyframe segment.
     */
    public boolean repeatable;

    public TweenAnimator(int type) {
        this.startTime = 0L;
        this.duration = 0L;
        this.target = null;
        this.keyframes = null;
        this.type = -1;
        this.running = false;
        this.listener = null;
        this.mode = 0;
        this.maxDuration = 5000;
        this.threshold = 20000000;
        this.keyframeCount = 0;
        this.repeatable = true;
        this.type = type;
    }

    public final int getType() {
        return this.type;
    }

    public final void setTarget(ScreenElement target) {
        this.target = target;
    }

    /**
     * Must be called before update, which returns false while running is unset.
     */
    public final void start() {
        this.running = true;
        this.startTime = System.currentTimeMillis();
        if (this.listener != null) {
            AnimationListener animationListener = this.listener;
        }
    }

    /**
     * Returns true when a value was computed and applied. It returns false when there is no
     * target, it is not running, duration is not positive, or the listener was notified instead.
     */
    public final boolean update() throws ScriptException {
        if (this.target == null) {
            return false;
        }
        if (!this.running) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long l2 = currentTimeMillis - this.startTime;
        ElementCallback elementCallback = new ElementCallback();
        if (this.duration <= 0L) {
            elementCallback = null;
        } else {
            boolean bl = false;
            if (this.mode != 0) {
                // The limit is duration capped at 5000 ms, so keyframes ending at 8000 give 5000.
                // When duration exceeds 5000 with a single keyframe, the limit stays 0 and the
                // first update reports.
                long limit = 0L;
                int l = this.keyframes.size();
                if (this.duration > 5000L) {
                    if (l > 1) {
                        limit = ((ElementCallback) this.keyframes.get(l - 1)).time;
                        if (limit > 5000L) {
                            limit = 5000L;
                        }
                    }
                } else {
                    limit = this.duration;
                }
                // Without a listener nothing is reported and the animation keeps drawing.
                if (l2 >= limit && this.listener != null) {
                    this.listener.onAnimationStep(this);
                    bl = true;
                }
            }
            if (bl) {
                elementCallback = null;
            } else {
                // Elapsed time wraps by duration: duration 1000 and 2350 ms elapsed give 350.
                currentTimeMillis = l2 % this.duration;
                int l = this.keyframes.size();
                int index = -1;
                if (this.type == 4) {
                    // first keyframe not yet passed, or the first one
                    index = 0;
                    // Example: times 0, 200, 500 and 1000 with t 350 pick the keyframe at 500,
                    // whose drawable is shown.
                    for (int i = 0; i < l; i++) {
                        if (((ElementCallback) this.keyframes.get(i)).time >= currentTimeMillis) {
                            index = i;
                            break;
                        }
                    }
                } else {
                    // Picks the last keyframe at or before t whose successor is later than t;
                    // index stays -1 when t precedes the first keyframe. With times 0, 200, 500
                    // and 1000 and t 350, it stops at index 1, between the frames at 200 and 500.
                    for (int i = 0; i < l && currentTimeMillis >= ((ElementCallback) this.keyframes.get(i)).time; i++) {
                        int i2 = i + 1;
                        if (i2 >= l || currentTimeMillis < ((ElementCallback) this.keyframes.get(i2)).time) {
                            index = i;
                            break;
                        }
                    }
                }
                // Example: with four keyframes, index 2 begins the last segment, so that frame is
                // still applied and every later update returns false.
                if (!this.repeatable && index >= this.keyframeCount - 2) {
                    this.running = false;
                }
                if (this.type == 4) {
                    elementCallback.drawable = ((ElementCallback) this.keyframes.get(index)).drawable;
                } else {
                    ElementCallback elementCallback2 = null;
                    if (index < 0) {
                        // before the first keyframe: start from the element's own state
                        if ((elementCallback2 = this.target.pendingCallback) == null) {
                            elementCallback2 = this.target.pendingCallback = new ElementCallback();
                        }
                        elementCallback2 = this.target.pendingCallback;
                        elementCallback2.position.posX = this.target.posX;
                        elementCallback2.position.posY = this.target.posY;
                        // Only elementType 1 (IconView) reports a content size; other elements
                        // start from a size of 0 by 0, and rotation is not refilled.
                        elementCallback2.size.posX = this.target.elementType == 1 ? ((IconView) this.target.view).getContentWidth() : 0;
                        elementCallback2.size.posY = this.target.elementType == 1 ? ((IconView) this.target.view).getContentHeight() : 0;
                        elementCallback2.alpha = this.target.alpha;
                        elementCallback2 = this.target.pendingCallback;
                    } else {
                        elementCallback2 = (ElementCallback) this.keyframes.get(index);
                    }
                    // index + 1 is in range as long as keyframes are added in ascending time: t
                    // then stays below the last keyframe's time, so index never lands on the last
                    // frame.
                    ElementCallback elementCallback3 = (ElementCallback) this.keyframes.get(index + 1);
                    switch (this.type) {
                        case 0:
                            int l5;
                            int l4;
                            // Keyframe positions are offsets from the target's position, while the
                            // pendingCallback start already holds the absolute position, so only a
                            // real keyframe gets the offset added.
                            if (index >= 0) {
                                l5 = elementCallback2.position.posX + this.target.posX;
                                l4 = elementCallback2.position.posY + this.target.posY;
                            } else {
                                l5 = elementCallback2.position.posX;
                                l4 = elementCallback2.position.posY;
                            }
                            int l6 = elementCallback3.position.posX + this.target.posX;
                            int l7 = elementCallback3.position.posY + this.target.posY;
                            // Integer interpolation. Example: target x 100, offsets 0 at 200 ms
                            // and 60 at 500 ms, and t 350 give 100 + 60 * 150 / 300 = 130.
                            // Keyframes that share a time leave the result fields as a new
                            // ElementCallback holds them.
                            if (elementCallback3.time != elementCallback2.time) {
                                l5 += (l6 - l5) * (int) (currentTimeMillis - elementCallback2.time) / (int) (elementCallback3.time - elementCallback2.time);
                                elementCallback.position.posX = l5;
                                elementCallback.position.posY = (int) (currentTimeMillis - elementCallback2.time) * (l7 - l4) / (int) (elementCallback3.time - elementCallback2.time) + l4;
                                break;
                            }
                            break;

                        case 1:
                            if (elementCallback3.time != elementCallback2.time) {
                                elementCallback.alpha = elementCallback2.alpha + (int) (currentTimeMillis - elementCallback2.time) * (elementCallback3.alpha - elementCallback2.alpha) / (int) (elementCallback3.time - elementCallback2.time);
                                break;
                            }
                            break;

                        case 2:
                            if (elementCallback3.time != elementCallback2.time) {
                                elementCallback.rotation = elementCallback2.getRotation() + (elementCallback3.getRotation() - elementCallback2.getRotation()) * (int) (currentTimeMillis - elementCallback2.time) / (int) (elementCallback3.time - elementCallback2.time);
                                break;
                            }
                            break;

                        case 3:
                            if (elementCallback3.time != elementCallback2.time) {
                                elementCallback.size.posX = elementCallback2.size.posX + (elementCallback3.size.posX - elementCallback2.size.posX) * (int) (currentTimeMillis - elementCallback2.time) / (int) (elementCallback3.time - elementCallback2.time);
                                int startY = elementCallback2.size.posY;
                                int endY = elementCallback3.size.posY;
                                elementCallback.size.posY = startY + (int) (currentTimeMillis - elementCallback2.time) * (endY - elementCallback2.size.posY) / (int) (elementCallback3.time - elementCallback2.time);

                            }
                            break;
                        case 4:
                            break;
                    }
                }
            }
        }
        if (elementCallback == null) {
            return false;
        }
        // Position and alpha apply to any element. Rotation and drawable changes reach only
        // IconView elements, yet update still returns true for the others.
        switch (this.type) {
            case 0:
                this.target.setPosition(elementCallback.position.posX, elementCallback.position.posY);
                break;
            case 1:
                this.target.setAlpha2(elementCallback.alpha);
                break;
            case 2:
                ScreenElement screenElement = this.target;
                float ratationX = elementCallback.rotation;
                if (screenElement.view != null && screenElement.elementType == 1) {
                    ((IconView) screenElement.view).setRotationAngle(ratationX);
                    screenElement.view.requestLayout();
                    break;
                }
                break;
            case 3:
                ScreenElement screenElement3 = this.target;
                int posX = elementCallback.size.posX;
                int posY = elementCallback.size.posY;
                if (screenElement3.view != null) {
                    if (screenElement3.elementType != 1) {
                        // Layout sizes of 0 or less, which include the match and wrap constants,
                        // are replaced by the measured size so the centring offset has a real
                        // base.
                        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) screenElement3.view.getLayoutParams();
                        if (layoutParams3.width <= 0) {
                            layoutParams3.width = screenElement3.view.getMeasuredWidth();
                        }
                        if (layoutParams3.height <= 0) {
                            layoutParams3.height = screenElement3.view.getMeasuredHeight();
                        }
                        // keep the view centred while resizing
                        int offsetX = posX - layoutParams3.width >> 1;
                        int offsetY = posY - layoutParams3.height >> 1;
                        // Shift binds looser than subtraction, so the offset is half the growth:
                        // growing from 100 to 140 wide moves the left margin back by 20. A growth
                        // of 1 gives 0 and is skipped, while a shrink of 1 gives -1 through the
                        // arithmetic shift.
                        if (offsetX != 0 || offsetY != 0) {
                            layoutParams3.leftMargin -= offsetX;
                            layoutParams3.topMargin -= offsetY;
                            layoutParams3.height = posY;
                            layoutParams3.width = posX;
                            screenElement3.view.setLayoutParams(layoutParams3);
                        }
                    } else if (((IconView) screenElement3.view).width != posX || ((IconView) screenElement3.view).height != posY) {
                        if (screenElement3.parent != null) {
                            ((IconView) screenElement3.view).setCenter(posX, posY);
                        } else {
                            int offsetX = posX - ((IconView) screenElement3.view).getContentWidth() >> 1;
                            int offsetY = posY - ((IconView) screenElement3.view).getContentHeight() >> 1;
                            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) screenElement3.view.getLayoutParams();
                            layoutParams3.leftMargin = screenElement3.posX - offsetX;
                            layoutParams3.topMargin = screenElement3.posY - offsetY;
                            ((IconView) screenElement3.view).setBaseHeight(posY);
                            ((IconView) screenElement3.view).setBaseWidth(posX);
                            screenElement3.view.setLayoutParams(layoutParams3);
                        }
                    }
                }
                break;
            case 4:
                ScreenElement screenElement2 = this.target;
                Drawable drawable = elementCallback.drawable;
                if (screenElement2.view != null && screenElement2.elementType == 1) {
                    ((IconView) screenElement2.view).setDrawableBitmap(drawable);
                    break;
                }
                break;
        }
        return true;
    }

    /**
     * duration always follows the latest keyframe, so frames must be added in time order. Example:
     * a second keyframe at 20000000 ms or later turns repeatable off.
     */
    public final void addKeyframe(ElementCallback frame) {
        if (this.keyframes == null) {
            this.keyframes = new ArrayList();
        }
        this.keyframes.add(frame);
        this.duration = frame.time;
        this.keyframeCount++;
        if (this.duration >= this.threshold && this.keyframeCount > 1) {
            this.repeatable = false;
        }
    }

    // 1 when only x moves, 2 when only y moves, else 0
    public final int getGravity() {
        boolean bl2 = false;
        // Animators other than position (type 0) return 0.
        if (this.type != 0) {
            bl2 = true;
        }
        if (bl2) {
            return 0;
        }
        // Bit 0x10 survives only while every y offset is 0, and bit 0x01 only while every x offset
        // is 0. A result of 17 (nothing moves) or 0 (both axes move) returns 0.
        int i = 17;
        Iterator iterator = this.keyframes.iterator();
        while (iterator.hasNext()) {
            ElementCallback elementCallback = (ElementCallback) iterator.next();
            if (elementCallback.position.posX != 0) {
                i &= 0x10;
            }
            if (elementCallback.position.posY != 0) {
                i &= 1;
            }
        }
        if (i == 16) {
            return 1;
        }
        if (i == 1) {
            return 2;
        }

        return 0;
    }

    public final void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public final boolean isRunning() {
        return this.running;
    }
}
