package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Chooses the set of backgrounds the random background (lock screen type 4, call-in type 3) picks
 * from. The set is stored in KeyguardSettings' selected background list, one entry per image:
 * "501" + package for a GO Lock background ("501" + this package + ".another" for its "bg1"), "502"
 * + path for an image file. The image files are the user's crops: each new crop is copied into the
 * random folder when this screen opens, and the close button of a file deletes it.
 */
public class ChooseCustomRandomBg extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/** CustomRandomBgItem, in the order shown. */
	ArrayList bgItems = new ArrayList();
	/** Position → chosen, as the adapter records it. */
	HashMap selectedMap = new HashMap();
	CustomRandomBgHandler handler = null;

	private CustomBgGalleryAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		handler = new CustomRandomBgHandler(this);
		new Thread(new ChooseCustomRandomBgTask(this)).start();
	}

	/** The folder the user's own images are kept in. */
	final File randomFolder() {
		return new File(getFilesDir(), "randombg");
	}

	/** The GO Lock backgrounds, as items read from their package's resources. */
	final void prepareBackgrounds() {
		ArrayList<Resources> sources = new ArrayList<Resources>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ChooseGOLockBg.collectBackgrounds(this, sources, ids);
		for (int i = 0; i < ids.size(); i++) {
			CustomRandomBgItem item = new CustomRandomBgItem(this, (byte) 0);
			item.resources = sources.get(i);
			item.resId = ids.get(i);
			item.title = item.resources.getResourcePackageName(item.resId);
			item.fromFile = false;
			bgItems.add(item);
		}
	}

	/**
	 * Copies the current crop into the random folder (once per crop, named by its time), then
	 * adds an item for every file there.
	 */
	final void copyBackgrounds() throws IOException {
		File folder = randomFolder();
		folder.mkdirs();
		File crop = new File(CustomBackground.PATH);
		if (crop.isFile()) {
			File copy = new File(folder, "custom_" + crop.lastModified() + ".png");
			if (!copy.exists()) {
				copyFile(crop, copy);
			}
		}
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			CustomRandomBgItem item = new CustomRandomBgItem(this, (byte) 0);
			item.filePath = file.getPath();
			item.title = file.getName();
			item.fromFile = true;
			bgItems.add(item);
		}
	}

	private static void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/** Marks the items that are in the stored set, so the grid shows them chosen. */
	final void updateBackgroundList() {
		ArrayList stored = KeyguardSettings.getInstance().getSelectedBgList();
		for (int i = 0; i < bgItems.size(); i++) {
			CustomRandomBgItem item = (CustomRandomBgItem) bgItems.get(i);
			item.pendingSelect = stored.contains(codeOf(item));
		}
	}

	/** The selected-list entry of an item. */
	static String codeOf(CustomRandomBgItem item) {
		if (item.fromFile) {
			return "502" + item.filePath;
		}
		String pkg = item.resources.getResourcePackageName(item.resId);
		if ("bg1".equals(item.resources.getResourceEntryName(item.resId))) {
			return "501" + pkg + ".another";
		}
		return "501" + pkg;
	}

	/** Called on the main thread once the items are ready and custom_random_bg is shown. */
	static void setupViews(ChooseCustomRandomBg activity) {
		activity.adapter = new CustomBgGalleryAdapter(activity, activity);
		GridView grid = (GridView) activity.findViewById(R.id.custom_random_grid);
		grid.setAdapter(activity.adapter);
		grid.setOnItemClickListener(activity);
		activity.findViewById(R.id.custom_random_ok).setOnClickListener(activity);
		activity.findViewById(R.id.custom_random_cancel).setOnClickListener(activity);
	}

	/** Taps toggle an image in or out of the set. */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Boolean selected = (Boolean) selectedMap.get(position);
		selectedMap.put(position, !(selected != null && selected));
		adapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.custom_random_ok) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < bgItems.size(); i++) {
				CustomRandomBgItem item = (CustomRandomBgItem) bgItems.get(i);
				Boolean selected = (Boolean) selectedMap.get(i);
				// Items never shown in the grid still carry their stored choice.
				if (selected != null ? selected : item.pendingSelect) {
					list.add(codeOf(item));
				}
			}
			KeyguardSettings settings = KeyguardSettings.getInstance();
			settings.setSelectedBgList(list);
			try {
				settings.save(getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
			setResult(RESULT_OK);
		}
		finish();
	}

	/** Deletes an image file of the set (the close button of its item); GO Lock backgrounds stay. */
	static void removeItem(ChooseCustomRandomBg owner, Integer position) {
		int pos = position.intValue();
		CustomRandomBgItem item = (CustomRandomBgItem) owner.bgItems.get(pos);
		if (!item.fromFile) {
			return;
		}
		new File(item.filePath).delete();
		int count = owner.bgItems.size();
		owner.bgItems.remove(pos);
		for (int i = pos; i < count - 1; i++) {
			Object next = owner.selectedMap.get(i + 1);
			if (next != null) {
				owner.selectedMap.put(i, next);
			} else {
				owner.selectedMap.remove(i);
			}
		}
		owner.selectedMap.remove(count - 1);
		owner.adapter.imageCache.shiftEntries(pos, count - pos);
		owner.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		handler = null;
		if (adapter != null) {
			adapter.releaseResources();
		}
		super.onDestroy();
	}
}
