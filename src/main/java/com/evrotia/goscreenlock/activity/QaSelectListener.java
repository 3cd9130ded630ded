/*
 * Maps the tapped radio row to an entry of the activity's feedbackTypes and sends feedback mail of
 * that type. It then closes the feedback dialog. Untagged or non-radio views are ignored.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.util.RadioViewHolder;

final class QaSelectListener implements View.OnClickListener {

	final QaTutorialActivity activity;

	QaSelectListener(QaTutorialActivity paramQaTutorialActivity) {
		activity = paramQaTutorialActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (paramView.getTag() == null)
			return;

		if (paramView.getTag() instanceof RadioViewHolder) {
			int position = ((RadioViewHolder) paramView.getTag()).position;
			QaTutorialActivity.sendFeedbackMail(activity, activity.feedbackTypes[position]);
			activity.feedbackDialog.dismiss();
		}
	}
}
