/*
 * Feeds the popup's shortcut list. A fixed, unclickable unlock row comes first, followed by one
 * row per entry of owner.intents. Each of those rows shows a title chosen by its action and either
 * its stored label or the action's default label. Tapping a row opens the app picker for that
 * slot.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

final class IntentListAdapter extends BaseAdapter {
	final ShortcutSettingPopup owner;

	IntentListAdapter(ShortcutSettingPopup owner) {
		this.owner = owner;
	}

	/**
	 * One extra row holds the fixed unlock entry at position 0, so three intents give four rows.
	 */
	public final int getCount() {
		return (owner.intents.size() + 1);
	}

	/**
	 * Rows are identified by position alone, and the item is that boxed position.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		// Rows are recycled: a new view stores its three child views in an ItemViewHolder tag, and
		// a reused view takes them back from that tag.
		if (convertView == null) {
			convertView = owner.inflater.inflate(R.layout.list_item_intent,
					null);
			holder = new ItemViewHolder(owner);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.intent_title);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.intent_label);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.intent_set);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Both branches set text colour and icon visibility, because a recycled view can still
		// carry the other branch's settings.
		if (position == 0) {
			holder.titleView.setText(owner.activity
					.getString(R.string.unlock_location_shortcut));
			holder.titleView.setTextColor(Color.GRAY);
			holder.labelView.setText(owner.activity
					.getString(R.string.can_not_change));
			holder.labelView.setTextColor(Color.GRAY);
			holder.iconView.setVisibility(View.GONE);
			convertView.setClickable(false);
		} else {
			// Only the actions sms, browser, camera and phone set a title or a default label.
			IntentItem intentItem = (IntentItem) owner.intents.get(position - 1);
			if (intentItem.action.equals("sms")) {
				holder.titleView.setText(owner.activity
						.getString(R.string.sms_location_shortcut));
			} else if (intentItem.action.equals("browser")) {
				holder.titleView.setText(owner.activity
						.getString(R.string.browser_location_shortcut));
			} else if (intentItem.action.equals("camera")) {
				holder.titleView.setText(owner.activity
						.getString(R.string.camera_location_shortcut));
			} else if (intentItem.action.equals("phone")) {
				holder.titleView.setText(owner.activity
						.getString(R.string.dial_location_shortcut));
			}
			holder.titleView.setTextColor(0xFF2A2A2A);
			// A stored label, whether read from the database or just picked, wins over the
			// action's default label.
			if (intentItem.label != null) {
				holder.labelView.setText(intentItem.label);
			} else {
				if (intentItem.action.equals("sms")) {
					holder.labelView.setText(owner.activity
							.getString(R.string.sms_label));
				} else if (intentItem.action.equals("browser")) {
					holder.labelView.setText(owner.activity
							.getString(R.string.browser_label));
				} else if (intentItem.action.equals("camera")) {
					holder.labelView.setText(owner.activity
							.getString(R.string.camera_label));
				} else if (intentItem.action.equals("phone")) {
					holder.labelView.setText(owner.activity
							.getString(R.string.dial_label));
				}
			}
			holder.labelView.setTextColor(0xFF2A2A2A);
			holder.iconView.setVisibility(View.VISIBLE);

			// A new listener is attached on every bind, so the captured position matches the row
			// this recycled view now shows.
			convertView.setOnClickListener(new IntentItemClickListener(this,
					position));

		}
		return convertView;
	}
}
