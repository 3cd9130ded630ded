package com.evrotia.goscreenlock.callin;

import android.view.animation.Animation;

/**
 * Ends the popup when a slide-out animation finishes; hidePopup runs once per popup, so the three
 * sliding views and the delayed hideTask may all reach it.
 */
final class SlideAnimationListener implements Animation.AnimationListener {
	final CallInPopService service;

	SlideAnimationListener(CallInPopService popupService) {
		service = popupService;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		service.hidePopup();
	}
}
