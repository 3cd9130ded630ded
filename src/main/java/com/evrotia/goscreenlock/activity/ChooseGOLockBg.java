/*
 * Shows the GO Lock backgrounds in a three-column grid and saves the one the user taps. onCreate
 * fills two parallel lists, Resources and drawable id, through collectBackgrounds, and the inner
 * adapter draws each cell from them. A tap decodes that drawable, writes it as a PNG to FILE and
 * finishes with RESULT_OK. If decoding or writing fails, the grid stays open and no result is set.
 * ChooseCustomRandomBg uses the same collectBackgrounds, so both pickers list the backgrounds in
 * the same order.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.evrotia.goscreenlock.util.DeviceUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the GO Lock backgrounds: the app's own "bg" and "bg1" and the "bg" of each installed
 * theme package. The pick is written to FILE (the lock screen's background type 3 and the call-in
 * window's type 2) and RESULT_OK is returned.
 */
public class ChooseGOLockBg extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * This is a fixed absolute path, and each successful pick overwrites the file.
	 */
	static final String FILE = "/data/data/com.evrotia.goscreenlock.pro/golockbg.png";

	/**
	 * The list at index i pairs with ids at index i, and add only ever appends to both lists
	 * together.
	 */
	private final ArrayList<Resources> sources = new ArrayList<Resources>();
	private final ArrayList<Integer> ids = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lists are filled before the adapter is set, because getCount reads ids.size().
		collectBackgrounds(this, sources, ids);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BackgroundAdapter());
		grid.setOnItemClickListener(this);
		setContentView(grid);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Decoding runs on the main thread; a null bitmap leaves the picker open with nothing
		// written.
		Bitmap bitmap = DeviceUtil.decodeResourceBitmap(sources.get(position), ids.get(position));
		// Because of short-circuiting, write runs only for a decoded bitmap; a false result from
		// either step also keeps the picker open.
		if (bitmap != null && write(bitmap)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private static boolean write(Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(FILE);
			// PNG is lossless, so the quality of 100 has no effect; compress returns false if
			// encoding fails.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// out is still null when the FileOutputStream constructor threw, so there is nothing
			// to close.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The GO Lock backgrounds in the order the pickers show them: the app's "bg" and "bg1", then
	 * the "bg" drawable of each theme package that answers the theme discovery intent.
	 */
	static void collectBackgrounds(Context context, List<Resources> sources, List<Integer> ids) {
		Resources own = context.getResources();
		String pkg = context.getPackageName();
		// getIdentifier returns 0 when no drawable has that name, and add drops 0, so a missing
		// "bg" or "bg1" is simply not listed.
		add(own, own.getIdentifier("bg", "drawable", pkg), sources, ids);
		add(own, own.getIdentifier("bg1", "drawable", pkg), sources, ids);

		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("com.evrotia.goscreenlock.theme");
		intent.addCategory(Intent.CATEGORY_INFO);
		// A package with several activities that answer the intent is listed only once.
		ArrayList<String> seen = new ArrayList<String>();
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			String themePkg = info.activityInfo.packageName;
			if (themePkg == null || seen.contains(themePkg)) {
				continue;
			}
			seen.add(themePkg);
			try {
				// NameNotFoundException is thrown when the package can't be found; that theme is
				// skipped and the loop continues.
				Resources res = pm.getResourcesForApplication(themePkg);
				add(res, res.getIdentifier("bg", "drawable", themePkg), sources, ids);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private static void add(Resources res, int id, List<Resources> sources, List<Integer> ids) {
		if (id != 0) {
			sources.add(res);
			ids.add(id);
		}
	}

	private final class BackgroundAdapter extends BaseAdapter {
		public int getCount() {
			return ids.size();
		}

		public Object getItem(int position) {
			return ids.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = convertView instanceof ImageView ? (ImageView) convertView
					: new ImageView(ChooseGOLockBg.this);
			// Each cell is a quarter of the screen height; on an 800 px tall display that is 200
			// px, in three columns.
			int height = getResources().getDisplayMetrics().heightPixels / 4;
			view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The drawable is loaded again from its package on every bind, with no caching.
			view.setImageDrawable(sources.get(position).getDrawable(ids.get(position)));
			return view;
		}
	}
}
