/*
 * Supplies the rows of a single-choice list of text labels. When a row is inflated it gets the
 * click listener, and optionally a hidden radio image and a fixed height. On every bind it is
 * refilled with its label and a selected or unselected image chosen by selectedIndex.
 * showRadioButton and iconSize are read only at inflation, so they must be set before the list
 * first creates rows. Each row's tag is a RadioViewHolder with its current position, and release
 * empties the adapter.
 */
package com.evrotia.goscreenlock.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.newtheme.ThemeUtils;
import com.evrotia.goscreenlock.pro.R;

import java.util.ArrayList;

/**
 * Radio listAdapter.
 */
public final class RadioListAdapter extends BaseAdapter {

    private ArrayList items = null;

    /**
     * The row at this position shows radio_select; the default 0 selects the first row, and a
     * value outside the list, such as -1, shows none selected.
     */
    public int selectedIndex = 0;

    private Activity activity = null;

    LayoutInflater inflater = null;

    private View.OnClickListener clickListener = null;

    /**
     * Read only when a row is inflated; a row inflated with the image hidden keeps it hidden when
     * recycled.
     */
    public boolean showRadioButton = true;

    /**
     * -1 means rows wrap their content; any other value is a row height in dp, passed through
     * ThemeUtils.dpToPx.
     */
    private int iconSize = -1;

    /**
     * @param con
     *            the Context.
     */
    public RadioListAdapter(Activity con) {
        activity = con;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout itemLayout = null;
        if (convertView != null) {
            itemLayout = (RelativeLayout) convertView;
        } else {
            // Example: after useLargeIconSize, a new row is ThemeUtils.dpToPx(56) tall; without
            // it, the row wraps its content.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, iconSize == -1 ? ViewGroup.LayoutParams.WRAP_CONTENT :
                            ThemeUtils.dpToPx(iconSize));
            itemLayout = (RelativeLayout) inflater.inflate(R.layout.my_radiobuttion, null);
            if (!showRadioButton) {
                ImageView iv = (ImageView) itemLayout.findViewById(R.id.radiobutton_img);
                iv.setVisibility(View.GONE);
            }
            itemLayout.setLayoutParams(params);
            itemLayout.setBackgroundResource(R.drawable.row_setting_selector);
            convertView = itemLayout;
            ((RelativeLayout) convertView).setOnClickListener(clickListener);
        }

        TextView tvTitle = (TextView) ((RelativeLayout) convertView).findViewById(R.id.text_value);
        // Labels come from setItems, so the String cast holds.
        tvTitle.setText((String) items.get(position));
        tvTitle.setTextSize(15f);
        tvTitle.setMinimumHeight(22);

        ImageView imgCheckbox = (ImageView) ((RelativeLayout) convertView)
                .findViewById(R.id.radiobutton_img);
        if (position == selectedIndex) {
            imgCheckbox.setImageResource(R.drawable.radio_select);
        } else {
            imgCheckbox.setImageResource(R.drawable.radio_unselect);
        }

        try {
            activity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
        } catch (Exception e) {

        }

        // The dialog item height sets the minimum height of the image, of the optional line layout
        // and of the row, and relayout is requested so that recycled rows pick it up.
        int height = activity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
        imgCheckbox.setMinimumHeight(height);
        View lineLayout = convertView.findViewById(R.id.linelayout);
        if (lineLayout != null) {
            lineLayout.setMinimumHeight(height);
        }
        convertView.setMinimumHeight(height);
        convertView.requestLayout();
        convertView.invalidate();

        // The holder is created once per row, and only its position is refreshed on later binds.
        if (convertView.getTag() != null) {
            RadioViewHolder holder = (RadioViewHolder) convertView.getTag();
            holder.position = position;
        } else {
            RadioViewHolder holder = new RadioViewHolder();
            holder.position = position;
            convertView.setTag(holder);
        }
        return convertView;
    }
    
    /**
     * Affects only rows inflated after this call.
     */
    public void useLargeIconSize(){
        this.iconSize = 56;
    }

    /**
     * @param itemStr the Items's Text
     */
    public void setItems(String[] itemStr) {
        // A fresh list is built on every call; itemStr must be non-null.
        items = new ArrayList();
        for (int i = 0; i < itemStr.length; i++) {
            items.add(itemStr[i]);
        }
    }

    /**
     * @param li the OnClickListener.
     */
    public void setClickListener(View.OnClickListener li) {
        clickListener = li;
    }

    /**
     * Afterwards getCount reports no rows, and the adapter has no activity or inflater with which
     * to bind rows again.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        activity = null;
        inflater = null;
        clickListener = null;
    }
}
