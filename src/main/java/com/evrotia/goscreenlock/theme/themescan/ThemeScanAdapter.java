/*
 * Turns a flat list of themes from a ThemeResourceProvider into list rows of three or five items.
 * getCount picks the column count from ScanLayoutConfig.threeColumnMode and returns the row count.
 * getView fetches one row's theme strings and fills an ItemThemeScanView with ItemThemeView
 * children. setThemeData must run before the list asks for views, since getView uses themeData
 * directly.
 */
package com.evrotia.goscreenlock.theme.themescan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.cache.ChangeListener;
import com.evrotia.goscreenlock.theme.mythemes.ItemThemeScanView;
import com.evrotia.goscreenlock.theme.mythemes.ItemThemeView;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ThemeResourceProvider;

import java.util.ArrayList;

public final class ThemeScanAdapter extends BaseAdapter{
private Context context=null;
private ThemeResourceProvider themeData=null;
private LayoutInflater inflater=null;
private View.OnClickListener clickListener=null;
private ScanLayoutConfig layoutConfig=null;
private boolean ready=false;
	public ThemeScanAdapter(Context context,View.OnClickListener listener){
		this.context=context;
		inflater=LayoutInflater.from(this.context);
		clickListener=listener;
	}
	public final void setThemeData(ThemeResourceProvider data){
		themeData=data;
		layoutConfig=ScanLayoutConfig.getInstance(context);
	}
	private RelativeLayout footerView=null;
	/**
	 * Set only inside getCount, so getView uses whatever column count the last getCount chose.
	 */
	private int columns=3;
	@Override
	public final int getCount() {
		int a=0;
		if(themeData!=null){
			if(ScanLayoutConfig.threeColumnMode){
				columns=3;
			}
			else{
				columns=5;
			}
		}
		if(themeData!=null){
			a=themeData.getCount();
			// Rounds up: 7 themes in three columns give 3 rows, while 6 give exactly 2.
			if(a%columns==0){
				a=a/columns;
			}
			else{
				a=a/columns+1;
			}
			
		}
		return a;
	}
	
	@Override
	public final Object getItem(int position) {
		return null;
	}
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int size=columns;
		// Only a partial last row enters this branch. With 7 themes and 3 columns, row 2 would end
		// at 9, which exceeds 7, so size becomes 7%3 = 1. A full last row has (position+1)*columns
		// equal to the count and keeps the full size.
		if((position+1)*columns>themeData.getCount()){
			 size=themeData.getCount()%columns;
		}
		String[] things=new String[size];
		String ss="";
		ss="count: "+size;
		for(int i=0;i<size;i++){
			// Row position covers the flat indices position*columns through
			// position*columns+size-1.
			things[i]=themeData.getStringById(position*columns+i);
		}
		// A new row is built when there is nothing to recycle or the recycled view is some other
		// type.
		if(convertView==null||(convertView!=null && !(convertView instanceof ItemThemeScanView))){
			AbsListView.LayoutParams lp=new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT);
			convertView=new ItemThemeScanView(context);
			lp.height=context.getResources().getDimensionPixelSize(R.dimen.random_listview_height);
			convertView.setLayoutParams(lp);
			
			for(int i=0;i<size;i++){
				View item=inflater.inflate(R.layout.item_theme_view, null);
				((ItemThemeView)item).bind(themeData,things[i],position*columns+i,1,themeData.isAvailable(things[i]));
				((ItemThemeView)item).setOnClickListener(clickListener);
				((ItemThemeScanView)convertView).addItem(item);
			}
		}else{
			ItemThemeScanView sgv=(ItemThemeScanView)convertView;
			if(size==sgv.getItems().size()){
				// reuse the existing row items
				ArrayList<View> items=sgv.getItems();
				for(int i=0;i<size;i++){
					// Each child, as a ChangeListener, is passed to saveDrawable together with the
					// theme id it showed, before it is rebound to its new theme.
					themeData.saveDrawable(((ItemThemeView)items.get(i)).getThemeId(), (ChangeListener)items.get(i));
					boolean p=themeData.isAvailable(things[i]);
					((ItemThemeView)items.get(i)).bind(themeData, things[i], position*columns+i,1,p);
				}
			}
			else{
				// The child count differs, so the old children are dropped and fresh ones are
				// inflated as in the new-row branch.
				sgv.clearItems();
				for(int i=0;i<size;i++){
					View item=inflater.inflate(R.layout.item_theme_view, null);
					((ItemThemeView)item).bind(themeData,things[i],position*columns+i,1,themeData.isAvailable(things[i]));
					((ItemThemeView)item).setOnClickListener(clickListener);
					((ItemThemeScanView)convertView).addItem(item);
				}
			}
		}
		return convertView;
	}
	
	
}
