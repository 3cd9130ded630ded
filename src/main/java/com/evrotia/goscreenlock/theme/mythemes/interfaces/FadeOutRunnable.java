/*
 * DesktopIndicator posts this Runnable to fade itself out. The first run loads the fade animation
 * and registers the owner as its listener. Later runs reset an unfinished animation so it starts
 * over, then start it on the owner.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.view.animation.AnimationUtils;

import com.evrotia.goscreenlock.pro.R;

final class FadeOutRunnable implements Runnable {
    final DesktopIndicator owner;

    FadeOutRunnable(DesktopIndicator owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.fadeAnimation == null) {
            owner.fadeAnimation = AnimationUtils.loadAnimation(owner.getContext(),
                    R.anim.fade_out_fast);
            owner.fadeAnimation.setAnimationListener(owner);
        } else {
            try {
                if (!owner.fadeAnimation.hasEnded()) {
                    owner.fadeAnimation.reset();
                }
            } catch (NoSuchMethodError e) {
            }
        }
        owner.startAnimation(owner.fadeAnimation);
    }
}
