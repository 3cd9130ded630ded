/*
 * Gathers screen metrics for the theme scan list: the visible frame's top offset, three dimension
 * resources, and the screen size turned so width is the shorter side. One shared instance is
 * created by getInstance from the first Context passed, which must be an Activity because of the
 * cast. refresh repeats the same reads on that instance. threeColumnMode is read directly by
 * ThemeScanAdapter to choose three or five columns.
 */
package com.evrotia.goscreenlock.theme.themescan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Window;
import android.view.WindowManager;

import com.evrotia.goscreenlock.pro.R;

public final class ScanLayoutConfig{
	private int screenWidth,screenHeight;
	private int topInset,topHeight,tabHeight;
	private int dividerHeight;
	public static int minSpacing=0,maxSpacing=0;
	
	public static boolean threeColumnMode=true;
	private int padding=0;
	private static ScanLayoutConfig instance=null;
	private ScanLayoutConfig(Context context){
		Activity activity=(Activity)context;
        Rect rect = new Rect();
		Window window = activity.getWindow();
    	window.getDecorView().getWindowVisibleDisplayFrame(rect);
    	// The visible frame starts below the status bar when it is shown, so this top offset
    	// includes the status bar height.
    	topInset = rect.top;
        Resources res = activity.getResources();
        topHeight = res.getDimensionPixelSize(R.dimen.theme_top_height);
        tabHeight = res.getDimensionPixelSize(R.dimen.theme_tab_height);
        dividerHeight = res.getDimensionPixelSize(R.dimen.theme_list_item_divider_height);	
		
		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		// Width is always kept as the shorter side, whatever the orientation: a 1280x720 reading
		// becomes 720x1280.
		if (screenWidth > screenHeight) {
			int tmpWidth = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tmpWidth;
		}
	}
	/**
	 * Synchronized so two threads cannot both create the instance. Later calls ignore their
	 * context argument.
	 */
	public final synchronized static ScanLayoutConfig getInstance(Context context){
		if(instance==null){
			instance=new ScanLayoutConfig(context);
		}
		return instance;
	}
	/**
	 * Overwrites the shared instance's values with the same reads as the constructor, using the
	 * given Activity.
	 */
	public final void refresh(Context context){
		Activity activity = (Activity)context;
        Rect rect = new Rect();
		Window window = activity.getWindow();
    	window.getDecorView().getWindowVisibleDisplayFrame(rect);
    	topInset = rect.top;
        Resources res = activity.getResources();
        topHeight = res.getDimensionPixelSize(R.dimen.theme_top_height);
        tabHeight = res.getDimensionPixelSize(R.dimen.theme_tab_height);
        dividerHeight = res.getDimensionPixelSize(R.dimen.theme_list_item_divider_height);	
		
		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		if (screenWidth > screenHeight) {
			int tmpWidth = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tmpWidth;
		}
	}
}
