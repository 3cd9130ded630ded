/*
 * Runs the lock screen inside a host activity. The constructor registers this object with the
 * broadcast dispatcher, finds the layout containers, reads the screen size and picks an exit
 * animation. openDefault or openWithKeyguard then calls initLockContent, which builds one of three
 * kinds of content: a config-driven overlay (mode 4), a theme package view (mode 1, or 3 for GL
 * views), or the built-in inflater (mode 2). After that it starts the ticker and may hand control
 * to the keyguard. Activity lifecycle calls reach theme views by reflection, and page actions end
 * in handler message 1. That message plays the exit animation and then passes the pending action
 * to the activity's StateListener.
 */
package com.evrotia.goscreenlock.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.listener.StateListener;
import com.evrotia.goscreenlock.component.MusicView;
import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.keypadlock.LockViewManager;
import com.evrotia.goscreenlock.keypadlock.UnlockCallback;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.newcore.component.BatteryComponent;
import com.evrotia.goscreenlock.newcore.component.ComponentCallback;
import com.evrotia.goscreenlock.newcore.component.ComponentSpec;
import com.evrotia.goscreenlock.newcore.component.LockOverlayView;
import com.evrotia.goscreenlock.newcore.engine.BatteryListener;
import com.evrotia.goscreenlock.newcore.engine.BatteryStatusMonitor;
import com.evrotia.goscreenlock.newcore.engine.ConfigEntry;
import com.evrotia.goscreenlock.newcore.engine.ConfigLoader;
import com.evrotia.goscreenlock.newcore.engine.LockScreenResourceLoader;
import com.evrotia.goscreenlock.newcore.engine.ListenerRegistry;
import com.evrotia.goscreenlock.newcore.engine.ScreenCallback;
import com.evrotia.goscreenlock.newcore.engine.ThemeEngine;
import com.evrotia.goscreenlock.newcore.resource.ResourceManager;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;
import com.evrotia.goscreenlock.newcore.engine.SkinImage;
import com.evrotia.goscreenlock.newtheme.ThemeUtils;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.transition.TransitionAnimation;
import com.evrotia.goscreenlock.transition.TransitionInterpolator;
import com.evrotia.goscreenlock.util.ActivityTracker;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.DexExtractor;
import com.evrotia.goscreenlock.util.sound.SoundCallback;
import com.evrotia.goscreenlock.util.sound.SoundPlayer;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * 核心Manager:管理锁屏界面不同布局加载,回调及显示
 */

public final class LockScreenManager implements Handler.Callback, Animation.AnimationListener,
		ValueChangeListener, ValueUpdateListener, ActionTarget, TickListener, FlipEventListener,
		UnlockCallback, ScreenCallback, ListenerRegistry, BatteryListener,
		SoundCallback {

	private Activity activity = null;
	private ViewGroup lockContainer = null;
	private ViewGroup backgroundContainer = null;
	private ViewGroup mainLayout = null;
	private BroadcastDispatcher listener = null;
	private LockScreenInflater inflater = null;
	private LabelConfig screenCallback = null;
	private Context context = null;
	/**
	 * The host activity, cast to StateListener in the constructor. It receives the chosen action
	 * through onStateChanged, and the flip or state callbacks reset it through onReset.
	 */
	private StateListener settings = null;
	private PageFlipController touchController = null;
	private boolean destroyed = false;
	/**
	 * Records which path initLockContent took: 4 for the config overlay, 1 for a theme package
	 * view and 2 for the built-in inflater. The value 3 is set once a theme view turns out to be a
	 * GLSurfaceView. Touch routing, the ticker, reflective lifecycle calls and teardown all branch
	 * on this value.
	 */
	public int mode = 2;
	/**
	 * Read once from the default display in the constructor and used to size the full-screen
	 * background image views.
	 */
	public int screenHeight;
	public int screenWidth;
	private Bitmap background = null;
	private Drawable backgroundDrawable = null;
	private DrawableCache themeDrawables = null;
	private boolean fullScreen = false;
	private TaskScheduler ticker = null;
	/**
	 * Stays -1 until startTicker schedules a task; releaseResources passes it to cancel.
	 */
	private int tickerId = -1;
	/**
	 * Set to null under this object's lock in destroy, so onTick and later callbacks post nothing
	 * after teardown.
	 */
	private Handler handler = new Handler(this);
	/**
	 * 1 when the 24-hour clock is enabled, otherwise 0. It is passed to the inflater and to theme
	 * views as "istime24".
	 */
	public int hour24 = 0;
	/**
	 * A value of -1 means the status bar offset has not been measured yet. dispatchTouchEvent
	 * measures it on the first touch and caches it.
	 */
	private int statusBarTop = -1;
	private LockViewManager keyguard = null;
	private Animation animation = null;
	/**
	 * The last AppEntry reported through onPageInfo, possibly null. It goes to the StateListener
	 * once the exit animation ends, or at once when there is no animation.
	 */
	private AppEntry pendingAction = null;
	/**
	 * Blocks the background MusicView. It is set by a dirty theme context, a promoted theme or
	 * setMusicSuppressed.
	 */
	private boolean suppressMusic = false;
	private MusicView musicView = null;
	private SoundPlayer soundPlayer = null;

	ThemeInfo theme = null;
	private View contentView = null;
	/**
	 * Becomes null when "Wp7.config" fails to load.
	 */
	private ConfigLoader engineLayout;
	private LockOverlayView engineView = null;
	private BatteryStatusMonitor engine = null;

	/**
	 * The activity must already show a layout containing mainlayout, lockview and bgview, and it
	 * must implement StateListener, or the casts and lookups below fail.
	 */
	public LockScreenManager(Activity activity, BroadcastDispatcher listener) {
		this.activity = activity;
		this.listener = listener;
		settings = (StateListener) activity;
		touchController = new PageFlipController(this);
		fullScreen = KeyguardSettings.getInstance().isFullScreen();
		this.listener.setListener(this);
		this.listener.addListener(this);
		this.listener.setStateListener(this);
		this.listener.addUpdateListener(this);
		// 从xml文件中得到LockScreeView
		mainLayout = (FrameLayout) activity.findViewById(R.id.mainlayout);
		lockContainer = (FrameLayout) mainLayout.findViewById(R.id.lockview);
		backgroundContainer = (FrameLayout) mainLayout.findViewById(R.id.bgview);
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		if (KeyguardSettings.getInstance().isTime24()) {
			hour24 = 1;
		}
		int effect = KeyguardSettings.getInstance().getEscAnimation();

		// nextInt(4)+1 gives 1 to 4, and 4 is replaced by 5. The result is therefore evenly spread
		// over 1, 2, 3 and 5. Example: nextInt returns 3, effect becomes 4, and then 5.
		if (effect == 4) {
			// random effect among 1-5, leaving out 4 (random itself)
			effect = new Random().nextInt(4) + 1;
			if (effect == 4) {
				effect = 5;
			}
		} else if (effect == 7 && KeyguardSettings.getInstance().getEscDiyRandomList().size() > 0) {
			// random pick from the user's chosen effects
			int size = KeyguardSettings.getInstance().getEscDiyRandomList().size();
			Random random = new Random();
			// The pick goes through the same switch below, so a stored 4 or 7 falls to the default
			// case and gives no animation.
			effect = (Integer) KeyguardSettings.getInstance().getEscDiyRandomList().get(random.nextInt(size));
		}

		Animation anim;
		// Effect 0 and any unlisted value leave animation null. handleMessage then reports the
		// pending action immediately instead of waiting for onAnimationEnd.
		switch (effect) {
			case 0:
				anim = null;
				break;
			case 1:
				anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
				break;
			case 2:
				anim = AnimationUtils.loadAnimation(activity, R.anim.zoom_out);
				break;
			case 3:
				anim = AnimationUtils.loadAnimation(activity, R.anim.wind_out);
				break;
			case 5:
				anim = new TransitionAnimation();
				anim.setDuration(500L);
				break;
			case 6:
				// Scales x from 1 to 2 and y from 1 to 0 about the view's centre, so the screen
				// stretches wide while collapsing vertically over 400 ms.
				anim = new ScaleAnimation(1.0F, 2.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
				anim.setInterpolator(new TransitionInterpolator());
				anim.setDuration(400L);
				break;
			default:
				anim = null;
				break;
		}
		animation = anim;
		if (animation != null) {
			// Without this listener onAnimationEnd never fires, and the pending action would never
			// reach the activity.
			animation.setAnimationListener(this);
		}

		// Started and stopped only in onResume and onPause, and only while the lock sound setting
		// is on.
		soundPlayer = new SoundPlayer(activity, this, 1);

	}

	/**
	 * Opens the content without creating a keyguard. A fresh PageFlipController replaces the
	 * constructor's one so page state starts clean. Returns false on a ScriptException, when there
	 * is no active theme, or when a content path fails; the ticker starts only on success.
	 */
	public boolean openDefault(Context context) {
		this.context = context;
		touchController = new PageFlipController(this);
		boolean res;
		try {
			res = initLockContent();
		} catch (ScriptException e) {
			return false;
		}
		if (!res) {
			return false;
		}
		startTicker();
		showKeyguardIfNeeded();
		return true;
	}

	public boolean openWithKeyguard(Context context) {
		this.context = context;
		// Created before initLockContent, because that method reads the keyguard's view and mode
		// when deciding where the wallpaper goes.
		keyguard = new LockViewManager(activity, mainLayout, this);
		boolean res;
		try {
			res = initLockContent();
		} catch (ScriptException e) {
			return false;
		}

		if (!res) {
			return false;
		}
		startTicker();
		showKeyguardIfNeeded();

		return true;
	}

	/**
	 * Makes both containers visible again after an earlier releaseResources hid them, then picks
	 * the content path from the active theme. On success it clears the destroyed flag so destroy
	 * can run again.
	 */
	private boolean initLockContent() throws ScriptException {
		// 恢复布局的可显示标志
		if (lockContainer != null) {
			lockContainer.setVisibility(View.VISIBLE);
		}
		if (backgroundContainer != null) {
			backgroundContainer.setVisibility(View.VISIBLE);
		}

		boolean result = false;
		theme = ThemeSkinManager.getInstance(activity.getApplicationContext()).getActiveTheme();
		themeDrawables = new DrawableCache(activity);
		if (theme == null) {
			// With no active theme nothing is added and both open methods return false.
			return result;
		}

		if (keyguard != null && keyguard.getView() != null) {
			// Clears any wallpaper left from an earlier open; the mode 4 and mode 1 branches below
			// may set a new one.
			keyguard.getView().setBackgroundDrawable(null);
		}
		// The battery and phone monitor feeds LockState and the data broadcasts in every mode.
		engine = new BatteryStatusMonitor(context);
		engine.registerCallback(this);
		 if (theme.isPreviewLoaded()) {// xml配置
		 mode = 4;
		 LockScreenResourceLoader loader = new LockScreenResourceLoader(context);
		 ResourceManager manager = new ResourceManager(loader);
		 ThemeEngine themeEngine = new ThemeEngine(this, this);
		 ThemeContext themeContext = new ThemeContext(context, manager, themeEngine);
		 themeContext.enabled = fullScreen;
		 engineLayout = new ConfigLoader();
		 // String entries are stored as given. Number entries are parsed as doubles, so "12.5" is
		 // stored as 12.5 while a value such as "abc" is skipped. Each component spec then stores
		 // its name, package and class as attributes keyed by its id.
		 if (engineLayout.loadConfig("Wp7.config")) {
		 Collection<ConfigEntry> entries = (Collection<ConfigEntry>) engineLayout.getEntries();
		 for (ConfigEntry entry : entries) {
		 if (TextUtils.equals(entry.type, "string")) {
		 LockScreenResourceLoader.setStringValue(entry.key, themeContext.expressionContext, entry.value);
		 } else if (TextUtils.equals(entry.type, "number")) {
		 try {
		 Double value = Double.parseDouble(entry.value);
		 LockScreenResourceLoader.setDoubleValue(entry.key, themeContext.expressionContext, value);
		 } catch (NumberFormatException e) {
		 // values that are not numbers are skipped
		 }
		 }
		 }
		 Collection<ComponentSpec> components = (Collection<ComponentSpec>) engineLayout.getComponents();
		 for (ComponentSpec spec : components) {
		 LockScreenResourceLoader.setAttributeValue(spec.id, "name", themeContext.expressionContext, spec.name);
		 LockScreenResourceLoader.setAttributeValue(spec.id, "package", themeContext.expressionContext, spec.packageName);
		 LockScreenResourceLoader.setAttributeValue(spec.id, "class", themeContext.expressionContext, spec.className);
		 }
		 } else {
		 engineLayout = null;
		 }
		 themeContext.rootView = keyguard.getView();
		 BatteryComponent component = new BatteryComponent(context, themeContext, this);
		 component.init();
		 engineView = new LockOverlayView(context, activity, component);
		
		 lockContainer.addView(engineView);
		 // The component's init can mark the theme context dirty, which turns the background music
		 // off.
		 if (themeContext.dirty) {
		 suppressMusic = true;
		 }
		
		 // The condition reduces to "custom backgrounds not allowed, or background type 0". Only
		 // then does the theme's default wallpaper go onto the keyguard view.
		 if (keyguard != null && keyguard.getMode() != 0) {
		 int type = KeyguardSettings.getInstance().getBgType();
		 if (!theme.enabled2 || theme.enabled2 && type == 0) {
		 SkinImage drawable = manager.loadImage("default_lock_wallpaper.jpg");
		 keyguard.getView().setBackgroundDrawable(drawable);
		 }
		 
		 }
		 } else if (theme.showInList) {
		 mode = 1;
		 // 如果使用的是当前内置主题
		 if (theme.getPackageName().equals("default")) {
		 if (!inflateDefaultLayout()) {
			 return false;
		 }
		 } else {
		 if (!loadThemeView(theme)) {
			 return false;
		 }
		 }
		
		 if (theme.promoted) {
		 suppressMusic = true;
		 }
		 // The same wallpaper rule as the overlay path, but here the theme's "bg" drawable goes
		 // into a full-screen ImageView in the background container.
		 if (keyguard != null && keyguard.getMode() != 0) {
		 int type = KeyguardSettings.getInstance().getBgType();
		 if (!theme.enabled2 || theme.enabled2 && type == 0) {
		 ImageView bg = new ImageView(activity);
		 bg.setBackgroundDrawable(themeDrawables.getDrawable2("bg"));
		 FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(screenWidth, screenHeight);
		 layout.gravity = Gravity.LEFT | Gravity.TOP;
		 bg.setLayoutParams(layout);
		 backgroundContainer.addView(bg);
		 }
		 }
		 } else {
		 mode = 2;
		 inflater = new LockScreenInflater(activity, mainLayout, lockContainer,
		 backgroundContainer, listener, touchController, this, themeDrawables);
		 // The status must be set before loadLayout so the layout is built with the right clock
		 // format.
		 inflater.setStatus(hour24);
		 inflater.loadLayout();
		 if (touchController != null) {
		 touchController.resetPages();
		 }
		 }
		
		 // 背景音乐
		 if (KeyguardSettings.getInstance().isMusicPlay() && !suppressMusic && mode != 3) {
		 musicView = new MusicView(activity);
		 FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		 layout.gravity = Gravity.LEFT | Gravity.TOP;
		 layout.leftMargin = 0;
		 layout.topMargin = 0;
		 musicView.setLayoutParams(layout);
		 // With a page view, the music view goes into mainLayout, outside lockContainer, so
		 // hideLockView and cancel toggle it on their own. Otherwise it sits inside lockContainer
		 // and is hidden along with it.
		 if (touchController.getView() != null) {
		 mainLayout.addView(musicView);
		 } else {
		 lockContainer.addView(musicView);
		 }
		 }
		 destroyed = false;
		 result = true;
		 
		return result;
	}

	/**
	 * When the keyguard mode is on but the lock screen itself is disabled, the lock view is hidden
	 * and control goes straight to the keyguard.
	 */
	private void showKeyguardIfNeeded() {
		if (keyguard != null && keyguard.isModeEnabled()) {
			if (!KeyguardSettings.getInstance().isLockscreenEnable()) {
				hideLockView();
				keyguard.handleEvent(2002);
			}
		}
	}

	/**
	 * The custom background is added first so it sits behind the layout. An OutOfMemoryError
	 * requests a GC and fails the open.
	 */
	private boolean inflateDefaultLayout() {
		addCustomBackground();
		try {
			LayoutInflater inflater = LayoutInflater.from(activity);
			contentView = inflater.inflate(R.layout.lockscreen, null);
			lockContainer.addView(contentView);
			return true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Acts only when the theme allows custom backgrounds and the type is not 0. Types 2 and 3
	 * decode a saved file and fall back to the theme's "bg" drawable, and type 4 picks from the
	 * user's list. Any other type adds an empty ImageView. The decoded bitmap is kept in
	 * background so releaseResources can recycle it.
	 */
	private void addCustomBackground() {
		int type = KeyguardSettings.getInstance().getBgType();
		boolean availableForCustom = theme.enabled2;
		if (availableForCustom && type != 0) {
			ImageView bgview = new ImageView(activity);
			if (type == 2) {
				background = DeviceUtil
						.decodeFileBitmap("/data/data/com.evrotia.goscreenlock.pro/custombg.png");
				if (background != null) {
					bgview.setImageBitmap(background);
				} else {
					bgview.setBackgroundDrawable(themeDrawables
							.getDrawable2("bg"));
				}
			} else if (type == 3) {
				background = DeviceUtil
						.decodeFileBitmap("/data/data/com.evrotia.goscreenlock.pro/golockbg.png");
				if (background != null) {
					bgview.setImageBitmap(background);
				} else {
					bgview.setBackgroundDrawable(themeDrawables
							.getDrawable2("bg"));
				}
			} else if (type == 4) {
				applyBackgroundImage(bgview);
			}
			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(screenWidth, screenHeight);
			layout.gravity = Gravity.LEFT | Gravity.TOP;
			bgview.setLayoutParams(layout);
			backgroundContainer.addView(bgview);
		}
	}

	/**
	 * Assumes the list has at least one entry. With two or more, it redraws until the index
	 * differs from the last one shown. Example: three entries with last 1 loop until 0 or 2 comes
	 * up; a single entry always gives index 0.
	 */
	private void applyBackgroundImage(ImageView backgroundView) {
		ArrayList<String> selectedBgList = KeyguardSettings.getInstance().getSelectedBgList();
		int length = selectedBgList.size();
		int who = 0;
		if (length > 1) {
			Random random = new Random();
			do {
				who = random.nextInt(length);
			} while (who == KeyguardSettings.getInstance().getLastBg());

		}
		KeyguardSettings.getInstance().setLastBg(who);
		String selected = selectedBgList.get(who);
		// Each entry is a three-character type code followed by its value. "501" means the value
		// is a package whose "bg" drawable is used, and "502" means the value is a file path.
		String type = selected.substring(0, 3);
		String value = selected.substring(3);

		PackageManager pm = context.getPackageManager();
		try {
			if ("501".equals(type)) {
				// 来自golocker的背景
				Resources res;
				int bgIndentifier;
				// This value maps to this app's own "bg1" drawable instead of a separate package.
				if (value.equals("com.evrotia.goscreenlock.pro.another")) {
					res = pm.getResourcesForApplication("com.evrotia.goscreenlock.pro");
					bgIndentifier = res.getIdentifier("bg1", "drawable",
							"com.evrotia.goscreenlock.pro");
				} else {
					res = pm.getResourcesForApplication(value);
					bgIndentifier = res.getIdentifier("bg", "drawable", value);
				}
				background = DeviceUtil.decodeResourceBitmap(res, bgIndentifier);
		} else if ("502".equals(type)) {

			// 来自sdcard 的背景
			background = DeviceUtil.decodeFileBitmap(value);
		}

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		if (background != null) {
			backgroundDrawable = new BitmapDrawable(background);
			backgroundView.setBackgroundDrawable(backgroundDrawable);
		} else {
			backgroundView.setBackgroundResource(ThemeUtils.getResourceId(context, "bg"));
		}
	}

	/**
	 * Returns true at once unless mode is 3 and contentView is null. That is the state onHide
	 * leaves after removing a GL view, so this re-inflates it from the current theme's package. It
	 * returns false only when inflation throws.
	 */
	public boolean prepareLockView() {
		if (mode != 3) {
			return true;
		} else if (contentView != null) {
			return true;
		}
		theme = ThemeSkinManager.getInstance(activity).getCurrentTheme();
		if (theme == null || !theme.showInList) {
			return true;
		}

		try {
			Context themeContext = activity.createPackageContext(theme.getPackageName(),
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			LayoutInflater inflater = LayoutInflater.from(themeContext);
			Resources res = themeContext.getResources();
			int layoutId = res.getIdentifier("lockscreen", "layout",
					theme.getPackageName());
			contentView = inflater.inflate(layoutId, null);
			// SurfaceViews are put on top of the window's Z order. A GLSurfaceView also switches
			// to mode 3, which stops touch routing and makes onHide tear the view down.
			if (contentView != null && contentView instanceof SurfaceView) {
				if (contentView instanceof GLSurfaceView) {
					mode = 3;
				}
				((SurfaceView) contentView).setZOrderOnTop(true);
			}
			lockContainer.addView(contentView);
			return true;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Inflates the theme package's "lockscreen" layout through a package context. Exceptions other
	 * than OutOfMemoryError are swallowed and leave contentView null, which leads to the dex
	 * fallback. An OutOfMemoryError fails with no fallback.
	 */
	private boolean loadThemeView(ThemeInfo theme) {
		addCustomBackground();
		try {
			Context themeContext = activity.createPackageContext(theme.getPackageName(),
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			LayoutInflater inflater = LayoutInflater.from(themeContext);
			Resources res = themeContext.getResources();
			int layoutId = res.getIdentifier("lockscreen", "layout",
					theme.getPackageName());

			contentView = inflater.inflate(layoutId, null);
			if (contentView != null && contentView instanceof SurfaceView) {
				if (contentView instanceof GLSurfaceView) {
					mode = 3;
				}
				((SurfaceView) contentView).setZOrderOnTop(true);
			}
			lockContainer.addView(contentView);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (contentView == null) {
			return loadDexView(theme);
		}
		return true;
	}

	/**
	 * Needs a theme with at least one color and a successful dex install. The class named by
	 * getSourceUrl is loaded from classes.zip under the theme's folder in files, with that folder
	 * as the native library path. It is built through a constructor taking one Context, and any
	 * exception fails the load.
	 */
	private boolean loadDexView(ThemeInfo theme) {
		DexExtractor dexExtractor = new DexExtractor(activity.getApplicationContext());
		if (theme.getColors().length == 0) {
			return false;
		}
		// 加载dex 主题
		if (!dexExtractor.installThemeDex(theme)) {
			return false;
		}

		try {

			// 创建classLoader
			ClassLoader parent = ClassLoader.getSystemClassLoader();
			String librarySearchPath = activity.getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/" + theme.getPackageName();
			String classPath = activity.getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/" + theme.getPackageName() + "/dex/classes.zip";
			DexClassLoader cl = new DexClassLoader(classPath, librarySearchPath, null, parent);
			Class<?> viewClass = cl.loadClass(theme.getSourceUrl());
			Constructor<?> con = viewClass.getConstructor(new Class[] { Context.class });
			Context themeContext = activity
					.createPackageContext(theme.getPackageName(),
							Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);

			contentView = (View) con.newInstance(new Object[] { themeContext });

			if (contentView == null) {
				return false;
			}

			if (contentView != null && contentView instanceof SurfaceView) {
				if (contentView instanceof GLSurfaceView) {
					mode = 3;
				}
				((SurfaceView) contentView).setZOrderOnTop(true);
			}
			lockContainer.addView(contentView);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void setScreenCallback(LabelConfig callback) {
		screenCallback = callback;
	}

	/**
	 * Acts only in modes 1 and 3 with a content view. States 0 to 4 call onStart, onStop,
	 * onResume, onPause and onDestroy by name, and 5 to 8 send monitor events. A theme view
	 * lacking a method only gets a printed stack trace.
	 */
	private void dispatchLifecycle(int state) {
		if (contentView == null) {
			return;
		}
		if (mode == 1 || mode == 3) {
			switch (state) {
				case 0 : {
					try {
						Method startFunc = contentView.getClass().getMethod(
								"onStart",
								new Class[] { Bundle.class });
						Bundle bundle = new Bundle();
						// These keys are the settings and counters a theme view receives in
						// onStart.
						bundle.putBoolean("isdisplaydate", KeyguardSettings.getInstance().isDisplayDate());
						bundle.putString("dateformat",KeyguardSettings.getInstance().getDateFormat());
						bundle.putBoolean("islocksound", KeyguardSettings.getInstance().isLockSound());
						bundle.putBoolean("isunlocksound", KeyguardSettings.getInstance().isPlaySound());
						bundle.putBoolean("isquake", KeyguardSettings.getInstance().isQuake());
						bundle.putInt("istime24", hour24);
						bundle.putInt("call", LockState.missedCallCount);
						bundle.putInt("sms", LockState.unreadSmsCount);
						bundle.putInt("batterystate", LockState.batteryState);
						bundle.putInt("batterylevel", LockState.batteryLevel);
						bundle.putInt("lockbg", KeyguardSettings.getInstance().getBgType());
						bundle.putBoolean("isfullscreen", KeyguardSettings.getInstance().isFullScreen());
						startFunc.invoke(contentView, bundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				case 1 :
					try {
						Method stopFunc = contentView.getClass().getMethod(
								"onStop");
						stopFunc.invoke(contentView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2 :
					try {
						Method resumeFunc = contentView.getClass().getMethod(
								"onResume");
						resumeFunc.invoke(contentView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3 :
					try {
						Method pauseFunc = contentView.getClass().getMethod(
								"onPause");
						pauseFunc.invoke(contentView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4 :
					try {
						Method destroyFunc = contentView.getClass().getMethod(
								"onDestroy");
						destroyFunc.invoke(contentView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 5 :
					sendMonitorEvent("call", LockState.missedCallCount);
					break;
				case 6 :
					sendMonitorEvent("sms", LockState.unreadSmsCount);
					break;
				case 7 :
					sendMonitorEvent("batterystate", LockState.batteryState);
					break;
				case 8 :
					sendMonitorEvent("batterylevel", LockState.batteryLevel);
					break;
				default :
					break;
			}
		}
	}

	/**
	 * Calls the view's onMonitor(Bundle) with the counter name as "type" and its value as "param".
	 */
	private void sendMonitorEvent(String type, int param) {
		try {
			Method monitorFunc = contentView.getClass().getMethod(
					"onMonitor", new Class[] { Bundle.class });
			Bundle extra = new Bundle();
			extra.putString("type", type);
			extra.putInt("param", param);
			monitorFunc.invoke(contentView, extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onShow() {
		if (keyguard != null) {
			// The keyguard is told first, then the theme view gets onStart with a fresh settings
			// bundle.
			keyguard.handleEvent(2001);
		}
		dispatchLifecycle(0);
	}

	public void onHide() {
		dispatchLifecycle(1);
		// A GL view is removed and destroyed on every hide and contentView is cleared, so
		// prepareLockView must rebuild it before it is shown again.
		if (mode == 3 && contentView != null) {
			lockContainer.removeView(contentView);
			dispatchLifecycle(4);
			contentView = null;
		}
	}

	public void onResume() {
		// The ticker exists only in mode 2, so other modes skip straight to the theme view.
		if (ticker != null) {
			ticker.resumeTasks();
		}
		dispatchLifecycle(2);
		if (KeyguardSettings.getInstance().isLockSound()) {
			soundPlayer.start();
		}
		if (engineView != null) {
			engineView.resume();
		}
	}

	public void onPause() {
		// Pausing the ticker also stops the handler messages that refresh the inflater's
		// animations.
		stopTicker();
		dispatchLifecycle(3);
		if (KeyguardSettings.getInstance().isLockSound()) {
			soundPlayer.stop();
		}
		if (engineView != null) {
			engineView.pause();
		}
	}

	/**
	 * Tears down in order: ticker, overlay view and monitor, page controller, then both containers
	 * are hidden and emptied. After that comes the mode-specific teardown, bitmaps and music.
	 */
	public void releaseResources() {
		if (ticker != null) {
			ticker.shutdown();
			ticker.cancel(tickerId);
			ticker = null;
		}

		if (engineView != null) {
			engineView.release();
		}
		if (engine != null) {
			engine.stop();
		}

		if (touchController != null) {
			touchController.detachView();
			touchController = null;
		}
		if (lockContainer != null) {
			setViewVisibility(lockContainer, View.GONE);
			lockContainer.removeAllViews();
		}

		if (backgroundContainer != null) {
			backgroundContainer.setVisibility(View.GONE);
			backgroundContainer.removeAllViews();
		}

		// Mode 2 releases its inflater. Other modes except 3 get onDestroy, which
		// dispatchLifecycle only delivers in mode 1; mode 3 views were already destroyed in
		// onHide.
		if (mode == 2 && inflater != null) {
			inflater.release();
			inflater = null;
		} else {
			if (mode != 3) {
				dispatchLifecycle(4);
			}
		}
		themeDrawables.clear();
		if (background != null && !background.isRecycled()) {
			background.recycle();
			background = null;
		}
		if (backgroundDrawable != null) {
			backgroundDrawable = null;
		}
		if (musicView != null) {
			musicView.stopMusic();
		}
	}

	public void destroy() {
		// The flag makes repeated calls do nothing until initLockContent clears it again.
		if (!destroyed) {
			ActivityTracker.resetTracking();
			if (mainLayout != null) {
				mainLayout.setVisibility(View.GONE);
			}
			releaseResources();
			// Taken on this object's lock to match onTick, which checks the handler inside the
			// same lock on the ticker thread.
			synchronized (this) {
				handler = null;
			}
			if (keyguard != null) {
				keyguard.handleEvent(2004);
			}
			destroyed = true;
		}
	}

	private void setViewVisibility(View view, int show) {
		if (view != null) {
			// For listed themes the content view is toggled too, so a SurfaceView drawn on top is
			// hidden along with its container.
			if (theme != null && theme.showInList && contentView != null) {
				contentView.setVisibility(show);
			}
			view.setVisibility(show);
		}
	}

	/**
	 * False only when a listed theme's content view is a SurfaceView.
	 */
	public boolean isStandardView() {
		if (theme == null || !theme.showInList || contentView == null
				|| !(contentView instanceof SurfaceView)) {
			return true;
		} else {
			return false;
		}
	}

	private void setBackgroundVisibility(int visibility) {
		if (backgroundContainer != null) {
			backgroundContainer.setVisibility(visibility);
		}
	}

	@Override
	public void execute(int action) {
		// Maps action codes to monitor events: 32 battery level, 64 SMS count, 256 missed calls,
		// 512 battery state. They reach the theme only in modes 1 and 3.
		switch (action) {
			case 32 :
				dispatchLifecycle(8);
				break;
			case 64 :
				dispatchLifecycle(6);
				break;
			case 256 :
				dispatchLifecycle(5);
				break;
			case 512 :
				dispatchLifecycle(7);
				break;
			default :
				break;
		}

	}

	@Override
	public void cancel(int action) {
		switch (action) {
			case 108 :
				break;
			case 109 :
				// Undoes hideLockView when the keyguard is showing and the lock screen is enabled.
				// The keyguard is notified, then the page view, or else lockContainer, is shown
				// again. With a page view the background is hidden behind it.
				if (keyguard != null && keyguard.isShown()
						&& KeyguardSettings.getInstance().isLockscreenEnable()) {
					keyguard.handleEvent(2003);
					View target = null;
					if (touchController != null) {
						target = touchController.getView();
						if (target != null) {
							setBackgroundVisibility(View.INVISIBLE);
						} else {
							target = lockContainer;
						}
					}
					setViewVisibility(target, View.VISIBLE);
					if (touchController != null && touchController.getView() != null
							&& musicView != null) {
						musicView.setVisibility(View.VISIBLE);
					}
				}
				break;
		}

	}
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean consumed = false;
		// Only mode 2 routes touches to the page controller; theme and overlay views take their
		// touches directly.
		if (mode != 1 && mode != 3 && mode != 4 && touchController != null) {
			int offset = 0;
			// Outside full screen, y is shifted by the status bar height. Example: a visible frame
			// top of 50 turns a raw y of 300 into 250. A negative top is cached as 0.
			if (!fullScreen) {
				if (statusBarTop < 0) {
					Rect rect = new Rect();
					Window window = activity.getWindow();
					window.getDecorView().getWindowVisibleDisplayFrame(rect);
					if (rect.top >= 0) {
						offset = rect.top;
					}
					statusBarTop = offset;
				}
				offset = statusBarTop;
			}
			int x = (int) event.getX();
			int y = (int) event.getY() - offset;
			consumed = touchController.dispatchTouch(x, y, event.getAction());
		}

		return consumed;
	}

	/**
	 * Mode 2 only. The period is 1000 divided by the callback's size in ms, so a size of 25 gives
	 * 40 ms; with no callback it is 1000 ms.
	 */
	private void startTicker() {
		if (mode == 2) {
			if (ticker == null) {
				ticker = new TaskScheduler();
				ticker.start();
			}
			int count = screenCallback != null ? screenCallback.size : 1;
			tickerId = ticker.schedule(this, 1000 / count);
		}
	}

	private void stopTicker() {
		if (ticker != null) {
			ticker.pause();
		}
	}

	public void setMusicSuppressed() {
		suppressMusic = true;
	}

	@Override
	public void onTick(int taskId) {
		// Runs on the ticker's thread. Only task id 1 posts message 0, moving the animation
		// refresh onto the handler's thread.
		synchronized (this) {
			if (handler != null) {
				switch (taskId) {
					case 1 :
						handler.sendEmptyMessage(0);
						break;
				}
			}
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1 :
				// Starts the exit animation on mainLayout unless one is already running;
				// onAnimationEnd then reports the action. With no animation the action is reported
				// at once.
				if (animation != null) {
					if (animation != null && mainLayout.getAnimation() == null) {
						mainLayout.startAnimation(animation);
					}
				} else {
					settings.onStateChanged(pendingAction);
				}
				break;
			case 0 :
				try {
					if (inflater != null) {
						// A script error during refresh is printed and the tick is dropped.
						inflater.refreshAnimations();
					}
				} catch (ScriptException e) {
					e.printStackTrace();
				}
				break;
		}
		return true;
	}

	/**
	 * 页面动作事件回调上报
	 */
	@Override
	public void onPageInfo(AppEntry info) {
		// With the keyguard mode on and the lock enabled, the lock view is hidden and the keyguard
		// takes over; it later calls onUnlock. Without keyguard mode, message 1 is posted
		// directly. With keyguard mode on but the lock disabled, nothing more happens.
		pendingAction = info;
		if (keyguard != null && keyguard.isModeEnabled()) {
			if (KeyguardSettings.getInstance().isLockscreenEnable()) {
				hideLockView();
				keyguard.handleEvent(2002);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onPageState(String name, int state, int current) {
		// State is recorded and posted only when someone listens for page state.
		if (listener != null && listener.hasPageStateListeners()) {
			LockState.recordPageState(name, state, current);
			listener.postPageState();
		}
	}

	@Override
	public void onPageScroll(String name, int distance, int offset) {
		if (listener != null && listener.hasPageScrollListeners()) {
			LockState.recordPageScroll(name, distance, offset);
			listener.postPageScroll();
		}
	}

	@Override
	public void onPayload(Object object) {
		// Expects a map from String to Integer. Each key is recorded, and a single post follows if
		// any record reports a change. Example: of {"a":1,"b":2}, only "b" changes, so one post
		// goes out.
		if (listener != null && listener.hasValueListeners() && object != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Integer> values = (HashMap<String, Integer>) object;
			Iterator<String> keys = values.keySet().iterator();

			if (keys != null) {
				boolean changed = false;
				while (keys.hasNext()) {
					String key = (String) keys.next();
					if (key != null) {
						boolean result = LockState.recordValue(key, values.get(key).intValue());
						changed = changed || result;
					}
				}
				if (changed) {
					listener.postValues();
				}
			}
		}
	}

	@Override
	public void onFlipFinished() {
		settings.onReset();
	}

	private void hideLockView() {
		View target = null;
		// Stops the ticker first. With a page view, the background is shown, the view is recycled
		// and the controller is reset. The target is hidden only if it is not already GONE.
		stopTicker();
		if (touchController != null) {
			target = touchController.getView();
			if (target != null) {
				setBackgroundVisibility(View.VISIBLE);
				touchController.recycleView();
			} else {
				target = lockContainer;
			}

			if (target != null && target.getVisibility() != View.GONE) {
				setViewVisibility(target, View.GONE);
				touchController.reset();
			}
		}
		if (touchController != null && touchController.getView() != null && musicView != null) {
			musicView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onUnlock() {
		// The keyguard's unlock goes through the same message 1 as a direct page action, so the
		// exit animation still plays.
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Fires after the exit animation finishes and passes the stored action, possibly null, to
		// the activity.
		settings.onStateChanged(pendingAction);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onValueUpdated(Object object) {
		Intent intent = (Intent) object;
		if (intent != null) {
			String theme = (String) intent.getStringExtra("theme");
			String log = "onReceive theme=" + theme;
			// Only broadcasts carrying a "theme" extra are handled. Type 1 carries an action, type
			// 2 a package and class, and type 3 a bundled share Intent. Each path ends in
			// onPageInfo.
			if (theme != null) {
				String action;
				String pkgName;
				String className;
				Bundle intentInfo;
				AppEntry entry;
				switch (intent.getIntExtra("type", 0)) {
					case 1 :
						action = intent.getStringExtra("action");
						entry = new AppEntry(action);
						break;
					case 2 :
						pkgName = intent.getStringExtra("pkgname");
						className = intent.getStringExtra("classname");
						entry = new AppEntry(null, className, pkgName);
						break;
					case 3 :
						intentInfo = intent.getBundleExtra("shareIntent");
						// A type 3 broadcast without a share Intent falls through and reports a
						// null entry.
						Intent value = intentInfo != null ? (Intent) intentInfo.get("shareIntent") : null;
						if (value != null) {
							entry = new AppEntry(value);
							break;
						}
						// falls through when no share intent is given
					case 0 :
					default :
						entry = null;
						break;
				}
				onPageInfo(entry);
			}
		}
	}

	@Override
	public void onDefaultAction() {
		// After destroy, default actions are ignored.
		if (!destroyed) {
			onPageInfo(null);
		}
	}

	@Override
	public void onProgressChanged(float progress) {
	}

	@Override
	public void onValueChanged(Object object) {
		Intent intent = (Intent) object;
		if (intent != null) {
			String app = intent.getStringExtra("appname");
			// Only this one app name, matched ignoring case, resets activity tracking and finishes
			// with no action.
			if (app != null && app.equalsIgnoreCase("gosms")) {
				ActivityTracker.resetTracking();
				onPageInfo(null);
			}
		}
	}

	@Override
	public void addListener(ComponentCallback callback) {
		// Component callbacks are forwarded only when the overlay view exists, which is the mode 4
		// path.
		if (engineView != null) {
			engineView.addElement(callback);
		}
	}

	@Override
	public void removeListener(ComponentCallback callback) {
		if (engineView != null) {
			engineView.removeElement(callback);
		}
	}

	@Override
	public void onReset() {
	}

	@Override
	public void handleIntent(Intent intent) {
		// A null Intent reports no action; otherwise it is wrapped in an AppEntry.
		onPageInfo(intent != null ? new AppEntry(intent, (byte) 0) : null);
	}

	@Override
	public void onStateChanged(int state) {
		settings.onReset();
	}

	@Override
	public void onBatteryChanged(boolean locking, boolean driving, int homeState) {
		// Called by the BatteryStatusMonitor registered in initLockContent. It reaches the overlay
		// view only in mode 4.
		if (engineView != null) {
			engineView.updateState(locking, driving, homeState);
		}
	}
}
