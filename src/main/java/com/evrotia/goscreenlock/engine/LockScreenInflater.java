/*
 * Builds the lock screen from a theme's XML layout: each XML element becomes a view, an animation,
 * a keyframe or an unlock-gesture object. The constructor first reads the current theme's database
 * table, which sets the SMS and phone permission flags, the custom intents and the embedded icon
 * bytes. loadLayout then loads the layout XML and walks it recursively through parseElement. Views
 * go into the content, background or flip layers as they are parsed, and most elements are
 * registered with the BroadcastDispatcher so later value changes can reach them. refreshAnimations
 * advances the tweens of registered elements, and release drops views, the background bitmap and
 * layer references once the screen is done.
 */
package com.evrotia.goscreenlock.engine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.component.IconView;
import com.evrotia.goscreenlock.component.ImageSwitcherView;
import com.evrotia.goscreenlock.component.LockView;
import com.evrotia.goscreenlock.component.MarqueeTextView;
import com.evrotia.goscreenlock.component.MusicControlPanel;
import com.evrotia.goscreenlock.component.SlidingTab;
import com.evrotia.goscreenlock.component.TouchDrawableView;
import com.evrotia.goscreenlock.expression.Range;
import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.newtheme.ThemeUtils;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.theme.mythemes.GoLockDatabaseHelper;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.transition.PageFlipTransitionView;
import com.evrotia.goscreenlock.util.CategoryFilter;
import com.evrotia.goscreenlock.util.DateFormatReplacer;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one inflation pass over one activity. Call setStatus before loadLayout, and call release
 * only after the last refreshAnimations, because release clears the activity and layer references
 * that parsing and animation use.
 */
public final class LockScreenInflater {

	/**
	 * Bottom inset in dip taken off the background height when the keyguard is not full screen. It
	 * is public and static, so a change here applies to every instance.
	 */
	public static int bottomOffset = 25;

	private Activity activity = null;
	/**
	 * Layer that receives the full-size PageFlipTransitionView built for a FlipPage element.
	 */
	private ViewGroup flipContainer = null;
	/**
	 * Layer that receives the image, text, time, button and slider views in document order, so
	 * later XML elements draw above earlier ones.
	 */
	private ViewGroup contentLayer = null;
	private ViewGroup backgroundLayer = null;
	/**
	 * Bitmap set by the custom, fixed-file or random background paths. It is kept so release can
	 * recycle it.
	 */
	private Bitmap backgroundBitmap = null;
	private LockScreenManager screenCallback = null;
	private PageFlipController unlockerListener = null;
	/**
	 * ScreenElements that own at least one tween. Filled by registerWidget and walked by
	 * refreshAnimations and release.
	 */
	private ArrayList widgets = null;
	private ThemeSkinManager themeManager = null;
	ArrayList items = null;
	private BroadcastDispatcher stateUpdater = null;
	/**
	 * Next-alarm text read once in the constructor. The first Alarm element may replace it in
	 * place with its formatted form.
	 */
	private String nextAlarm = null;
	/**
	 * Passed to each ImageSwitcherView built for a Time element, so it must be set before
	 * loadLayout.
	 */
	public int status = 0;
	/**
	 * Name of the table built from the last segment of the theme package name, for example
	 * "a.b.blue" gives "tbblue".
	 */
	private String tableName = null;
	/**
	 * Counter for Intent elements marked custom. It is incremented before each lookup, so the
	 * first custom intent reads the row with id 1, the second reads id 2, and so on.
	 */
	private int customIntentIndex = 0;
	/**
	 * Row id to AppEntry from the theme table. It stays null when the table is absent or empty.
	 */
	private Map intentsById = null;
	/**
	 * Icon name to raw image bytes from the theme table. Image elements look here before asking
	 * the DrawableCache.
	 */
	private Map imageData = null;
	/**
	 * Cleared when any "sms" row names an app that AppUtils does not accept as an SMS app.
	 * Elements with funtype "sms" are then skipped.
	 */
	private boolean smsAllowed = true;
	/**
	 * Same as smsAllowed, but for "phone" rows checked against the dialer test.
	 */
	private boolean phoneAllowed = true;
	private DrawableCache resourceLoader = null;
	/**
	 * Collects the Time, MusicControl, Button and Slider elements.
	 */
	private LockView lockView = null;

	public int screenHeight;
	public int screenWidth;

	/**
	 * Column order matters: loadElementTable reads these by position 0 to 6.
	 */
	private static final String[] ROW_COLUMNS = { "id", "label",
			"className", "packageName", "iconName", "icon", "action" };

	/**
	 * Receives the layers and collaborators, then loads the theme table, screen size and next
	 * alarm. No XML is parsed here.
	 */
	public LockScreenInflater(Activity activity, ViewGroup flipContainer,
			ViewGroup contentLayer, ViewGroup backgroundLayer,
			BroadcastDispatcher stateUpdater, PageFlipController listener,
			LockScreenManager callback, DrawableCache drawableCache) {
		this.activity = activity;
		this.flipContainer = flipContainer;
		this.contentLayer = contentLayer;
		this.backgroundLayer = backgroundLayer;
		this.stateUpdater = stateUpdater;
		this.screenCallback = callback;
		this.unlockerListener = listener;
		this.resourceLoader = drawableCache;
		// themeManager must be assigned before loadElementTable, which returns early when it is
		// null.
		this.themeManager = ThemeSkinManager.getInstance(activity
				.getApplicationContext());
		// Runs before any parsing so the permission flags, intents and image bytes are ready when
		// Image, Text and Intent elements are read.
		loadElementTable();
		// Uses the deprecated Display getters. FlipPage origins and Background sizes depend on
		// these pixel values.
		Display display = activity.getWindowManager().getDefaultDisplay();
		this.screenHeight = display.getHeight();
		this.screenWidth = display.getWidth();
		nextAlarm = Settings.System.getString(this.activity.getContentResolver(),
				Settings.System.NEXT_ALARM_FORMATTED);
		// One LockView per inflater, shared by every element that calls addItem during parsing.
		lockView = new LockView(activity);
	}

	/**
	 * Reads every row of the current theme's table into intentsById and imageData and sets the SMS
	 * and phone flags. It returns quietly on a missing theme, an unopenable database or a failed
	 * query; the maps then stay null.
	 */
	private void loadElementTable() {
		if (themeManager == null) {
			return;
		}
		ThemeInfo themeInfo = themeManager.getCurrentTheme();
		if (themeInfo == null) {
			return;
		}
		String themePkg = themeInfo.getPackageName();
		if (themePkg == null) {
			return;
		}
		// lastIndexOf returns -1 when there is no dot, so index becomes 0 and the whole package
		// name is used.
		int index = themePkg.lastIndexOf(".") + 1;
		if ((index < 0) || (index > themePkg.length())) {
			return;
		}
		tableName = "tb" + themePkg.substring(index);

		GoLockDatabaseHelper databaseHelper = new GoLockDatabaseHelper(activity);
		SQLiteDatabase database = null;

		try {
			// A failure to open the database is swallowed, leaving the maps null so later lookups
			// fall back to drawables and action intents.
			database = databaseHelper.getWritableDatabase();
		} catch (Exception e) {
			databaseHelper.close();
			return;
		}

		if (database == null) {
			databaseHelper.close();
			return;
		}
		Cursor cursor = null;

		try {
			// A missing table throws here. The exception is caught and everything is closed, so
			// themes without a table still load.
			cursor = database.query(tableName, ROW_COLUMNS, null, null, null,
					null, null);
		} catch (Exception e) {
			database.close();
			databaseHelper.close();
			return;
		}

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// Column 0 is the id that custom Intent elements look up by counter value.
					int index2 = cursor.getInt(0);
					String label = cursor.getString(1);
					String activity = cursor.getString(2);
					String packegeName = cursor.getString(3);
					String imageLabelName = cursor.getString(4);
					byte[] bytes = cursor.getBlob(5);
					String action = cursor.getString(6);
					// The class name from column 2 and the package name from column 3 form the
					// launch target for this row.
					AppEntry localAppInfo = new AppEntry(label, activity,
							packegeName);
					// A single rejected SMS row clears the flag for the whole screen, and nothing
					// sets it back to true.
					if ((action != null) && (action.equalsIgnoreCase("sms"))) {
						if (AppUtils.isSmsApp(this.activity, localAppInfo)) {
						} else {
							this.smsAllowed = false;
						}
					}
					if ((action != null) && (action.equalsIgnoreCase("phone"))) {
						if (AppUtils.isDialerApp(this.activity, localAppInfo)) {
						} else {
							this.phoneAllowed = false;
						}
					}
					if (intentsById == null) {
						intentsById = new HashMap();
					}
					// A duplicate id replaces the earlier entry, so the last such row wins.
					intentsById.put(index2, localAppInfo);
					if (imageData == null) {
						imageData = new HashMap();
					}
					// Keyed by icon name: rows that share an icon name keep only the last bytes,
					// and rows with a null name share the null key.
					imageData.put(imageLabelName, bytes);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		database.close();
		databaseHelper.close();
	}

	/**
	 * Returns the root of "skin/lockscreen.xml" from the chosen assets, or else the root of the
	 * raw "lockscreen" resource of the theme context. Parse and IO errors are printed and
	 * swallowed, so null comes back when neither source parses.
	 */
	private Element loadRootElement() {
		Element result = null;
		ThemeInfo currentTheme = themeManager.getCurrentTheme();
		AssetManager assetmanager = null;
		// Themes bundled as assets are read through the manager's resources; all others go through
		// the theme context.
		if ((currentTheme != null) && (currentTheme.isFromAssets())) {
			// Theme object is not null, and this theme is installed
			assetmanager = themeManager.getResources().getAssets();
		} else {
			// use go lock resource
			assetmanager = themeManager.getThemeContext().getAssets();
		}
		DocumentBuilderFactory factory;
		try {
			factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = null;
			InputStream inputstream = null;
			try {
				// The stream is closed in finally even when parsing throws, so the fallback can
				// reuse the variable.
				inputstream = assetmanager.open("skin/lockscreen.xml");
				doc = builder.parse(inputstream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DeviceUtil.closeQuietly(inputstream);
			}
			// use default xml stream
			if (doc == null) {
				try {
					// The fallback resource is looked up by type "raw" and name "lockscreen" in
					// the theme context.
					Context context = themeManager.getThemeContext();
					inputstream = DeviceUtil.openRawResource2(
							context,
							DeviceUtil.getResourceIdentifier(
									context, "raw",
									"lockscreen"));
					doc = builder.parse(inputstream);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					DeviceUtil.closeQuietly(inputstream);
				}
			}
			// When both sources fail, doc is null and the resulting exception lands in the outer
			// catch, so null is returned.
			result = doc.getDocumentElement();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Turns one XML element into its runtime object, creating and attaching views as a side
	 * effect, and then recurses into the child elements and links each child to this object by
	 * type pair. A null return means the tag is unknown or filtered out, and in that case the
	 * whole subtree is skipped.
	 */
	@SuppressWarnings("deprecation")
	private Object parseElement(Element element) throws ScriptException {
		Object obj = null;

		if (element != null) {

			String name = element.getTagName();

			// Image: an IconView whose source, position, size, alpha, pivot and angle come from
			// expressions. Each expression's value is applied now, and its flags are registered so
			// the dispatcher can update the element later.
			if (name.compareTo("Image") == 0) {

				// The view is built before the funtype check, but it is only added to contentLayer
				// when the element passes the check.
				IconView iconView = new IconView(activity, resourceLoader);

				ScreenElement screenElement = new ScreenElement(activity);

				screenElement.elementType = 1;
				screenElement.view = iconView;

				screenElement.putAttribute("x",
						element.getAttribute("x"));
				screenElement.putAttribute("y",
						element.getAttribute("y"));
				screenElement.putAttribute("src",
						element.getAttribute("src"));
				screenElement.putAttribute("alpha",
						element.getAttribute("alpha"));
				screenElement.putAttribute("category",
						element.getAttribute("category"));
				screenElement.putAttribute("width",
						element.getAttribute("width"));
				screenElement.putAttribute("height",
						element.getAttribute("height"));
				screenElement.putAttribute("funtype",
						element.getAttribute("funtype"));
				screenElement.putAttribute("srcid",
						element.getAttribute("srcid"));
				screenElement.putAttribute("antiAlias",
						element.getAttribute("antiAlias"));
				screenElement.putAttribute("centerX",
						element.getAttribute("centerX"));
				screenElement.putAttribute("centerY",
						element.getAttribute("centerY"));
				screenElement.putAttribute("angle",
						element.getAttribute("angle"));

				// The && binds tighter than ||, so a null funtype always passes. Otherwise "phone"
				// passes only while phoneAllowed holds and "sms" only while smsAllowed holds,
				// compared case-insensitively; for example funtype "SMS" with smsAllowed false
				// drops the element.
				String function = screenElement.getAttribute("funtype");
				if ((function == null) || ( !(function.equalsIgnoreCase("phone")) || phoneAllowed) && 
								((!function.equalsIgnoreCase("sms")) || smsAllowed)) {

					Drawable drawable = null;
					// Full opacity is the default that is recorded in the callback when no alpha
					// attribute is given.
					int alphaValue = 255;

					if (screenElement.getAttribute("category") != null) {
						CategoryFilter.applyCategoryFilter(screenElement);
						// Category elements are registered with kind 4 and a fixed mask of 512,
						// independent of any expression.
						stateUpdater.registerFor(screenElement, 4, 512);
					}

					String imgSrc = screenElement.getAttribute("src");

					String srcid = screenElement.getAttribute("srcid");

					// Static source: bytes from the theme table win, and the DrawableCache is used
					// only when no bytes exist or they do not turn into a drawable.
					if ((imgSrc != null) && (srcid == null)) {

						byte[] localData = null;

						if ((imageData != null) && (imageData.size() > 0)) {
							localData = (byte[]) imageData.get(imgSrc);
						}

						if (localData != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									localData, 0, localData.length, null);
							drawable = new BitmapDrawable(bitmap);
						}

						if (drawable == null) {
							drawable = resourceLoader.getDrawable2(imgSrc);
						}

						iconView.setDrawable(drawable, false);

					} else if ((imgSrc != null) && (srcid != null)) {

						// With srcid the image is state-based. The expression's start picks the
						// initial state, and its end flags are registered under kind 9 so later
						// state changes can swap the drawable.
						Range srcRange = DeviceUtil.evaluateExpression(srcid);

						if (screenElement.elementType == 1) {
							((IconView) screenElement.view)
									.setResourceName(imgSrc);
						}

						int stateIndex = srcRange.start;

						if (screenElement.elementType == 1) {
							((IconView) screenElement.view)
									.loadStateDrawable(stateIndex);
						}

						stateUpdater.registerFor(screenElement, 9,
								srcRange.end);
					}

					ElementCallback callback = new ElementCallback();

					int p = 0;
					int q = 0;

					String attrX = screenElement.getAttribute("x");
					String attrY = screenElement.getAttribute("y");

					// Position is applied only when both x and y exist. Both values are converted
					// from dip to pixels, and their flags are ORed so a single kind-1 registration
					// covers either coordinate changing.
					if ((attrX != null) && (attrY != null)) {

						Range rangeX = DeviceUtil
								.evaluateExpression(attrX);
						p = DeviceUtil.dipToPixel(rangeX.start);
						q = rangeX.end;

						Range rangeY = DeviceUtil
								.evaluateExpression(attrY);
						int n = DeviceUtil.dipToPixel(rangeY.start);
						q |= rangeY.end;

						stateUpdater.registerFor(screenElement, 1, q);

						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						// With LEFT|TOP gravity the margins act as absolute offsets from the
						// layer's top-left corner.
						layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
						layoutParams.leftMargin = p;
						layoutParams.topMargin = n;

						iconView.setLayoutParams(layoutParams);

						screenElement.posX = p;
						screenElement.posY = n;

						// The position is also stored in the callback, which becomes the element's
						// listener and holds its starting values.
						callback.position.posX = p;
						callback.position.posY = n;
					}

					String attrWidth = screenElement.getAttribute("width");
					String attrHeight = screenElement.getAttribute("height");

					// q is reset so it holds only the width's flags for the duplicate check below.
					// If there is no width, q stays 0.
					q = 0;

					if (attrWidth != null) {

						Range widthRange = DeviceUtil.evaluateExpression(attrWidth);

						q = widthRange.end;

						int width = DeviceUtil.dipToPixel(widthRange.start);

						screenElement.setWidth(width);
						screenElement.width = width;

						stateUpdater.registerFor(screenElement, 2,
								widthRange.end);
					}

					if (attrHeight != null) {

						Range heightRange = DeviceUtil
								.evaluateExpression(attrHeight);

						int height = DeviceUtil.dipToPixel(heightRange.start);
						screenElement.setHeight(height);
						screenElement.height = height;

						// Height is registered only when its flags differ from the width's. For
						// example, width end 8 and height end 8 give one kind-2 registration,
						// while 8 and 16 give two.
						if (heightRange.end != q) {
							stateUpdater.registerFor(screenElement, 2,
									heightRange.end);
						}
					}

					String attrAlpha = screenElement.getAttribute("alpha");

					if (attrAlpha != null) {

						Range alphaRange = DeviceUtil
								.evaluateExpression(attrAlpha);
						alphaValue = alphaRange.start;
						iconView.setAlpha(alphaValue);
						screenElement.alpha = alphaValue;
						stateUpdater.registerFor(screenElement, 3,
								alphaRange.end);
					}

					// Only the exact text "true", in any case, turns antialiasing on.
					boolean isAntiAlias = false;

					String attrAntiAlias = screenElement.getAttribute("antiAlias");

					if (attrAntiAlias != null) {

						isAntiAlias = attrAntiAlias.equalsIgnoreCase("true");
						iconView.setAntiAlias(isAntiAlias);
					}

					String attrCenterX = screenElement.getAttribute("centerX");
					String attrCenterY = screenElement.getAttribute("centerY");

					// Pivot needs both centre coordinates. They are converted like x and y and
					// registered together under kind 10.
					if ((attrCenterX != null) && (attrCenterY != null)) {
						Range rangeCenterX = DeviceUtil
								.evaluateExpression(attrCenterX);

						p = DeviceUtil.dipToPixel(rangeCenterX.start);
						q = rangeCenterX.end;

						Range rangeCenterY = DeviceUtil
								.evaluateExpression(attrCenterY);
						int n = DeviceUtil.dipToPixel(rangeCenterY.start);
						q |= rangeCenterY.end;

						iconView.setPivot(p, n);
						stateUpdater.registerFor(screenElement, 10, q);
					}

					String attrAngle = screenElement.getAttribute("angle");

					if (attrAngle != null) {

						Range angleRange = DeviceUtil
								.evaluateExpression(attrAngle);
						iconView.setRotationAngle((float) angleRange.start);
						stateUpdater.registerFor(screenElement, 5,
								angleRange.end);
					}

					// Stores the base alpha and drawable in the callback so tweens start from the
					// element's initial look.
					callback.alpha = alphaValue;
					callback.drawable = drawable;

					screenElement.setListener(callback);

					// Added in document order, so this icon draws above views from earlier
					// elements.
					contentLayer.addView(iconView);

					obj = screenElement;

				} else {
					obj = null;
				}

			} else if (name.equals("PositionAnimation")) {
				// The animation tags differ only in the type code: Position 0, Alpha 1, Rotation
				// 2, Size 3, Frame 4. Keyframes come from child elements in the linking loop
				// below.
				obj = createAnimation(0);
			} else if (name.equals("RotationAnimation")) {
				obj = createAnimation(2);
			} else if (name.equals("AlphaAnimation")) {
				obj = createAnimation(1);
			} else if (name.equals("SizeAnimation")) {
				obj = createAnimation(3);
			} else if (name.equals("FrameAnimation")) {
				obj = createAnimation(4);
			} else if (name.equals("Position")) {

				// Position keyframe: the raw x and y texts are kept in position.text and
				// position.format, and the evaluated values are converted to pixels.
				ElementCallback callback = new ElementCallback();

				callback.position.text = element.getAttribute("x");
				callback.position.format = element.getAttribute("y");

				Range xRange = DeviceUtil.evaluateExpression(element.getAttribute("x"));
				int xTemp = xRange.start;
				int flags = xRange.end;

				// The keyframe itself is registered, so the dispatcher updates the keyframe rather
				// than a view.
				stateUpdater.registerFor(callback, 1, xRange.end);

				Range yRange = DeviceUtil.evaluateExpression(element
						.getAttribute("y"));

				int yTemp = yRange.start;

				// The y registration is skipped when its flags match x's, which avoids registering
				// the same flags twice.
				if (flags != yRange.end) {
					stateUpdater.registerFor(callback, 1, yRange.end);
				}

				// The time is taken as a plain number and is not converted from dip.
				int timeValue = parseDimension(element.getAttribute("time"));

				// convert dip to pixel
				callback.position.posX = DeviceUtil.dipToPixel(xTemp);
				callback.position.posY = DeviceUtil.dipToPixel(yTemp);
				callback.time = timeValue;

				obj = callback;

			} else if (name.equals("Time")) {

				// Time, Alarm and DateTime elements are dropped entirely, including their
				// children, when the date display setting is off.
				if (!KeyguardSettings.getInstance().isDisplayDate()) {
					obj = null;
				} else {

					String timeSrc = element.getAttribute("src");

					// The switcher receives the current status and the raw src when it is
					// constructed, so setStatus must come before loadLayout.
					ImageSwitcherView switcherView = new ImageSwitcherView(activity,
							timeSrc, status, resourceLoader);

					ScreenElement screenElement = new ScreenElement(activity);
					screenElement.view = switcherView;
					screenElement.elementType = 2;
					screenElement.putAttribute("x",
							element.getAttribute("x"));
					screenElement.putAttribute("y",
							element.getAttribute("y"));

					screenElement.putAttribute("align",
							element.getAttribute("align"));
					screenElement.putAttribute("color",
							element.getAttribute("color"));
					screenElement.putAttribute("size",
							element.getAttribute("size"));

					screenElement.putAttribute("format",
							element.getAttribute("format"));

					// Besides the layout params, this supplies the ORed x and y flags used in the
					// kind-1 registration below.
					LayoutState layoutStae = parseLayoutParams(element);

					String formatValue = screenElement.getAttribute("format");

					// Falls back to a fixed default format when none is given.
					if (formatValue != null) {
						switcherView.setFormat(formatValue);
					} else {
						switcherView.setFormat("HH:MM A");
					}

					String attrColor = screenElement.getAttribute("color");

					if (attrColor != null) {
						switcherView.setColor(themeManager.resolveResource(attrColor,
								themeManager.getThemeContext()));
					}

					String sizeStr = screenElement.getAttribute("size");

					if (sizeStr != null) {

						Range sizeRange = DeviceUtil
								.evaluateExpression(sizeStr);

						int size = DeviceUtil.dipToPixel(sizeRange.start);

						switcherView.setTextSize(size);
					}

					// posX and posY are computed here from the x and y expressions, but they are
					// overwritten below with the pixel margins from parseLayoutParams, which come
					// from the same expressions.
					int value = DeviceUtil.evaluateExpression(
							screenElement.getAttribute("x")).start;
					screenElement.posX = DeviceUtil.dipToPixel(value);

					value = DeviceUtil.evaluateExpression(
							screenElement.getAttribute("y")).start;
					screenElement.posY = DeviceUtil.dipToPixel(value);

					// The initial text uses the format chosen by the switcher's own index into its
					// FORMATS table, not the raw attribute string.
					String dateValue = DeviceUtil.formatDate(
							ImageSwitcherView.FORMATS[switcherView.getFormatIndex()],
							activity);

					switcherView.setText(dateValue);

					screenElement.posX = layoutStae.layoutParams.leftMargin;
					screenElement.posY = layoutStae.layoutParams.topMargin;

					stateUpdater.registerFor(screenElement, 1,
							layoutStae.margin);

					// Registered with kind 6 and a fixed mask of 8, alongside the position
					// registration.
					stateUpdater.registerFor(screenElement, 6, 8);

					String alignStr = screenElement.getAttribute("align");

					// Gravity.RIGHT is 5 and Gravity.LEFT is 3; any other align text is treated as
					// left.
					if (alignStr != null) {

						if (alignStr.equalsIgnoreCase("center")) {
							screenElement.setGravity(Gravity.CENTER);
						} else if (alignStr.equalsIgnoreCase("right")) {
							screenElement.setGravity(5);
						} else {
							// left align
							screenElement.setGravity(3);
						}

					} else {
						// left align
						screenElement.setGravity(3);
					}

					screenElement.setPosition(screenElement.posX,
							screenElement.posY);

					contentLayer.addView(switcherView);

					// Time elements are also handed to the shared LockView; Alarm, Text and
					// DateTime elements are not.
					lockView.addItem(screenElement);

					obj = screenElement;
				}
			} else if (name.equals("Alarm")) {

				if (!KeyguardSettings.getInstance().isDisplayDate()) {
					obj = null;
				} else {
					// Alarm needs a stored next-alarm string longer than two characters; otherwise
					// the element and its children are dropped.
					if ((nextAlarm != null) && (nextAlarm.length() > 2)) {

						boolean isNumber = DeviceUtil
								.isNumeric(nextAlarm);

						if (isNumber) {

							// A purely numeric value is read as epoch milliseconds and shown as
							// abbreviated weekday plus 24-hour time.
							long timeInMillis = Long.parseLong(nextAlarm);

							Date date = new Date(timeInMillis);

							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"EE HH:mm");

							// The formatted text replaces the field, so any later Alarm element
							// sees text and skips this conversion.
							nextAlarm = dateFormat.format(date);
						}

						String alarmStr = nextAlarm;

						MarqueeTextView marqueeTextView = new MarqueeTextView(
								activity);

						ScreenElement screenElement = new ScreenElement(
								activity);
						Drawable drawable = resourceLoader
								.getDrawable2("alarm");
						marqueeTextView.setIcon(drawable);

						screenElement.view = marqueeTextView;

						screenElement.elementType = 7;

						screenElement.putAttribute("x",
								element.getAttribute("x"));
						screenElement.putAttribute("y",
								element.getAttribute("y"));
						screenElement.putAttribute("color",
								element.getAttribute("color"));
						screenElement.putAttribute("size",
								element.getAttribute("size"));
						screenElement.putAttribute("align",
								element.getAttribute("align"));

						// The shadow is on unless the attribute is exactly "false".
						String shadowValue = element.getAttribute("shadow");
						if ((shadowValue != null)
								&& (shadowValue.equals("false"))) {
							marqueeTextView.setShowShadow(false);
						} else {
							marqueeTextView.setShowShadow(true);
						}

						LayoutState layout = parseLayoutParams(element);

						String sizeValue = screenElement
								.getAttribute("size");

						if (sizeValue != null) {

							// Unlike Time, the size here goes through parseDimension and then dip
							// conversion, so any expression flags are ignored.
							int sizeTemp = parseDimension(sizeValue);

							sizeTemp = DeviceUtil.dipToPixel(sizeTemp);

							marqueeTextView.setTextSize(sizeTemp);
						}

						marqueeTextView.setText(alarmStr);

						String align = screenElement
								.getAttribute("align");

						if (align != null) {

							if (align.equalsIgnoreCase("center")) {
								screenElement.setGravity(Gravity.CENTER);
							} else if (align.equalsIgnoreCase("right")) {
								screenElement.setGravity(5);
							} else {
								// left align
								screenElement.setGravity(3);
							}

						} else {
							// left align
							screenElement.setGravity(3);
						}

						String attrColor = screenElement.getAttribute("color");

						if (attrColor != null) {
							marqueeTextView.setColor(themeManager.resolveResource(
									attrColor,
									themeManager.getThemeContext()));
						}

						// Position is taken as plain values without flag registration; updates
						// come only through the layout-margin registration below.
						int intPosX = parseDimension(screenElement
								.getAttribute("x"));

						screenElement.posX = DeviceUtil.dipToPixel(intPosX);

						int intPosY = parseDimension(screenElement
								.getAttribute("y"));

						screenElement.posY = DeviceUtil.dipToPixel(intPosY);

						screenElement.setPosition(screenElement.posX,
								screenElement.posY);

						stateUpdater.registerFor(screenElement, 1,
								layout.margin);

						// Registered with kind 8 and a fixed mask of 8.
						stateUpdater.registerFor(screenElement, 8, 8);

						contentLayer.addView(marqueeTextView);

						obj = screenElement;

					} else {
						obj = null;
					}

				}

			} else if (name.equals("Alpha")) {

				// Alpha keyframe: the raw expression is kept in alphaText and its current value in
				// alpha, and the keyframe is registered under kind 3.
				ElementCallback listener = new ElementCallback();

				String text = element.getAttribute("a");

				Range expressionRange = DeviceUtil.evaluateExpression(text);

				listener.alphaText = text;
				listener.alpha = expressionRange.start;
				listener.time = parseDimension(element.getAttribute("time"));

				stateUpdater.registerFor(listener, 3,
						expressionRange.end);

				obj = listener;

			} else if (name.equals("Text")) {

				// Text: a MarqueeTextView whose content is either literal text or a format filled
				// from an expression, and which can also take colour, size, alpha and alignment.
				MarqueeTextView marqueeTextView = new MarqueeTextView(
						activity);

				ScreenElement screenElement = new ScreenElement(activity);

				ElementCallback listener = new ElementCallback();
				screenElement.view = marqueeTextView;

				screenElement.elementType = 5;

				String shadowValue = element.getAttribute("shadow");

				if ((shadowValue != null) && (shadowValue.equals("false"))) {
					marqueeTextView.setShowShadow(false);
				} else {
					marqueeTextView.setShowShadow(true);
				}

				// Scrolling is on only when lightMarquee is exactly "true".
				String isDrawTxt = element.getAttribute("lightMarquee");

				if ((isDrawTxt != null) && (isDrawTxt.equals("true"))) {
					marqueeTextView.setScrolling(true);
				} else {
					marqueeTextView.setScrolling(false);
				}

				screenElement.putAttribute("x",
						element.getAttribute("x"));
				screenElement.putAttribute("y",
						element.getAttribute("y"));
				screenElement.putAttribute("color",
						element.getAttribute("color"));
				screenElement.putAttribute("size",
						element.getAttribute("size"));
				// format and text pass through parseString, so "@string/" references become theme
				// strings and a null attribute becomes "".
				screenElement.putAttribute("format",
						parseString(element.getAttribute("format")));
				screenElement.putAttribute("paras",
					element.getAttribute("paras"));
				screenElement.putAttribute("text",
					parseString(element.getAttribute("text")));
				screenElement.putAttribute("category",
					element.getAttribute("category"));
				screenElement.putAttribute("alpha",
					element.getAttribute("alpha"));
				screenElement.putAttribute("align",
					element.getAttribute("align"));
				screenElement.putAttribute("funtype",
						element.getAttribute("funtype"));

				String function = screenElement.getAttribute("funtype");
				// The same funtype filter as for Image applies; when it fails, obj stays null and
				// the element and its children are skipped.
				if ((function == null) || ( !(function.equalsIgnoreCase("phone")) || phoneAllowed) && 
								((!function.equalsIgnoreCase("sms")) || smsAllowed)) {

					if (screenElement.getAttribute("category") != null) {
						CategoryFilter.applyCategoryFilter(screenElement);
						stateUpdater.registerFor(screenElement, 4, 512);
					}

					listener.position.text = element.getAttribute("x");
					listener.position.format = element.getAttribute("y");

					// The result is discarded, so this call only validates the x and y expressions
					// (a bad one throws ScriptException) before they are evaluated again below.
					parseLayoutParams(element);

					Range rangeX = DeviceUtil
							.evaluateExpression(listener.position.text);

					int n = rangeX.end;
					screenElement.posX = DeviceUtil
							.dipToPixel(rangeX.start);

					stateUpdater.registerFor(screenElement, 1,
							rangeX.end);

					Range rangeY = DeviceUtil
							.evaluateExpression(listener.position.format);

					// y is registered only when its flags differ from x's.
					if (rangeY.end != n) {
						stateUpdater.registerFor(screenElement, 1,
								rangeY.end);
					}

					screenElement.posY = DeviceUtil
							.dipToPixel(rangeY.start);

					String attrColor = screenElement.getAttribute("color");

					if (attrColor != null) {
						marqueeTextView.setColor(themeManager.resolveResource(
								attrColor, themeManager.getThemeContext()));
					}

					String sizeValue = screenElement.getAttribute("size");

					if (sizeValue != null) {

						int size = DeviceUtil.dipToPixel(DeviceUtil
								.evaluateExpression(sizeValue).start);

						marqueeTextView.setTextSize(size);
					}

					// Literal text wins. Otherwise the format is filled with the evaluated paras
					// value; for example format "%d%%" and a value of 75 give "75%". The result is
					// registered under kind 7 so it can be reformatted when that value changes.
					String textValue = screenElement.getAttribute("text");

					if (textValue != null) {

						marqueeTextView.setText(textValue);

					} else {

						String format = screenElement
								.getAttribute("format");

						String paras = screenElement.getAttribute("paras");

						if ((format != null) && (paras != null)) {

							Range range = DeviceUtil
									.evaluateExpression(paras);

							textValue = String.format(format, new Object[] { Integer
										.valueOf(range.start) });

							marqueeTextView.setText(textValue);

							stateUpdater.registerFor(screenElement, 7,
								range.end);
						}
					}

					// Alpha is applied to the view, the element and the listener, so a tween
					// starts from the same value that is drawn.
					String alphaStr = screenElement.getAttribute("alpha");

					if (alphaStr != null) {

						Range range = DeviceUtil
								.evaluateExpression(alphaStr);
						screenElement.alpha = range.start;
						marqueeTextView.setAlpha(Integer.valueOf(range.start).intValue());
						listener.alpha = range.start;

						stateUpdater.registerFor(screenElement, 3,
								range.end);
					}

					String alignStr = screenElement.getAttribute("align");

					if (alignStr != null) {

						if (alignStr.equalsIgnoreCase("center")) {
							screenElement.setGravity(Gravity.CENTER);
						} else if (alignStr.equalsIgnoreCase("right")) {
							screenElement.setGravity(5);
						} else {
							// left align
							screenElement.setGravity(3);
						}

					} else {
						// left align
						screenElement.setGravity(3);
					}

					// The listener holds the raw x and y texts and the initial alpha for later
					// updates.
					screenElement.setListener(listener);

					screenElement.setPosition(screenElement.posX,
							screenElement.posY);

					contentLayer.addView(marqueeTextView);

					obj = screenElement;
				}

			} else if (name.compareTo("DateTime") == 0) {

				// DateTime: the text is a formatted date that is refreshed through kind-7 and
				// kind-1 registrations using the fixed mask 8.
				if (!KeyguardSettings.getInstance().isDisplayDate()) {
					obj = null;
				} else {

					MarqueeTextView marqueeTextView = new MarqueeTextView(
							activity);

					ElementCallback callback = new ElementCallback();
					ScreenElement screenElement = new ScreenElement(activity);
					screenElement.view = marqueeTextView;
					screenElement.elementType = 4;
					screenElement.putAttribute("x",
							element.getAttribute("x"));
					screenElement.putAttribute("y",
							element.getAttribute("y"));
					screenElement.putAttribute("color",
							element.getAttribute("color"));
					screenElement.putAttribute("size",
							element.getAttribute("size"));

					String shadowValue = element.getAttribute("shadow");

					if ((shadowValue != null) && (shadowValue.equals("false"))) {
						marqueeTextView.setShowShadow(false);
					} else {
						marqueeTextView.setShowShadow(true);
					}

					String format = element.getAttribute("format");

					// The theme's format is rewritten only when a non-default date format is set
					// and the theme format contains "dd".
					if (KeyguardSettings.getInstance().getDateFormat() != null
							&& !KeyguardSettings.getInstance().getDateFormat().equals(
									"default") && format.contains("dd")) {
						format = DateFormatReplacer
								.replaceDateFormat(
										activity.getApplicationContext(), format);
					}

					screenElement.putAttribute("format", format);

					screenElement.putAttribute("category",
							element.getAttribute("category"));
					screenElement.putAttribute("align",
							element.getAttribute("align"));

					// The x and y texts are stored in the callback, but the callback is not
					// attached to the element or returned.
					callback.position.text = element.getAttribute("x");
					callback.position.format = element.getAttribute("y");

					LayoutState layout = parseLayoutParams(element);

					Range xRange = DeviceUtil.evaluateExpression(callback.position.text);

					screenElement.posX = DeviceUtil.dipToPixel(xRange.start);

					Range yRange = DeviceUtil.evaluateExpression(callback.position.format);

					screenElement.posY = DeviceUtil.dipToPixel(yRange.start);

					stateUpdater.registerFor(screenElement, 1,
							layout.margin);

					// Besides the expression-driven position registration, fixed mask-8
					// registrations of kinds 7 and 1 follow.
					stateUpdater.registerFor(screenElement, 7, 8);

					stateUpdater.registerFor(screenElement, 1, 8);

					String attrColor = screenElement.getAttribute("color");

					if (attrColor != null) {
						marqueeTextView.setColor(themeManager.resolveResource(
								attrColor, themeManager.getThemeContext()));
					}

					String attrSize = screenElement.getAttribute("size");

					if (attrSize != null) {

						Range sizeRange = DeviceUtil
								.evaluateExpression(attrSize);

						int size = DeviceUtil.dipToPixel(sizeRange.start);

						marqueeTextView.setTextSize(size);
					}

					// The format from the theme (possibly rewritten above) is turned into text
					// through DeviceUtil.formatDate.
					String dateString = screenElement.getAttribute("format");

					if (dateString != null) {

						dateString = DeviceUtil.formatDate(dateString,
								activity);

						marqueeTextView.setText(dateString);
					}

					String strAlign = screenElement.getAttribute("align");

					if (strAlign != null) {

						if (strAlign.equalsIgnoreCase("center")) {
							screenElement.setGravity(Gravity.CENTER);
						} else if (strAlign.equalsIgnoreCase("right")) {
							screenElement.setGravity(5);
						} else {
							// left align
							screenElement.setGravity(3);
						}

					} else {
						// left align
						screenElement.setGravity(3);
					}

					screenElement.setPosition(screenElement.posX,
							screenElement.posY);

					contentLayer.addView(marqueeTextView);

					obj = screenElement;
				}

			} else if (name.compareTo("Frame") == 0) {
				// Frame keyframe: holds a drawable and a time. An empty src gives a null drawable.
				ElementCallback listener = new ElementCallback();
				obj = listener;

				String src = element.getAttribute("src");

				if ((src != null) && (!(src.equals("")))) {
					listener.drawable = resourceLoader.getDrawable2(src);
				} else {
					listener.drawable = null;
				}

				listener.time = parseDimension(element.getAttribute("time"));

			} else if (name.compareTo("Size") == 0) {
				// Size keyframe: the width and height texts are kept in size.text and size.format,
				// and the pixel sizes in size.posX and size.posY.
				ElementCallback listener = new ElementCallback();

				listener.size.text = element.getAttribute("width");
				listener.size.format = element.getAttribute("height");

				Range rangeText = DeviceUtil.evaluateExpression(
						listener.size.text);

				listener.size.posX = DeviceUtil.dipToPixel(rangeText.start);

				int texFlags = rangeText.end;

				stateUpdater.registerFor(listener, 2,
						rangeText.end);

				Range rangeFormat = DeviceUtil.evaluateExpression(
						listener.size.format);

				listener.size.posY = DeviceUtil.dipToPixel(rangeFormat.start);

				listener.time = parseDimension(element.getAttribute("time"));

				// The height registration is skipped when its flags match the width's.
				if (texFlags != rangeFormat.end) {
					stateUpdater.registerFor(listener, 2,
							rangeFormat.end);
				}

				obj = listener;

			} else if (name.compareTo("Rotation") == 0) {

				// Rotation keyframe: the angle value is applied as is, with no dip conversion, and
				// its flags are registered under kind 5.
				ElementCallback listener = new ElementCallback();

				Range angleRange = DeviceUtil.evaluateExpression(
						element.getAttribute("angle"));

				listener.rotation = angleRange.start;

				listener.time = parseDimension(element.getAttribute("time"));

				stateUpdater.registerFor(listener, 5,
						angleRange.end);

				obj = listener;

			} else if (name.compareTo("Unlocker") == 0) {

				// Unlocker: a FlipPage named by its "name" attribute, filled from the StartPoint,
				// EndPoint, EndArea, Sound and FlipPage children linked below.
				FlipPage page = new FlipPage(element.getAttribute("name"));

				String attrReachLock = element.getAttribute("reachedlock");

				// reachedlock "true", in any case, turns release-to-unlock off; any other value
				// turns it on.
				if (attrReachLock != null) {

					if (attrReachLock.toLowerCase().equals("true")) {
						page.setReleaseToUnlock(false);
					} else {
						page.setReleaseToUnlock(true);
					}
				}

				// The page is added to the controller before its children are parsed, so it is
				// registered even while still empty.
				if (unlockerListener != null) {
					unlockerListener.addPage(page);
				}

				obj = page;

			} else if ((name.compareTo("StartPoint") == 0)
					|| (name.compareTo("EndPoint") == 0)) {

				// StartPoint gives mode 0 and EndPoint gives mode 1. x, y, width and height are
				// plain values converted from dip to pixels.
				int pointMode = 0;

				if (element.getTagName().equals("EndPoint")) {
					pointMode = 1;
				}

				int n = parseDimension(element.getAttribute("x"));
				int m = parseDimension(element.getAttribute("y"));

				int i = parseDimension(element.getAttribute("width"));

				int j = parseDimension(element.getAttribute("height"));

				FlipPageHandler pointHandler = new FlipPageHandler(pointMode,
						DeviceUtil.dipToPixel(n),
						DeviceUtil.dipToPixel(m),
						DeviceUtil.dipToPixel(i),
						DeviceUtil.dipToPixel(j));

				obj = pointHandler;

			} else if (element.getTagName().equals("EndArea")) {

				// The type stays a plain number. The centre and both radii are converted to
				// pixels, with r_max passed before r_min.
				int type = parseDimension(element.getAttribute("type"));
				int x = parseDimension(element.getAttribute("x"));
				int y = parseDimension(element.getAttribute("y"));
				int radius = parseDimension(element.getAttribute("r_max"));
				int maxRadus = parseDimension(element.getAttribute("r_min"));

				EndArea area = new EndArea(type, new Point(
						DeviceUtil.dipToPixel(x), DeviceUtil.dipToPixel(y)),
						DeviceUtil.dipToPixel(radius),
						DeviceUtil.dipToPixel(maxRadus));

				obj = area;

			} else if ((name.compareTo("NormalState") == 0)
					|| (name.compareTo("PressedState") == 0)
					|| (name.compareTo("ReachedState") == 0)
					|| (name.compareTo("FinishedState") == 0)
					|| (name.compareTo("FinishFailedState") == 0)) {

				// State tags map to indexes 0, 1, 2, 4 and 5. No tag here produces index 3.
				int stateIndex = 0;

				String stateName = element.getTagName();

				if (stateName.equals("NormalState")) {
					stateIndex = 0;
				} else if (stateName.equals("PressedState")) {
					stateIndex = 1;
				} else if (stateName.equals("ReachedState")) {
					stateIndex = 2;
				} else if (stateName.equals("FinishedState")) {
					stateIndex = 4;
				} else if (stateName.equals("FinishFailedState")) {
					stateIndex = 5;
				}

				GestureState gestureState = new GestureState(stateIndex);

				obj = gestureState;

			} else if (name.compareTo("Path") == 0) {

				// Path start point in pixels. The tolerance is kept as written, without dip
				// conversion.
				int xValue = DeviceUtil.evaluateExpression(
						element.getAttribute("x")).start;

				int yValue = DeviceUtil.evaluateExpression(
						element.getAttribute("y")).start;

				int tolerance = parseDimension(element.getAttribute("tolerance"));

				GesturePath gesturePath = new GesturePath(
						DeviceUtil.dipToPixel(xValue),
						DeviceUtil.dipToPixel(yValue));
				gesturePath.tolerance = tolerance;

				obj = gesturePath;

			} else if (name.compareTo("Screen") == 0) {
				// Screen: the version text and the frame rate are passed to the manager.
				LabelConfig screenInfo = new LabelConfig();
				screenInfo.label = element.getAttribute("version");
				screenInfo.size = parseDimension(element
						.getAttribute("frameRate"));

				// The frame rate is capped at 100, and zero or negative values also become 100;
				// for example 30 stays 30, while 0 and 250 both become 100.
				if (screenInfo.size > 100) {
					screenInfo.size = 100;
				} else if (screenInfo.size <= 0) {
					screenInfo.size = 100;
				}
				screenCallback.setScreenCallback(screenInfo);
				
				obj = screenInfo;

			} else if (name.compareTo("Mask") == 0) {

				// Mask: an ImageElement with an offset and optional size. It is dropped with its
				// subtree when no drawable loads, and is attached to its parent ScreenElement
				// using the screen size.
				ImageElement imageElement = new ImageElement();
				String src = element.getAttribute("src");
				Drawable drawable = null;

				if ((src != null) && (!(src.equals("")))) {
					drawable = resourceLoader.getDrawable2(src);
				} else {
					drawable = null;
				}

				if (drawable != null) {

					imageElement.image = drawable;

					imageElement.xExpression = element.getAttribute("x");
					imageElement.yExpression = element.getAttribute("y");

					Range xRange = DeviceUtil
							.evaluateExpression(imageElement.xExpression);

					Range yRange = DeviceUtil
							.evaluateExpression(imageElement.yExpression);

					stateUpdater.registerFor(imageElement, 1,
							xRange.end);

					if (yRange.end != xRange.end) {
						stateUpdater.registerFor(imageElement, 1,
								yRange.end);
					}

					int maskX = DeviceUtil.dipToPixel(xRange.start);
					int maskY = DeviceUtil.dipToPixel(yRange.start);

					imageElement.offsetX = maskX;
					imageElement.offsetY = maskY;

					String widthStr = element.getAttribute("width");
					String heightStr = element.getAttribute("height");

					// flag stays 0 when there is no width, so a height with end 0 is not
					// registered.
					int flag = 0;

					if (widthStr != null) {
						Range widthRange = DeviceUtil
								.evaluateExpression(widthStr);
						flag = widthRange.end;
						imageElement.width = DeviceUtil
								.dipToPixel(widthRange.start);
						stateUpdater.registerFor(imageElement, 2,
								widthRange.end);
					}

					if (heightStr != null) {

						Range heightRange = DeviceUtil
								.evaluateExpression(heightStr);
						imageElement.height = DeviceUtil
								.dipToPixel(heightRange.start);
						
						if (heightRange.end != flag) {
							stateUpdater.registerFor(imageElement, 2,
									heightRange.end);
						}
					}

					obj = imageElement;

				} else {
					obj = null;
				}

			} else if (name.compareTo("Intent") == 0) {

				AppEntry localAppInfo = null;
				String action = null;

				String custom = element.getAttribute("custom");

				// custom="true" takes the next table row by sequential id. When there are no rows
				// or that id is missing, the action attribute is used instead.
				if ((custom.equals("true")) && (intentsById != null)
						&& (intentsById.size() > 0)) {
					customIntentIndex += 1;
					localAppInfo = (AppEntry) intentsById
							.get(customIntentIndex);
				}

				if (localAppInfo == null) {
					action = element.getAttribute("action");
					localAppInfo = new AppEntry(action);
				}

				obj = localAppInfo;

			} else if (name.compareTo("Background") == 0) {
				obj = parseBackground(element);

			} else if (name.compareTo("FlipPage") == 0) {

				// FlipPage: a full-screen transition view that takes over the content and
				// background layers and draws them itself.
				PageFlipTransitionView pageFlipper = new PageFlipTransitionView(
						activity);

				// -1 is MATCH_PARENT for both dimensions.
				ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						-1, -1);

				pageFlipper.setLayoutParams(layoutParams);

				// Both layers are hidden because the flipper renders them once they are attached.
				contentLayer.setVisibility(View.INVISIBLE);
				backgroundLayer.setVisibility(View.INVISIBLE);

				pageFlipper.attachLayers(contentLayer, backgroundLayer);

				String strX = element.getAttribute("x");
				String strY = element.getAttribute("y");

				if ((strX != null) && (strY != null)) {

					Range xRange = DeviceUtil
							.evaluateExpression(strX);

					Range yRange = DeviceUtil
							.evaluateExpression(strY);

					int flipX = DeviceUtil.dipToPixel(xRange.start);
					int flipY = DeviceUtil.dipToPixel(yRange.start);

					// positions past the screen middle are measured from the far edge
					if (flipX > (this.screenWidth / 2)) {
						// For example, with a 480-pixel-wide screen, x = 400 becomes -80.
						flipX -= this.screenWidth;
					}

					if (flipY > (this.screenHeight / 2)) {
						flipY -= this.screenHeight;
					}

					pageFlipper.setFlipOrigin(flipX, flipY);
					pageFlipper.setFlipPosition(flipX, flipY);
				}

				// The flipper draws on a software layer.
				DeviceUtils.setSoftwareLayer(pageFlipper);

				flipContainer.addView(pageFlipper);

				obj = pageFlipper;

			} else if (name.compareTo("MusicControl") == 0) {

				// MusicControl: the panel itself is returned, so ScreenElement children are added
				// to the panel and not to an element.
				MusicControlPanel musicControlPanel = new MusicControlPanel(activity);

				obj = musicControlPanel;

				ScreenElement screenElement = new ScreenElement(activity);

				screenElement.view = musicControlPanel;

				String tag = element.getAttribute("name");

				screenElement.setTag(tag);

				String enabled = element.getAttribute("visible");

				// The element stays enabled unless visible is "false" in any case.
				if ((enabled == null)
						|| (!(enabled.equalsIgnoreCase("false")))) {
					screenElement.setEnabled(true);
				} else {
					screenElement.setEnabled(false);
				}

				screenElement.elementType = 9;

				lockView.addItem(screenElement);

				// Tells the manager that the theme provides its own music control.
				screenCallback.setMusicSuppressed();

			} else if (element.getTagName().equals("Button")) {

				// Button: a TouchDrawableView with normal and pressed drawables, positioned by
				// margins and tagged with its name.
				TouchDrawableView buttonView = new TouchDrawableView(activity);

				ScreenElement screenElement = new ScreenElement(activity);
				screenElement.elementType = 8;
				screenElement.view = buttonView;

				screenElement.putAttribute("x",
						element.getAttribute("x"));
				screenElement.putAttribute("y",
						element.getAttribute("y"));

				Range xRange = DeviceUtil
						.evaluateExpression(element.getAttribute("x"));

				int xValue = DeviceUtil.dipToPixel(xRange.start);
				int xFlag = xRange.end;

				Range yRange = DeviceUtil
						.evaluateExpression(element.getAttribute("y"));

				int yValue = DeviceUtil.dipToPixel(yRange.start);

				// x and y flags are ORed into one kind-1 registration.
				stateUpdater.registerFor(screenElement, 1,
						xFlag | yRange.end);

				screenElement.posX = xValue;

				screenElement.posY = yValue;

				String btnName = element.getAttribute("name");

				screenElement.setTag(btnName);

				String normalValue = element.getAttribute("normalsrc");

				if (normalValue != null) {
					buttonView.setNormalBackground(resourceLoader.getDrawable2(normalValue));
				}

				String pressedValue = element.getAttribute("pressedsrc");

				if (pressedValue != null) {
					buttonView.setPressedBackground(resourceLoader.getDrawable2(pressedValue));
				}

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				layoutParams.setMargins(xValue, yValue, 0, 0);

				buttonView.setLayoutParams(layoutParams);

				contentLayer.addView(buttonView);

				lockView.addItem(screenElement);

				obj = screenElement;

			} else if (element.getTagName().equals("Event")) {

				// Event: the four attributes are copied into an ElementInfo that the linking loop
				// applies to a parent ScreenElement.
				ElementInfo eventInfo = new ElementInfo();

				String eventAction = element.getAttribute("eventAction");
				String eventTarget = element.getAttribute("eventTarget");
				String eventType = element.getAttribute("eventType");
				String eventValue = element.getAttribute("eventValue");

				eventInfo.key = eventAction;
				eventInfo.value = eventTarget;
				eventInfo.action = eventType;
				eventInfo.label = eventValue;

				obj = eventInfo;

			} else if (name.compareTo("Sound") == 0) {

				// Sound: a NamedText holding the src, which the linking loop adds to a parent
				// FlipPage.
				NamedText namedText = new NamedText(element.getAttribute("src"));

				obj = namedText;

			} else if (name.compareTo("Slider") == 0) {

				obj = parseSlider(element);

			} else {
				// Unknown tags yield null, so their subtrees are skipped.
				obj = null;
			}
		}

		// Also catches a null element, which returns before the child loop touches it.
		if (obj == null) {
			return null;
		}

		NodeList nodeList = element.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {

			Node currentNode = nodeList.item(i);

			// Text, comment and other non-element nodes are ignored.
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {

				// Children are parsed depth first, so their views are added to the layers before
				// any later sibling of the parent.
				Object childObj = parseElement((Element) currentNode);

				if (childObj != null) {

					// The first chain links animations and unlock pages. The second chain below
					// runs independently for every child, so a pair could match one branch in each
					// chain.
					if ((obj instanceof TweenAnimator)
							&& (childObj instanceof ElementCallback)) {
						((TweenAnimator) obj).addKeyframe((ElementCallback) childObj);

					} else if ((obj instanceof ScreenElement)
							&& (childObj instanceof TweenAnimator)) {
						((TweenAnimator) childObj).setTarget((ScreenElement) obj);
						// A tween child gets the element as its target, is added to the element's
						// children, and the element is marked shown and registered so its tweens
						// run.
						ScreenElement localWidget = (ScreenElement) obj;
						TweenAnimator localAnimator = (TweenAnimator) childObj;

						if (localWidget.children == null) {
							localWidget.children = new ArrayList();
						}

						localWidget.children.add(localAnimator);
						((ScreenElement) obj).shown = true;
						// This runs once per tween child. Each call starts every tween attached so
						// far.
						registerWidget((ScreenElement) obj);

					} else if ((obj instanceof FlipPage)
							&& (childObj instanceof FlipPageHandler)) {
						((FlipPage) obj).addPoint((FlipPageHandler) childObj);

					} else if ((obj instanceof FlipPage)
							&& (childObj instanceof EndArea)) {
						((FlipPage) obj).area = ((EndArea) childObj);

					} else if ((obj instanceof FlipPage)
							&& (childObj instanceof NamedText)) {
						((FlipPage) obj).addSound((NamedText) childObj);
						
					} 

					// Gesture and element links: states, paths and intents go to handlers,
					// Position keyframes become path points, and Mask, MusicControl and Event
					// children attach to their parents.
					if ((obj instanceof FlipPageHandler)
							&& (childObj instanceof GestureState)) {
						((FlipPageHandler) obj).addState((GestureState) childObj);

					} else if ((obj instanceof FlipPageHandler)
							&& (childObj instanceof GesturePath)) {
						((FlipPageHandler) obj).addPath((GesturePath) childObj);

					} else if ((obj instanceof GesturePath)
							&& (childObj instanceof ElementCallback)) {

						// A Position keyframe under a Path contributes only its pixel x and y as
						// the next point.
						ElementCallback callback = (ElementCallback) childObj;
						GesturePath gesturePath = (GesturePath) obj;

						int posX = callback.position.posX;
						int posY = callback.position.posY;

						if (gesturePath.points == null) {
							gesturePath.points = new ArrayList();
						}

						Point point = new Point(posX, posY);
						gesturePath.points.add(point);

					} else if ((obj instanceof GestureState)
							&& (childObj instanceof ScreenElement)) {
						((GestureState) obj).attachElement((ScreenElement) childObj);

					} else if ((obj instanceof ScreenElement)
							&& (childObj instanceof ImageElement)) {
						((ScreenElement) obj).attachTo((ImageElement) childObj, 
								this.screenWidth, this.screenHeight);

					} else if ((obj instanceof FlipPageHandler)
							&& (childObj instanceof AppEntry)) {
						((FlipPageHandler) obj).app = ((AppEntry) childObj);

					} else if ((obj instanceof FlipPage)
							&& (childObj instanceof PageFlipTransitionView)) {
						// A FlipPage element nested in an Unlocker starts the flip on the
						// controller immediately.
						unlockerListener.startFlip(
								(FlipPage) obj,
								(PageFlipTransitionView) childObj);

					} else if ((obj instanceof MusicControlPanel)
							&& (childObj instanceof ScreenElement)) {
						((MusicControlPanel) obj).addChild((ScreenElement) childObj);

					} else if ((obj instanceof ScreenElement)
							&& (childObj instanceof ElementInfo)) {
						((ScreenElement) obj).applyInfo((ElementInfo) childObj);
					}
				}
			}
		}

		return obj;
	}

	/**
	 * Builds a SlidingTab at pixel x and y, with left and right drawables named by suffixing "_0"
	 * and "_1" to leftsrc and rightsrc, adds it to contentLayer and the shared LockView, and
	 * returns its element. No flags are registered.
	 */
	@SuppressWarnings("deprecation")
	private Object parseSlider(Element element) throws ScriptException {

		SlidingTab slidingTab = new SlidingTab(activity);
		ScreenElement widget = new ScreenElement(activity);
		widget.elementType = 10;
		widget.view = slidingTab;

		widget.putAttribute("x", element.getAttribute("x"));
		widget.putAttribute("y", element.getAttribute("y"));

		Range rangeX = DeviceUtil.evaluateExpression(element.getAttribute("x"));
		int x = DeviceUtil.dipToPixel(rangeX.start);

		Range rangeY = DeviceUtil.evaluateExpression(element.getAttribute("y"));
		int y = DeviceUtil.dipToPixel(rangeY.start);

		widget.posX = x;
		widget.posY = y;

		String leftSrc = element.getAttribute("leftsrc");

		// One array is filled for the left side and then refilled for the right side and passed to
		// both setters.
		Drawable[] drawables = new Drawable[2];

		if (leftSrc != null) {
			drawables[0] = resourceLoader.getDrawable2(leftSrc + "_0");
			drawables[1] = resourceLoader.getDrawable2(leftSrc + "_1");
			slidingTab.setLeftDrawables(drawables);
		}

		String rightSrc = element.getAttribute("rightsrc");

		if (rightSrc != null) {
			drawables[0] = resourceLoader.getDrawable2(rightSrc + "_0");
			drawables[1] = resourceLoader.getDrawable2(rightSrc + "_1");
			slidingTab.setRightDrawables(drawables);
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.setMargins(x, y, 0, 0);

		slidingTab.setLayoutParams(layoutParams);

		contentLayer.addView(slidingTab);

		lockView.addItem(widget);

		return widget;
	}

	/**
	 * Creates a tween of the given type. Its keyframes and target are set later in parseElement's
	 * linking loop.
	 */
	private static TweenAnimator createAnimation(int type) {
		TweenAnimator animator = new TweenAnimator(type);
		return animator;
	}

	/**
	 * Evaluates x and y, converts them to pixel margins under LEFT|TOP gravity, and collects both
	 * expressions' flags in margin.
	 */
	private static LayoutState parseLayoutParams(Element element)
			throws ScriptException {

		LayoutState state = new LayoutState();
		state.margin = 0;

		Range rangeX = DeviceUtil.evaluateExpression(element.getAttribute("x"));
		int posX = DeviceUtil.dipToPixel(rangeX.start);

		// The flags are combined with OR; for example an x end of 0 and a y end of 8 give 8.
		state.margin |= rangeX.end;

		Range rangeY = DeviceUtil.evaluateExpression(
				element.getAttribute("y"));

		int posY = DeviceUtil.dipToPixel(rangeY.start);

		state.margin |= rangeY.end;

		state.layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		state.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		state.layoutParams.setMargins(posX, posY, 0, 0);

		return state;
	}

	/**
	 * Returns only the expression's value and drops its flags. The result stays in the
	 * expression's own units, and callers convert from dip where needed.
	 */
	public static int parseDimension(String expression) throws ScriptException {
		Range range = DeviceUtil.evaluateExpression(expression);
		return range.start;
	}

	/**
	 * Builds the background ImageView from the keyguard's background type, positions it and adds
	 * it to backgroundLayer. A null return only happens for type 0 when no drawable loads.
	 */
	@SuppressWarnings("deprecation")
	private Object parseBackground(Element element) throws ScriptException {

		ImageView imageView = new ImageView(activity);

		ScreenElement screenElement = new ScreenElement(activity);
		screenElement.view = imageView;

		screenElement.putAttribute("x", element.getAttribute("x"));
		screenElement.putAttribute("y", element.getAttribute("y"));
		screenElement.putAttribute("src",
				element.getAttribute("src"));

		// Type 0 uses the theme drawable, types 2 and 3 decode fixed image files, and type 4 picks
		// a random background from the selected list. Any other type leaves the view without a
		// background.
		int bgType = KeyguardSettings.getInstance().getBgType();

		if (bgType == 0) {

			Drawable bgDrawable = null;

			String src = screenElement.getAttribute("src");

			// An empty or missing src falls back to the drawable named "bg".
			if ((src != null) && (src.length() > 0)) {
				// get background drawable from resource loader
				bgDrawable = resourceLoader.getDrawable2(src);
			} else {
				// get background drawable from resource loader
				bgDrawable = resourceLoader.getDrawable2("bg");
			}

			if (bgDrawable == null) {
				return null;
			}

			imageView.setBackgroundDrawable(bgDrawable);

		} else if (bgType == 2) {

			String filePath = "/data/data/com.evrotia.goscreenlock.pro/custombg.png";

			backgroundBitmap = DeviceUtil.decodeFileBitmap(filePath);

			imageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
					backgroundBitmap));

		} else if (bgType == 3) {
			String filePath = "/data/data/com.evrotia.goscreenlock.pro/golockbg.png";

			backgroundBitmap = DeviceUtil.decodeFileBitmap(filePath);

			imageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
					backgroundBitmap));

		} else if (bgType == 4) {

			try {
				applyRandomBackground(imageView);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		Range rangeX = DeviceUtil.evaluateExpression(
				element.getAttribute("x"));

		int posX = DeviceUtil.dipToPixel(rangeX.start);

		// The y registration is skipped when its flags match x's.
		int flag = rangeX.end;

		stateUpdater.registerFor(screenElement, 1,
				rangeX.end);

		Range rangeY = DeviceUtil.evaluateExpression(
				element.getAttribute("y"));

		int posY = DeviceUtil.dipToPixel(rangeY.start);

		if (flag != rangeY.end) {
			stateUpdater.registerFor(screenElement, 1,
					rangeY.end);
		}

		// The view covers the whole screen. When not full screen, bottomOffset is converted from
		// dip and subtracted from the height; for example 25 dip at a density of 2 takes 50 pixels
		// off.
		int width = screenWidth;
		int height = screenHeight;

		if (!KeyguardSettings.getInstance().isFullScreen()) {
			int offset = DeviceUtil.dipToPixel(bottomOffset);
			height -= offset;
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
				height);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.setMargins(posX, posY, 0, 0);

		imageView.setLayoutParams(layoutParams);

		screenElement.setPosition(posX, posY);

		backgroundLayer.addView(imageView);

		// A fresh callback with default values, so tweens have a listener to work from.
		screenElement.setListener(new ElementCallback());

		screenElement.elementType = 6;

		return screenElement;
	}

	/**
	 * Picks an entry from the selected background list, avoiding the last one shown when there is
	 * a choice, saves the pick and decodes it. If nothing decodes, the theme's "bg" resource is
	 * used.
	 */
	private void applyRandomBackground(ImageView imageView)
			throws PackageManager.NameNotFoundException {

		ArrayList list = KeyguardSettings.getInstance()
				.getSelectedBgList();

		int size = list.size();
		Random rand = new Random();
		int index = 0;

		// With more than one entry the draw repeats until it differs from the last index; for
		// example with 3 entries and last 1, only 0 or 2 is kept.
		if (size > 1) {
			do {
				index = rand.nextInt(size);
			} while (index == KeyguardSettings.getInstance().getLastBg());

		} else {
			index = 0;
		}

		KeyguardSettings.getInstance().setLastBg(index);

		String item = (String) list.get(index);
		// The first three characters of an entry select how it is loaded, and the rest is a
		// package name or a file path.
		String value = item.substring(0, 3);
		String packageName = item.substring(3);

		PackageManager packageManager = activity.getPackageManager();

		try {

			// "501" loads drawable "bg" from the named package, with one package name redirected
			// to "bg1" in another package. "502" decodes the rest as a file path.
			if ("501".equals(value)) {

				Resources resources = null;
				int id = 0;

				if (packageName
						.equals("com.evrotia.goscreenlock.pro.another")) {
					resources = packageManager
							.getResourcesForApplication("com.evrotia.goscreenlock.pro");
					id = resources.getIdentifier("bg1", "drawable",
							"com.evrotia.goscreenlock.pro");
				} else {
					resources = packageManager
							.getResourcesForApplication(packageName);
					id = resources.getIdentifier("bg", "drawable",
							packageName);
				}

				backgroundBitmap = DeviceUtil.decodeResourceBitmap(
						resources, id);

			} else if ("502".equals(value)) {
				backgroundBitmap = DeviceUtil.decodeFileBitmap(packageName);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// backgroundBitmap may still hold a bitmap from an earlier call when the current decode
		// was skipped.
		if (backgroundBitmap != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(
					backgroundBitmap));
		} else {
			imageView.setBackgroundResource(ThemeUtils.getResourceId(activity,
					"bg"));
		}

	}

	private String parseString(String value) {

		if (value == null) {
			value = "";
		} else {
			if (value.contains("@string/")) {
				value = themeManager.resolveString(value);
			}
		}

		return value;
	}

	/**
	 * Detaches views from the animated elements, recycles the background bitmap and drops the
	 * activity and layer references. Any later parsing or refreshAnimations call would then work
	 * on null fields.
	 */
	public final void release() {

		ArrayList list = widgets;

		if ((list != null) && (list.size() > 0)) {

			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				((ScreenElement) iterator.next()).view = null;
			}

			list.clear();
		}

		// The recycled check guards against recycling the bitmap twice.
		if ((backgroundBitmap != null) && (!(backgroundBitmap.isRecycled()))) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

		System.gc();

		activity = null;
		backgroundLayer = null;
		contentLayer = null;
		flipContainer = null;
	}

	/**
	 * Adds the element once and starts all of its tweens, which makes it visible to
	 * refreshAnimations.
	 */
	private void registerWidget(ScreenElement screenElement) {

		if (widgets == null) {
			widgets = new ArrayList();
		}

		// The contains check keeps an element with several tweens from being listed more than
		// once.
		if (!(widgets.contains(screenElement))) {
			widgets.add(screenElement);
		}

		Iterator iterator = screenElement.children.iterator();

		while (iterator.hasNext()) {
			((TweenAnimator) iterator.next()).start();
		}
	}

	/**
	 * Steps every running tween of each visible registered element and invalidates the view only
	 * when some tween reported a change.
	 */
	public final void refreshAnimations() throws ScriptException {

		boolean needUpdate = false;

		if ((widgets != null) && (widgets.size() > 0)) {

			Iterator widgetIterator = widgets.iterator();

			while (widgetIterator.hasNext()) {

				ScreenElement localWidget = (ScreenElement) widgetIterator.next();

				// Hidden elements are skipped entirely, so their tweens are not stepped.
				if (localWidget.visible) {

					Iterator animatorIterator = localWidget.children
							.iterator();

					// The flag is reset per element, so one element's change does not trigger a
					// redraw of another.
					needUpdate = false;

					while (animatorIterator.hasNext()) {

						TweenAnimator animator = (TweenAnimator) animatorIterator.next();

						if (animator.isRunning()) {
							if (animator.update()) {
								needUpdate = true;
							}
						}
					}

					if (needUpdate) {
						localWidget.view.invalidate();
					}
				}
			}
		}
	}

	/**
	 * Parses from the root; everything is built as side effects of the recursive walk. A missing
	 * layout gives a null root, and nothing is built.
	 */
	public final void loadLayout() throws ScriptException {

		Element rootElement = loadRootElement();

		parseElement(rootElement);
	}

	/**
	 * Must be called before loadLayout to affect Time elements, since each ImageSwitcherView
	 * receives the status when it is created.
	 */
	public final void setStatus(int status) {
		this.status = status;
	}
}
