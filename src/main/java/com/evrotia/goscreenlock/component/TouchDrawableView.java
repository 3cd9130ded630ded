/*
 * Touch area that shows a pressed background while a finger is down, restores the normal one on
 * release or cancel, and hands every event to a GestureDetector wired to TapGestureListener. The
 * action and both handlers are package-private fields, and LockView sets the handlers when the
 * view is added to it.
 */
package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.engine.ElementInfo;

public final class TouchDrawableView extends View {

	private String label = null;
	ElementInfo action = null;
	private Drawable normalBackground = null;
	private Drawable pressedBackground = null;
	private GestureDetector gestureDetector = null;
	ItemDoubleTapListener actionHandler = null;
	TagTapListener valueHandler = null;
			
	public TouchDrawableView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new TapGestureListener(this));
	}
	
	public final void setNormalBackground(Drawable normal) {
		this.normalBackground = normal;
		setBackgroundDrawable(normal);
		setClickable(true);
	}
	
	public final void setPressedBackground(Drawable pressed) {
		this.pressedBackground = pressed;
	}
	
	public final void setActionHandler(ItemDoubleTapListener actionHandler) {
		this.actionHandler = actionHandler;
	}
	
	public final void setValueHandler(TagTapListener valueHandler)
	{
		this.valueHandler = valueHandler;
	}
	
	public final void setAction(ElementInfo action)
	{
		this.action = action;
	}
	
	/**
	 * Each background swap is skipped when its drawable is unset. The detector's return value
	 * decides whether the gesture is kept.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if(this.pressedBackground != null)
			{
				setBackgroundDrawable(this.pressedBackground);
			}
		break;
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(this.normalBackground != null)
			{
				setBackgroundDrawable(this.normalBackground);
			}
		break;
		}
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Size comes only from the normal background's intrinsic size, so setNormalBackground must
		// be called before the first measure.
		setMeasuredDimension(this.normalBackground.getIntrinsicWidth(), this.normalBackground.getIntrinsicHeight());
	}
}
