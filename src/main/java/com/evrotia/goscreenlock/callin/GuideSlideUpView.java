/*
 * Draws a looping slide-up hint made of a background image, a top image that moves upward over two
 * seconds, and a mask whose alpha trims everything drawn. The drawing happens in an offscreen
 * layer, so the DST_IN mask affects only this view. The view takes the background's intrinsic size
 * and invalidates itself after each frame while keepRedrawing is true. The animation therefore
 * advances through redraws and is never attached to the view.
 */
package com.evrotia.goscreenlock.callin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.evrotia.goscreenlock.pro.R;

/**
 * 上滑引导动画视图
 */ 
public class GuideSlideUpView extends View {
    /* ========================================== */
    // 属性
    /* ========================================== */

    private Bitmap maskBitmap;
    private Drawable bgDrawable;
    private Bitmap topBitmap;
    private PorterDuffXfermode xfermode = null;
    private Paint paint;

    private Animation slideAnimation;

    private int width;
    private int height;

    private Transformation transformation = new Transformation();
    private Context context;

    private boolean keepRedrawing = true;

    /* ========================================== */
    // 构造方法
    /* ========================================== */

    public GuideSlideUpView(Context context) {
		this(context, null);
		initDrawables();
	}
    
    public GuideSlideUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDrawables();
    }

    /* ========================================== */
    // 方法
    /* ========================================== */

    /**
     * 初始化
     */
    private void initDrawables() {
        // All three resources must be BitmapDrawables or the casts throw.
        maskBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.guide_slide_up_mask)).getBitmap();

        bgDrawable = context.getResources().getDrawable(R.drawable.guide_slide_up_bg);
        topBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.guide_slide_top)).getBitmap();
        
        bgDrawable.setBounds(0, 0, bgDrawable.getIntrinsicWidth(), bgDrawable.getIntrinsicHeight());
        width = bgDrawable.getIntrinsicWidth();
        height = bgDrawable.getIntrinsicHeight();
        
        // Translates from +height to -height, so the top image enters from below the view and
        // leaves above it.
        slideAnimation = new TranslateAnimation(0, 0, height, -height);
        // initialize and startNow are needed because the animation is never attached to a view and
        // onDraw samples it by hand.
        slideAnimation.initialize(width, height, width, height);
        slideAnimation.setDuration(2000);//持续时间长度
        slideAnimation.setRepeatCount(Animation.INFINITE);//循环播放
        slideAnimation.startNow();

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN); 
        paint = new Paint();
        paint.setXfermode(xfermode);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored, and the size is always the background's intrinsic size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer makes the DST_IN step below combine only with this view's own
        // pixels, not with what lies behind it.
        int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | 
                  Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                  Canvas.CLIP_TO_LAYER_SAVE_FLAG );
        bgDrawable.draw(canvas);
        
        int saveCount = canvas.save();
        if (slideAnimation != null) {
            // Samples the animation at the current animation clock and applies its matrix only to
            // the top image; restoreToCount(saveCount) then undoes it.
            slideAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            canvas.concat(transformation.getMatrix());
        }
        
        canvas.drawBitmap(topBitmap, 0,0,null);
        canvas.restoreToCount(saveCount);
        // DST_IN keeps the pixels already drawn only where the mask is opaque, scaled by the
        // mask's alpha.
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        canvas.restoreToCount(sc);
       

        
        // Requests the next frame at once; this class never clears keepRedrawing, so redrawing
        // continues for as long as the view is drawn.
        if (keepRedrawing) {
            invalidate();
        }
    }
    
    
}
