/*
 * Represents one lock-screen element: a view plus trimmed attributes, a pixel position, size,
 * alpha and three visibility flags. The integer elementType decides which view class the code
 * casts to: 1 and 3 IconView, 2 ImageSwitcherView, 4, 5 and 7 MarqueeTextView, 8
 * TouchDrawableView, 10 SlidingTab. As an ActionTarget, execute reads the attributes for a phase
 * number, applies them to the view and usually invalidates it. Visibility is the AND of three
 * flags, and becoming visible re-applies position, size and alpha. attachTo links an ImageElement
 * overlay and may pin the element to one axis.
 */
package com.evrotia.goscreenlock.engine;

import android.content.Context;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.component.IconView;
import com.evrotia.goscreenlock.component.ImageSwitcherView;
import com.evrotia.goscreenlock.component.MarqueeTextView;
import com.evrotia.goscreenlock.component.SlidingTab;
import com.evrotia.goscreenlock.component.TouchDrawableView;
import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ScreenElement implements ActionTarget {

    public int posX = 0;
    public int posY = 0;
    /**
     * -1 means unset. In that case applyVisibility falls back to the icon's content size and
     * execute(2) leaves the view's size alone.
     */
    public int width = -1;
    public int height = -1;
    /**
     * The field keeps the raw value. setAlpha2 clamps it only when applying, so 300 is applied as
     * 255.
     */
    public int alpha = 255;
    public View view;
    public int elementType;
    public Map attributes = null;
    public ArrayList children = null;
    /**
     * Stays -1 until attachTo runs. It then becomes 0, or the gravity of the last child animator
     * of type 0, and values 1 and 2 pin the element to one axis in setPosition.
     */
    private int anchor = -1;
    public ElementCallback callback = null;
    public ImageElement parent = null;
    public ElementCallback pendingCallback = null;
    public boolean shown;
    public String tag = null;
    /**
     * applyVisibility ANDs these three flags into visible, and each flag changes only through its
     * own setter.
     */
    private boolean enabledFlag = true;
    private boolean userVisibleFlag = true;
    private boolean hostVisibleFlag = true;
    public boolean visible = true;
    /**
     * Only the default 0x03 leaves x as the left edge in setPosition. 0x11 centres the view on x,
     * and any other value right-aligns it.
     */
    private int gravity = 0x03;
    private Context context = null ;

    public ScreenElement(Context context) {
        this.context = context ;
    }

    public final void putAttribute(String tag, String value) {
        String temp = value;
        // Null tags and values, and values that are blank after trimming, are dropped, so
        // getAttribute returns null for them. Stored values are trimmed, so " 12 " is kept as
        // "12". The map is created on the first stored value.
        if ((tag != null) && (temp != null)
                && !((value = temp.trim()).length() == 0)) {
            if (attributes == null)
                attributes = new HashMap();
            attributes.put(tag, value);
        }
    }

    public final String getAttribute(String tag) {
        return (String) (attributes == null ? null : attributes.get(tag));
    }

    public final void setTag(String value) {
        tag = value;
    }

    public final void applyInfo(ElementInfo info) {
        // Sends the info to the view class matching the type, and any other type ignores it.
        if (elementType == 8)
            ((TouchDrawableView) view).setAction(info);
        else if (elementType == 10)
            ((SlidingTab) view).setTabAction(info);
        else if (elementType == 2)
            ((ImageSwitcherView) view).setInfo(info);
    }

    public final boolean setAlpha2(int param) {
        boolean ok = false;
        // Returns true only for type 1. Text views get the alpha but report false, so execute(3)
        // skips its refresh for them.
        if (view != null) {
            if (param < 0)
                param = 0;
            if (param > 255)
                param = 255;
            if (elementType == 1) {
                ((IconView) view).setAlpha(param);
                ok = true;
            } else if (view instanceof MarqueeTextView)
                ((MarqueeTextView) view).setAlpha(param);

        }
        return ok;
    }

    public final boolean setPosition(int x, int y) {
        boolean ok = false;
        if (view != null) {
            // Only an icon attached to an ImageElement can report true, and only when its left or
            // top actually changes. Every other path returns false, which makes execute(1) skip
            // its refresh.
            if (elementType == 1) {
                if (parent == null) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                            .getLayoutParams();
                    if (lp.leftMargin != x || lp.topMargin != y) {
                        lp.leftMargin = x;
                        lp.topMargin = y;
                        view.setLayoutParams(lp);
                    }
                } else {
                    // Anchor 2 forces x to 0 and anchor 1 forces y to 0, which keeps the icon on
                    // the axis chosen in attachTo.
                    if (anchor == 2)
                        x = 0;
                    else if (anchor == 1)
                        y = 0;
                    if (x != ((IconView) view).left || y != ((IconView) view).top) {
                        ((IconView) view).setLeftTop(x, y);
                        ok = true;
                    }
                }
            } else if (elementType == 6) {
                // Type 6 moves horizontally only, and y is ignored.
                if (x != view.getLeft()) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                            .getLayoutParams();
                    if (lp.leftMargin != x) {
                        lp.leftMargin = x;
                        view.setLayoutParams(lp);
                    }
                }
            } else if (elementType == 4
                    || elementType == 5
                    || elementType == 2
                    || elementType == 7) {

                int canvasW = 0;
                if (elementType == 2) {
                    canvasW = ((ImageSwitcherView) view).getSlideWidth();
                } else
                    canvasW = ((MarqueeTextView) view).getTextWidth();
                // x is treated as an anchor point. With x 100 and width 40, gravity 0x11 gives
                // (100 - 40 + 100) / 2 = 80, and any other non-default gravity gives 100 - 40 =
                // 60.
                if (gravity != 0x03) {
                    if (gravity == 0x11) {
                        x = (x - canvasW + x) / 2;
                    } else
                        x = x - canvasW;
                }

                FrameLayout.LayoutParams lp = null;
                lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // A view without layout params gets new wrap-content params carrying the computed
                // margins. setLayoutParams runs in both cases.
                if (lp == null) {
                    lp = new FrameLayout.LayoutParams(-2, -2);
                    lp.gravity = 0x33;
                    lp.setMargins(x, y, 0, 0);
                } else if (lp.leftMargin != x || lp.topMargin != y) {
                    lp.leftMargin = x;
                    lp.topMargin = y;
                }
                view.setLayoutParams(lp);
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                        .getLayoutParams();
                if (lp.leftMargin != x || lp.topMargin != y) {
                    lp.leftMargin = x;
                    lp.topMargin = y;
                    view.setLayoutParams(lp);
                }
            }
        }
        return ok;
    }

    public final void refresh() {
        if (view != null)
            view.invalidate();
    }

    public final void attachTo(ImageElement target, int width, int height) {
        this.parent = target;
        parent.setOwner(this);
        // Only icon types 1 and 3 take the overlay and an anchor. For other types the two-way link
        // is the only change.
        if (1 == elementType || 3 == elementType) {
            ((IconView) view).setOverlay(target);
            anchor = 0x0;
            if (children != null) {
                Iterator it = children.iterator();
                for (; it.hasNext();) {
                    // Every child is cast to TweenAnimator, and the last one of type 0 decides the
                    // anchor.
                    TweenAnimator ta = (TweenAnimator) it.next();
                    if (ta.getType() == 0)
                        anchor = ta.getGravity();
                }
            }

            // Anchor 1 zeroes the overlay's vertical offset and the left margin, stretches a
            // type-1 icon to the given width, and places the element at posX with y 0. Anchor 2
            // does the same along the other axis.
            if (anchor == 1) {
                parent.offsetY = 0;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                        .getLayoutParams();
                lp.leftMargin = 0;
                view.setLayoutParams(lp);
                if (1 == elementType) {
                    ((IconView) view).setWidth(width);
                }
                setPosition(posX, 0);
            } else if (anchor == 2) {
                parent.offsetX = 0;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                        .getLayoutParams();
                lp.topMargin = 0;
                view.setLayoutParams(lp);
                if (1 == elementType) {
                    ((IconView) view).setHeight(height);
                }
                setPosition(0, posY);
            }
        }
    }

    public final void setListener(ElementCallback listener) {
        callback = listener;
        // Types 1 and 3 also hand the callback to the icon view.
        if (1 == elementType || 3 == elementType)
            ((IconView) view).setLayoutInfo(callback);
    }

    public final void setGravity(int g) {
        gravity = g;
    }

    public final void setWidth(int value) {
        // Only type 1 icons take a base size, and calls for other types do nothing.
        if (1 == elementType)
            ((IconView) view).setBaseWidth(value);
    }

    public final void setHeight(int value) {
        if (1 == elementType)
            ((IconView) view).setBaseHeight(value);
    }


    private void setHostVisible(boolean visible) {
        // Acts only on a real change, and the view must already be set because applyVisibility
        // uses it.
        if (hostVisibleFlag != visible) {
            hostVisibleFlag = visible;
            applyVisibility();
        }
    }

    public final void setEnabled(boolean enabled) {
        // Unlike the other two setters this one checks view, so calling it before a view exists
        // leaves the flag unchanged.
        if (enabledFlag != enabled && view != null) {
            enabledFlag = enabled;
            applyVisibility();
        }
    }

    public final void setUserVisible(boolean userVisible) {
        if (userVisibleFlag != userVisible) {
            userVisibleFlag = userVisible;
            applyVisibility();
            // Child animators restart each time this setter leaves the view visible.
            if (view.getVisibility() == View.VISIBLE) {
                updateChildren();
            }
        }
    }

    public final void updateChildren() {
        if (children != null) {
            Iterator it = children.iterator();
            for (; it.hasNext();) {
                TweenAnimator ta = (TweenAnimator) it.next();

                if (ta != null) {
                    // Null entries are skipped, and every other child is started in list order.
                    ta.start();
                }
            }
        }
    }

    private void applyVisibility() {
        visible = enabledFlag && userVisibleFlag && hostVisibleFlag;
        // 8 is View.GONE, so a hidden element also gives up its layout space.
        int flag = 8;
        if (visible) {
            flag = 0;
        }
        view.setVisibility(flag);
        // Becoming visible re-applies position, the size of a free-standing type-1 icon, and
        // alpha, so changes made while hidden take effect now. Type 9 skips all of this.
        if (flag == View.VISIBLE && elementType != 9) {
            setPosition(posX, posY);
            if (elementType == 1 && this.parent == null) {
                int _width = this.width;
                int _height = this.height;
                // A negative size falls back to the icon's content size. The icon is resized and
                // invalidated only when the result differs from its current size.
                if (_width < 0) {
                    _width = ((IconView) view).getContentWidth();
                }
                if (_height < 0) {
                    _height = ((IconView) view).getContentHeight();
                }
                if (_width != ((IconView) view).width
                        || _height != ((IconView) view).height) {
                    ((IconView) view).setBaseHeight(_height);
                    ((IconView) view).setBaseWidth(_width);
                    view.invalidate();
                }
            }
            setAlpha2(alpha);
        }
    }

    // implements ActionTarget
    @Override
    public final void execute(int phase) throws ScriptException {
        // Every phase uses the view, so an element without one ignores all events.
        if (view == null) {
            return;
        }

        // Phases 1, 2, 3, 5 and 7 end at the final refresh, with 1 and 3 reaching it only when
        // their setter reports true. Phases 4, 6, 8, 9 and unknown phases return directly, and 8
        // and 9 refresh on their own.
        switch (phase) {
            case 1: {
                String value = getAttribute("x");
                String value2 = getAttribute("y");
                // Attribute values go through parseDimension and then dipToPixel. A missing
                // attribute keeps the previous pixel value.
                if (value != null) {
                    posX = DeviceUtil.dipToPixel((float) LockScreenInflater.parseDimension(value));
                }
                if (value2 != null) {
                    posY = DeviceUtil.dipToPixel((float) LockScreenInflater.parseDimension(value2));
                }
                if (setPosition(posX, posY) == false)
                    return;
            }
            break;
            case 2: {
                String value = getAttribute("width");
                String value2 = getAttribute("height");
                if (value != null) {
                    width = DeviceUtil.dipToPixel((float) LockScreenInflater.parseDimension(value));
                }
                if (value2 != null) {
                    height = DeviceUtil.dipToPixel((float) LockScreenInflater.parseDimension(value2));
                }
                // Negative values, including the -1 default, leave the view's size alone.
                // requestLayout is called either way.
                if (width >= 0) {
                    setWidth(width);
                }
                if (height >= 0) {
                    setHeight(height);
                }
                view.requestLayout();
            }
            break;
            case 3: {
                String temp = getAttribute("alpha");
                if (temp != null)
                    alpha = LockScreenInflater.parseDimension(temp);
                if (setAlpha2(alpha) == false)
                    return;
            }
            break;
            case 4: {
                String state = getAttribute("category");
                if (state != null) {
                    // Categories are checked in order, and a match shows the element. Charging
                    // needs status charging, BatteryLow a level under 15 while not charging,
                    // BatteryFull status full, and Normal only not charging. So at level 10 while
                    // discharging, both a BatteryLow and a Normal element are shown. Without a
                    // category attribute, visibility is left as it is.
                    int batteryState = LockState.chargeState;//获取电池状态
                    int batteryLevel = LockState.batteryLevel;//获取电量
                    if (state.equalsIgnoreCase("Charging")
                            && batteryState == BatteryManager.BATTERY_STATUS_CHARGING) {
                        setUserVisible(true);
                    } else if (state.equalsIgnoreCase("BatteryLow")
                            && batteryLevel < 15
                            && batteryState != BatteryManager.BATTERY_STATUS_CHARGING) {
                        setUserVisible(true);
                    } else if (state.equalsIgnoreCase("BatteryFull")
                            && batteryState == BatteryManager.BATTERY_STATUS_FULL) {

                        setUserVisible(true);
                    } else if (state.equalsIgnoreCase("Normal")
                            && batteryState != BatteryManager.BATTERY_STATUS_CHARGING) {
                        setUserVisible(true);
                    } else {
                        setUserVisible(false);
                    }

                }
            }
            return;
            case 7: {
                String temp = null;
                if (elementType == 4) {
                    temp = getAttribute("format");
                    // Type 4 shows the format attribute after DeviceUtil.formatDate has processed
                    // it.
                    if (temp != null) {
                        String text = DeviceUtil.formatDate(temp, context);
                        ((MarqueeTextView) view).setText(text);
                    }
                } else if (elementType == 5) {
                    String text = getAttribute("text");
                    // Without a text attribute, type 5 builds its text with String.format from the
                    // format attribute and the integer that parseDimension yields for paras.
                    if (text == null) {
                        String textFormat = getAttribute("format");
                        String textParas = getAttribute("paras");
                        int degree = LockScreenInflater.parseDimension(textParas);
                        text = String.format(textFormat, degree);
                    }
                    ((MarqueeTextView) view).setText(text);

                }
                view.requestLayout();
            }
            break;
            case 8: {
                // The formatted next-alarm setting drives host visibility: text of three or more
                // characters shows the element, and null or shorter text hides it.
                String text = Settings.System.getString(context
                        .getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
                int threshold = 2;
                if (text != null && text.length() > threshold) {
                    setHostVisible(true);
                    // Text that DeviceUtil.isNumeric accepts is parsed as milliseconds since the
                    // epoch. It is formatted with pattern EE HH:mm in the default locale.
                    if (DeviceUtil.isNumeric(text)) {
                        long value = Long.parseLong(text);
                        Date date = new Date(value);
                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "EE HH:mm");
                        text = formatter.format(date);
                    }

                    ((MarqueeTextView) view).setText(text);
                    view.requestLayout();
                } else {
                    setHostVisible(false);
                }
                refresh();
            }
            return;
            case 5: {
                if (elementType == 1) {
                    String temp = getAttribute("angle");
                    int degree = LockScreenInflater.parseDimension(temp);
                    ((IconView) view).setRotationAngle((float) degree);
                }
            }
            break;
            case 9: {
                if (elementType == 1) {
                    // The parsed srcid attribute selects which state drawable the icon loads.
                    String temp = getAttribute("srcid");
                    int id = LockScreenInflater.parseDimension(temp);
                    ((IconView) view).loadStateDrawable(id);
                }
                refresh();
            }
            return;
            case 6: {
                // The switcher's current index picks a name from its resourceNames table, and that
                // name is run through formatDate before it is set.
                if (elementType == 2) {//图像变换是根据图像名称来进行图像切换的
                    ((ImageSwitcherView) view).setImageName(DeviceUtil
                            .formatDate(ImageSwitcherView.resourceNames[((ImageSwitcherView) view)
                                    .getCurrentIndex()], context));
                }
            }
            return;
            default:
                return;
        }
        refresh();
    }

    // implements ActionTarget
    @Override
    public final void cancel(int phase) {
    }
}
