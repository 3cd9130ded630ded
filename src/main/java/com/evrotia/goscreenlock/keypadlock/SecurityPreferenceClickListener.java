/*
 * Click listener that forwards every click, with the clicked view, to
 * SecurityPreferenceActivity.onViewClicked.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.view.View;

final class SecurityPreferenceClickListener implements View.OnClickListener {

	final SecurityPreferenceActivity activity;

	SecurityPreferenceClickListener(SecurityPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onViewClicked(v);
	}

}
