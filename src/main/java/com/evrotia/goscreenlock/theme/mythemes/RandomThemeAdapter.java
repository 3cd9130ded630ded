/*
 * Feeds a list with rows of theme cells for random-theme selection. Each row is an
 * ItemThemeScanView holding up to columnCount ItemThemeView children, bound from a
 * ThemeResourceProvider. The constructor registers an AdapterNotifyReceiver, which works with
 * refreshHandler and refreshPending to collapse a burst of notify broadcasts into one
 * notifyDataSetChanged two seconds later. setSource must supply a provider before the list asks
 * for views, because getView reads source directly. release unregisters the receiver and drops the
 * source, after which getCount reports zero rows.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.cache.ChangeListener;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ThemeResourceProvider;

import java.util.ArrayList;

public final class RandomThemeAdapter extends BaseAdapter {
	private Context context = null;
	private int columnCount = 3;
	/**
	 * Cell position where the random-theme entry was last found; 10000 means it has not been seen
	 * yet. Positions past it read one provider entry further on, so the entry is stepped over.
	 */
	private int insertedIndex = 10000;
	private ThemeResourceProvider source = null;
	private LayoutInflater inflater = null;
	private View.OnClickListener clickListener = null;
	private AdapterNotifyReceiver receiver = null;
	Handler refreshHandler = null;
	boolean refreshPending = false;

	public RandomThemeAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.clickListener = listener;
		this.receiver = new AdapterNotifyReceiver(this);
		IntentFilter filter = new IntentFilter("golock.random.adapter.notify");
		this.context.registerReceiver(this.receiver, filter);
		refreshHandler = new AdapterRefreshHandler(this);
	}

	public void setSource(ThemeResourceProvider source) {
		this.source = source;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (source != null) {
			// getView divides by the columnCount set here: 3 when detail buttons are enabled, 5
			// when they are not. getCount must therefore run before rows are built.
			if (ThemeRandomView.detailButtonsEnabled) {
				columnCount = 3;
			} else {
				columnCount = 5;
			}
			if (source != null) {
				// The provider counts the cells: every theme but the random one, which getView skips.
				int count = source.getCount();
				if (count <= 0) {
					count = 1;
				}
				// Rounds up to whole rows. With 7 themes and 3 columns, 7/3 gives 2 with a
				// remainder, so there are 3 rows. An empty provider counts as 1 and gives one row.
				if (count % columnCount == 0) {
					size = count / columnCount;
				} else {
					size = count / columnCount + 1;
				}
			}
		}
		return size;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		int count = columnCount;
		// The last row may be partial. With 7 themes and 3 columns, row 2 gives (2+1)*3=9, which
		// is more than 7, so it holds 7%3=1 cell.
		if ((index + 1) * columnCount > source.getCount()) {
			count = source.getCount() % columnCount;
		}
		// An empty provider still gets one cell, matching the single row getCount reports for it.
		if (source.getCount() <= 0 || count <= 0) {
			count = 1;
		}
		String[] pkgNames = new String[count];
		for (int i = 0; i < count; i++) {
			int index_tmp = index * columnCount + i;
			if (index_tmp > insertedIndex) {
				index_tmp += 1;
			}
			pkgNames[i] = source.getStringById(index_tmp);
			// skip the random theme entry and remember where it was
			if ("com.evrotia.goscreenlock.theme.random".equals(pkgNames[i])) {
				insertedIndex = index * columnCount + i;
				pkgNames[i] = source.getStringById(index_tmp + 1);
			}
		}
		ItemThemeScanView view = null;
		if (convertView != null &&
				convertView instanceof ItemThemeScanView) {
			view = (ItemThemeScanView) convertView;
			// A recycled row is rebound in place only when it has the same cell count. Each cell's
			// old theme id goes to saveDrawable, with the cell as ChangeListener, before the new
			// name is bound. Otherwise the row is emptied and refilled by the loop below.
			if (count == view.getItems().size()) {
				ArrayList<ItemThemeView> items = view.getItems();
				for (int i = 0; i < count; i++) {
					source.saveDrawable(
							items.get(i).getThemeId(), (ChangeListener) items.get(i));
					boolean isAvailable = source.isAvailable(pkgNames[i]);
					items.get(i).bind(source, pkgNames[i],
							index * columnCount + i, 0, isAvailable);
				}
				return view;
			} else {
				view.clearItems();
			}
		} else {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			view = new ItemThemeScanView(context);
			// New rows get their fixed height from the random_listview_height dimension.
			params.height = context.getResources()
					.getDimensionPixelSize(R.dimen.random_listview_height);
			view.setLayoutParams(params);
		}
		for (int i = 0; i < count; i++) {
			String pkgName = pkgNames[i];
			ItemThemeView item = (ItemThemeView) inflater.inflate(
					R.layout.item_theme_view, null);
			item.bind(source, pkgName, index * columnCount + i, 0,
					source.isAvailable(pkgName));
			item.setOnClickListener(clickListener);
			view.addItem(item);
		}
		return view;
	}

	/**
	 * The receiver is unregistered only once, because it is nulled afterwards.
	 * notifyDataSetChanged then makes the list requery getCount, which is 0 without a source.
	 */
	public void release() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		source = null;
		inflater = null;
		clickListener = null;
		notifyDataSetChanged();
	}
}
