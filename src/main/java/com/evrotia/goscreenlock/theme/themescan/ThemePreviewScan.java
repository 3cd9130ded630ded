/*
 * List view that shows theme previews through a ThemeScanAdapter. The adapter is built once, on
 * the first setClickListener call, and takes the provider set at that moment, so setThemeListener
 * must come first. refresh needs that adapter to already exist.
 */
package com.evrotia.goscreenlock.theme.themescan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.evrotia.goscreenlock.theme.mythemes.interfaces.ThemeResourceProvider;

public class ThemePreviewScan extends ListView{
	private ThemeScanAdapter adapter=null;
	private Context context=null;
	private ThemeResourceProvider themeListener=null;
	private View.OnClickListener clickListener=null;
	
	public ThemePreviewScan(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		// A zero cache colour hint keeps the list background transparent while scrolling.
		setCacheColorHint(0);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	public final void setThemeListener(ThemeResourceProvider listener){
		themeListener=listener;
	}
	
	public static void reset(){
		
	}
	
	public final void setClickListener(View.OnClickListener listener){
		clickListener=listener;
		if(adapter==null){
			adapter=new ThemeScanAdapter(getContext(), clickListener);
			adapter.setThemeData(themeListener);
		}
		setAdapter(adapter);
	}
	
	public final void refresh(){
		adapter.notifyDataSetChanged();
	}
}
