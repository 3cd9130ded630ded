/*
 * Turns touch input into drags of registered flip pages and reports their progress to a
 * FlipEventListener. A down picks the first page under the point. Moves then drag it relative to
 * the down point, and reaching the page edge or releasing either commits a flip through
 * handleSwipe or hands the release to the page. State changes go through notifyPages, which sets
 * every page's state and sends one shared name-to-state map as the payload. As an
 * AnimationListener it counts mode 1 and mode 2 animation steps, and when a count matches the
 * page's total it reports page info or resets. While locked, every touch is ignored until reset
 * runs.
 */
package com.evrotia.goscreenlock.engine;

import android.graphics.Point;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.transition.PageFlipTransitionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PageFlipController implements AnimationListener {
    /**
     * Page picked by the last down event; null when no drag is in progress, and cleared by
     * findPageAt and reset.
     */
    private FlipPage activePage;
    /**
     * Where the current drag began; moveTo and drag measure from this point.
     */
    private Point downPoint;
    private FlipEventListener listener;
    /**
     * Set once a release or swipe commits the gesture; dispatchTouch then ignores every event
     * until reset clears it.
     */
    private boolean locked;
    /**
     * Last point that passed the 3-pixel move filter.
     */
    private Point lastPoint;
    /**
     * Maps page name to 0, 1 or 2. The same map object is reused on every call and sent as the
     * payload itself, so later updates appear in the map the listener already holds.
     */
    private HashMap pageStates;
    private ArrayList pages;
    /**
     * Counts of mode 1 and mode 2 animation steps since the last reset, compared with the active
     * page's getForwardPages and getBackwardPages.
     */
    private int forwardCount;
    private int backwardCount;
    private PageFlipTransitionView view;

    public PageFlipController(FlipEventListener listener) {
        this.activePage = null;
        this.listener = null;
        this.locked = false;
        this.pages = null;
        this.downPoint = new Point();
        this.lastPoint = new Point(0, 0);
        this.pageStates = new HashMap();
        this.view = null;
        this.forwardCount = 0;
        this.backwardCount = 0;
        this.listener = listener;
    }

    /**
     * Pages keep insertion order, which decides the winner in findPageAt when bounds overlap; a
     * page already in the list (by equals) is not added again.
     */
    public final void addPage(FlipPage page) {
        if (this.pages == null) {
            this.pages = new ArrayList();
        }
        if (!this.pages.contains(page)) {
            this.pages.add(page);
        }
    }

    /**
     * For every page, calls onAttach on each flip handler, then release on its page handler, then
     * the page's own reset, each with this controller.
     */
    public final void resetPages() {
        if (this.pages != null) {
            Iterator iterator = this.pages.iterator();
            while (iterator.hasNext()) {
                FlipPage flipPage = (FlipPage) iterator.next();
                if (flipPage.flipHandlers != null) {
                    Iterator iterator2 = flipPage.flipHandlers.iterator();
                    while (iterator2.hasNext()) {
                        ((FlipPageHandler) iterator2.next()).onAttach(this);
                    }
                }
                if (flipPage.pageHandler != null) {
                    flipPage.pageHandler.release(this);
                }
                flipPage.reset(this);
            }
        }
    }

    /**
     * Always returns true, so the touch counts as consumed even when no page is hit or the
     * controller is locked. Action 0 starts a gesture, 1 and 3 end it, 2 continues it, and any
     * other value is ignored.
     */
    public final boolean dispatchTouch(int x, int y, int action) {
        String s;
        if (this.locked) {
            return true;
        }
        switch (action) {
            default:
                return true;
            case 0: {
                s = "down--x:" + x + " y:" + y;
                // A down outside every page falls through with activePage now null, so the move
                // code below does nothing.
                if (this.findPageAt(x, y)) {
                    // The hit page is set to state 1 and every other page to 3 (0 in the payload)
                    // before the page sees the touch.
                    this.notifyPages(1);
                    this.downPoint.set(x, y);
                    this.activePage.handleTouch(action, x, y);
                    return true;
                }
                break;
            }
            case 1:
            case 3: {
                if (this.activePage != null) {
                    if (this.activePage != null) {
                        s = this.activePage != null ? this.activePage.name : null;
                        this.listener.onPageScroll(s, this.activePage.getPosX(), this.activePage.getPosY());
                    }
                    // At the edge, a swipe-capable page flips only here, on release. A release
                    // short of the edge is handed to the page and locks input. The controller then
                    // resets at once when the page has no backward steps, or sets state 5 and
                    // waits for onAnimationStep to count them.
                    if (this.activePage.isAtEdge()) {
                        if (this.activePage.canSwipe) {
                            this.handleSwipe(x, y);
                        }
                    } else {
                        this.activePage.handleTouch(action, x, y);
                        this.locked = true;
                        if (this.activePage != null) {
                            if (this.activePage.getBackwardPages() == 0) {
                                this.reset();
                            } else {
                                this.notifyPages(5);
                            }
                        }

                    }
                }
                s = "cancel--x:" + x + " y:" + y;
                return true;
            }
            case 2:
                break;
        }
        if (this.activePage != null) {
            this.activePage.handleTouch(action, x, y);
            // ignore moves below 3 pixels
            if (Math.abs(x - this.lastPoint.x) >= 3 || Math.abs(y - this.lastPoint.y) >= 3) {
                // Example: after (100,100), a move to (102,101) is skipped and one to (103,100) is
                // processed.
                this.lastPoint.set(x, y);
                // Dragging is free when there is no drag handler; otherwise the handler decides
                // whether the raw point is allowed.
                boolean canDragTo = this.pages == null || this.activePage.dragHandler == null || this.activePage.dragHandler.canDragTo(x, y);
                if (canDragTo) {
                    this.activePage.moveTo(this.downPoint.x, this.downPoint.y, x, y);
                } else {
                    // Reaching here means a drag handler refused the point, so it supplies an
                    // adjusted point. The page handler gets that point plus its offset from the
                    // down point: down (50,50) and adjusted (80,60) pass dx 30 and dy 10.
                    Point drawPoint;
                    if (this.pages == null || this.activePage.dragHandler == null) {
                        drawPoint = new Point(x, y);
                    } else {
                        drawPoint = this.activePage.dragHandler.adjustPoint(x, y);
                    }
                    FlipPage activePage = this.activePage;
                    int dragX = this.downPoint.x;
                    int dragY = this.downPoint.y;
                    int drawX = drawPoint.x;
                    int drawY = drawPoint.y;
                    activePage.pageHandler.drag(drawX, drawY, activePage.dragHandler.mode, drawX - dragX, drawY - dragY);
                }
                this.reportPageState(this.activePage.getPosX(), this.activePage.getPosY());
                // A page without canSwipe flips as soon as the drag reaches its edge. A
                // swipe-capable page waits for release and only reports onFlipFinished here while
                // pendingFlip is set.
                if (this.activePage.isAtEdge()) {
                    this.notifyPages(2);
                    if (!this.activePage.canSwipe) {
                        this.handleSwipe(x, y);
                    } else if (this.activePage.pendingFlip) {
                        Message message = Message.obtain();
                        message.what = 0;
                        this.dispatchMessage(message);
                    }
                } else {
                    this.notifyPages(1);
                }
            }
        }
        return true;
    }

    /**
     * Clears activePage first, then picks the first page in list order whose bounds contain the
     * point and whose page handler accepts hitTest.
     */
    private boolean findPageAt(int x, int y) {
        boolean result = false;
        this.activePage = null;
        if (this.pages != null) {
            for (final FlipPage page : (ArrayList<FlipPage>) this.pages) {
                if (page.bounds.contains(x, y) && page.pageHandler != null && page.pageHandler.hitTest(x, y)) {
                    this.activePage = page;
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The state notification and the 0,0 report run before activePage is cleared, because
     * reportPageState reads the page name. The step counters and the lock are cleared afterwards
     * so the next down is accepted.
     */
    public final void reset() {
        if (this.activePage != null) {
            this.notifyPages(0);
            this.reportPageState(0, 0);
            this.activePage.cancelFlip();
        }
        this.backwardCount = 0;
        this.forwardCount = 0;
        this.activePage = null;
        this.locked = false;
    }

    public final View getView() {
        return this.view;
    }

    /**
     * Recycles the active page and removes the flip view from its parent, which is cast to
     * ViewGroup.
     */
    public final void detachView() {
        if (this.activePage != null) {
            this.activePage.recycle();
        }
        if (this.view != null) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
    }

    /**
     * Locks input first, so the gesture stays committed. With a flip animation, the page is
     * prepared and given a synthetic release (action 1). Without one, a page with no forward steps
     * reports its info at once; otherwise state 4 is broadcast and onAnimationStep counts the
     * forward steps.
     */
    private void handleSwipe(int x, int y) {
        this.locked = true;
        if (this.activePage != null && this.activePage.slot != null) {
            if (this.activePage.getFlipAnimation() != null) {
                this.activePage.prepareFlip();
                this.activePage.handleTouch(1, x, y);
            } else if (this.activePage.getForwardPages() == 0) {
                this.notifyFlipEnd();
            } else {
                this.notifyPages(4);
            }
        }
    }

    /**
     * Goes through dispatchMessage code 5, which fills in the slot's app label and calls
     * onPageInfo.
     */
    private void notifyFlipEnd() {
        Message message = Message.obtain();
        message.what = 5;
        this.dispatchMessage(message);
    }

    private void reportPageState(int x, int y) {
        String pageName = null;
        if (this.activePage != null) {
            pageName = this.activePage.name;
        }
        this.listener.onPageState(pageName, x, y);
    }

    /**
     * Relies on pages being non-null, which holds whenever activePage is set. The active page gets
     * the given type; the others get 0 on a reset and 3 otherwise. Example with active A and idle
     * B on type 2: A is 2 and B is 3, so the map holds A to 2 and B to 0. Types 4 and 5 leave the
     * active page's previous map entry unchanged.
     */
    private void notifyPages(int type) {

        for (FlipPage page : (ArrayList<FlipPage>) this.pages) {
            int flipState;
            String name;
            if (page == this.activePage) {
                this.activePage.setState(type);
                flipState = type;
                name = this.activePage.name;
            } else {
                if (type == 0) {
                    page.setState(type);
                    name = page.name;
                    flipState = type;
                } else {
                    page.setState(3);
                    name = page.name;
                    flipState = 3;
                }
            }
            if (flipState == 0 || flipState == 3) {
                this.pageStates.put(name, 0);
            } else if (flipState == 1) {
                this.pageStates.put(name, 1);
            } else {
                if (flipState == 2) {
                    this.pageStates.put(name, 2);
                }
            }
        }
        Message message = Message.obtain();
        message.what = 4;
        message.obj = this.pageStates;
        this.dispatchMessage(message);
    }

    /**
     * Handles the codes synchronously on the calling thread rather than posting them, and returns
     * true only for code 5.
     */
    private boolean dispatchMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case 0:
                this.listener.onFlipFinished();
                break;
            case 4:
                this.listener.onPayload(msg.obj);
                break;
            case 5:
                // When the page has a label, the slot's app entry is created or relabelled with it
                // first. With no label and no existing entry, the listener receives null.
                if (this.activePage != null && this.activePage.slot != null) {
                    NamedText label = this.activePage.getLabel();
                    if (label != null) {
                        if (this.activePage.slot.app == null) {
                            this.activePage.slot.app = new AppEntry(label.getName(), (byte) 0);
                        } else {
                            this.activePage.slot.app.label = label.getName();
                        }
                    }
                    this.listener.onPageInfo(this.activePage.slot.app);
                    result = true;
                } else {
                    result = true;
                    break;
                }
                break;
            default:

        }
        return result;
    }

    /**
     * A null animator reports page info directly. Mode 1 steps count toward getForwardPages and
     * report page info on an exact match; mode 2 steps count toward getBackwardPages and reset on
     * a match. Example: with three forward pages the third mode 1 step calls onPageInfo, and later
     * steps pass the count and trigger nothing until reset zeros it.
     */
    @Override
    public final void onAnimationStep(TweenAnimator tweenAnimator) {
        if (tweenAnimator == null) {
            this.notifyFlipEnd();
        } else if (tweenAnimator.mode == 1) {
            this.forwardCount++;
            if (this.activePage != null && this.activePage.slot != null && this.forwardCount == this.activePage.getForwardPages()) {
                this.notifyFlipEnd();
            }

        } else if (tweenAnimator.mode == 2) {
            this.backwardCount++;
            if (this.activePage != null && this.activePage.pageHandler != null && this.backwardCount == this.activePage.getBackwardPages()) {
                this.reset();
            }

        }
    }

    /**
     * Keeps the view for getView, detachView and recycleView, and marks the page as flipping
     * before attaching the view to it.
     */
    public final void startFlip(FlipPage page, PageFlipTransitionView view) {
        this.view = view;
        page.flipping = true;
        page.attachView(view);
    }

    public final void recycleView() {
        if (this.view != null) {
            this.view.recycle();
        }
    }
}
