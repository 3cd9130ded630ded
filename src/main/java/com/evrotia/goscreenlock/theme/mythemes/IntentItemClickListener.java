/*
 * Remembers which shortcut slot was tapped and opens AppList for request code 1001.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Intent;
import android.view.View;

final class IntentItemClickListener implements View.OnClickListener {
	final IntentListAdapter adapter;

	private final int position;

	IntentItemClickListener(IntentListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View v) {
		// Adapter row 0 is the fixed unlock row, so row p maps to intents index p-1.
		adapter.owner.selectedPosition = position - 1;
		Intent appListInt = new Intent(adapter.owner.activity, AppList.class);
		adapter.owner.activity.startActivityForResult(appListInt, 1001);
	}
}
