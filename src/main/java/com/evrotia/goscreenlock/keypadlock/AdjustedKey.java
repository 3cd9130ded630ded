/*
 * Keyboard key that adjusts touch hit testing. It moves the touch point for the shift, delete and
 * space keys before running the base inside test. It can also be switched off entirely, so that
 * the key never receives touches.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

final class AdjustedKey extends Keyboard.Key {
    private boolean toggled;
    private boolean hitTestEnabled = true;

    public AdjustedKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
        super(res, parent, x, y, parser);
        // An empty popup character string clears the popup resource, so no popup keyboard is built
        // for this key.
        if (this.popupCharacters != null) {
            if (this.popupCharacters.length() == 0)
                this.popupResId = 0;
        }
    }

    final void disableHitTest() {
        this.hitTestEnabled = false;
    }

    @Override
    public final void onReleased(boolean inside) {
        // When toggled is set, a release flips the pressed state instead of running the default
        // release handling.
        if (!this.toggled) {
            super.onReleased(inside);
        } else
            this.pressed = !this.pressed;
    }

    @Override
    public final boolean isInside(int x, int y) {
        boolean inside = false;
        if (this.hitTestEnabled) {
            int primaryCode = this.codes[0];
            // Shift and delete keys, and the space key, get a shifted hit area
            if ((primaryCode == -1) || (primaryCode == -5)) {
                // Moving the test point shifts the hit area the opposite way. For a 60x50 shift
                // key the point moves 5 px up and 10 px right, so the area reaches 5 px lower and
                // 10 px further left.
                y -= this.height / 10;
                if (primaryCode == -1) {
                    x += this.width / 6;
                }
                if (primaryCode == -5) {
                    x -= this.width / 6;
                }
            } else if (primaryCode == 32) {
                y += ShiftableKeyboard.spaceOffset;
            }
            inside = super.isInside(x, y);
        }
        return inside;
    }
}
