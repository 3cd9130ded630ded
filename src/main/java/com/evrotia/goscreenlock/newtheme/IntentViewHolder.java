/*
 * Caches a shortcut row's title, label and icon views in the row's tag, so IntentListAdapter can
 * skip view lookups when a row view is reused.
 */
package com.evrotia.goscreenlock.newtheme;

import android.widget.ImageView;
import android.widget.TextView;

final class IntentViewHolder
{

    TextView title;
    TextView label;
    ImageView icon;
    final AppThemeSetActivity activity;

    IntentViewHolder(AppThemeSetActivity appthemesetactivity)
    {
        this.activity = appthemesetactivity;
    }
}
