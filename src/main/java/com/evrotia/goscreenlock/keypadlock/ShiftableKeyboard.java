/*
 * Keyboard layout that creates AdjustedKey keys. When a shift key is set, it keeps its own shift
 * state: 0 unshifted, 1 shifted, 2 locked. setShifted, isShifted and updateShiftKey share that
 * state, and without a shift key they fall back to the base Keyboard.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

public final class ShiftableKeyboard extends Keyboard
{
    private Key enterKey;
    private int shiftState;
    private Key shiftKey;
    private Drawable shiftOnIcon;
    private Drawable shiftOffIcon;
    /**
     * Vertical offset that AdjustedKey.isInside adds to space key touches. It is static, so every
     * keyboard shares it, and resetKeys sets it back to 0.
     */
    static int spaceOffset = 0;

    @Override
    protected final Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser)
    {
        AdjustedKey newKey = new AdjustedKey(res, parent, x, y, parser);
        // Negative codes such as shift (-1) and delete (-5), and the enter key, keep their labels
        // and hit areas.
        int primaryCode = newKey.codes[0];
        // Keys outside printable ASCII get a blank label and no hit area
        if (primaryCode >= 0 && primaryCode != '\n' && (primaryCode < 32 || primaryCode > 127))
        {
            newKey.label = " ";
            newKey.disableHitTest();
        }
        switch (newKey.codes[0])
        {
            case '\n':
                this.enterKey = newKey;
                break;
            default:
        }
        return newKey;
    }

    void updateShiftKey(boolean shiftPressed)
    {
        if (this.shiftKey != null)
        {
            if (shiftPressed)
            {
                this.shiftKey.on = true;
                this.shiftKey.icon = this.shiftOnIcon;
                this.shiftState = 2;
            }
            else
            {
                this.shiftKey.on = false;
                this.shiftKey.icon = this.shiftOnIcon;
                this.shiftState = 1;
            }
        }
    }

    @Override
    public final boolean setShifted(boolean shiftState)
    {
        boolean stateChanged = true;
        if (this.shiftKey != null)
        {
            if (!shiftState)
            {
                stateChanged = this.shiftState != 0;
                this.shiftState = 0;
                this.shiftKey.on = false;
                this.shiftKey.icon = this.shiftOffIcon;
            }
            else if (this.shiftState == 0)
            {
                stateChanged = this.shiftState == 0;
                this.shiftState = 1;
                this.shiftKey.on = false;
            }
            else
            {
                stateChanged = false;
            }
        }
        else
        {
            stateChanged = super.setShifted(shiftState);
        }
        return stateChanged;
    }

    @Override
    public final boolean isShifted()
    {
        if (this.shiftKey != null)
        {
            return this.shiftState != 0;
        }
        else
            return super.isShifted();
    }

    /**
     * Drops the stored key references and resets the shared space offset.
     */
    public final void resetKeys()
    {
        this.shiftKey = null;
        this.enterKey = null;
        System.gc();
        spaceOffset = 0;
    }

    protected ShiftableKeyboard(Context context, int xmlLayoutResId)
    {
        super(context, xmlLayoutResId);
    }
}
