/*
 * Layout that shows a random-selection list of themes and, on toggle, detail pages for one theme,
 * and routes its buttons to a ScreenController. onFinishInflate finds both scan views.
 * setApplyCallback, setListener and setActivity should come before bindTheme and any input,
 * because bindTheme passes the callback to the list and the touch and click handlers call the
 * controller and activity directly. The static detailButtonsEnabled flag, read in bindTheme, picks
 * which controls are live. release clears references and children.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.activity.RandomThemeSetActivity;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.IndicatorListener;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenChangeListener;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenController;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenNavigator;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ThemeResourceProvider;
import com.evrotia.goscreenlock.util.DeviceUtil;

public class ThemeRandomView extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener, PopupWindow.OnDismissListener, ScreenChangeListener,
		IndicatorListener, ScreenNavigator {
	/**
	 * Controller that receives hide, refresh, show2, release and compatibility messages. It is
	 * null until setListener and again after release.
	 */
	private ScreenController listener = null;
	private ThemeRandomScan randomScan = null;
	private ThemeDetailScan detailScan = null;
	/**
	 * Handed to randomScan as its resource provider in bindTheme, and used by applyCurrentItem to
	 * enable or disable a theme id.
	 */
	ThemeResourceProvider applyCallback = null;
	private View.OnClickListener clickListener = null;
	
	private ImageView infoButton = null;
	private Button setButton = null;
	private Button applyButton = null;
	private ImageView applyImage = null;
	private ImageView settingButton = null;
	private ImageView shareButton = null;
	private ImageView backButton = null;
	private RelativeLayout buttonsLayout = null;

	/**
	 * false means the random list is showing, true means the detail pages are; only onNext flips
	 * it.
	 */
	private boolean detailShown = false;

	private Drawable pressDrawable = null;

	private ThemeMenuPopup menuPopup = null;
	/**
	 * Uptime in milliseconds of the previous onClick. It starts at 0, so the first click passes
	 * the one-second check once the device has been up more than a second.
	 */
	private float lastClickTime;

	/**
	 * Must be set before applyCurrentItem is called; nothing in this class assigns it.
	 */
	ItemThemeView itemView = null;

	/**
	 * Shared by all instances and read only in bindTheme, so a change affects views bound
	 * afterwards.
	 */
	public static boolean detailButtonsEnabled = true;
	
	private Activity activity = null;
	
	public ThemeRandomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View tempBg = findViewById(R.id.theme_random_scan);
		randomScan = (ThemeRandomScan) tempBg.findViewById(R.id.themescan);
		randomScan.setDividerHeight(0);

		tempBg = findViewById(R.id.theme_random_scan);
		detailScan = (ThemeDetailScan)tempBg.findViewById(R.id.theme_info_image);
	}

	@Override
	public final void onPrevious() {
		listener.hide();
	}

	@Override
	public final void onNext() {
		// Switches between INVISIBLE and VISIBLE rather than GONE, so both scans keep their layout
		// space.
		if (!detailShown) {
			randomScan.setVisibility(View.INVISIBLE);
			detailScan.setVisibility(View.VISIBLE);
			detailShown = true;
		} else {
			detailShown = false;
			randomScan.setVisibility(View.VISIBLE);
			detailScan.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public final void onScreenChanged(int screen) {

	}

	@Override
	public final void onScreenSelected(int screen) {

	}

	@Override
	public final void onProgressChanged(float progress) {

	}

	/**
	 * randomScan is released but its reference is kept. All other views and callbacks are nulled,
	 * so bindTheme and the touch handlers would fail if the view were reused.
	 */
	public final void release() {
		listener = null;
		if (null != randomScan) {
			randomScan.release();
		}
		if (null != detailScan) {
			detailScan.resetState();
			detailScan.removeAllViews();
		}
		detailScan = null;
		infoButton = null;
		setButton = null;
		applyButton = null;
		applyImage = null;
		settingButton = null;
		shareButton = null;
		backButton = null;
		buttonsLayout = null;
		pressDrawable = null;
		menuPopup = null;
		applyCallback = null;
		removeAllViews();
	}
	
	public final void bindTheme(ThemeInfo info) {
		// If applyCallback was not set first, the list receives null as its provider.
		randomScan.setResourceProvider(applyCallback);
		Context context = getContext().getApplicationContext();
		clickListener = new PurchaseCheckListener(this, context);
		randomScan.setItemClickListener(clickListener);
		
		// Any exception while wiring the buttons is printed and binding continues, so the title
		// and detail data are still set.
		try {
			pressDrawable = getContext().getApplicationContext().getResources()
					.getDrawable(R.drawable.title_press);

			infoButton = (ImageView) findViewById(R.id.detail_title)
					.findViewById(R.id.theme_info_button);
			infoButton.setOnTouchListener(this);

			shareButton = (ImageView) findViewById(R.id.detail_title)
					.findViewById(R.id.theme_content_share);
			shareButton.setOnTouchListener(this);

			backButton = (ImageView) findViewById(R.id.detail_title)
					.findViewById(R.id.theme_content_back);
			backButton.setOnTouchListener(this);

			// When enabled, the set and apply Buttons take clicks and the apply image is hidden.
			// Otherwise the apply image takes touches and the whole button bar is hidden.
			if (detailButtonsEnabled) {

				setButton = (Button) findViewById(R.id.detail_buttoms)
						.findViewById(R.id.theme_set);
				setButton.setOnClickListener(this);
				applyButton = (Button) findViewById(R.id.detail_buttoms)
						.findViewById(R.id.theme_apply);
				applyButton.setOnClickListener(this);
				applyImage = (ImageView) findViewById(R.id.theme_content_apply);
				applyImage.setVisibility(View.GONE);
				settingButton = (ImageView) findViewById(R.id.theme_setting_button);
				settingButton.setVisibility(View.GONE);
			} else {
				applyImage = (ImageView) findViewById(R.id.theme_content_apply);
				applyImage.setOnTouchListener(this);
				settingButton = (ImageView) findViewById(R.id.theme_setting_button);
				settingButton.setVisibility(View.GONE);
				buttonsLayout = (RelativeLayout) findViewById(R.id.detail_buttoms);
				buttonsLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView themeText = (TextView)findViewById(R.id.detail_title).findViewById(R.id.detail_text);
		themeText.setText(info.getName());

		detailScan.setData(info);
		detailScan.setVisibility(View.INVISIBLE);
	}

	public final void setListener(ScreenController theListener) {
		listener = theListener;
	}

	/**
	 * 隐藏应用主题按钮
	 * @param method 隐藏方案
	 */
	public static void setDetailButtonsEnabled(final int method) {
		if (method == 1) {
			detailButtonsEnabled = true;
		} else if (method == 2) {
			detailButtonsEnabled = false;
		}
	}

	/** 设置是否应用/取消应用主题 */
	public final void setApplyCallback(ThemeResourceProvider callback) {
		applyCallback = callback;
	}

	public final void applyCurrentItem() {
		// The value sent to setEnabled is read after the toggle, so it is the state the toggle
		// left.
		itemView.toggleSelected();
		boolean b = itemView.isRandomSelected();
		applyCallback.setEnabled(itemView.getThemeId(), b);
	}

	// Asks for the purchase dialog of the item's theme, passing the device id along
	static void showGetJarDialog(ThemeRandomView view, ItemThemeView item) {
		try {
			String id = DeviceUtil.getDeviceIdentifier(view.getContext());
			// Each theme id forms its own action name. If no activity handles it, startActivity
			// throws and the catch only prints the error.
			Intent intent = new Intent("com.evrotia.goscreenlock.action.showGetJarDialog." + item.getThemeId());
			intent.putExtra("id", id);
			view.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查应用能力
	 * 
	 * @param context
	 * @param themepkg
	 * @return 是否应该使用，true 为使用
	 */
	final boolean checkAppCompatible(Context context, String themepkg) {
		boolean isCompatible = true;
		// The "default" package is never checked and always counts as compatible.
		if (themepkg != null && themepkg.equals("default")) {
		} else {
			Context themeContext;
			// Both values stay 0 when the package or its resources are missing. That case is later
			// reported as incompatible with code 1.
			int isapp = 0;
			int arch = 0;
			try {
				themeContext = context.createPackageContext(themepkg, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
				themeContext = null;
			}
			if (themeContext != null) {
				try {
					int resid = themeContext.getResources().getIdentifier("isapp",
							"string", themepkg);
					if (resid != 0) {
						String str = themeContext.getResources().getString(resid);
						// Only the exact string "1" sets isapp. A non-numeric architecture string
						// is printed and arch stays 0.
						if (str != null && str.equals("1")) {
							isapp = 1;
						} else {
							isapp = 0;
						}
					}
					resid = themeContext.getResources().getIdentifier("architecture", "string", themepkg);

					if (resid != 0) {
						String str = themeContext.getResources().getString(resid);
						try {
							int targetVersion = Integer.valueOf(str);
							arch = targetVersion;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					arch = 0;
				}
			}
			// With isapp 0, arch must be 1..18; otherwise it must be 2..9. A value above the range
			// reports code 0 and one below reports code 1. Example: isapp 1 with arch 12 gives
			// code 0, and isapp 0 with arch 5 is compatible.
			if ((isapp == 0 && arch > 18) || (isapp != 0 && arch > 9)) {
				isCompatible = false;
				if (listener != null) {
					listener.setItemText(0, themepkg);
				}
			} else if ((isapp == 0 && arch <= 0) || (isapp != 0 && arch < 2)) {
				isCompatible = false;
				if (listener != null) {
					listener.setItemText(1, themepkg);
				}
			}
		}
		return isCompatible;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// true is returned only for the four known views on DOWN or UP. DOWN shows the shared
		// press drawable, and UP clears it and runs the action.
		boolean eaten = false;
		if (v != null) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == infoButton) {
					infoButton.setBackgroundDrawable(pressDrawable);
					eaten = true;
				} else if (v == shareButton) {
					shareButton.setBackgroundDrawable(pressDrawable);
					eaten = true;
				} else if (v == backButton) {
					backButton.setBackgroundDrawable(pressDrawable);
					eaten = true;
				} else if (v == applyImage) {
					applyImage.setBackgroundDrawable(pressDrawable);
					eaten = true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v == infoButton) {
					infoButton.setBackgroundDrawable(null);
					// The popup is created on the first info tap and reused afterwards.
					if (menuPopup == null) {
						menuPopup = new ThemeMenuPopup(getContext(),
								infoButton, this, 2);
					}
					menuPopup.showMenu();
					eaten = true;
				} else if (v == shareButton) {
					shareButton.setBackgroundDrawable(null);
					listener.refresh();
					eaten = true;
				} else if (v == backButton) {
					backButton.setBackgroundDrawable(null);
					listener.show2();
					eaten = true;
				} else if (v == applyImage) {
					applyImage.setBackgroundDrawable(null);
					listener.release();
					eaten = true;
				}
			}
		}
		return eaten;
	}

	@Override
	public void onClick(View v) {
		if (null == v) {
			return;
		}
		// 限制滑动时易发生点误碰
		boolean clickable = false;
		// A click counts only if more than 1000 ms passed since the previous click, or if it is
		// the info button. Example: clicks at 5000 and 5600 give a 600 ms gap, so the second is
		// dropped. The time is recorded even for dropped clicks.
		float currentClickTime = lastClickTime;
		lastClickTime = SystemClock.uptimeMillis();
		if ((lastClickTime - currentClickTime) > 1000f || v == infoButton) {
			clickable = true;
		}
		if (clickable) {
			if (v == applyButton) {
				listener.release();
			} else if (v == setButton) {
				Intent intent = new Intent(activity, RandomThemeSetActivity.class);
				// Request code 2001 lets the host activity recognise this result. activity must
				// have been set through setActivity.
				activity.startActivityForResult(intent, 2001);
				activity.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
			}
		}
	}
	
	/**
	 * 设置主题的Activity引用
	 * 
	 * @param activity
	 */
	public final void setActivity(Activity activity) {
		this.activity = activity;
	}
}
