package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.io.InputStream;

/**
 * One page of the detail pager: a preview image of the theme from its "preview" assets, and the
 * label that marks a theme whose shortcuts are set.
 */
public class SingleThemeView extends FrameLayout {
	private ImageView image = null;
	private View label = null;

	public SingleThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		image = (ImageView) findViewById(R.id.image);
		label = findViewById(R.id.theme_label);
	}

	/**
	 * Shows the position-th preview file (the asset names that contain "preview"), or the theme's
	 * thumb when there is no preview. The default and random themes read this app's assets, a zip
	 * theme its archive, any other theme its package. A missing image leaves the placeholder.
	 */
	public final void bindTheme(ThemeInfo info, int position, boolean isPreview) {
		String file = isPreview ? null : info.getThumbName();
		String[] files = info.getPreviewFiles();
		for (int i = 0, n = 0; isPreview && files != null && i < files.length; i++) {
			if (files[i].contains("preview") && n++ == position) {
				file = files[i];
			}
		}
		if (file == null) {
			return;
		}
		try {
			Context context = getContext().getApplicationContext();
			if (info.getAssetPath() != null) {
				context = PackageContextResolver.getPackageContext(context, info.getAssetPath());
			} else if (!info.isLocal()) {
				context = context.createPackageContext(info.getPackageName(),
						Context.CONTEXT_IGNORE_SECURITY);
			}
			InputStream in = context.getAssets().open("preview/" + file);
			image.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setLabelVisible(boolean visible) {
		label.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void clearTheme() {
		image.setImageDrawable(null);
	}
}
