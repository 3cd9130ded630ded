/*
 * Draws one line of text, optionally after an icon, with a shadow one pixel lower and an optional
 * moving gradient. setText measures the text and caches baseline and width, which onMeasure and
 * onDraw then use, so size and icon changes take effect only at the next setText. While scrolling
 * is on, each onDraw shifts the gradient and calls invalidate, so frames keep coming until
 * scrolling is turned off or alpha reaches zero.
 */
package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class MarqueeTextView extends ImageView {
	/**
	 * Four dark gray stops then white, reflected past the gradient span by the MIRROR tile mode.
	 */
	private static final int[] gradientColors = new int[] {
			Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.DKGRAY, Color.WHITE
	};
	private String text;
	private int textSize = 15;
	private Paint paint = null;
	private int color = Color.WHITE;
	private int shadowColor = 0x4C000000;
	private int alpha = 255;
	private boolean showShadow = true;
	private int baseline = 0;
	private int textWidth = 0;
	private Bitmap icon = null;
	private int iconWidth = 0;
	private int iconHeight = 0;
	private int iconPadding = 5;
	
	private boolean scrolling = false;
	private int scrollOffset = 0;
	
	public MarqueeTextView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (text == null || paint == null) {
			return;
		}

		int initialOffset = 0;
		if(icon != null && !icon.isRecycled())
		{
			int adjustment = 0;
			// Centers the icon against the text height plus the 10 px margin used in onMeasure.
			// For example, baseline 20 and icon height 12 give a top of 9, while taller icons stay
			// at 0.
			if(baseline > iconHeight) {
				adjustment = (baseline - iconHeight + 10) / 2;
			}
			canvas.drawBitmap(icon, 0, adjustment, paint);
			initialOffset += iconWidth;
			initialOffset += iconPadding;
		}
		
		if (showShadow && alpha > 0) {
			paint.setColor(this.shadowColor);
			canvas.drawText(text, initialOffset, baseline + 1, paint);
		}
		
		paint.setColor(this.color);
		if(scrolling && alpha > 0)
		{
			// The gradient spans one textWidth starting at scrollOffset, which moves 5 px per
			// frame and wraps to -textWidth once it passes textWidth. With a width of 100 it runs
			// -100, -95 and so on up to 100, and the next step, 105, resets it to -100.
			LinearGradient gradient = new LinearGradient(scrollOffset, 0, scrollOffset + textWidth, 0, gradientColors, null, Shader.TileMode.MIRROR);
			paint.setShader(gradient);
			canvas.drawText(text, initialOffset, this.baseline, paint);
			paint.setShader(null);
			scrollOffset += 5;
			if(scrollOffset > textWidth)
			{
				scrollOffset = -textWidth;
			}
			this.scrollOffset = scrollOffset;
			invalidate();
		} else {
			canvas.drawText(text, initialOffset, this.baseline, paint);
		}
	}

	public final void setText(String s) {

		text = s;
		paint.setTextSize(this.textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Baseline is descent minus top, where top is negative, rounded up; onMeasure adds 10 to
		// it for the view height.
		baseline = (int)(Math.ceil(fm.descent - fm.top));
		if(text != null)
		{
			textWidth = (int)paint.measureText(text);
			scrollOffset = -textWidth;
		}
		else
		{
			textWidth = 0;
		}
		// The icon is measured here, so setIcon must come before setText for the icon width and
		// padding to count in textWidth.
		if(icon != null)
		{
			iconWidth = icon.getWidth();
			iconHeight = icon.getHeight();
			textWidth += iconWidth + iconPadding;
		}
	}
	
	public final void setTextSize(int size) {
		this.textSize = size;
		paint.setTextSize(this.textSize);
	}
	
	public final void setColor(int color) {
		this.color = color;
	}
	
	@Override
	public final void setAlpha(int alpha) {
		// A negative alpha is clamped to 0 and folded into color, so a later setColor replaces it
		// with that color's own alpha.
		if (this.alpha != alpha) {
			this.alpha = alpha;
			if (this.alpha <= 0) {
				this.alpha = 0;
			}
			int newColor = Color.argb(this.alpha, Color.red(this.color), Color.green(this.color), Color.blue(this.color));
			this.color = newColor;
			invalidate();
		}
	}
	
	public final void setShowShadow(boolean shadow)
	{
		this.showShadow = shadow;
	}
	
	public final void setScrolling(boolean scrolling)
	{
		this.scrolling = scrolling;
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(textWidth, baseline + 10);
	}
	
	public final int getTextWidth()
	{
		return this.textWidth;
	}

	public final void setIcon(Drawable icon)
	{
		if(icon != null && icon instanceof BitmapDrawable)
		{
			this.icon = ((BitmapDrawable)icon).getBitmap();
		}
	}
}
