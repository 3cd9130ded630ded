/*
 * Draws a row of dots, one per page: the dot at selectedIndex uses selectedDot and every other dot
 * uses normalDot. The view measures itself from the dot count and the selected drawable's size.
 * onDraw splits the real width into equal slots and centres each dot in its slot.
 */
package com.evrotia.goscreenlock.theme.themescan;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.core.mars.DotDrawable;

public class DotProgressBar extends View{
	private int dotCount=0;
	private int selectedIndex=0;
	private DotDrawable normalDot=null;
	private DotDrawable selectedDot=null;
	private boolean visible=true;
	
	public DotProgressBar(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 23px per dot unless the selected dot drawable gives its own size
		int w=23*dotCount;
		if(selectedDot!=null){
			w=dotCount*selectedDot.getDotWidth();
		}
		int h=23;
		if(selectedDot!=null){
			h=selectedDot.getDotHeight();
		}
		setMeasuredDimension(w, h);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(!visible || dotCount<=0){
			return;
		}
		int w=getWidth();
		int h=getHeight();
		// Each dot gets a slot this wide. A width of 69 with 3 dots gives slots of 23 and dot
		// centres at 11, 34 and 57. The early return above keeps dotCount non-zero here.
		int x0=w/dotCount;
		if(normalDot!=null){
			normalDot.prepare();
		}
		if(selectedDot!=null){
			selectedDot.prepare();
		}
		for(int i=0;i<dotCount;i++){
			if(i!=selectedIndex){
				if(normalDot!=null)
					normalDot.drawDot(canvas, (i*x0)+x0/2, h/2);
			}else{
				if(selectedDot!=null)
					selectedDot.drawDot(canvas, (i*x0)+x0/2, h/2);
			}
		}
	}
}
