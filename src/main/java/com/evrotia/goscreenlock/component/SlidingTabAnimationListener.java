package com.evrotia.goscreenlock.component;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * When the first tab animation ends, it starts a follow-up animation on both tabs.
 */
final class SlidingTabAnimationListener implements Animation.AnimationListener {
    final SlidingTab tab;
    private final boolean vertical;
    private final int fromX;
    private final int fromY;

    SlidingTabAnimationListener(SlidingTab slidingtab, boolean flag, int i, int j) {
        super();
        tab = slidingtab;
        vertical = flag;
        fromX = i;
        fromY = j;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Animation animation1;
        // Vertical: a 1 s TranslateAnimation from and to the same point holds the tabs, and new
        // drags are allowed at once. Otherwise the tabs reset and fade from half to full opacity
        // over 250 ms.
        if (vertical) {
            animation1 = new TranslateAnimation(fromX, fromX, fromY, fromY);
            animation1.setDuration(1000L);
            tab.animating = false;
        } else {
            animation1 = new AlphaAnimation(0.5F, 1.0F);
            animation1.setDuration(250L);
            tab.resetTabs();
        }
        // Both tabs share one animation instance, and its end is reported to the tab's own
        // listener.
        animation1.setAnimationListener(tab.animationListener);
        tab.leftTab.startAnimation(animation1, animation1);
        tab.rightTab.startAnimation(animation1, animation1);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
