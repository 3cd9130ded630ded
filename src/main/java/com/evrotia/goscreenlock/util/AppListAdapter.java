/*
 * Supplies the rows of a single-choice list of applications. Each row is inflated once and given
 * the shared click listener. On every bind it is refilled with the entry's icon and label from the
 * package manager and a selected or unselected radio image. The items are ResolveInfo objects
 * handed over through setItems. The selectedPackage field decides which row shows as chosen, and
 * the first row is shown as chosen when that field is null or blank. Each row carries an
 * AppViewHolder tag that records the position it currently shows.
 */
package com.evrotia.goscreenlock.util;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

import java.util.List;

/**
 * Radio listAdapter of applications.
 */
public final class AppListAdapter extends BaseAdapter {

    /**
     * Holds ResolveInfo entries, as the cast in getView assumes; it stays null until setItems is
     * called, and getCount then reports zero rows.
     */
    private List items = null;

    public int selectedIndex = 0;

    /**
     * Package name of the chosen application, compared with each row's
     * applicationInfo.packageName; null or whitespace-only means row 0 is drawn as selected.
     */
    public String selectedPackage = null;

    private Activity activity = null;

    LayoutInflater inflater = null;

    /**
     * Attached only to rows inflated while it is set, because recycled rows keep the listener they
     * got when they were created.
     */
    private View.OnClickListener clickListener = null;

    /**
     * @param con
     *            the Context.
     */
    public AppListAdapter(Activity con) {
        activity = con;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0..size-1 gives null rather than an index exception.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout itemLayout = null;
        // A recycled row is reused as it is; only a freshly inflated row gets layout params, a
        // background and the click listener.
        if (convertView != null) {
            itemLayout = (RelativeLayout) convertView;
        } else {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Inflating with a null parent drops the layout root's own params, so the full-width,
            // wrap-content params built above are set explicitly.
            itemLayout = (RelativeLayout) inflater.inflate(R.layout.my_radiobuttion_with_icon,
                    null);
            itemLayout.setLayoutParams(params);
            itemLayout.setBackgroundResource(R.drawable.row_setting_selector);
            convertView = itemLayout;
            ((RelativeLayout) convertView).setOnClickListener(clickListener);
        }

        ResolveInfo resolveInfo = (ResolveInfo) items.get(position);

        ImageView imageIcon = (ImageView) ((RelativeLayout) convertView)
                .findViewById(R.id.radiobutton_icon);
        // The icon and label are loaded from the package manager on every bind, not cached.
        imageIcon.setImageDrawable(resolveInfo.loadIcon(activity.getPackageManager()));

        TextView tvTitle = (TextView) ((RelativeLayout) convertView).findViewById(R.id.text_value);
        tvTitle.setText(resolveInfo.loadLabel(activity.getPackageManager()));
        tvTitle.setTextSize(15f);
        tvTitle.setMinimumHeight(22);

        String packagename = resolveInfo.activityInfo.applicationInfo.packageName;
        ImageView imgCheckbox = (ImageView) ((RelativeLayout) convertView)
                .findViewById(R.id.radiobutton_img);
        // For example, with selectedPackage set to "  " only row 0 shows radio_select; with a real
        // package name, only rows whose package equals it do, and if no row matches then none
        // does.
        if (selectedPackage == null || selectedPackage.trim().equals("")) {
            if (position == 0) {
                imgCheckbox.setImageResource(R.drawable.radio_select);
            } else {
                imgCheckbox.setImageResource(R.drawable.radio_unselect);
            }
        } else {
            if (packagename.equals(selectedPackage)) {
                imgCheckbox.setImageResource(R.drawable.radio_select);
            } else {
                imgCheckbox.setImageResource(R.drawable.radio_unselect);
            }
        }

        try {
            activity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
        } catch (Exception e) {

        }

        // The common dialog item height is applied as the minimum height of the radio image, of
        // the optional line layout and of the whole row; relayout is then requested so that
        // recycled rows take the new size.
        int height = activity.getResources().getDimensionPixelSize(R.dimen.commom_dialog_item_heigh);
        imgCheckbox.setMinimumHeight(height);
        View lineLayout = convertView.findViewById(R.id.linelayout);
        if (lineLayout != null) {
            lineLayout.setMinimumHeight(height);
        }
        convertView.setMinimumHeight(height);
        convertView.requestLayout();
        convertView.invalidate();

        // The holder is created on the first bind and reused afterwards; only its position is
        // refreshed, so it always names the row's current position.
        if (convertView.getTag() != null) {
            AppViewHolder holder = (AppViewHolder) convertView.getTag();
            holder.position = position;
        } else {
            AppViewHolder holder = new AppViewHolder();
            holder.position = position;
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * @param infos
     *            the infos's list
     */
    public void setItems(List infos) {
        // The list is kept by reference and not copied, so later changes by the caller show up the
        // next time rows are bound.
        items = infos;
    }

    /**
     * @param li
     *            the OnClickListener.
     */
    public void setClickListener(View.OnClickListener li) {
        // Must be set before the list first creates rows, or the early rows keep the old listener.
        clickListener = li;
    }

}
