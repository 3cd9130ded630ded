package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.BitmapHolder;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image of the intent's data. Extras: output (the Uri the crop is written to),
 * outputFormat (a Bitmap.CompressFormat name, PNG by default), scale with outputX/outputY (the size
 * the crop is scaled to), aspectX (width/height of the crop, kept while resizing; aspectY divides
 * it when given) and arrowHorizontal/arrowVertical (drawables shown while resizing). Save writes
 * the crop and returns RESULT_OK; cancel, or an image or output that fails, returns
 * RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	/** Largest side the image is decoded at. */
	private static final int MAX_SIDE = 1024;

	/** True once Save was pressed: the view then ignores touches. */
	boolean saving = false;
	/** True while several highlights wait for the user to pick one (never here: one is made). */
	boolean waitingToPick = false;
	/** The highlight that is cropped. */
	CropHighlightView crop = null;

	private CropImageView imageView;
	private Bitmap bitmap;
	private Uri output;
	private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
	private boolean scale;
	private int outputX;
	private int outputY;
	private float aspect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		imageView = (CropImageView) findViewById(R.id.crop_image);
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.crop_discard).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			output = (Uri) extras.getParcelable("output");
			String formatName = extras.getString("outputFormat");
			if (formatName != null) {
				try {
					format = Bitmap.CompressFormat.valueOf(formatName);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			scale = extras.getBoolean("scale", false);
			outputX = extras.getInt("outputX", 0);
			outputY = extras.getInt("outputY", 0);
			aspect = extras.getFloat("aspectX", 0f) / extras.getFloat("aspectY", 1f);
		}

		bitmap = loadImage(getIntent().getData());
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		imageView.setImageHolder(new BitmapHolder(bitmap), true);
		makeHighlight(extras);
	}

	/** One focused highlight, centred, 80% of the image along its tighter side. */
	private void makeHighlight(Bundle extras) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float cropWidth = width * 0.8f;
		float cropHeight = height * 0.8f;
		if (aspect > 0) {
			if (cropWidth / cropHeight > aspect) {
				cropWidth = cropHeight * aspect;
			} else {
				cropHeight = cropWidth / aspect;
			}
		}
		float left = (width - cropWidth) / 2;
		float top = (height - cropHeight) / 2;
		CropHighlightView hv = new CropHighlightView(imageView);
		hv.setup(imageView.getImageMatrix(), new Rect(0, 0, width, height),
				new RectF(left, top, left + cropWidth, top + cropHeight), aspect > 0,
				arrow(extras, "arrowHorizontal"), arrow(extras, "arrowVertical"));
		hv.focused = true;
		imageView.addHighlight(hv);
		crop = hv;
	}

	private Drawable arrow(Bundle extras, String key) {
		int id = extras != null ? extras.getInt(key, 0) : 0;
		try {
			return id != 0 ? getResources().getDrawable(id) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.crop_save) {
			if (!saving && crop != null) {
				saving = true;
				setResult(save() ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/** Writes the crop, scaled to outputX x outputY when asked, to the output Uri. */
	private boolean save() {
		if (output == null) {
			return false;
		}
		Rect src = crop.getCropRect();
		int width = src.width();
		int height = src.height();
		if (scale && outputX > 0 && outputY > 0) {
			width = outputX;
			height = outputY;
		}
		Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(cropped).drawBitmap(bitmap, src, new Rect(0, 0, width, height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		OutputStream out = null;
		try {
			if ("file".equals(output.getScheme())) {
				File file = new File(output.getPath());
				file.getParentFile().mkdirs();
				out = new FileOutputStream(file);
			} else {
				out = getContentResolver().openOutputStream(output);
			}
			return out != null && cropped.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			cropped.recycle();
			DeviceUtil.closeQuietly(out);
		}
	}

	/** Decodes the picked image, halving it until its larger side is at most MAX_SIDE. */
	private Bitmap loadImage(Uri uri) {
		if (uri == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(uri, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return decode(uri, opts);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			if ("file".equals(uri.getScheme())) {
				in = new FileInputStream(uri.getPath());
			} else {
				in = getContentResolver().openInputStream(uri);
			}
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			DeviceUtil.closeQuietly(in);
		}
	}

	@Override
	protected void onDestroy() {
		if (imageView != null) {
			imageView.clearImage();
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}
}
