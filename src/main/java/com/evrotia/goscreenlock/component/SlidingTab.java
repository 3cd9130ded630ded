/*
 * Two-handle slider: the user drags the left or right TabHandle along the bar. Crossing a
 * threshold passes that handle's ElementInfo to an ItemSingleTapListener and animates the handle
 * away. onInterceptTouchEvent picks the handle on ACTION_DOWN and sets tracking, currentTab,
 * otherTab and threshold. onTouchEvent then moves the handle on ACTION_MOVE and either triggers it
 * or, on release, cancel or a finger that strays off the bar, puts both handles back. While the
 * trigger animation runs, animating leaves new touches unintercepted, and hiding the view clears
 * that flag.
 */
package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.evrotia.goscreenlock.engine.ElementInfo;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.DeviceUtil;

/**
 * 左右滑块控件
 */
public class SlidingTab extends ViewGroup {
	TabHandle leftTab;
	TabHandle rightTab;
	private TabHandle currentTab;
	private TabHandle otherTab;
	private int orientation;
	private boolean leftEnabled = false;
	private boolean rightEnabled = false;
	private boolean tracking;
	private boolean handled = false;
	private int state = 0;
	
	/**
	 * Fraction of the width, or of the height when vertical, that the finger must pass to trigger
	 * the current handle.
	 */
	private float threshold;
	boolean animating;
	private MarkerInterface stateListener;
	final Animation.AnimationListener animationListener = new TabAnimationListener(this);
	/**
	 * One Rect serves both hit tests, so each result is read before the next getHitRect overwrites
	 * it.
	 */
	private Rect hitRect = new Rect();
	private float density = getResources().getDisplayMetrics().density;
	private ElementInfo leftAction;
	private ElementInfo rightAction;
	private ItemSingleTapListener lockListener;
	
	public SlidingTab(Context context) {
		this(context, null);
	}
	
	public SlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		leftTab = new TabHandle(this, R.drawable.jog_tab_left_generic, R.drawable.jog_tab_bar_left_generic);	//左滑块
		rightTab = new TabHandle(this, R.drawable.jog_tab_right_generic, R.drawable.jog_tab_bar_right_generic);	//右滑块
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Unspecified modes are only logged with a stack trace, and measuring goes on with the
		// spec sizes as given.
		if(widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED)
		{
			Log.e("SlidingTab", "SlidingTab cannot have UNSPECIFIED MeasureSpec" + "(wspec=" + widthMode  + ", hspec="+ heightMode + ")", new RuntimeException("SlidingTabstack:"));
		}
		leftTab.measure();
		rightTab.measure();
		
		final int leftTabWidth = leftTab.getTabWidth();
		final int rightTabWidth = rightTab.getTabWidth();
		final int leftTabHeight = leftTab.getTabHeight();
		final int rightTabHeight = rightTab.getTabHeight();

		int width;
		int height;
		// Horizontally the bar takes at least the offered width and room for both handles side by
		// side. For example, an offered 480 with tabs of 100 and 120 gives 480.
		if(isHorizontal()){
			width = Math.max(widthSize, leftTabWidth  + rightTabWidth);
			height = Math.max(leftTabHeight, rightTabHeight);
			
		}else{
			width = Math.max(leftTabWidth, rightTabHeight);
			height = Math.max(heightSize, leftTabHeight + rightTabHeight);
		}
		setMeasuredDimension(width, height);
	}
	
	/**
	 * 按下时确定当前拖动的滑块
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		boolean handled = false;
		
		if(animating){
			return false;
		}
		
		leftTab.tab.getHitRect(hitRect);
		boolean hitLeftTab = hitRect.contains((int)x, (int)y);
		
		rightTab.tab.getHitRect(hitRect);
		boolean hitRightTab = hitRect.contains((int)x, (int)y);
		
		// Once tracking, every event is intercepted even if the finger leaves the handles. A touch
		// that starts elsewhere is not intercepted.
		if(tracking || hitLeftTab || hitRightTab){
			handled = true;
			switch(action){
				case MotionEvent.ACTION_DOWN:
					tracking = true;
					this.handled = false;
					resetState();
					if(hitLeftTab){
						currentTab = leftTab;
						otherTab = rightTab;
						// Horizontally the left handle must pass two thirds of the width, for
						// example x > 320 on a 480 px bar, and the right handle must go below one
						// third.
						this.threshold = isHorizontal() ? .6666667f : .3333333f;
						setState(1);
					}else{
						currentTab = rightTab;
						otherTab = leftTab;
						this.threshold = isHorizontal() ? .3333333f : .6666667f;
						setState(2);
					}
					currentTab.setState(1);
					currentTab.show();
					otherTab.dim();
					break;
			}
		}
		return handled;
	}
	
	/**
	 * 设置左右滑块的动作
	 * @param action
	 */
	public final void setTabAction(ElementInfo action){
		// The key picks the side, ignoring case, and any other key is dropped. The drawable shows
		// whether the device switch named by value is currently on.
		if(null!=action){
			String tabValue = action.key;
			if(null != tabValue){
				if(tabValue.equalsIgnoreCase("left")){
					this.leftAction = action;
					boolean leftSwitchOn = DeviceUtil.isSwitchOn(getContext(), action.value);
					leftTab.setDrawable(leftSwitchOn);
				}else if(tabValue.equalsIgnoreCase("right")){
					this.rightAction = action;
					boolean rightSwitchOn = DeviceUtil.isSwitchOn(getContext(), action.value);
					rightTab.setDrawable(rightSwitchOn);
				}
			}
		}
	}
	public final void setLockListener(ItemSingleTapListener listener){
		this.lockListener = listener;
	}
	
	@Override
	public void setVisibility(int visibility) {
		int oldVisibility =  getVisibility();
		// Without this, hiding the view mid-animation would leave animating true, and
		// onInterceptTouchEvent would refuse every later touch. Only INVISIBLE triggers the reset,
		// not GONE.
		if(visibility != oldVisibility && visibility == View.INVISIBLE){
			resetTabs();
			animating = false;
		}
		super.setVisibility(visibility);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(tracking){
			final int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			switch(action){
			
			case MotionEvent.ACTION_MOVE:								//移动事件处理
				boolean eventInSlidingTab;
				// The finger may stray 50 px off the bar across the slide direction. Beyond that,
				// the move falls through to the cancel case below.
				if(isHorizontal()){
					eventInSlidingTab = y > -50 && y < getHeight() + 50; 
				}else{
					eventInSlidingTab = x > -50 && x < getWidth() + 50;
				}
				if(eventInSlidingTab){
					View activeTab = currentTab.tab;
					View targetTab = currentTab.target;
					if(isHorizontal()){
						// Offset so the target is centered on (x,y)
						int offset = (int) x - activeTab.getLeft() - activeTab.getWidth() / 2;
						activeTab.offsetLeftAndRight(offset);
						targetTab.offsetLeftAndRight(offset);
					}else{
						int offset = (int) y - activeTab.getTop() - activeTab.getHeight() / 2;
						activeTab.offsetTopAndBottom(offset);
						targetTab.offsetTopAndBottom(offset);
					}
					invalidate();
					boolean thresholdReached;
					float gotoValue = isHorizontal() ? x : y;
					float thresholdCompare;
					if(isHorizontal()){
						thresholdCompare = getWidth() * threshold;
						if(currentTab == leftTab){
							thresholdReached = (gotoValue > thresholdCompare);
						}else{
							thresholdReached = (gotoValue < thresholdCompare);
						}
					}else{
						thresholdCompare = getHeight() * threshold;
						if(currentTab == leftTab){
							thresholdReached = (gotoValue < thresholdCompare);
						}else{
							thresholdReached = (gotoValue > thresholdCompare);
						}
					}
					
					// handled makes the trigger fire once per gesture. Clearing tracking means the
					// later ACTION_UP skips the reset branch, so the animation is left to finish.
					if(!this.handled && thresholdReached){
						this.handled = true;
						tracking = false;
						currentTab.setState(2);
						boolean isLeftHandle = (currentTab == leftTab);
						resetState();
						
						if(null != stateListener){
							MarkerInterface stateInterface = stateListener;
						}
						
						int handlerEvent = isLeftHandle ? 1 : 2;
						
						// The action passed on is null if setTabAction never set that side, and
						// the listener receives it as it is.
						if(null != lockListener){
							if(handlerEvent == 1){
								leftTab.activate();
								lockListener.onItemSingleTap(leftAction);
							}else if(handlerEvent == 2){
								rightTab.activate();
								lockListener.onItemSingleTap(rightAction);
							}
						}
						
						boolean targetSet = isLeftHandle ? leftEnabled : rightEnabled;
						animating = true;
						TabHandle movingTab;
						TabHandle staticTab;
						movingTab = currentTab;
						staticTab = otherTab;
						int dx = 0, dy = 0;
						if(isHorizontal()){
							int tabRight = movingTab.tab.getRight();
							int tabWidth = movingTab.tab.getWidth();
							int tabLeft = movingTab.tab.getLeft();
							int viewWidth = getWidth();
							// An enabled side uses no inset; otherwise the travel is cut by the
							// handle's size. For example, a left handle at 300 with width 60 on a
							// 480 px bar gives dx = 180 + 480 - 60 = 600.
							int inset = targetSet ? 0 : tabWidth;
							if(movingTab == rightTab){
								dx = -(tabRight + viewWidth - inset);
							}else{
								dx = (viewWidth - tabLeft) + viewWidth - inset;
							}
						}else{
							int tabTop = movingTab.tab.getTop();
							int tabBottom = movingTab.tab.getBottom();
							int height = movingTab.tab.getHeight();
							int viewHeight = getHeight();
							int inset = targetSet ? 0 : height;
							if(movingTab == rightTab){
								dy = tabTop + viewHeight - inset;
							}else{
								dy = -((viewHeight - tabBottom) + viewHeight - inset);
							}
						}
						// Two identical 250 ms linear translations go to movingTab.startAnimation.
						// Only the first carries the listener, so the end of the move is handled
						// once, and fillAfter holds the moved position until cleared.
						Animation trans1 = new TranslateAnimation(0, dx, 0, dy);
						trans1.setDuration(250);
						trans1.setInterpolator(new LinearInterpolator());
						trans1.setFillAfter(true);
						Animation trans2 = new TranslateAnimation(0, dx, 0, dy);
						trans2.setDuration(250);
						trans2.setInterpolator(new LinearInterpolator());
						trans2.setFillAfter(true);
						trans1.setAnimationListener(new SlidingTabAnimationListener(this, targetSet, dx, dy));
						
						movingTab.clearAnimation();
						movingTab.startAnimation(trans1, trans2);
						setState(0);
					}
					break;
				}
				// 移出控件范围时按取消处理
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release, cancel or leaving the bar restores the other handle and resets the
				// current one. Both references are then cleared until the next ACTION_DOWN.
				tracking = false;
				this.handled = false;
				otherTab.restore();
				currentTab.reset();
				currentTab.clearAnimation();
				currentTab = null;
				otherTab = null;
				setState(0);
				break;
			}
			
		}
		// While tracking the event is consumed; after a trigger or a release it goes to the
		// default handling.
		return tracking || super.onTouchEvent(event);
	}
	
	/**
	 * 滑块是否为横向或者纵向
	 */
	private boolean isHorizontal() {
		return orientation == 0;
	}
	
	/**
	 * 滑块状态重置
	 */
	final void resetTabs() {
		leftTab.reset();
		rightTab.reset();
	}
	
	/**
	 * 布局左右滑块
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Handles are laid out only when the bounds change. Positions 0 and 1 are used
		// horizontally, and 3 and 2 vertically, passed to layoutTab with the raw bounds.
		if(changed){
			int pos = (isHorizontal() ? 0 : 3);
			leftTab.layoutTab(left, top, right, bottom, pos);
			rightTab.layoutTab(left, top, right, bottom, isHorizontal() ? 1 : 2);
		}
	}

	public final void setLeftDrawables(Drawable[] drawables){
		leftTab.setDrawables(drawables);
	}
	public final void setRightDrawables(Drawable[] drawables){
		rightTab.setDrawables(drawables);
	}
	
	private synchronized void resetState(){
	}
	private void setState(int state){
		if(state != this.state){
			this.state = state;
			if(null != stateListener){
				MarkerInterface stateInterface = stateListener;
				int newState = this.state;
			}
		}
	}
}
