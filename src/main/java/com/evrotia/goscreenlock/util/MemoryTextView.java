/*
 * TextView that draws a rectangle in the owner's paint over its bounds before drawing its own
 * text, so the memory summary sits on a backdrop. The owner's rect object is reused on every draw.
 */
package com.evrotia.goscreenlock.util;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

final class MemoryTextView extends TextView
{
	final GOMemPrintService owner;

	MemoryTextView(GOMemPrintService service, Context context)
	{
		super(context);
		owner = service;
	}

	protected final void onDraw(Canvas canvas)
	{
		int top = getTop();
		int left = getLeft();
		int bottom = getBottom();
		int right = getRight();
		owner.rect.top = top;
		owner.rect.left = left;
		owner.rect.right = right;
		owner.rect.bottom = bottom;
		canvas.drawRect(owner.rect, owner.paint);
		super.onDraw(canvas);
	}
}
