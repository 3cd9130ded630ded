/*
 * Drives a home-screen widget that shows lock-screen themes four per page, with a badge on the one
 * in use. On each fill, loadThemes builds two maps: theme id to a rounded, scaled icon, and a
 * position starting at 1 to theme id. fillViews reads positions pageIndex*4+1 to +4 into four icon
 * slots and wires each slot to a WIDGITTOUSETHEME broadcast carrying that slot's id. onReceive
 * moves the static pageIndex when the left or right button is pressed. It refills the views after
 * a theme-apply result, a matching package change or a size change, then pushes the one view set
 * to every instance of this widget.
 */
package com.evrotia.goscreenlock.widgit;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evrotia.goscreenlock.activity.LockScreenSettingDiyActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.theme.mythemes.ThemeDetailActivity;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Widgit4ThemeProvider，分页显示每页显示四组列表信息。
 * 当总主题数小于四时，以占位符代替，当总主题数大于四时点击左右按钮会左右翻页
**/
public class Widgit4ThemeProvider extends AppWidgetProvider {

	private Context mContext = null;
	private AppWidgetManager mAppWidgetManager = null;
	private int mWidgetIds[];
	/**
	 * Static, so the current page is kept across receiver objects while the process lives; pages
	 * are 0-based and page p shows positions 4p+1 to 4p+4.
	 */
	private static int pageIndex = 0; //主题图标显示页码
	/**
	 * Theme id to icon bitmap; fillViews replaces it through loadThemes on every fill and empties
	 * it at the end.
	 */
	private Map mBitmaps = new HashMap();
	private static int keyCounter = 1; //mReflectIDs中主题的序号
	/**
	 * Position (from 1, in loadThemes order) to theme id; fillViews and getThemeIcon reach icons
	 * and ids through it, so it must be rebuilt before any slot is filled.
	 */
	private Map mReflectIDs = new HashMap();
	private PendingIntent mPendingIntent0 = null;
	private Intent mIntent0 = null;
	private Intent mIntent1 = null;
	private Intent mIntent2 = null;
	private Intent mIntent3 = null;
	private Intent mIntent4 = null;
	private PendingIntent mPendingIntent0Res = null;
	private PendingIntent mPendingIntent1 = null;
	private PendingIntent mPendingIntent2 = null;
	private PendingIntent mPendingIntent3 = null;
	private PendingIntent mPendingIntent4 = null;
	/**
	 * fillViews sets this; onReceive clears it first and only pushes views to the widgets when one
	 * of its branches filled them.
	 */
	private boolean mFilled = false;
	
	@Override
	public void onUpdate(Context paramContext,
			AppWidgetManager paramAppWidgetManager, int[] paramArrayOfInt) {
		mContext = paramContext;//为得到主题列表准备上下文
		int count = paramArrayOfInt.length;
		keyCounter = 1;//每次onUpdate方法调用时重置序号
		for (int i = 0; i < count; i++) {
			int widgetId = paramArrayOfInt[i];
			RemoteViews updateViews = new RemoteViews(paramContext.getPackageName(), R.layout.widgit_4);//加入view标签，设置按钮事件
			fillViews(paramContext, updateViews);
			paramAppWidgetManager.updateAppWidget(widgetId, updateViews);
		}
	}
	
	
	/** * 更新主题列表，主题统一以iD为索引，方便后面取用 * @param mContext */
	private void fillViews(Context mContext, RemoteViews updateViews) {
		//每次更新前，重新加载主题列表
		mFilled = true;
		// Reloading on every fill picks up installed or removed themes and moves the in-use badge;
		// it also rewrites mReflectIDs, which every slot below reads.
		mBitmaps = loadThemes(mContext);
		//计算液页要显示的四组主题的id起始位置
		int keyStartIndex = pageIndex * 4;
		// Example: 6 themes on page 1 give keyStartIndex 4; slots 4 and 3 (positions 8 and 7)
		// exceed 6 and get placeholders, while slots 2 and 1 show positions 6 and 5.
		int sum = mBitmaps.size();
		
		Bitmap whiteBitmap = null;
		// Slot 4 is tested first because its condition is the loosest: whenever a lower slot is
		// empty, this branch has already run and set whiteBitmap and mPendingIntent0, which those
		// slots reuse.
		if (sum < keyStartIndex+4) { // 不能装满一屏主题
			whiteBitmap = loadDefaultIcon(mContext);
			updateViews.setImageViewBitmap(R.id.widgit_theme_icon4, 
					whiteBitmap);
			
			mIntent0 = new Intent();
			// Gives placeholder slots a click target whose intent carries no action.
			mPendingIntent0 = PendingIntent.getBroadcast(mContext, 0, mIntent0, 0);				
			updateViews.setOnClickPendingIntent(R.id.widgit_theme_icon4,
					mPendingIntent0);
			
		} else { // 通用情况
			// 上面统一以主题名为key，依次放入map，向onclick方法传递主题名
			updateViews.setImageViewBitmap(R.id.widgit_theme_icon4,
					getThemeIcon(keyStartIndex + 4, mContext));
			
			mIntent4 = new Intent("com.evrotia.goscreenlock.widgit.WIDGITTOUSETHEME");
			mIntent4.putExtra("widgit_to_use_theme_key",
					(String) mReflectIDs.get(keyStartIndex + 4));
			// The theme id's hash is the request code because the four intents differ only in
			// extras, which do not make PendingIntents distinct; with a shared code and flags 0,
			// every slot would get the first PendingIntent and its theme id.
			int requestCode4 = ((String) mReflectIDs.get(keyStartIndex + 4)).hashCode();
			mPendingIntent4 = PendingIntent.getBroadcast(mContext,
					requestCode4, mIntent4, 0);
			updateViews.setOnClickPendingIntent(R.id.widgit_theme_icon4,
					mPendingIntent4);
		}
		
		if (sum < keyStartIndex+3) { // 不能装满一屏主题
			updateViews.setImageViewBitmap(R.id.widgit_theme_icon3, 
					whiteBitmap);
			updateViews.setOnClickPendingIntent(R.id.widgit_theme_icon3,
					mPendingIntent0);
			
		} else { // 通用情况
			updateViews.setImageViewBitmap(R.id.widgit_theme_icon3,
					getThemeIcon(keyStartIndex + 3, mContext));
			
			mIntent3 = new Intent("com.evrotia.goscreenlock.widgit.WIDGITTOUSETHEME");
			mIntent3.putExtra("widgit_to_use_theme_key",
					(String) mReflectIDs.get(keyStartIndex + 3));
			int requestCode3 = ((String) mReflectIDs.get(keyStartIndex + 3)).hashCode();
			mPendingIntent3 = PendingIntent.getBroadcast(mContext,
					requestCode3, mIntent3, 0);
			updateViews.setOnClickPendingIntent(R.id.widgit_theme_icon3,
					mPendingIntent3);
		}
		
		if (sum < keyStartIndex+2) { // 不能装满一屏主题
			updateViews.setImageViewBitmap(R.id.widgit_theme_icon2, 
					whiteBitmap);
			updateViews.setOnClickPendingIntent(R.id.widgit_theme_icon2,
					mPendingIntent0);
			
		} else { // 通用情况			
			updateViews.setImageViewBitmap(R.id.widgit_theme_icon2,
					getThemeIcon(keyStartIndex + 2, mContext));
			
			mIntent2 = new Intent("com.evrotia.goscreenlock.widgit.WIDGITTOUSETHEME");
			mIntent2.putExtra("widgit_to_use_theme_key",
					(String) mReflectIDs.get(keyStartIndex + 2));
			int requestCode2 = ((String) mReflectIDs.get(keyStartIndex + 2)).hashCode();
			mPendingIntent2 = PendingIntent.getBroadcast(mContext,
					requestCode2, mIntent2, 0);
			updateViews.setOnClickPendingIntent(R.id.widgit_theme_icon2,
					mPendingIntent2);
		}
		
		if (sum < keyStartIndex+1) { // 不能装满一屏主题
			updateViews.setImageViewBitmap(R.id.widgit_theme_icon1, 
					whiteBitmap);
			updateViews.setOnClickPendingIntent(R.id.widgit_theme_icon1,
					mPendingIntent0);
			
		} else { // 通用情况
			updateViews.setImageViewBitmap(R.id.widgit_theme_icon1,
					getThemeIcon(keyStartIndex + 1, mContext));
			
			mIntent1 = new Intent("com.evrotia.goscreenlock.widgit.WIDGITTOUSETHEME");
			mIntent1.putExtra("widgit_to_use_theme_key",
					(String) mReflectIDs.get(keyStartIndex + 1));
			int requestCode1 = ((String) mReflectIDs.get(keyStartIndex + 1)).hashCode();
			mPendingIntent1 = PendingIntent.getBroadcast(mContext,
					requestCode1, mIntent1, 0);
			updateViews.setOnClickPendingIntent(R.id.widgit_theme_icon1,
					mPendingIntent1);
		}
		
		// The left arrow and bottom button 2 share this broadcast, which onReceive handles by
		// moving to the next page.
		Intent hasMore = new Intent();
		hasMore.setAction("com.evrotia.goscreenlock.widgit.WIDGIT_LEFT_BOTTON");
		PendingIntent hasMorePending = PendingIntent.getBroadcast(
				mContext, 1, hasMore, 0);
		
		updateViews.setOnClickPendingIntent(R.id.widgit_showLeftList,
				hasMorePending);
		updateViews.setOnClickPendingIntent(R.id.widgit_bottom_button_2,
				hasMorePending);			
		
		
		Intent hasLess = new Intent();
		hasLess.setAction("com.evrotia.goscreenlock.widgit.WIDGIT_RIGHT_BOTTON");
		// Same request code 1 as the left intent, but the different action keeps the two
		// PendingIntents apart.
		PendingIntent hasLessPending = PendingIntent.getBroadcast(
				mContext, 1, hasLess, 0);
		
		updateViews.setOnClickPendingIntent(R.id.widgit_showRightList,
				hasLessPending);
		
		//下面设置底部按钮的点击事件
		Intent myIntent1 = new Intent();
		myIntent1.setClass(mContext, MyThemes.class);
		//通知启动activity不显示引导界面，实现快速启动
		myIntent1.putExtra("NO_GUIDE_VIEW", "NO_GUIDE_VIEW");
		// Request codes derived from fixed strings keep the activity PendingIntents for bottom
		// buttons 1 and 3 from matching each other.
		int requestCode1 = "NO_GUIDE_VIEW".hashCode();
		PendingIntent mPendingIntent1 = PendingIntent.getActivity(mContext, requestCode1,
				myIntent1, 0);
		updateViews.setOnClickPendingIntent(R.id.widgit_bottom_button_1,
				mPendingIntent1);
		
		
		Intent myIntent2 = new Intent(mContext, ThemeDetailActivity.class);
		myIntent2.putExtra(ThemeDetailActivity.EXTRA_THEME_PKG, "com.evrotia.goscreenlock.theme.random");
		int requestCode2 = "com.evrotia.goscreenlock.theme.random".hashCode();
		PendingIntent mPendingIntent2 = PendingIntent.getActivity(mContext, requestCode2,
				myIntent2, 0);
		updateViews.setOnClickPendingIntent(R.id.widgit_bottom_button_3,
				mPendingIntent2);
		
		
		Intent myIntent3 = new Intent(mContext, LockScreenSettingDiyActivity.class);
		myIntent3.setAction("thisisstartfromwidgit");
		updateViews.setOnClickPendingIntent(R.id.widgit_bottom_button_4,
                PendingIntent.getActivity(mContext , 0, myIntent3, 0));
		
		// The bitmaps have already been passed to updateViews, so the map is not needed after
		// filling.
		if (mBitmaps.size() > 0) {
			mBitmaps.clear();
		}
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		String action = paramIntent.getAction();		
		if (action != null) {
			mFilled = false;
			RemoteViews updateViews = new RemoteViews(
					paramContext.getPackageName(), R.layout.widgit_4);
			try {
				mAppWidgetManager = AppWidgetManager.getInstance(paramContext);
			} catch (NullPointerException e) {
			}
			//获得widgetid
			if (mAppWidgetManager != null) {
				ComponentName componentName = new ComponentName(paramContext,
						Widgit4ThemeProvider.class);
				mWidgetIds = mAppWidgetManager.getAppWidgetIds(componentName);
			} else {				
				// Without a manager no widget can be updated, so the broadcast stops here and
				// super.onReceive is skipped as well.
				return;
			}
			
			Map tempMap;
			if (action.equals("com.evrotia.goscreenlock.widgit.WIDGIT_LEFT_BOTTON")) {
				// Themes are loaded here only to count them; fillViews loads them again.
				tempMap = loadThemes(paramContext);
				int sum = tempMap.size();
				// (sum - 1)/4 is the last page index, and the left button moves forward with
				// wraparound. Example: 6 themes give last page 1, so from page 1 it goes back to
				// page 0; 9 themes give last page 2.
				if (pageIndex >= (sum - 1)/4) {
					pageIndex = 0;
				} else {
					pageIndex += 1;
				}
				fillViews(paramContext, updateViews);
			} else if (action.equals("com.evrotia.goscreenlock.widgit.WIDGIT_RIGHT_BOTTON")) {
				tempMap = loadThemes(paramContext);
				int sum = tempMap.size();
				// The right button steps back and wraps from page 0 to the last page; with 5
				// themes that is (5 - 1)/4 = 1.
				if (pageIndex == 0) {
					pageIndex = (sum - 1)/4;
				} else {
					pageIndex -= 1;
				}
				fillViews(paramContext, updateViews);
			} else if (action.equals("com.evrotia.goscreenlock.widgit.APPLYTHEMERESULT")) {
				// The state returned by applyTheme in Widgit4UseThemeProvider; a missing extra
				// reads as 0 and is handled as a success.
				int flag = paramIntent.getIntExtra(
						"apply_theme_result_key", 0);
				switch (flag) {
				// flag只要不是0就说明有错误，主题没有安装或是主题已经应用或是加载失败
				case 0:
					// 主题已应用，更新widgit为正在使用的主题
					fillViews(paramContext, updateViews);
					// 弹出toast提示
					Toast.makeText(paramContext,
							paramContext.getString(R.string.success_apply),
							Toast.LENGTH_SHORT)
							.show();
					break;
				// Theme already in use: only a toast is shown, so mFilled stays false and the
				// widgets are not pushed.
				case 3:
					// 弹出toast提示
					Toast.makeText(
							paramContext,
							paramContext.getString(R.string.theme_used),
							Toast.LENGTH_SHORT).show();
					break;
				// Other states push nothing here; Widgit4UseThemeProvider opens the detail page
				// for them.
				default:
					break;
				}
			} else if (paramIntent.getAction().equals("android.intent.action.PACKAGE_ADDED")){//用户安装主题或launcherex
				// The data string is the package URI, so contains() matches the launcher packages
				// and any package whose name holds the theme prefix.
				String dataString = paramIntent.getDataString();
				if (dataString != null) {
					if (dataString.contains("com.gau.go.launcherex") 
							|| dataString.contains("com.gau.go.launcherex.zh") 
							|| dataString.contains("com.evrotia.goscreenlock.theme")) {
						fillViews(paramContext, updateViews);
					}
				}
			} else if (paramIntent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){//用户卸载主题或launcherex
				String dataString = paramIntent.getDataString();
				if (dataString != null) {
					if (dataString.contains("com.gau.go.launcherex") 
							|| dataString.contains("com.evrotia.goscreenlock.theme")) {
						fillViews(paramContext, updateViews);
					}
				}
			} else if (action.contains("ACTION_SET_WIDGET_SIZE")) {
				fillViews(paramContext, updateViews);
			}
			
			// Every widget gets the same views because pageIndex is shared. Paths that did not
			// call fillViews push nothing here. super.onReceive then routes standard
			// widget broadcasts such as APPWIDGET_UPDATE to onUpdate, which fills the views again,
			// so it has to stay after this loop.
			for (int i = 0; mFilled && i < mWidgetIds.length; i++) {
				//更新过pageindex后要更新widgit视图
				mAppWidgetManager.updateAppWidget(mWidgetIds[i], updateViews);
			}

			super.onReceive(paramContext, paramIntent);
		}
	}

	private Bitmap getThemeIcon(int key, Context mContext) {
		// Two lookups: position to id, then id to bitmap. A missing position or a null icon both
		// give the placeholder, which is itself null if its decode throws.
		Bitmap bitmap = (Bitmap) mBitmaps.get(mReflectIDs.get(key));
		if (bitmap == null) {
			//没有图标时使用占位图
			bitmap = loadDefaultIcon(mContext);
		}
		return bitmap;
	}

	/**
	 * Placeholder for empty slots; returns null when decoding throws.
	 */
	private static Bitmap loadDefaultIcon(Context paramContext) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(paramContext.getResources(),
					R.drawable.widgit_null);
		} catch (Exception localException) {
			// 如果真的有异常，我们也没有办法了，肯定是非常严重的错误很.
		}
		return bitmap;
	}

	private static Bitmap scaleIcon(Bitmap paramBitmap, Context mContext) {
		// Target height is 40dp in pixels, and the width keeps the aspect ratio. Example: a 120x96
		// bitmap at density 2.0 gives height 80 and width 120*80/96 = 100.
		int sourceIconSize = 40;
		int scaleIconSize = (int) (sourceIconSize * mContext.getResources()
				.getDisplayMetrics().density);
		final int width = paramBitmap.getWidth();
		final int height = paramBitmap.getHeight();
		int scalewidth = (int) ((double) (width * scaleIconSize) / height);
		Bitmap localBitmap1 = Bitmap.createScaledBitmap(paramBitmap,
				scalewidth, scaleIconSize,
				true);
		return localBitmap1;
	}
	
	/**
	 * Rounds the corners. A grey rounded rectangle is painted on a transparent bitmap of the same
	 * size, then SRC_IN draws the source only where that rectangle has alpha. The corners stay
	 * transparent and the grey itself never shows.
	 */
	private static Bitmap roundIcon(Bitmap paramBitmap) {
		Bitmap localBitmap = Bitmap.createBitmap(paramBitmap.getWidth(), 
				paramBitmap.getHeight(), 
				Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(localBitmap);
		Paint localPaint = new Paint();
		Rect localRect = new Rect(0, 0, paramBitmap.getWidth(),
				paramBitmap.getHeight());
		RectF localRectF = new RectF(localRect);
		localPaint.setAntiAlias(true);
		localCanvas.drawARGB(0, 0, 0, 0);
		int color = 0xff424242;
		localPaint.setColor(color);
		// The 8px radius is in source pixels and roundIcon runs before scaleIcon, so a 96px icon
		// scaled to 80px ends with corners of about 6.7px.
		localCanvas.drawRoundRect(localRectF, 8, 8, localPaint);

		localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		localCanvas.drawBitmap(paramBitmap, localRect, localRect, localPaint);
		return localBitmap;
	}
	
	private Map loadThemes(Context context) {
		// Installed theme packages are found as activities that answer this action with the INFO
		// category.
		Intent localIntent = new Intent("com.evrotia.goscreenlock.theme");
		localIntent.addCategory("android.intent.category.INFO");
		Map localHashMap = new HashMap();
		PackageManager localPackageManager = context.getPackageManager();
		List<ResolveInfo> localList = localPackageManager.queryIntentActivities(localIntent, 0);
		int i = localList.size();
		
		keyCounter = 1;//保证刷新主题的时候，map中key固定
		//默认主题
		Bitmap localBitmap = null;
		// A failure inside this block leaves localBitmap as far as it got, possibly null, and it
		// is still stored; getThemeIcon then shows the placeholder for a null icon.
		try {
			localBitmap = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.widgit_default_icon);	
			// The badge is added before rounding and scaling, so it is clipped and scaled together
			// with the icon.
			if (KeyguardSettings.getInstance().getThemeSelect().equals("default")) {
				Bitmap used = BitmapFactory.decodeResource(context.getResources(), 
												R.drawable.widgit_used_theme);					
				localBitmap = overlayBadge(localBitmap, used);
			}
			localBitmap = roundIcon(localBitmap);
			localBitmap = scaleIcon(localBitmap, context);
		} catch (OutOfMemoryError err) {
		} catch (Exception e) {
			// 如果真的有异常，我们也没有办法了，肯定是非常严重的错误.
		}
		// Default takes position 1 and random position 2, so both lead page 0.
		localHashMap.put("default", localBitmap);
		mReflectIDs.put(keyCounter, "default");
		keyCounter++;
		
		//随机主题
		try {
			localBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widgit_random_icon);
		} catch (OutOfMemoryError e) {
			
		}catch (Exception e) {
			// 如果真的有异常，我们也没有办法了，肯定是非常严重的错误.
		}
		if (KeyguardSettings.getInstance().getThemeSelect().equals("com.evrotia.goscreenlock.theme.random")){
			Bitmap used = BitmapFactory.decodeResource(context.getResources(), 
					R.drawable.widgit_used_theme);					
			localBitmap = overlayBadge(localBitmap, used);
		}
		
		localBitmap = roundIcon(localBitmap);
		localBitmap = scaleIcon(localBitmap, context);	
		localHashMap.put("com.evrotia.goscreenlock.theme.random", localBitmap);
		//mReflectIDs中装有主题顺序和主题ID
		mReflectIDs.put(keyCounter, "com.evrotia.goscreenlock.theme.random");
		keyCounter++;
		
		//已安装的主题包
		if (i > 0) {
			try {
				// A single OutOfMemoryError ends the loop, so the remaining packages get no
				// position.
				for(ResolveInfo localResolveInfo : localList) {
					String themeID = localResolveInfo.activityInfo.packageName;
					// The launcher icon is drawn into a bitmap: on new Android the default icon of
					// a package without one is an adaptive icon, not a BitmapDrawable.
					Drawable icon = localResolveInfo.loadIcon(localPackageManager);
					localBitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
							icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
					icon.setBounds(0, 0, localBitmap.getWidth(), localBitmap.getHeight());
					icon.draw(new Canvas(localBitmap));
					if (KeyguardSettings.getInstance().getThemeSelect().equals(themeID)) {
						Bitmap used = BitmapFactory.decodeResource(context.getResources(), 
								R.drawable.widgit_used_theme);					
						localBitmap = overlayBadge(localBitmap, used);
					}
					localBitmap = roundIcon(localBitmap);
					localBitmap = scaleIcon(localBitmap, context);
					localHashMap.put(themeID, localBitmap);
					// The position comes from the map size after insertion, not from keyCounter;
					// the first installed theme gets 3, the next 4, and so on in query order.
					mReflectIDs.put(localHashMap.size(), themeID);
					keyCounter++;
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		// More theme packages come from PackageContextResolver; each package name is mapped to the
		// theme id that serves as map key and is compared with the selected theme.
		String arrayPkgName[] = PackageContextResolver.getPackageNames();
		for(int i1 = 0; i1 < arrayPkgName.length; i1++){
 			String strIntent = arrayPkgName[i1];
 			String pkgname = PackageContextResolver.resolveThemeName(strIntent);
 			
 			localBitmap = loadPackageIcon(context.getApplicationContext(),strIntent,pkgname);
 			// Packages whose icon cannot be loaded are skipped and get no position.
 			if (localBitmap != null){
 				if (KeyguardSettings.getInstance().getThemeSelect().equals(pkgname)){
					Bitmap used = BitmapFactory.decodeResource(context.getResources(), 
							R.drawable.widgit_used_theme);					
					localBitmap = overlayBadge(localBitmap, used);
				}
 				localBitmap = roundIcon(localBitmap);//处理成圆角图标
 				localBitmap = scaleIcon(localBitmap, context);
 				localHashMap.put(pkgname, localBitmap);
 				mReflectIDs.put(localHashMap.size(), pkgname);
 				keyCounter++;
 			}
		}
		return localHashMap;
	}
	
	/**
	 * 在底图bp1的右上角叠加角标bp2
	 * @param bp1 底图
	 * @param bp2 角标
	 * @return 返回叠加后的图片bp3
	 */
	private static Bitmap overlayBadge(Bitmap bp1, Bitmap bp2) {
		// The result has the base bitmap's size, and the badge's top-left corner sits at x =
		// width1 - width2, y = 0; a 24px badge on a 96px icon starts at x = 72.
		int width1 = bp1.getWidth();
		int height1 = bp1.getHeight();
		int width2 = bp2.getWidth();
		int height2 = bp2.getHeight();
		Bitmap bp3 = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(bp3);
		localCanvas.drawBitmap(bp1, 0, 0, null);
        localCanvas.drawBitmap(bp2, width1 - width2, 0, null);
        return bp3;
	}
	
	private static Bitmap loadPackageIcon(Context context, String pkgName, String pkg)
  {
    Bitmap bitmap = null;
    try {
      // Loads the resources of package pkgName and looks up a drawable named icon under package
      // pkg; any exception yields null, which loadThemes treats as having no icon.
      Resources resources = PackageContextResolver.loadResources(context, pkgName);
      int localInt = resources.getIdentifier("icon", "drawable", pkg);
      bitmap = BitmapFactory.decodeResource(resources, localInt);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return bitmap;
  }
}
