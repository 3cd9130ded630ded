/*
 * Confirms the custom random effect dialog. Each checked row is mapped to an animation id and the
 * list is saved. If nothing is checked, a toast is shown and the previous effect is restored.
 * Either way, the effect dialog closes.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;
import android.widget.Toast;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;

import java.io.IOException;
import java.util.ArrayList;

final class EffectConfirmListener implements View.OnClickListener {

	final LockScreenViusalActivity activity;

	private final boolean[] checkedItems;

	EffectConfirmListener(LockScreenViusalActivity paramLockScreenViusalActivity, boolean[] paramArrayOfBoolean) {
		activity = paramLockScreenViusalActivity;
		checkedItems = paramArrayOfBoolean;
	}

	@Override
	public final void onClick(View paramView) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < checkedItems.length; i++) {
			if (checkedItems[i]) {
				// Rows are zero-based while preference values start at 1, so row 0 maps preference
				// 1 and row 2 maps preference 3.
				int j = KeyguardSettings.mapAnimationFromPref(i + 1);
				list.add(Integer.valueOf(j));
			}
		}

		if (list.isEmpty()) {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.toast_msg_noeffect_select), Toast.LENGTH_SHORT)
					.show();
			activity.settings.setEscAnimation(activity.previousEffect);
		} else {
			// Stores 7 as the escape animation whenever at least one effect is chosen. The summary
			// is refreshed before the chosen list is stored and saved.
			activity.settings.setEscAnimation(7);
			LockScreenViusalActivity.setSummary(activity.effectLayout, activity.getEffectSummary());
			KeyguardSettings.getInstance().setEscDiyRandomList(list);
			try {
				// keeps the IOException handler valid for the save call
				if (false) {
					throw (IOException) null;
				}
				// A failed save is only logged. The in-memory settings still hold the new list.
				KeyguardSettings.getInstance().save(activity.getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		activity.effectDialog.dismiss();
	}
}
