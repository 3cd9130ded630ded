/*
 * Turns drags along one axis, horizontal when the inherited unused field is 0 and vertical
 * otherwise, into paged scrolling, and animates the content to whole pages. setSize takes the page
 * size from the view, and setPageCount derives the drag limits; until both have run, pageSize is 1
 * and the limits are 0. onTouch moves the host during a drag, then on release estimates velocity
 * from TouchHistory and picks a page. animateToPage hands start, distance and duration to
 * ScrollAnimator, whose steps come back through onProgress, and every move passes through
 * scrollTo.
 */
package com.evrotia.goscreenlock.theme.scroll;

import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

/**
 * 描述:分页滑动控件
 */
public class PagedScroller extends ScrollAnimator {
    /**
     * Window in milliseconds for the samples that feed the release velocity.
     */
    private static final int TRACK_TIME = 200;
    /**
    * 快速滑动速度阀值
    */
    private static final int FLING_THRESHOLD = 500;
    /**
    * 翻页时间持续时间
    */
    private static final int SNAP_DURATION = 1000;
    private static final int CLING_DURATION = 500;
    private static final int MAX_OVERSHOOT_LEVEL = 49;
 
    protected int width;
    protected int height;
    protected int pageSize = 1;
    protected int pageCount = 1;
    protected int lastPageOffset;
    protected int totalSize;
    protected float invPages;
    protected float invTotal;
    protected float invPageRange;
    boolean scrollable = true;
    protected Interpolator defaultInterpolator;
    protected Interpolator interpolator;
    protected int maxPages;
    protected int startPage;
    protected int targetPage;
    protected int currentPage;
    /**
     * Release velocity in px/s on the active axis; animateToPage uses it once to shorten the
     * animation and then resets it.
     */
    protected int flingVelocity;
    protected int lastScroll;
    /**
     * Fraction of a page the content may be dragged past either end.
     */
    protected float edgeFactor = 0.5f;
    protected int minScroll;
    protected int maxScroll;
    protected int downPos;
    protected int eventX;
    protected int eventY;

    protected ScrollHost host;
    boolean autoAdjust;
    protected int centerOffset;
    protected int overshootLevel;
    protected int lastPos;
    protected int downScroll;
    protected boolean overshooting;
    protected PageCounter pageCounter;
    protected int snapDuration;
    protected int slowDuration;
    protected int paddingEnd;
    protected int paddingStart;
    protected TouchHistory tracker;
    protected int downX;
    protected int downY;
    protected boolean finishRequested = false;

    private PagedScroller(ScrollHost host, byte b) {
        autoAdjust = true;
        snapDuration = SNAP_DURATION;
        slowDuration = CLING_DURATION;
        maxPages = MAX_OVERSHOOT_LEVEL;
       
        defaultInterpolator = overshootInterpolator;
        interpolator = defaultInterpolator;

        assert host != null;
        this.host = host;
        tracker = new TouchHistory();
    }
    
	public PagedScroller(ScrollHost host2) {
		this(host2, (byte) 0);
	}

	public final void setSize(int width, int height) {
        abort();
        if (this.width == width && this.height == height) {
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        this.width = width;
        this.height = height;
        centerOffset = (paddingEnd + paddingStart - height) / 2;
        current = 0;

        if (unused == 0) {
            pageSize = width;
            host.scrollBy(-host.getScrollX(), 0);
        } else {
            pageSize = height;
            host.scrollBy(0, -host.getScrollY());
        }

        int count = pageCount;
        // setPageCount skips an unchanged count, so -1 forces the limits to be recomputed for the
        // new pageSize.
        pageCount = -1;
        setPageCount(count);
    }

    public final void setPageCount(int count) {
        abort();
        if (pageCount == count || count <= 0) {
            return;
        }

        pageCount = count;
        invPages = pageCount > 0 ? 1.0f / pageCount : 0;
        lastPageOffset = pageSize * (pageCount - 1);
        totalSize = pageSize * pageCount;
        invTotal = totalSize > 0 ? 1.0f / totalSize : 0;

        float factor = edgeFactor;
        edgeFactor = -1.0f;
        abort();
        if (edgeFactor != factor) {
            edgeFactor = Math.max(0, Math.min(factor, 0.5f));
            // Overscroll is at most factor pages and less than half a page: pageSize 480, 3 pages
            // and factor 0.5 give minScroll -240 and maxScroll 1199.
            minScroll = Math.max(-(int) (pageSize * factor), -pageSize / 2);
            maxScroll = Math.min(lastPageOffset + (int) (factor * pageSize),
                    lastPageOffset + pageSize / 2 - 1);
            // Keeps the range non-negative, so invPageRange is 0 rather than negative or infinite.
            maxScroll = Math.max(minScroll, maxScroll);
            invPageRange = maxScroll > minScroll ? 1f / (maxScroll - minScroll) : 0;
            targetPage = Math.min(targetPage, pageCount - 1);
            scrollTo(targetPage * pageSize);
        }
    }

    /**
     * The host gets only the delta, onScrollChanged gets the new and old offsets, and
     * onPageChanged fires only when the nearest page differs. An unchanged offset produces no
     * callbacks.
     */
    private void scrollTo(int pos) {
        lastScroll = current;
        current = pos;
        if (current != lastScroll) {
            if (unused == 0) {
                host.scrollBy(current - lastScroll, 0);
            } else {
                host.scrollBy(0, current - lastScroll);
            }
            host.onScrollChanged(current, lastScroll);
            int savePage = currentPage;
            currentPage = pageForScroll(current);
            if (currentPage != savePage) {
                host.onPageChanged(currentPage, savePage);
            }
        }
    }

    private void setInterpolator(Interpolator interpolator) {
        // Null falls back to overshootInterpolator, and the result also becomes the default for
        // flings.
        this.interpolator = interpolator == null ? overshootInterpolator : interpolator;
        defaultInterpolator = this.interpolator;
    }

    public final void setSnapDuration(int duration) {
        snapDuration = Math.max(1, duration);
    }

    public final void setTargetPage(int page) {
        abort();
        targetPage = page;
        // scrollTo stays silent when the offset does not move, so page 0 at offset 0 is handled
        // here. Other pages are not clamped.
        if (targetPage == 0 && current == 0) {
            int savePage = currentPage;
            currentPage = 0;
            if (currentPage != savePage) {
                host.onPageChanged(currentPage, savePage);
            }
        } else {
            scrollTo(targetPage * pageSize);
        }
    }
    
    public final void offsetByFraction(float offset) {
        state = PagedScroller.STATE_SETTLING;
        // offset is a percentage: 50 with lastPageOffset 960 scrolls to 480, with no animation.
        scrollTo((int) (lastPageOffset * offset * 0.01f));
    }

    public final void flingToPage(int page, int parm) {
        int dur = parm;
        Interpolator interp = defaultInterpolator;
        // If the content is past an end or the page is out of range, the target is clamped to that
        // end, and slowDuration with flingInterpolator replaces the caller's choice.
        if (current < 0 || page < 0) {
            page = 0;
            dur = slowDuration;
            interp = flingInterpolator;
        } else if (current > lastPageOffset || page >= pageCount) {
            page = pageCount - 1;
            dur = slowDuration;
            interp = flingInterpolator;
        }
        animateToPage(page, dur, interp);
    }

    private void animateToPage(int page, int dur, Interpolator interp) {
        interpolator = interp == null ? overshootInterpolator : interp;
        targetPage = Math.max(0, Math.min(page, pageCount - 1));
        int dist = targetPage * pageSize - current;
        // With nothing to travel and no eased overscroll, the scroller goes idle and reports the
        // page at once.
        if (dist == 0 && super.getEasedProgress() == 0.0f) {
            state = STATE_IDLE;
            host.onPageSelected(targetPage);
        } else {
            // Caps the duration so the animation starts at the fling speed, with the slope
            // estimated at t = 0.000001: slope 3, 480 px and 2400 px/s give 600 ms.
            if (flingVelocity != 0 && interpolator != flingInterpolator) {
                int vel = flingVelocity;
                dur = Math.min(dur, (int) Math.abs(interpolator.getInterpolation(1f / 1000000f)
                        * 1000000f * dist * 1000f / vel));
            }
            flingVelocity = 0;
            start(current, dist, dur);
            host.startAnimation();
            host.postInvalidate();
        }
    }

    public final void smoothScrollToPage(int page, int dur, boolean fastOut) {
        host.prepareScroll();
        if (dur < 0) {
            dur = snapDuration;
        }
        animateToPage(page, dur, fastOut ? overshootInterpolator : defaultInterpolator);
    }

    public final int getPageCount() {
        return pageCount;
    }

    private int pageForScroll(int scroll) {
        // Rounds to the nearest page: 250 with pageSize 480 gives (240 + 250) / 480 = 1. Division
        // truncates toward zero, so -719 still gives 0.
        return (pageSize / 2 + scroll) / pageSize;
    }

    @Override
    public final boolean onTouch(MotionEvent event, int action) {
        eventX = (int) event.getX();
        eventY = (int) event.getY();
        int pos = unused == 0 ? eventX : eventY;
        // A finger moving left or up gives a positive delta, which scrolls forward. Updating
        // lastPos before the switch makes downPos the down position.
        int off = lastPos - pos;
        lastPos = pos;

        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            long[] times = tracker.times;
            // Long.MIN_VALUE marks empty slots, which keeps earlier gestures out of the release
            // velocity.
            for (int a = 0; a < TouchHistory.HISTORY_SIZE; ++a) {
                times[a] = Long.MIN_VALUE;
            }

            tracker.addMovement(event);
            downPos = lastPos;
            downX = eventX;
            downY = eventY;
            downScroll = current;
            startPage = currentPage;
            // Scrolling becomes settling, which halts the animation mid-flight because advance
            // calls onProgress only while scrolling.
            if (state == STATE_SCROLLING) {
                host.stopScroll();
            }
            if (state != STATE_IDLE) {
                state = STATE_SETTLING;
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            tracker.addMovement(event);
            int next = current + off;
            // Past either end the drag is halved and clamped to minScroll..maxScroll: current 0
            // and off -40 give -20.
            if (next < 0 || next >= lastPageOffset) {
                next = off / 2;
                off = Math.max(minScroll - current, Math.min(next, maxScroll - current));
            }
            if (off != 0) {
                // settle starts the overscroll clock, and the host prepares before the first move.
                if (state == STATE_IDLE) {
                    settle();
                    host.prepareScroll();
                }
                scrollTo(off + current);
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            tracker.addMovement(event);
            TouchHistory history = tracker;
            float[] x = history.xs, y = history.ys;
            long[] times = history.times;
            int index = history.index;
            // walk back to the oldest sample within the tracking window
            int i = index;
            if (times[i] != Long.MIN_VALUE) {
                float minTime = times[i] - TRACK_TIME;
                int nextIndex = (i + TouchHistory.HISTORY_SIZE - 1) % TouchHistory.HISTORY_SIZE;
                // Empty slots fail the time test, and the walk also stops before it wraps round to
                // the newest sample.
                for (; times[nextIndex] >= minTime && nextIndex != index;) {
                    i = nextIndex;
                    nextIndex = (i + TouchHistory.HISTORY_SIZE - 1) % TouchHistory.HISTORY_SIZE;
                }
            }

            // average the velocity over the samples from there on
            long lastTime = times[i];
            float lastX = x[i], lastY = y[i];
            float vx = 0, vy = 0;
            // Counts the samples from i to the newest, inclusive; above 3, the newest is left out.
            int totalCount = (index - i + TouchHistory.HISTORY_SIZE) % TouchHistory.HISTORY_SIZE + 1;
            if (totalCount > 3) {
                totalCount--;
            }
            for (int count = 1; count < totalCount; count++) {
                int pos2 = (i + count) % TouchHistory.HISTORY_SIZE;
                int t = (int) (times[pos2] - lastTime);
                float cvx, cvy;
                if (t != 0) {
                    // Each sample's velocity is taken from the oldest sample in px/s and averaged
                    // with the running value, so later samples weigh more: x 100 at 0 ms, 90 at 10
                    // ms and 70 at 20 ms give -1000, then -1250. A zero time gap keeps the
                    // previous value.
                    cvx = (x[pos2] - lastX) / t * 1000;
                    if (vx != 0) {
                        cvx = (cvx + vx) * 0.5f;
                    }
                    cvy = (y[pos2] - lastY) / t * 1000;
                    if (vy != 0) {
                        cvy = (cvy + vy) * 0.5f;
                    }
                } else {
                    cvx = vx;
                    cvy = vy;
                }
                vx = cvx;
                vy = cvy;
            }
            // Infinities become plus or minus Float.MAX_VALUE.
            history.velocityX = vx < 0 ? (float) Math.max(vx, -(double) Float.MAX_VALUE)
                    : (float) Math.min(vx, Float.MAX_VALUE);
            history.velocityY = vy < 0 ? (float) Math.max(vy, -(double) Float.MAX_VALUE)
                    : (float) Math.min(vy, Float.MAX_VALUE);

            flingVelocity = (int) (unused == 0 ? tracker.velocityX : tracker.velocityY);
            // A fast fling counts only if the finger ended past its down point in the same
            // direction; positive velocity goes back a page, negative goes forward.
            if (flingVelocity > FLING_THRESHOLD && downPos < pos) {
                flingToPage(startPage - 1, snapDuration);
            } else if (flingVelocity < -FLING_THRESHOLD && downPos > pos) {
                flingToPage(startPage + 1, snapDuration);
            } else {
                // Slow releases snap to the nearest page, with the duration capped as if the
                // content were moving at 500 px/s.
                flingVelocity = FLING_THRESHOLD;
                flingToPage(pageForScroll(current), snapDuration);
            }
            break;
        }
        default:
            return false;
        }
        return true;
    }

    @Override
    protected final void onProgress(float progress) {
        int pos;
        float v = interpolator.getInterpolation(progress);
        // The last step lands exactly on endPos, so rounding cannot leave the content a pixel off.
        pos = isAtEnd() ? endPos : startPos + Math.round(distance * v);
        overshooting = !isAtEnd() && v > 1F;
        scrollTo(pos);
        // advance goes idle before this last call, so the page is reported then.
        if (isFinished()) {
            host.onPageSelected(targetPage);
        }
        host.postInvalidate();
    }

    @Override
    protected final void onUpdate() {
        host.postInvalidate();
    }

    @Override
    public final void abort() {
        if (state == STATE_SCROLLING) {
            super.abort();
            // onProgress(1) puts the content at the curve's end and, with the state now idle,
            // reports the target page.
            onProgress(1);
        }
    }

    public final void updateOvershoot() {
        maxPages = Math.max(0, Math.min(0, MAX_OVERSHOOT_LEVEL));
        int level = maxPages;
        if (autoAdjust || level == maxPages) {
            // With autoAdjust and a page counter, the counter's count also limits the level.
            int mums = autoAdjust && level == maxPages && pageCounter != null ?
            		Math.min(level, pageCounter.getCount()) : level;
            mums = Math.min(mums, maxPages);
            if (overshootLevel != mums) {
                overshootLevel = mums;
                if (mums <= 0) {
                    setInterpolator(overshootInterpolator);
                } else {
                    float[] levels = { 0, 1.1652954f, 1.7015402f, 2.1642938f, 2.5923889f, 3,
                            3.3940518f, 3.7784798f, 4.155745f, 4.5274878f, 4.8948593f };
                    mums = Math.max(0, Math.min(mums, MAX_OVERSHOOT_LEVEL));
                    // Tension is interpolated between table entries five levels apart: level 7
                    // gives index 1 and 0.4 of the gap to entry 2.
                    int index = mums / 5;
                    float tension = levels[index] + (mums / 5.0f - index)
                            * (levels[index + 1] - levels[index]);
                    setInterpolator(new OvershootInterpolator(tension));
                }
            }
        }
    }

    public final void requestFinish() {
        finishRequested = true;
    }
}
