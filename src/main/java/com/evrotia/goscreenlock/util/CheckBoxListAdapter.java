/*
 * Supplies the rows of a multiple-choice list of text labels. Each row is inflated once with the
 * shared click listener and is then refilled per position with its label and a checked or
 * unchecked image. setItems copies the labels but keeps the boolean array by reference; a null
 * array, or a position past its end, shows as unchecked. Each row's tag is a CheckBoxViewHolder
 * holding the position and checked state it last displayed. CommonDialog.dismiss calls release,
 * which empties the adapter.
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

import com.evrotia.goscreenlock.pro.R;

import java.util.ArrayList;

/**
 *  checkbox list adapter.
 */
public final class CheckBoxListAdapter extends BaseAdapter {

    /**
     * Labels copied in setItems; null before that call and after release, when getCount reports
     * zero rows.
     */
    private ArrayList items = null;

    // whether each item's state.
    public boolean[] checkedStates = null;

    private Activity activity = null;

    LayoutInflater inflater = null;

    /**
     * Attached only to rows inflated while it is set; recycled rows keep the listener they were
     * created with.
     */
    private View.OnClickListener clickListener = null;

    /**
     * @param con
     *            Context
     */
    public CheckBoxListAdapter(Activity con) {
        activity = con;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so labels cannot be read back through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout itemLayout = null;
        // A recycled row is reused unchanged; only a new row gets params, a background and the
        // click listener.
        if (convertView != null) {
            itemLayout = (RelativeLayout) convertView;
        } else {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a null parent the layout root's params are not applied, which is why
            // full-width, wrap-content params are set explicitly.
            itemLayout = (RelativeLayout) inflater.inflate(R.layout.my_checkbox, null);
            itemLayout.setLayoutParams(params);
            itemLayout.setBackgroundResource(R.drawable.row_setting_selector);
            convertView = itemLayout;
            ((RelativeLayout) convertView).setOnClickListener(clickListener);
        }

        TextView tvTitle = (TextView) ((RelativeLayout) convertView)
                .findViewById(R.id.preference_title);
        tvTitle.setText((String) items.get(position));
        tvTitle.setTextSize(15f);
        View tvSummary = ((RelativeLayout) convertView)
                .findViewById(R.id.preference_summary);
        // The summary view is hidden on every bind, so rows show only the title.
        tvSummary.setVisibility(View.GONE);

        ImageView imgCheckbox = (ImageView) ((RelativeLayout) convertView)
                .findViewById(R.id.checkbox_img);
        // Example: with checkedStates {true, false}, row 0 shows mult_on, row 1 shows mult_off,
        // and row 2 shows mult_off because 2 is past the array's length.
        if (checkedStates != null && position < checkedStates.length && checkedStates[position]) {
            imgCheckbox.setImageResource(R.drawable.mult_on);
        } else {
            imgCheckbox.setImageResource(R.drawable.mult_off);
        }

        try {
            activity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
        } catch (Exception e) {

        }

		// The dialog item height resource sets the minimum height of the checkbox image, of the
		// optional line layout and of the row.
		int height = activity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
		imgCheckbox.setMinimumHeight(height);
		View lineLayout = convertView.findViewById(R.id.linelayout);
		if (lineLayout != null) {
			lineLayout.setMinimumHeight(height);
		}
		convertView.setMinimumHeight(height);

        // The holder is created once per row and refreshed on every bind, so its checked flag
        // always mirrors the image just drawn, using the same bounds rule as above.
        if (convertView.getTag() != null) {
            CheckBoxViewHolder holder = (CheckBoxViewHolder) convertView.getTag();
            holder.position = position;
            if (checkedStates != null && position < checkedStates.length) {
                holder.checked = checkedStates[position];
            } else {
                holder.checked = false;
            }
        } else {
            CheckBoxViewHolder holder = new CheckBoxViewHolder();
            holder.position = position;
            if (checkedStates != null && position < checkedStates.length) {
                holder.checked = checkedStates[position];
            } else {
                holder.checked = false;
            }
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * @param itemStr
     *            items text
     * @param checkedStatesArr
     *            checked states of every item.
     */
    public void setItems(String[] itemStr, boolean[] checkedStatesArr) {
        // A fresh list is built on every call; itemStr must be non-null, since its length is read.
        items = new ArrayList();
        for (int i = 0; i < itemStr.length; i++) {
            items.add(itemStr[i]);
        }
        // The array is kept by reference, so flipping an entry changes what the next bind draws
        // for that row.
        checkedStates = checkedStatesArr;
    }

    /**
     * @param li
     *            listener of list.
     */
    public void setClickListener(View.OnClickListener li) {
        clickListener = li;
    }

    /**
     * Afterwards getCount reports no rows, and the adapter holds no activity or inflater with
     * which to bind rows again.
     */
    public void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        checkedStates = null;
        activity = null;
        inflater = null;
        clickListener = null;
    }
}
