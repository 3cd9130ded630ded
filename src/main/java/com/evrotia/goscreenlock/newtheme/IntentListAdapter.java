/*
 * Feeds the shortcut list of the theme settings activity. Row 0 is a fixed unlock entry that
 * cannot be clicked. Each later row shows the activity's intent item at position minus one, with a
 * title chosen from the item's action and either its own label or a default label for that action.
 * Row views are reused through a holder stored in the view's tag. Each shortcut row gets a click
 * listener that carries its list position.
 */
package com.evrotia.goscreenlock.newtheme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.IntentItem;

final class IntentListAdapter extends BaseAdapter
{

    final AppThemeSetActivity activity;

    /**
     * The private constructor does the work; the package-level overload's byte argument is ignored
     * and only selects that overload.
     */
    private IntentListAdapter(AppThemeSetActivity appthemesetactivity)
    {
        this.activity = appthemesetactivity;
    }

    IntentListAdapter(AppThemeSetActivity appthemesetactivity, byte ignored)
    {
        this(appthemesetactivity);
    }

    @Override
    public final int getCount()
    {
        // The first row is the fixed unlock entry
        return 1 + activity.intents.size();
    }

    @Override
    public final Object getItem(int i)
    {
        // The position itself is returned, not the IntentItem at that row.
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if(view == null)
        {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_intent, null);
            IntentViewHolder intentviewholder = new IntentViewHolder(activity);
            intentviewholder.title = (TextView)view.findViewById(R.id.intent_title);
            intentviewholder.label = (TextView)view.findViewById(R.id.intent_label);
            intentviewholder.icon = (ImageView)view.findViewById(R.id.intent_set);
            view.setTag(intentviewholder);
        }
        // A reused view keeps whatever state its last row left, so both branches set the text
        // colors and the icon visibility again.
        IntentViewHolder intentviewholder1 = (IntentViewHolder)view.getTag();
        if(i == 0)
        {
            intentviewholder1.title.setText(R.string.unlock_location_shortcut);
            intentviewholder1.title.setTextColor(-7829368);
            intentviewholder1.label.setText(R.string.can_not_change);
            intentviewholder1.label.setTextColor(-7829368);
            // 8 is View.GONE, which hides the set icon on the fixed row.
            intentviewholder1.icon.setVisibility(8);
            view.setClickable(false);
        } else
        {
            IntentItem intentitem = (IntentItem)activity.intents.get(i - 1);
            // Only the actions sms, browser, camera and phone set a title; any other action leaves
            // the title text untouched.
            if(intentitem.action.equals("sms"))
                intentviewholder1.title.setText(R.string.sms_location_shortcut);
            else
            if(intentitem.action.equals("browser"))
                intentviewholder1.title.setText(R.string.browser_location_shortcut);
            else
            if(intentitem.action.equals("camera"))
                intentviewholder1.title.setText(R.string.camera_location_shortcut);
            else
            if(intentitem.action.equals("phone"))
                intentviewholder1.title.setText(R.string.dial_location_shortcut);
            intentviewholder1.title.setTextColor(0xff2a2a2a);
            // A label stored on the item takes precedence over the default label for its action.
            if(intentitem.label != null)
                intentviewholder1.label.setText(intentitem.label);
            else
            if(intentitem.action.equals("sms"))
                intentviewholder1.label.setText(R.string.sms_label);
            else
            if(intentitem.action.equals("browser"))
                intentviewholder1.label.setText(R.string.browser_label);
            else
            if(intentitem.action.equals("camera"))
                intentviewholder1.label.setText(R.string.camera_label);
            else
            if(intentitem.action.equals("phone"))
                intentviewholder1.label.setText(R.string.dial_label);
            intentviewholder1.label.setTextColor(0xff2a2a2a);
            // 0 is View.VISIBLE, so the icon shows again if this view last showed row 0.
            intentviewholder1.icon.setVisibility(0);
            // The position passed here is the list position, which is one more than the index into
            // the intents list.
            view.setOnClickListener(new IntentClickListener(this, i));
        }
        return view;
    }
}
