/*
 * Holds the lock screen's ScreenElement objects and is the tap handler they report to. addItem
 * keeps every element in a list and, except for music control tags, indexes it by tag and wires
 * its view's listeners back to this container. Double taps and tag taps then show, hide or toggle
 * a named element through applyVisibility. Single taps flip a device switch named by the command
 * value.
 */
package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.engine.ElementInfo;
import com.evrotia.goscreenlock.engine.ScreenElement;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LockView extends FrameLayout implements ItemDoubleTapListener, TagTapListener, ItemSingleTapListener {
	private java.util.ArrayList items = null; //ScreenElement对象列表
	private HashMap itemsByName = null; //name，ScreenElement对象键值对
	
	public LockView(Context context) {
		super(context);
	}
	
	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Null elements are ignored, and both collections are created the first time an element is
	 * added.
	 */
	public final void addItem(ScreenElement element) {		//向容器添加ScreenElement对象
		if(null != element){
			if(null == items){
				items = new ArrayList();
			}
			if(null == itemsByName){
				itemsByName =  new HashMap();
			}
			items.add(element);
		
		// Music control items stay in the list but get no listeners and no name entry, so
		// visibility commands cannot reach them.
		String tag = element.tag;
		if(null != tag && (tag.equals("music_next") || tag.equals("music_prev")
				|| tag.equals("music_play") || tag.equals("music_pause"))){
//			If it's an music control item, do not add to name map.
			return;
		}
		
		// The element type decides which view class the cast expects, so a view of another class
		// throws ClassCastException.
		if(element.elementType == 8){	//Drawable
			TouchDrawableView drawable = (TouchDrawableView)element.view;
			drawable.setValueHandler(this);
			drawable.setActionHandler(this);
		}else if(element.elementType == 10){
			SlidingTab tab = (SlidingTab)element.view;
			tab.setLockListener(this);
		}else if(element.elementType == 2){
			ImageSwitcherView switcher = (ImageSwitcherView)element.view;
			switcher.setLockListener(this);
		}
		
		// A repeated tag replaces the earlier element in the map, and a null tag is stored under
		// the null key.
		itemsByName.put(tag, element);
		}
	}

	public final boolean onItemDoubleTap(ElementInfo command) {		//设置元素的显示、隐藏或切换
		return applyVisibility(command);
	}
	
	public final boolean onTagTap(ElementInfo command, String value) {	//设置元素的显示、隐藏或切换
		return applyVisibility(command);
	}
	
	/**
	 * Only the "visible" action is handled: value names the target element and label picks true,
	 * false or toggle. For example, toggle on a VISIBLE element passes false. Returns true only
	 * when the element was found and the label was one of those three.
	 */
	private boolean applyVisibility(ElementInfo command){	//按命令设置元素的显示、隐藏或切换
		if(null == command) {
			return false;
		}
		boolean isUnlock = false;
		String action = command.action;
		if(null!=action && action.equals("visible")){
			String value = command.value;
			String label = command.label;
			if(null != value && null != label && null != itemsByName){
				ScreenElement element = (ScreenElement)itemsByName.get(value);
				if(null != element){
					if(label.equals("true")){
						isUnlock = true;
					}else if(label.equals("false")){
						isUnlock = false;
					}else if(label.equals("toggle")){
						isUnlock = (element.view.getVisibility()!=VISIBLE);
					}else{
						return false;
					}
					element.setEnabled(isUnlock);
					return true;
				}
			}
		}
		return false;
	}
	
	public final boolean onItemSingleTap(ElementInfo command) {		//单击处理，切换对应开关
		if(null != command){
			String value = command.value;
			if(null != value){
				return DeviceUtil.toggleSwitch(getContext(), value);
			}
		}
		return false;
	}
}
