package com.evrotia.goscreenlock.newtheme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.evrotia.goscreenlock.util.DeviceUtil;

/**
 * Slide hint under each target of the default theme: while the guide runs, an arrow moves down
 * through the view every 1.5 s, fading as it goes, to show which way to drag.
 */
public class GuideSlideView extends View {
	private static final long DURATION = 1500L;
	private Paint paint = null;
	private Path arrow = null;
	private int width = 0;
	private int height = 0;
	boolean guiding = false;
	private long startTime = 0L;

	public GuideSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = DeviceUtil.dipToPixel(20.0F);
		height = DeviceUtil.dipToPixel(40.0F);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		// A chevron pointing down, a third of the view high
		int arrowHeight = height / 3;
		arrow = new Path();
		arrow.moveTo(0, 0);
		arrow.lineTo(width / 2.0F, arrowHeight / 2.0F);
		arrow.lineTo(width, 0);
		arrow.lineTo(width, arrowHeight / 2.0F);
		arrow.lineTo(width / 2.0F, arrowHeight);
		arrow.lineTo(0, arrowHeight / 2.0F);
		arrow.close();
	}

	public void startGuide() {
		if (!guiding) {
			guiding = true;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			invalidate();
		}
	}

	public void stopGuide() {
		guiding = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!guiding) {
			return;
		}
		float progress = ((AnimationUtils.currentAnimationTimeMillis() - startTime) % DURATION) / (float)DURATION;
		paint.setAlpha((int)(255 * (1.0F - progress)));
		int saveCount = canvas.save();
		canvas.clipRect(0, 0, width, height);
		canvas.translate(0, progress * height * 2 / 3);
		canvas.drawPath(arrow, paint);
		canvas.restoreToCount(saveCount);
		// Keeps drawing frames until the guide is stopped.
		invalidate();
	}
}
