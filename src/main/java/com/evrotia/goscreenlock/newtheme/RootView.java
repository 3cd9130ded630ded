/*
 * Builds and drives a lock screen as one FrameLayout with four stacked layers: a swipeable clock
 * and optional music page at the top, a draggable strip of phone, lock and sms icons, a hint row
 * below it, and a charging overlay. The constructor reads the user's chosen apps and icons from a
 * SQLite table before it builds the views, because the icon drawables and the phone and sms
 * availability flags decide what those views show. Static helpers are called by touch listeners,
 * animation listeners and tasks that share the package-visible fields. Those helpers pick a target
 * from the drag position in slideState, move views by their top margins, animate them and finally
 * send a single unlock broadcast. The host then calls onStart, onMonitor, onResume, onPause and
 * onDestroy, which refresh badges and battery state, restore the resting layout and release views.
 */
package com.evrotia.goscreenlock.newtheme;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.engine.AppEntry;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.GoLockDatabaseHelper;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.MusicControlCenter;
import com.evrotia.goscreenlock.util.MusicInfo;
import com.evrotia.goscreenlock.util.MusicInfoListener;

import java.util.HashMap;
import java.util.Map;

public class RootView extends FrameLayout implements MusicInfoListener{
	/**
	 * Column order matters: loadThemeData reads the cursor by index, so index 0 is the id that
	 * keys appEntries and index 6 is the action.
	 */
	private static final String[] queryColumns = {"id", "label", "className", "packageName", "iconName", "icon", "action"};
	private DisplayMetrics displayMetrics = null;
	/**
	 * Zero selects the built-in background in updateBG, and any other value clears it; onStart
	 * replaces it from the "lockbg" extra.
	 */
	private int bgMode = 0;
	ChargingView chargingView = null;
	ImageView bannerView = null;
	View unlockBanner = null;
	View unlockView = null;
	ImageView phoneIcon = null;
	ImageView smsIcon = null;
	ImageView lockIcon = null;
	private TextView missCallText = null;
	private TextView unreadSmsText = null;
	UpLineView upLineView = null;
	private View musicView = null;
	ImageView playMusicButton = null;
	private TextView musicNameText = null;
	private View scrollerView = null;
	ScrollLayout scrollLayout = null;
	private PageControlView pageControl = null;
	View downView = null;
	LinearLayout phoneTip = null;
	LinearLayout lockTip = null;
	LinearLayout smsTip = null;
	private ImageView phoneTextImage = null;
	private ImageView smsTextImage = null;
	ImageView lockTextImage = null;
	TextView chargeText = null;
	private GuideSlideView phoneGuide = null;
	private GuideSlideView lockGuide = null;
	private GuideSlideView smsGuide = null;
	// 100: unlock, 101: phone, 102: sms
	int slideState = 100;
	boolean initialized = false;
	/**
	 * These three params objects are the same instances the views hold, so drag code can change
	 * their margins in place, and onResume and refreshLayout put back the saved resting margins.
	 */
	FrameLayout.LayoutParams lockLayoutParams = null;
	FrameLayout.LayoutParams unlockBannerLayoutParams = null;
	FrameLayout.LayoutParams downLayoutParams = null;
	/**
	 * Resting top margin of the icon strip, kept so that a drag can be undone in onResume.
	 */
	int lockTopMargin = 0;
	private int unlockBannerTopMargin = 0;
	int downTopMargin = 0;
	int pendingTopMargin = 0;
	/**
	 * Keyed by the Integer id column and only created once a row is read, so it stays null when
	 * the table is empty; performAction reads key 1 for phone and key 2 for sms.
	 */
	Map appEntries = null;
	private Map iconBytes = null;
	/**
	 * Both flags stay true unless a row with that action names an app that AppUtils does not
	 * accept as an sms or dialer app; a false flag hides the hint image and the badge count.
	 */
	private boolean smsAvailable = true;
	private boolean phoneAvailable = true;
	Drawable phoneDrawable = null;
	Drawable smsDrawable = null;
	private MusicControlCenter musicControl = null;
	private Handler hideHandler = new Handler();
	Handler bannerHandler = new Handler();
	/**
	 * Set by performAction so that only one broadcast goes out per resume; onResume clears it.
	 */
	boolean actionPending = false;
	Handler delayHandler = new Handler();
	Runnable delayedTask = null;
	/**
	 * onResume posts this task on hideHandler, and onDestroy removes it so it cannot run after the
	 * views are released.
	 */
	private Runnable resumeTask = new RootRefreshTask(this);

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		displayMetrics = new DisplayMetrics();
		// The screen size goes into ThemeUtils first because every layer height and margin below,
		// and updateSlideState, are fractions of it.
		displayMetrics = context.getResources().getDisplayMetrics();
		ThemeUtils.screenWidth = displayMetrics.widthPixels;
		ThemeUtils.screenHeight = displayMetrics.heightPixels;
		updateBG(bgMode);
		// This must run before the icons and hint images are set up, since it fills phoneDrawable,
		// smsDrawable and the availability flags used further down.
		loadThemeData();
		scrollerView = LayoutInflater.from(getContext()).inflate(R.layout.scoller, null);
		scrollLayout = (ScrollLayout)scrollerView.findViewById(R.id.time_music);
		scrollerView.setOnTouchListener(new RootTouchForwarder(this));
		upLineView = new UpLineView(getContext());
		// The clock page takes 40% of the screen height, for example 512 px on a 1280 px screen,
		// inside a scroller that is half the screen high.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(ThemeUtils.screenHeight * 0.4f));
		upLineView.setLayoutParams(layoutParams);
		scrollLayout.addView(upLineView);
		// The music page, its listener registration and playMusicButton exist only when music play
		// is enabled, so notifyMusicInfoChanged and updateMusicButton are only reached in that
		// case.
		if(KeyguardSettings.getInstance().isMusicPlay()){
			musicControl = MusicControlCenter.getInstance(getContext().getApplicationContext());
			musicControl.addListener(this);
			musicView = LayoutInflater.from(getContext()).inflate(R.layout.newtheme_musicview, null);
			playMusicButton = (ImageView)musicView.findViewById(R.id.play_music);
			ImageView lastMusicButton = (ImageView)musicView.findViewById(R.id.last_music);
			ImageView nextMusicButton = (ImageView)musicView.findViewById(R.id.next_music);
			musicNameText = (TextView)musicView.findViewById(R.id.music_name);
			musicNameText.setVisibility(View.GONE);
			updateMusicButton();
			playMusicButton.setOnClickListener(new PlayPauseClickListener(this));
			lastMusicButton.setOnClickListener(new MusicControlClickListener(this));
			nextMusicButton.setOnClickListener(new MusicModeClickListener(this));
			layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			musicView.setLayoutParams(layoutParams);
			scrollLayout.addView(musicView);
		}
		pageControl = (PageControlView)scrollerView.findViewById(R.id.pageControl);
		pageControl.setScrollLayout(scrollLayout);
		layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, ThemeUtils.screenHeight / 2, Gravity.CENTER_HORIZONTAL);
		scrollerView.setLayoutParams(layoutParams);
		addView(scrollerView);
		unlockView = LayoutInflater.from(getContext()).inflate(R.layout.unlockview, null);
		bannerView = (ImageView)unlockView.findViewById(R.id.banner);
		phoneIcon = (ImageView)unlockView.findViewById(R.id.phone);
		smsIcon = (ImageView)unlockView.findViewById(R.id.sms);
		lockIcon = (ImageView)unlockView.findViewById(R.id.lock);
		// Icons loaded from the database replace the layout icons, and the state helpers later
		// skip resetting any icon that has a custom drawable.
		if(phoneDrawable != null){
			phoneIcon.setImageDrawable(phoneDrawable);
		}
		if(smsDrawable != null){
			smsIcon.setImageDrawable(smsDrawable);
		}
		missCallText = (TextView)unlockView.findViewById(R.id.misscall);
		unreadSmsText = (TextView)unlockView.findViewById(R.id.unreadsms);
		unlockBanner = LayoutInflater.from(getContext()).inflate(R.layout.unlock_banner_view, null);
		// The banner above the icons starts hidden and is shown only while the lock target is
		// selected.
		unlockBanner.setVisibility(View.GONE);
		unlockView.setOnTouchListener(new RootDragTouchListener(this));
		lockLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		// Resting positions are measured up from 70% of the height: the hint row starts there (896
		// px on a 1280 px screen), the icon strip 94 dp above it and the banner 170 dp above it.
		lockLayoutParams.topMargin = (int)(ThemeUtils.screenHeight * 0.7f - DeviceUtil.dipToPixel(94.0f));
		lockTopMargin = lockLayoutParams.topMargin;
		unlockView.setLayoutParams(lockLayoutParams);
		addView(unlockView);
		unlockBannerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		unlockBannerLayoutParams.topMargin = (int)(ThemeUtils.screenHeight * 0.7f - DeviceUtil.dipToPixel(170.0f));
		unlockBannerTopMargin = unlockBannerLayoutParams.topMargin;
		unlockBanner.setLayoutParams(unlockBannerLayoutParams);
		addView(unlockBanner);
		downView = LayoutInflater.from(getContext()).inflate(R.layout.downview, null);
		phoneTip = (LinearLayout)downView.findViewById(R.id.phoneTip);
		lockTip = (LinearLayout)downView.findViewById(R.id.lockTip);
		smsTip = (LinearLayout)downView.findViewById(R.id.smsTip);
		phoneTextImage = (ImageView)phoneTip.findViewById(R.id.phoneText);
		lockTextImage = (ImageView)lockTip.findViewById(R.id.lockText);
		smsTextImage = (ImageView)smsTip.findViewById(R.id.smsText);
		chargeText = (TextView)lockTip.findViewById(R.id.chargeText);
		phoneGuide = (GuideSlideView)phoneTip.findViewById(R.id.phoneGuide);
		lockGuide = (GuideSlideView)lockTip.findViewById(R.id.lockGuide);
		smsGuide = (GuideSlideView)smsTip.findViewById(R.id.smsGuide);
		// Chinese users get localized hint images; everyone else keeps the ones from the layout.
		if(AppUtils.isChineseUser(getContext())){
			phoneTextImage.setImageResource(R.drawable.phone_text_cn);
			smsTextImage.setImageResource(R.drawable.sms_text_cn);
			lockTextImage.setImageResource(R.drawable.unlock_text_cn);
		}
		if(smsAvailable == false){
			smsTextImage.setVisibility(View.GONE);
		}else{
			smsTextImage.setVisibility(View.VISIBLE);
		}
		if(phoneAvailable == false){
			phoneTextImage.setVisibility(View.GONE);
		}else{
			phoneTextImage.setVisibility(View.VISIBLE);
		}
		downLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		downLayoutParams.topMargin = (int)(ThemeUtils.screenHeight * 0.7f);
		downTopMargin = downLayoutParams.topMargin;
		downView.setLayoutParams(downLayoutParams);
		addView(downView);
		// Added last so the charging overlay draws above every other layer.
		chargingView = new ChargingView(getContext());
		addView(chargingView);
	}
	
	/**
	 * If the database cannot be opened, this returns early and leaves the defaults: both apps
	 * available, no custom icons and null maps.
	 */
	private void loadThemeData(){
		GoLockDatabaseHelper databaseHelper = new GoLockDatabaseHelper(getContext());
		SQLiteDatabase db = null;
		try{
			db = databaseHelper.getWritableDatabase();
		}catch (Exception e){
			db = null;
		}
		if(db == null){
			databaseHelper.close();
			
			return;
		}
		Cursor cursor = null;
		// The table holds only the apps the user set (AppThemeSetActivity); until then it is made
		// empty here, so that nothing set reads as no rows.
		GoLockDatabaseHelper.createTable(db, "tbnewtheme");
		try{
			cursor = db.query("tbnewtheme", queryColumns, null, null, null, null, null);
		}catch (Exception e){
			cursor = null;
    		e.printStackTrace();
		}
		// An empty table or a failed query leaves every field at its default.
		if(cursor == null || !cursor.moveToFirst()){
			if(cursor != null){
				cursor.close();
			}
		}else{
			do{
				int labelId = cursor.getInt(0);
				String label = cursor.getString(1);
				String componentName = cursor.getString(2);
				String packageName = cursor.getString(3);
				String iconName = cursor.getString(4);
				byte[] icon = cursor.getBlob(5);
				String action = cursor.getString(6);
				AppEntry aEntry = new AppEntry(label, componentName, packageName);
				// The action text is compared without regard to case; a null action skips both
				// checks but the row is still stored.
				if(action != null && action.equalsIgnoreCase("sms") && !AppUtils.isSmsApp(getContext(), aEntry)){
					smsAvailable = false;
				}
				if(action != null && action.equalsIgnoreCase("phone") && !AppUtils.isDialerApp(getContext(), aEntry)){
					phoneAvailable = false;
				}
				if(appEntries == null){
					appEntries = new HashMap();
				}
				appEntries.put(Integer.valueOf(labelId), aEntry);
				if(iconBytes == null){
					iconBytes = new HashMap();
				}
				// Icons are keyed by the iconName column, so when two rows share a name the later
				// row replaces the earlier bytes.
				iconBytes.put(iconName, icon);
			}while (cursor.moveToNext());
			
			cursor.close();
		}
		
		// Both the database and the helper are closed before decoding, because everything needed
		// is already in iconBytes.
		db.close();
		databaseHelper.close();
		if(iconBytes != null && iconBytes.size() > 0){
			// Only the "phone" and "sms" icon names are turned into drawables; any other names
			// stay unused in the map.
			byte[] phoneByte = (byte[])iconBytes.get("phone");
			if(phoneByte != null){
				Bitmap bitmap = BitmapFactory.decodeByteArray(phoneByte, 0, phoneByte.length, null);
	    		phoneDrawable = new BitmapDrawable(bitmap);
			}
			byte[] smsByte = (byte[])iconBytes.get("sms");
			if(smsByte != null){
				Bitmap bitmap = BitmapFactory.decodeByteArray(smsByte, 0, smsByte.length, null);
				smsDrawable = new BitmapDrawable(bitmap);
			}
		}
	}
	
	/**
	 * Picks the pause image while music is playing and the play image otherwise; it needs
	 * playMusicButton, which is only set when music play is enabled.
	 */
	final void updateMusicButton(){
		if(MusicControlCenter.isMusicPlaying(getContext().getApplicationContext())){
			playMusicButton.setImageResource(R.drawable.pause_selector);
		}else{
			playMusicButton.setImageResource(R.drawable.play_selector);
		}
	}
	
	/**
	 * Shows the one hint group that matches slideState and hides the other two; in the unlock
	 * state it also swaps the charge text back to the unlock hint image.
	 */
	static void updateTipViews(RootView view){
		switch(view.slideState){
		case 100:
			if(view.chargeText != null){
				view.chargeText.setVisibility(View.GONE);
			}
			if(view.lockTextImage != null){
				view.lockTextImage.setVisibility(View.VISIBLE);
			}
			view.lockTip.setVisibility(View.VISIBLE);
			view.phoneTip.setVisibility(View.GONE);
			view.smsTip.setVisibility(View.GONE);
			break;
		case 101:
			view.phoneTip.setVisibility(View.VISIBLE);
			view.lockTip.setVisibility(View.GONE);
			view.smsTip.setVisibility(View.GONE);
			break;
		case 102:
			view.smsTip.setVisibility(View.VISIBLE);
			view.lockTip.setVisibility(View.GONE);
			view.phoneTip.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	// Runs the action for the current slide target once, falling back to the default phone or sms app
	static void performAction(RootView view){
		// Because of this guard, repeated calls during one lock session do nothing until onResume
		// resets the flag.
		if(!view.actionPending){
			view.actionPending = true;
			switch(view.slideState){
			case 100:
				// Passing no action or component means a plain unlock.
				AppUtils.sendUnlockBroadcast(view.getContext(), null, null, null);
				break;
			case 101:
				if(view.appEntries != null && view.appEntries.size() > 0){
					// The lookup autoboxes 1 to an Integer, which matches the Integer.valueOf keys
					// stored by loadThemeData; if no row has that id, the generic "phone" action
					// is used instead.
					AppEntry entry = (AppEntry)view.appEntries.get(1);
					if(entry != null){
						AppUtils.sendUnlockBroadcast(view.getContext(), null, entry.packageName, entry.className);
						break;
					}
					AppUtils.sendUnlockBroadcast(view.getContext(), "phone", null, null);
					break;
				}
				AppUtils.sendUnlockBroadcast(view.getContext(), "phone", null, null);
				break;
			case 102:
				if(view.appEntries != null && view.appEntries.size() > 0){
					// In the same way, id 2 is the sms app, with "sms" as the fallback when that
					// id is not stored.
					AppEntry entry = (AppEntry)view.appEntries.get(2);
					if(entry != null){
						AppUtils.sendUnlockBroadcast(view.getContext(), null, entry.packageName, entry.className);
						break;
					}
					AppUtils.sendUnlockBroadcast(view.getContext(), "sms", null, null);
					break;
				}
				AppUtils.sendUnlockBroadcast(view.getContext(), "sms", null, null);
				break;
			default:
				break;
			}
		}
	}
	
	// Left third of the screen selects phone, right third sms, the middle unlock
	static void updateSlideState(RootView view, int x){
		// Example on a 720 px wide screen: x below 240 selects phone, x above 480 selects sms, and
		// x from 240 to 480 inclusive selects unlock.
		if(x < ThemeUtils.screenWidth / 3){
			view.slideState = 101;
		}else if(x > ThemeUtils.screenWidth * 2 / 3){
			view.slideState = 102;
		}else{
			view.slideState = 100;
		}
	}
	
	/**
	 * Moves a view by changing its top margin and adds the opposite change to the bottom margin,
	 * so the height it is given stays the same.
	 */
	static void moveView(View target, int offset, int minTopMargin){
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)target.getLayoutParams();
		params.topMargin += offset;
		// Clamp example: topMargin 500 with offset -60 and minimum 460 gives 440, so it is set to
		// 460 and the bottom margin is reset to 0, which stops the view from being dragged above
		// that line.
		if(params.topMargin < minTopMargin){
			params.topMargin = minTopMargin;
			params.bottomMargin = 0;
			target.requestLayout();
		}else{
			params.bottomMargin += -offset;
			target.setLayoutParams(params);
			target.invalidate();
		}
	}
	
	/**
	 * Shows the icon set for the selected target: the highlighted icon and its banner image, with
	 * the lock target also showing the separate unlock banner; custom icons from the database are
	 * never overwritten.
	 */
	static void updateUnlockIcons(RootView view){
		switch(view.slideState){
		case 100:
			view.bannerView.setBackgroundResource(R.drawable.normal_banner);
			view.bannerView.setVisibility(View.GONE);
			if(view.phoneDrawable == null){
				view.phoneIcon.setImageResource(R.drawable.phone);
			}
			if(view.smsDrawable == null){
				view.smsIcon.setImageResource(R.drawable.sms);
			}
			view.lockIcon.setImageResource(R.drawable.lock_click);
			view.unlockBanner.setVisibility(View.VISIBLE);
			break;
		case 101:
			view.bannerView.setBackgroundResource(R.drawable.phone_banner);
			view.bannerView.setVisibility(View.VISIBLE);
			if(view.phoneDrawable == null){
				view.phoneIcon.setImageResource(R.drawable.phone_click);
			}
			if(view.smsDrawable == null){
				view.smsIcon.setImageResource(R.drawable.sms);
			}
			view.lockIcon.setImageResource(R.drawable.lock);
			view.unlockBanner.setVisibility(View.GONE);
			break;
		case 102:
			view.bannerView.setBackgroundResource(R.drawable.sms_banner);
			view.bannerView.setVisibility(View.VISIBLE);
			if(view.phoneDrawable == null){
				view.phoneIcon.setImageResource(R.drawable.phone);
			}
			if(view.smsDrawable == null){
				view.smsIcon.setImageResource(R.drawable.sms_click);
			}
			view.lockIcon.setImageResource(R.drawable.lock);
			view.unlockBanner.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the icons, the banner and the hints to their idle look, then shows the charging
	 * overlay for battery states 1 and 3 and hides it for 0 and 2; other states change nothing.
	 */
	final void refreshLayout(){
		if(lockIcon != null){
			lockIcon.setImageResource(R.drawable.lock);
		}
		if(phoneIcon != null && phoneDrawable == null){
			phoneIcon.setImageResource(R.drawable.phone);
		}
		if(smsIcon != null && smsDrawable == null){
			smsIcon.setImageResource(R.drawable.sms);
		}
		if(bannerView != null){
			bannerView.setBackgroundResource(R.drawable.normal_banner);
			bannerView.setVisibility(View.VISIBLE);
		}
		if(unlockBanner != null){
			unlockBanner.setVisibility(View.GONE);
		}
		if(unlockBannerLayoutParams != null){
			// The banner's resting margin is put back here as well, because a drag may have moved
			// it.
			unlockBannerLayoutParams.topMargin = unlockBannerTopMargin;
			unlockBannerLayoutParams.bottomMargin = 0;
		}
		lockTip.setVisibility(View.VISIBLE);
		phoneTip.setVisibility(View.GONE);
		smsTip.setVisibility(View.GONE);
		invalidate();
		// Unlike updateBatteryState, this only changes visibility; it does not start or stop the
		// charging animation or update the percentage.
		switch(LockState.batteryState){
		case 0:
			if(chargingView != null){
				chargingView.setVisibility(View.GONE);
			}
			if(chargeText != null){
				chargeText.setVisibility(View.GONE);
			}
			if(lockTextImage != null){
				lockTextImage.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			if(chargingView != null){
				chargingView.setVisibility(View.VISIBLE);
			}
			if(chargeText != null){
				chargeText.setVisibility(View.VISIBLE);
			}
			if(lockTextImage != null){
				lockTextImage.setVisibility(View.GONE);
			}
			break;
		case 2:
			if(chargingView != null){
				chargingView.setVisibility(View.GONE);
			}
			if(chargeText != null){
				chargeText.setVisibility(View.GONE);
			}
			if(lockTextImage != null){
				lockTextImage.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			if(chargingView != null){
				chargingView.setVisibility(View.VISIBLE);
			}
			if(lockTextImage != null){
				lockTextImage.setVisibility(View.GONE);
			}
			if(chargeText != null){
				chargeText.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Slides the target 180 px down over 200 ms. Clearing any old animation first makes sure the
	 * new one starts from the view's current position, and HideAnimationListener handles the end
	 * of the animation.
	 */
	static void startDropAnimation(RootView view, View target){
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 180.0f);
		animation.setDuration(200L);
		animation.setAnimationListener(new HideAnimationListener(view, target));
		target.setAnimation(null);
		target.startAnimation(animation);
	}
	
	/**
	 * Slides the target up by distance over 100 ms and passes the view's layout params and the
	 * wanted top margin to MarginAnimationListener.
	 */
	static void startReboundAnimation(RootView view, View target, int topMargin, int distance){
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)target.getLayoutParams();
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -distance);
		animation.setDuration(100L);
		animation.setAnimationListener(new MarginAnimationListener(view, target, params, topMargin));
		target.setAnimation(null);
		target.startAnimation(animation);
	}
	
	public void onStart(Bundle bundle){
		if(bundle != null){
			// Bundle.getInt returns 0 when the key is missing, so a bundle without "lockbg" asks
			// for the default background.
			int bg = bundle.getInt("lockbg");
			// The background is only redrawn when the mode really changes.
			if(bgMode != bg){
				bgMode = bg;
				updateBG(bgMode);
			}
			if(upLineView != null){
				upLineView.setTime24(KeyguardSettings.getInstance().isTime24());
				upLineView.setDisplayDate(KeyguardSettings.getInstance().isDisplayDate());
			}
		}
	}
	
	/**
	 * Sends each status type to the matching refresh; types it does not know are ignored.
	 */
	public void onMonitor(Bundle status){
		if(status != null){
			String type = status.getString("type");
			if(type.equals("call")){
				updateMissedCalls();
			}else if(type.equals("sms")){
				updateUnreadSms();
			}else if(type.equals("batterystate")){
				updateBatteryState();
			}else if(type.equals("batterylevel")){
				updateBatteryLevel();
			}
		}
	}
	
	private void updateMissedCalls(){
		if(missCallText != null){
			// The badge is hidden when the phone app is unavailable or the count is zero or less.
			if(phoneAvailable == false || LockState.missedCallCount <= 0){
				missCallText.setVisibility(View.GONE);
				
				return;
			}
			// Two-digit counts and above use 13-pt text instead of 15-pt, so that for example "12"
			// fits where "5" does.
			if(LockState.missedCallCount > 9){
				missCallText.setTextSize(13.0f);
			}else{
				missCallText.setTextSize(15.0f);
			}
			missCallText.setText("" + LockState.missedCallCount);
			missCallText.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateUnreadSms(){
		if(unreadSmsText != null){
			// Follows the same rules as the missed-call badge, but depends on sms availability and
			// the unread count.
			if(smsAvailable == false || LockState.unreadSmsCount <= 0){
				unreadSmsText.setVisibility(View.GONE);
				
				return;
			}
			if(LockState.unreadSmsCount > 9){
				unreadSmsText.setTextSize(13.0f);
			}else{
				unreadSmsText.setTextSize(15.0f);
			}
			unreadSmsText.setText("" + LockState.unreadSmsCount);
			unreadSmsText.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateBatteryState(){
		// States 1 and 3 start the charging animation, set ThemeUtils.charging and replace the
		// unlock hint with the percentage; states 0 and 2 undo all of that.
		switch(LockState.batteryState){
		case 0:
			ThemeUtils.charging = false;
			if(chargingView != null){
				chargingView.stopCharging();
				chargingView.setVisibility(View.GONE);
			}
			if(chargeText != null){
				chargeText.setVisibility(View.GONE);
			}
			if(lockTextImage != null){
				lockTextImage.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			ThemeUtils.charging = true;
			if(chargingView != null){
				chargingView.startCharging();
				chargingView.setVisibility(View.VISIBLE);
			}
			if(chargeText != null){
				chargeText.setText(LockState.batteryLevel + "%");
				chargeText.setVisibility(View.VISIBLE);
			}
			if(lockTextImage != null){
				lockTextImage.setVisibility(View.GONE);
			}
			break;
		case 2:
			ThemeUtils.charging = false;
			if(chargingView != null){
				chargingView.stopCharging();
				chargingView.setVisibility(View.GONE);
			}
			if(chargeText != null){
				chargeText.setVisibility(View.GONE);
			}
			if(lockTextImage != null){
				lockTextImage.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			ThemeUtils.charging = true;
			if(chargingView != null){
				chargingView.startCharging();
				chargingView.setVisibility(View.VISIBLE);
			}
			if(lockTextImage != null){
				lockTextImage.setVisibility(View.GONE);
			}
			if(chargeText != null){
				chargeText.setText(LockState.batteryLevel + "%");
				chargeText.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	private void updateBatteryLevel(){
		if(chargeText != null){
			chargeText.setText(LockState.batteryLevel + "%");
		}
	}
	
	static void refreshTime(RootView view){
		if(view.upLineView != null){
			view.upLineView.refresh();
		}
	}
	
	/**
	 * Returns the screen to a clean state every time it is shown: it allows one new action,
	 * refreshes badges and battery, and undoes any drag offset left on the three layers.
	 */
	public void onResume(){
		actionPending = false;
		ThemeUtils.setRunning(true);
		ThemeUtils.resume();
		updateMissedCalls();
		updateUnreadSms();
		// updateBatteryState runs before refreshLayout, so the visibility that refreshLayout sets
		// for the battery state is the one that stays.
		updateBatteryState();
		updateBatteryLevel();
		refreshLayout();
	    if(lockLayoutParams != null){
			lockLayoutParams.topMargin = lockTopMargin;
			lockLayoutParams.bottomMargin = 0;
		}
	    if(unlockBannerLayoutParams != null){
			unlockBannerLayoutParams.topMargin = unlockBannerTopMargin;
			unlockBannerLayoutParams.bottomMargin = 0;
		}
		if(downLayoutParams != null){
			downLayoutParams.topMargin = downTopMargin;
			downLayoutParams.bottomMargin = 0;
		}
	    if(unlockView != null){
			unlockView.setVisibility(View.VISIBLE);
		}
		if(downView != null){
			downView.setVisibility(View.VISIBLE);
		}
    	invalidate();
		if(phoneGuide != null){
			phoneGuide.startGuide();
		}
		if(smsGuide != null){
			smsGuide.startGuide();
		}
		if(lockGuide != null){
			lockGuide.startGuide();
		}
		// refreshLayout only changes visibility, so the charging animation is restarted here for
		// the two charging states.
		if(chargingView != null && (LockState.batteryState == 1 || LockState.batteryState == 3)){
			chargingView.startCharging();
		}
		// Runs RootRefreshTask two seconds after the screen resumes.
		hideHandler.postDelayed(resumeTask, 2000L);
	}
	
	/**
	 * Stops the animations that onResume started; onResume starts them again.
	 */
	public void onPause(){
		ThemeUtils.setRunning(false);
		if(chargingView != null){
			chargingView.stopCharging();
		}
		if(phoneGuide != null){
			phoneGuide.stopGuide();
		}
		if(smsGuide != null){
			smsGuide.stopGuide();
		}
		if(lockGuide != null){
			lockGuide.stopGuide();
		}
	}
	
	/**
	 * The pending tasks are removed first so that none of them runs against views that are being
	 * released.
	 */
	public void onDestroy(){
		ThemeUtils.setRunning(false);
		hideHandler.removeCallbacks(resumeTask);
		delayHandler.removeCallbacks(delayedTask);
		// Backgrounds are detached and children removed through the whole tree before the fields
		// are cleared and the child views are released.
		releaseViews(this);
		displayMetrics = null;
		lockLayoutParams = null;
		unlockBannerLayoutParams = null;
		downLayoutParams = null;
		if(upLineView != null){
			upLineView.setVisibility(View.GONE);
			upLineView.release();
			upLineView = null;
		}
		if(chargingView != null){
			chargingView.setVisibility(View.GONE);
			chargingView.release();
		}
		if(scrollLayout != null){
			scrollLayout.setVisibility(View.GONE);
			scrollLayout.release();
			scrollLayout = null;
		}
		if(musicControl != null){
			// The listener is removed so the shared MusicControlCenter stops calling back into
			// this released view.
			musicControl.removeListener(this);
		}
		removeAllViews();
	}
	
	/**
	 * Mode 0 uses the built-in background; any other value removes the background.
	 */
	public void updateBG(int mode){
		if(mode == 0){
			setBackgroundResource(R.drawable.bg);
		}else{
			setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Walks the tree depth first and clears each background's callback so drawables no longer
	 * point at their views.
	 */
	private void releaseViews(View root){
		if(root.getBackground() != null){
			root.getBackground().setCallback(null);
		}
		if(root instanceof ViewGroup){
			// Children are visited before their parent's removeAllViews, because removing them
			// earlier would change getChildCount and getChildAt while the loop is still running.
			for(int i = 0;i < ((ViewGroup)root).getChildCount();i++){
				releaseViews(((ViewGroup)root).getChildAt(i));
			}
			
			((ViewGroup)root).removeAllViews();
		}
	}
	
	@Override
	public void notifyMusicInfoChanged(MusicInfo musicInfo){
		if(MusicControlCenter.isMusicPlaying(getContext().getApplicationContext())){
			playMusicButton.setImageResource(R.drawable.pause_selector);
		}else{
			playMusicButton.setImageResource(R.drawable.play_selector);
		}
		// The album name is only shown when the info's source matches the chosen control type:
		// type 3 accepts only goMediaPlayer info, and every other type accepts only info that is
		// not from goMediaPlayer. Other updates leave the text as it is.
		if((KeyguardSettings.getInstance().getMusicControlType() == 3 && musicInfo.goMediaPlayer)
				|| (KeyguardSettings.getInstance().getMusicControlType() != 3 && !musicInfo.goMediaPlayer)){
			String musicName = musicInfo.getAlbum();
			if(musicName != null && musicName.length() > 0){
				musicNameText.setText(musicName);
				musicNameText.setVisibility(View.VISIBLE);
			}else{
				musicNameText.setText("");
				musicNameText.setVisibility(View.GONE);
			}
		}
	}
	
	static void postBannerTask(RootView view){
		// Schedules RootLayoutTask to run four seconds from now; each call posts a new task.
		view.bannerHandler.postDelayed(new RootLayoutTask(view), 4000L);
	}
	
	static void postDelayedTask(RootView view){
		// A single Runnable is created once and reused, so the removeCallbacks call in onDestroy
		// can find and cancel it.
		if(view.delayedTask == null){
			view.delayedTask = new HideDragViewTask(view);
		}
		view.delayHandler.postDelayed(view.delayedTask, 300L);
	}
}
