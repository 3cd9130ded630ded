/*
 * Draws an icon, either a bitmap or another drawable, at a set size, optionally rotated or masked
 * by an overlay image. setDrawable takes the content size from the bitmap or the drawable's
 * minimum size. setOverlay and the size setters widen width and height to at least the overlay's
 * size, while baseWidth and baseHeight keep the content's own size. setLayoutInfo writes the
 * current size into the layout callback and copies its position, which setCenter later uses to
 * resize around that box. onMeasure reports width and height, swapped at 90 degrees, and onDraw
 * either masks the content with the overlay or draws it rotated.
 */
package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.evrotia.goscreenlock.engine.DrawableCache;
import com.evrotia.goscreenlock.engine.ElementCallback;
import com.evrotia.goscreenlock.engine.ImageElement;

public final class IconView extends View {
	private Drawable drawable = null;
	private Bitmap bitmap = null;
	private ImageElement overlay = null;
	private Bitmap overlayBitmap = null;
	private float rotation = 0;
	/**
	 * Set only for content that is not a BitmapDrawable, and no code here sets it back to false;
	 * onDraw then draws through the drawable instead of the bitmap.
	 */
	private boolean usesDrawable = false;
	private int alpha = 255;
	private ElementCallback layoutInfo = null;
	/**
	 * width and height are the drawn and measured size; left and top are the position used for the
	 * masked bitmap and set by setLayoutInfo or setCenter.
	 */
	public int width = 0;
	public int height = 0;
	public int left = 0;
	public int top = 0;
	private int baseWidth = 0;
	private int baseHeight = 0;
	private Rect bounds = null;
	private String resourceName = null;
	private boolean antiAlias = false;
	/**
	 * -1 means no pivot; setPivot ignores negative values, so once a pivot is set it cannot be
	 * cleared.
	 */
	private int pivotX = -1;
	private int pivotY = -1;
	private DrawableCache resourceProvider = null;

	public IconView(Context context, DrawableCache iprovider) {
		super(context);
		resourceProvider = iprovider;
	}

	public final void setRotationAngle(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * With noUseSizes true the current width and height are kept and only a zero side falls back
	 * to the content size: width 40, height 0 and a 64x32 bitmap give 40x32, with baseHeight 32
	 * and baseWidth unchanged.
	 */
	public final void setDrawable(Drawable drawable, boolean noUseSizes) {
		this.drawable = drawable;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				// A BitmapDrawable with no bitmap leaves every size as it was, and bitmap becomes
				// null.
				if (bitmap != null) {
					if (!noUseSizes) {
						width = bitmap.getWidth();
						baseWidth = width;
						height = bitmap.getHeight();
						baseHeight = height;
					}
					if (width == 0) {
						width = bitmap.getWidth();
						baseWidth = width;
					}
					if (height == 0) {
						height = bitmap.getHeight();
						baseHeight = height;
					}
				}
			} else {
				if (!noUseSizes) {
					width = drawable.getMinimumWidth();
					baseWidth = width;
					height = drawable.getMinimumHeight();
					baseHeight = height;
				}
				if (width == 0) {
					width = drawable.getMinimumWidth();
					baseWidth = width;
				}
				if (height == 0) {
					height = drawable.getMinimumHeight();
					baseHeight = height;
				}
				usesDrawable = true;
			}
		}
	}

	/**
	 * Swaps the content without touching any size; the argument is cast, so it must be a
	 * BitmapDrawable.
	 */
	public final void setDrawableBitmap(Drawable drawable) {
		if (drawable != null) {
			this.drawable = drawable;
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
	}

	/**
	 * Re-reads the bitmap from the current drawable, which must be a BitmapDrawable, and widens
	 * the view to cover the overlay; a 50x50 icon with a 60x40 overlay becomes 60x50 while
	 * baseWidth and baseHeight stay 50.
	 */
	public final void setOverlay(ImageElement element) {
		if (drawable != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		if (element != null) {
			overlay = element;
			overlayBitmap = ((BitmapDrawable) element.image).getBitmap();
			if (overlayBitmap != null) {
				width = width > overlayBitmap.getWidth() ? width : overlayBitmap
						.getWidth();
				height = height > overlayBitmap.getHeight() ? height
						: overlayBitmap.getHeight();
			}
		}
	}

	/**
	 * Call after the size is final, because the size is copied into the callback (posX holds
	 * width, posY holds height) and setCenter measures against it.
	 */
	public final void setLayoutInfo(ElementCallback layoutinfo) {
		layoutInfo = layoutinfo;
		this.layoutInfo.size.posY = height;
		this.layoutInfo.size.posX = width;
		setLeftTop(layoutinfo.position.posX, layoutinfo.position.posY);
	}

	public final void setLeftTop(int l, int t) {
		left = l;
		top = t;
	}

	/**
	 * Unlike setWidth, this also changes baseWidth, which sets the rectangle the content is drawn
	 * into when an overlay masks it.
	 */
	public final void setBaseWidth(int w) {
		baseWidth = w;
		width = w;
		if (overlay != null) {
			int nw = overlay.getWidth();
			width = width > nw ? width : nw;
		}
	}

	public final void setBaseHeight(int h) {
		baseHeight = h;
		height = h;
		if (overlay != null) {
			int nh = overlay.getHeight();
			height = height > nh ? height : nh;
		}
	}

	public final int getContentHeight() {
		return bitmap != null ? bitmap.getHeight() : baseHeight;
	}

	public final int getContentWidth() {
		return bitmap != null ? bitmap.getWidth() : baseWidth;
	}

	public final void setWidth(int w) {
		width = w;
		if (overlay != null) {
			int nw = overlay.getWidth();
			width = width > nw ? width : nw;
		}
	}

	public final void setHeight(int h) {
		height = h;
		if (overlay != null) {
			int nh = overlay.getHeight();
			height = height > nh ? height : nh;
		}
	}

	/**
	 * Clamps to 0..255; only a nine-patch gets the alpha pushed into it, while the bitmap paths
	 * apply it through the Paint in onDraw.
	 */
	public final void setAlpha(int value) {
		alpha = value < 0 ? 0 : value;
		alpha = alpha > 255 ? 255 : alpha;
		if (drawable instanceof NinePatchDrawable) {
			drawable.setAlpha(alpha);
		}
	}

	// Resizes to the given size while keeping the element centred on its original layout box
	public final void setCenter(int w, int h) {
		// Box at (100,200) sized 40x40 and setCenter(60,50): widthdiff 10, heightdiff 5, so left
		// 90 and top 195.
		int widthdiff = (w - layoutInfo.size.posX) >> 1;
		int heightdiff = (h - layoutInfo.size.posY) >> 1;
		left = layoutInfo.position.posX - widthdiff;
		top = layoutInfo.position.posY - heightdiff;
		width = w;
		height = h;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (overlay != null) {
			// Draw the bitmap into a layer and keep only the parts covered by the overlay mask
			Paint paint = new Paint();
			paint.setFilterBitmap(false);
			paint.setAlpha(alpha);
			paint.setAntiAlias(antiAlias);
			// Negative overlay offsets are clamped to 0 for the layer's origin only; the mask
			// itself is still drawn at overlay.getBounds().
			int left = overlay.offsetX;
			int top = overlay.offsetY;
			left = left < 0 ? 0 : left;
			top = top < 0 ? 0 : top;
			// The offscreen layer confines the DST_IN step to the icon's own pixels, leaving what
			// is already on the canvas untouched, until restoreToCount composites the layer back.
			int count = canvas.saveLayer(left, top, left + overlay.getWidth(),
					top + overlay.getHeight(), null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			if (bitmap != null && !bitmap.isRecycled()) {
				Bitmap bitmap2 = bitmap;
				if(bounds == null){
					bounds = new Rect();
				}
				// Uses the fields this.left and this.top, not the clamped locals, and the base
				// size, so the content keeps its own size inside the widened view.
				bounds.set(this.left, this.top, this.left + baseWidth, this.top + baseHeight);
				canvas.drawBitmap(bitmap2, null, bounds, paint);
			}
			// DST_IN keeps the content only where the overlay bitmap has alpha, scaled by that
			// alpha.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
				canvas.drawBitmap(overlayBitmap, null, overlay.getBounds(),
						paint);
			}
			paint.setXfermode(null);
			canvas.restoreToCount(count);
		} else {
			// A set pivot wins; otherwise exactly 90 degrees turns about the origin and shifts up
			// by height, so a 100x40 icon fills the 40x100 area onMeasure reports; any other angle
			// turns about the centre.
			if (pivotX >= 0 && pivotY >= 0) {
				canvas.rotate(rotation, pivotX, pivotY);
			} else if (rotation == 90) {
				canvas.rotate(rotation, 0, 0);
				canvas.translate(0, -height);
			} else {
				canvas.rotate(rotation, width / 2, height / 2);
			}
			if (drawable != null && usesDrawable) {
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			} else {
				Paint pt = new Paint();
				pt.setAntiAlias(antiAlias);
				pt.setFilterBitmap(false);
				pt.setAlpha(alpha);
				if (bitmap != null && !bitmap.isRecycled()) {
					// The bitmap is stretched to the full width and height, with filtering off.
					canvas.drawBitmap(bitmap, null, new Rect(0, 0, width,
							height), pt);
				}
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure spec is overridden, so the view always takes its own size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (rotation == 90) {
			setMeasuredDimension(height, width);
		} else {
			setMeasuredDimension(width, height);
		}
	}

	/**
	 * A resource name of "icon" with state 2 loads "icon_2", keeping the current size; if the
	 * resource is missing, the exception is caught and the current drawable stays.
	 */
	public final void loadStateDrawable(int state) {
		if (resourceName != null) {
			String resName = String.format("%s_%d", resourceName, state);
			try {
				Drawable drawable = resourceProvider.getDrawable2(resName);
				if (drawable != null) {
					setDrawable(drawable, true);
				}
			} catch (Resources.NotFoundException e) {

			}
		}
	}

	public final void setResourceName(String resName) {
		resourceName = resName;
	}

	public final void setAntiAlias(boolean aa) {
		antiAlias = aa;
	}

	public final void setPivot(int x, int y) {
		if (x >= 0 && y >= 0) {
			pivotX = x;
			pivotY = y;
		}
	}
}
