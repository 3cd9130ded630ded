/*
 * Starts the frame animation of the guide_point image in the owner's guide layout and does nothing
 * while that layout is null; the image's drawable must be an AnimationDrawable.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.evrotia.goscreenlock.pro.R;

final class GuideAnimationStarter implements Runnable {
	final MyThemes owner;

	GuideAnimationStarter(MyThemes owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.guideLayout != null) {
			ImageView guidePoint = (ImageView) owner.guideLayout.findViewById(R.id.guide_point);
			AnimationDrawable animationDrawable = (AnimationDrawable) guidePoint
					.getDrawable();
			animationDrawable.start();
		}
	}
}
