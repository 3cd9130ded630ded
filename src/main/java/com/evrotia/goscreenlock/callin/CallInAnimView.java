/*
 * Draws the banner_normal bitmap sliding horizontally across the screen in an endless loop,
 * redrawing itself every frame. initAnimation loads the bitmap and builds a 2000 ms
 * TranslateAnimation from one screen width to the left to one screen width to the right. onMeasure
 * sizes the view to screen width by bitmap height. onDraw samples the animation at the current
 * time, applies its matrix and asks for another draw while keepInvalidating is true, with
 * ThemeUtils.screenWidth read throughout.
 */
package com.evrotia.goscreenlock.callin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.evrotia.goscreenlock.newtheme.ThemeUtils;
import com.evrotia.goscreenlock.pro.R;

/**
 * 来电横幅平移动画视图
 */
public class CallInAnimView extends View{
	
	private Animation animation;
	
	private Transformation transformation = new Transformation();
	
	private Bitmap bitmap;
	
	private int bannerHeight;

	private Context context;
	
	private boolean keepInvalidating = true;
	
	public CallInAnimView(Context context){
		this(context, null);
		initAnimation();
	}
	
	public CallInAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAnimation();
	}
	
	private void initAnimation() {
		Drawable drawable = context.getResources().getDrawable(R.drawable.banner_normal);
		bitmap = ((BitmapDrawable)drawable).getBitmap();
		bannerHeight = bitmap.getHeight();
		animation = new TranslateAnimation(-ThemeUtils.screenWidth, ThemeUtils.screenWidth, 0, 0);
		// The animation is never attached with startAnimation, so it has to be initialized by hand
		// with the view and parent size before onDraw calls getTransformation.
		animation.initialize(ThemeUtils.screenWidth, bannerHeight, ThemeUtils.screenWidth, bannerHeight);
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.startNow();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(ThemeUtils.screenWidth, bannerHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The layer is bounded to the banner rectangle, so the translated bitmap is clipped to it,
		// and restoreToCount later composites the layer and drops the concat.
		int sc = canvas.saveLayer(0, 0, ThemeUtils.screenWidth, bannerHeight, null, Canvas.ALL_SAVE_FLAG);
		if (animation != null) {
			// TranslateAnimation's default accelerate-decelerate interpolator is symmetric, so at
			// 1000 ms into a cycle the x offset is -W + 2W * 0.5 = 0 and the bitmap sits at its
			// natural place.
			animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
			canvas.concat(transformation.getMatrix());
		}
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restoreToCount(sc);
		// Calling invalidate from onDraw queues the next frame, which is what keeps the animation
		// moving; nothing shown sets the flag to false.
		if (keepInvalidating) {
			invalidate();
		}
	}
}
