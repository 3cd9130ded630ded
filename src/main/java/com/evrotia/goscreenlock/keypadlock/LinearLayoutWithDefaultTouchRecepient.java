package com.evrotia.goscreenlock.keypadlock;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that hands every touch its children leave unhandled to one default view, in that
 * view's coordinates. A pattern can so be started anywhere on the screen.
 */
public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout
{
	private View defaultTouchRecepient = null;

	private final Rect offset = new Rect();

	public LinearLayoutWithDefaultTouchRecepient(Context context)
	{
		super(context);
	}

	public LinearLayoutWithDefaultTouchRecepient(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setDefaultTouchRecepient(View view)
	{
		defaultTouchRecepient = view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (defaultTouchRecepient == null)
			return super.dispatchTouchEvent(event);
		if (super.dispatchTouchEvent(event))
			return true;
		offset.set(0, 0, 0, 0);
		offsetRectIntoDescendantCoords(defaultTouchRecepient, offset);
		event.offsetLocation(offset.left, offset.top);
		return defaultTouchRecepient.dispatchTouchEvent(event);
	}
}
