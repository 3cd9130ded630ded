/*
 * Shows the owner activity's background items as gallery cells, each with an image, a selection
 * marker and a close button. Selection state lives in the owner's selectedMap, keyed by position.
 * Decoded bitmaps go into a shared BitmapCache, also keyed by position. Tapping a cell's close
 * area removes that item through the owner. releaseResources recycles the last decoded bitmap and
 * clears the cache.
 */
package com.evrotia.goscreenlock.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.BitmapCache;
import com.evrotia.goscreenlock.util.DeviceUtil;

final class CustomBgGalleryAdapter extends BaseAdapter implements View.OnClickListener {

	final ChooseCustomRandomBg owner;

	private LayoutInflater inflater;

	/**
	 * Bitmap most recently set by getView. It is the only one releaseResources recycles directly.
	 */
	private Bitmap currentBitmap = null;

	BitmapCache imageCache = null;

	CustomBgGalleryAdapter(ChooseCustomRandomBg paramChooseCustomRandomBg, ChooseCustomRandomBg context) {
		owner = paramChooseCustomRandomBg;
		inflater = context.getLayoutInflater();
		imageCache = BitmapCache.getInstance();
	}

	@Override
	public final int getCount() {
		return owner.bgItems.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return owner.bgItems.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		CustomRandomBgItem localCustomRandomBgItem = (CustomRandomBgItem) owner.bgItems.get(paramInt);
		// Inflates a fresh cell on every call and ignores the supplied convertView.
		View localView = this.inflater.inflate(R.layout.item_custom_random_gallery, null);
		ImageView localImageView1 = (ImageView) localView.findViewById(R.id.image_content);
		ImageView localImageView2 = (ImageView) localView.findViewById(R.id.image_choose);
		ImageView localImageView3 = (ImageView) localView.findViewById(R.id.image_close);
		FrameLayout localFrameLayout = (FrameLayout) localView.findViewById(R.id.click_close_layout);

		// Only file-backed items can be removed. For resource items the close icon is set
		// INVISIBLE, so it keeps its space in the layout.
		if (!localCustomRandomBgItem.fromFile) {
			localImageView3.setVisibility(4);
		} else {
			localImageView3.setVisibility(View.VISIBLE);
		}

		if (owner.selectedMap.containsKey(paramInt) && (Boolean) owner.selectedMap.get(paramInt)) {
			localImageView2.setBackgroundResource(R.drawable.press_choose_custom_random_gallery);
		} else {
			// An item flagged pendingSelect becomes selected the first time it is drawn, and the
			// flag is cleared so later redraws read the map. Otherwise a missing or false entry is
			// written as false.
			if (localCustomRandomBgItem.pendingSelect) {
				localCustomRandomBgItem.pendingSelect = false;
				owner.selectedMap.put(paramInt, true);
				localImageView2.setBackgroundResource(R.drawable.press_choose_custom_random_gallery);
			} else {
				owner.selectedMap.put(paramInt, false);
			}
		}

		// Decodes from the resource or the file only on a cache miss, then stores the result under
		// this position.
		currentBitmap = imageCache.get2(paramInt);
		if (currentBitmap == null) {
			if (!localCustomRandomBgItem.fromFile) {
				currentBitmap = DeviceUtil.decodeResourceBitmap(localCustomRandomBgItem.resources, localCustomRandomBgItem.resId);
			} else {
				currentBitmap = DeviceUtil.decodeFileBitmap(localCustomRandomBgItem.filePath);
			}
			imageCache.put(currentBitmap, Integer.valueOf(paramInt));
		}
		
		localImageView1.setImageBitmap(currentBitmap);
		localFrameLayout.setOnClickListener(this);
		// The position tag tells onClick which item to remove.
		localFrameLayout.setTag(Integer.valueOf(paramInt));

		return localView;
	}

	@Override
	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.click_close_layout:
			try {
				// A failure while removing is logged and not rethrown from the click.
				ChooseCustomRandomBg.removeItem(owner, (Integer) paramView.getTag());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public final void releaseResources() {
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		imageCache.clear();
	}
}
