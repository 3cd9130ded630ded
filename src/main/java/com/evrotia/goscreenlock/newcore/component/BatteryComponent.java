/*
 * Loads and runs a manifest theme on the lock screen. The constructor registers this object as
 * themeContext.screen and builds a Refresher over the theme's variables; init must then run once
 * to create the sound player, set the scale and screen variables, a default battery state and the
 * time, and build the children from the manifest root. After that, update and draw walk the
 * children in manifest order, onResume and onPause start and stop the minute ticks and the
 * children, and handleTouch drives at most one pressed button at a time. setBatteryState writes
 * the battery variables and tells each registered ComponentCallback.
 */
package com.evrotia.goscreenlock.newcore.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import com.evrotia.goscreenlock.engine.LockScreenManager;
import com.evrotia.goscreenlock.newcore.engine.ButtonSoundElement;
import com.evrotia.goscreenlock.newcore.engine.ElementHandler;
import com.evrotia.goscreenlock.newcore.engine.LockScreenResourceLoader;
import com.evrotia.goscreenlock.newcore.engine.ScreenElement;
import com.evrotia.goscreenlock.newcore.engine.ElementGroup;
import com.evrotia.goscreenlock.newcore.resource.ResourceManager;
import com.evrotia.goscreenlock.newcore.resource.SoundManager;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * The root of a manifest theme (skin/manifest.xml, root tag Lockscreen). It builds the elements
 * the root holds, in order (Button children become buttons, other tags go to
 * ElementGroup.createComponent), keeps the screen, time and battery variables, updates and
 * draws the elements and moves the buttons' states by touch.
 * <p>
 * Skin units are pixels of a screen ResourceManager.SKIN_WIDTH wide, so screen_width is always
 * that and screen_height follows the screen's shape. Battery variables: battery_level (percent)
 * and battery_state (0 normal, 1 plugged in, 2 low). A button pressed and dragged off its box
 * reaches its ReachedState; released there, it unlocks.
 */
public final class BatteryComponent implements MainComponent {
    public final ThemeContext themeContext;
    private final Context context;
    private final LockScreenManager manager;
    /** BaseComponents and buttons in manifest order. */
    private final ArrayList<Object> children = new ArrayList<Object>();
    private final ArrayList<ScreenElement> buttons = new ArrayList<ScreenElement>();
    private final ArrayList<ComponentCallback> listeners = new ArrayList<ComponentCallback>();
    /**
     * Writes the time variables; ticked once in init, then every minute between onResume and
     * onPause.
     */
    private final Refresher refresher;
    /**
     * Pixels per skin unit, set in init as manager.screenWidth / SKIN_WIDTH; 1 before that.
     */
    private float scale = 1;
    private int screenWidth;
    private int screenHeight;
    /**
     * The button held by the current touch, from ACTION_DOWN until ACTION_UP or ACTION_CANCEL;
     * null when no button is held.
     */
    private ScreenElement pressed;
    /**
     * The point where the touch went down; moves are applied as distances from it.
     */
    private float downX;
    private float downY;

    public BatteryComponent(Context context, ThemeContext themeContext, LockScreenManager manager) {
        this.context = context;
        this.themeContext = themeContext;
        this.manager = manager;
        // Registered before any child is built, because elements such as BitmapElement read
        // themeContext.screen in their constructors.
        themeContext.screen = this;
        refresher = new Refresher(themeContext.expressionContext);
    }

    public final void init() {
        // A new sound player per init; elements reach it through themeContext.contentView.
        themeContext.contentView = new SoundManager(context);
        ResourceManager resources = themeContext.resourceManager;
        // Runs before the children are built, since elements such as BitmapElement load their
        // images through this ResourceManager in their constructors.
        resources.resetDensity();
        resources.setScreenWidth(manager.screenWidth);
        // Example: if SKIN_WIDTH were 480, a 720-pixel-wide screen would give scale 1.5, so a skin
        // x of 100 lands at pixel 150.
        scale = (float) manager.screenWidth / ResourceManager.SKIN_WIDTH;
        // Must follow the scale, because the screen variables are divided by it.
        setScreenSize();
        // Until a real state is given, themes see level 100 and battery_state 0.
        setBatteryState(false, false, 100);
        // Fills the time variables once without starting the minute ticks; onResume starts those.
        refresher.tick();

        Element root = resources.getSkinXml();
        // Without a manifest no child is built, so update and draw do nothing and no touch finds a
        // button.
        if (root == null) {
            Log.e("BatteryComponent", "no Lockscreen manifest");
            return;
        }
        // Children keep document order, which is also the drawing order, so later elements are
        // drawn over earlier ones; buttons also go into buttons for hit testing.
        LockScreenResourceLoader.forEachChild(root, null, new ElementHandler() {
            @Override
            public void parseElement(Element e) {
                if ("Button".equals(e.getNodeName())) {
                    ScreenElement button = new ButtonSoundElement(BatteryComponent.this, e);
                    button.updatePosition();
                    buttons.add(button);
                    children.add(button);
                } else {
                    // Tags for which createComponent returns null are skipped.
                    BaseComponent component = ElementGroup.createComponent(e, themeContext);
                    if (component != null) {
                        children.add(component);
                    }
                }
            }
        });
        // Only once every child exists does each BaseComponent among them get onHide, its setup
        // step.
        for (Object child : children) {
            if (child instanceof BaseComponent) {
                ((BaseComponent) child).onHide();
            }
        }
    }

    private void setScreenSize() {
        screenWidth = manager.screenWidth;
        // When themeContext.enabled is false the status bar height is taken off the usable height.
        screenHeight = manager.screenHeight - (themeContext.enabled ? 0 : themeContext.statusBarHeight);
        // The variables are in skin units, pixels divided by scale: 720 pixels at scale 1.5 give
        // 480.
        LockScreenResourceLoader.setDoubleValue("screen_width", themeContext.expressionContext,
                Double.valueOf(screenWidth / scale));
        LockScreenResourceLoader.setDoubleValue("screen_height", themeContext.expressionContext,
                Double.valueOf(screenHeight / scale));
    }

    /** After a change of the status bar height: the screen variables and sized images follow. */
    public final void refresh() {
        // The screen variables are reset first, then each child in manifest order.
        setScreenSize();
        for (Object child : children) {
            if (child instanceof ElementGroup) {
                ((ElementGroup) child).refresh();
            } else if (child instanceof ScreenElement) {
                ((ScreenElement) child).updatePosition();
            }
        }
    }

    /** The screen is shown again, or the user drags on it: the time is brought up to date. */
    public final void onResume() {
        // Restarting the refresher ticks at once, so the time is current after the screen was
        // away.
        refresher.start();
        for (Object child : children) {
            if (child instanceof ElementGroup) {
                ((ElementGroup) child).start();
            } else if (child instanceof ScreenElement) {
                ((ScreenElement) child).startStates();
            }
        }
    }

    public final void onPause() {
        // The time variables stop changing until the next onResume.
        refresher.stop();
        for (Object child : children) {
            if (child instanceof ElementGroup) {
                ((ElementGroup) child).stop();
            } else if (child instanceof ScreenElement) {
                ((ScreenElement) child).stopStates();
            }
        }
    }

    /**
     * Frees the elements' own bitmaps. The skin images stay: the lock view's background may still
     * show one of them.
     */
    public final void release() {
        // Pausing first stops the ticks and the children before their bitmaps are recycled.
        onPause();
        for (Object child : children) {
            if (child instanceof ElementGroup) {
                ((ElementGroup) child).recycle();
            }
        }
    }

    public final void handleTouch(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Buttons are tested from last to first, so where buttons overlap the one drawn on
                // top takes the touch; only that first hit is pressed.
                for (int i = buttons.size() - 1; i >= 0; i--) {
                    ScreenElement button = buttons.get(i);
                    if (button.containsPoint(x, y)) {
                        pressed = button;
                        downX = x;
                        downY = y;
                        button.setState(ElementState.PRESSED);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed != null) {
                    // The button follows the finger by the distance moved since the down point: a
                    // button at x 100, pressed at 120 and moved to 150, is set to 130.
                    pressed.setOffset(pressed.getX() + x - downX, pressed.getY() + y - downY);
                    // Leaving the button's box turns it REACHED; coming back turns it PRESSED
                    // again.
                    pressed.setState(pressed.containsPoint(x, y) ? ElementState.PRESSED
                            : ElementState.REACHED);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed != null) {
                    // Only a release, not a cancel, in REACHED unlocks; the state is read here
                    // because it is reset below.
                    boolean unlock = event.getActionMasked() == MotionEvent.ACTION_UP
                            && pressed.getState() == ElementState.REACHED;
                    // The button is put back in place and in NORMAL state before the unlock call,
                    // so it is settled whatever the engine does.
                    pressed.updatePosition();
                    pressed.setState(ElementState.NORMAL);
                    pressed = null;
                    if (unlock) {
                        themeContext.engine.handleIntent(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void update(long currentTime) {
        // BaseComponents get update; any other child is cast to ScreenElement and gets
        // updateAnimation.
        for (Object child : children) {
            if (child instanceof BaseComponent) {
                ((BaseComponent) child).update(currentTime);
            } else {
                ((ScreenElement) child).updateAnimation(currentTime);
            }
        }
    }

    public final void draw(Canvas canvas) {
        for (Object child : children) {
            if (child instanceof BaseComponent) {
                ((BaseComponent) child).draw(canvas);
            } else {
                ((ScreenElement) child).draw(canvas);
            }
        }
    }

    public final void addListener(ComponentCallback callback) {
        // A callback is kept once, however often it is added.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public final void removeListener(ComponentCallback callback) {
        listeners.remove(callback);
    }

    public final void setBatteryState(boolean low, boolean plugged, int level) {
        LockScreenResourceLoader.setDoubleValue("battery_level", themeContext.expressionContext,
                Double.valueOf(level));
        // Plugged wins over low: plugged and low together give state 1.
        LockScreenResourceLoader.setDoubleValue("battery_state", themeContext.expressionContext,
                Double.valueOf(plugged ? 1 : (low ? 2 : 0)));
        // Walks a copy, so a callback may add or remove listeners while being told.
        for (ComponentCallback listener : new ArrayList<ComponentCallback>(listeners)) {
            listener.onBatteryChanged(low, plugged, level);
        }
    }

    @Override
    public final ThemeContext getThemeContext() {
        return themeContext;
    }

    @Override
    public final float toPixels(double value) {
        // Skin units to pixels: 100 at scale 1.5 gives 150.
        return (float) (value * scale);
    }

    @Override
    public final float getScreenWidth() {
        return screenWidth;
    }

    @Override
    public final float getScreenHeight() {
        return screenHeight;
    }

    @Override
    public final float getScreenOffset() {
        // A full-screen picture spans the screen width, in pixels.
        return screenWidth;
    }
}
