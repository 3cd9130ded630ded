package com.evrotia.goscreenlock.component;

import android.view.animation.Animation;

/**
 * Ends a SlidingTab's release animation: both handles go back to rest and a new drag may start.
 */
final class TabAnimationListener implements Animation.AnimationListener {
	final SlidingTab tab;

	TabAnimationListener(SlidingTab slidingTab) {
		tab = slidingTab;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		tab.resetTabs();
		tab.animating = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
