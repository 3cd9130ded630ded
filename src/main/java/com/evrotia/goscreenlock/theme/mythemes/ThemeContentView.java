/*
 * Detail screen for one theme: a paged preview with a dot indicator, an info page that can replace
 * the preview, and title-bar and apply/set controls whose actions go to a ScreenController.
 * onMeasure writes the shared static ScanLayoutConfig.threeColumnMode, which is true when the view
 * is taller than it is wide. bindTheme and onThemeChanged read that flag to choose between a
 * bottom button bar and standalone icons. setListener is expected before bindTheme and before any
 * touch or click, because those paths call the controller directly. release nulls the preview,
 * after which the page, progress, refresh and auto-apply callbacks do nothing.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.IndicatorListener;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenChangeListener;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenController;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenNavigator;
import com.evrotia.goscreenlock.theme.themescan.ScanLayoutConfig;
import com.evrotia.goscreenlock.util.DeviceUtil;

/**
 * 设置详情界面,包含有详情信息的查看、设置、分享等
 */
public class ThemeContentView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener,
		PopupWindow.OnDismissListener, ScreenChangeListener, IndicatorListener,
		ScreenNavigator {
	/**详情界面的预览图片界面*/
	private ThemeDetailScan detailImage;
	/**详情界面的说明界面*/
	private ThemeDetailScan infoImage;
	/**详情预览界面切换时所用的点*/
	private ContentScreenIndicator indicator;
	/**主题信息按钮**/
	private ImageView infoButton = null;
	/**应用了，恢复默认按钮*/
	private Button applyButton = null;
	/**三指屏下应用了按钮*/
	private Button setButton = null;
	/**单指屏下应用了按钮*/
	private ImageView applyIcon = null;
	/**设置按钮*/
	private ImageView settingButton = null;
	/**分享按钮*/
	private ImageView shareButton = null;
	/**主题详情返回按钮*/
	private ImageView backButton = null;

	/**系统中列出设置主题的应用的弹出操作框*/
	private ShortcutSettingPopup themeApplier = null;
	/**多指屏下按钮选项*/
	private LinearLayout buttonsLayout = null;

	/**主题释放监听器**/
	private ScreenController listener = null;

	/**主题信息界面是否可见**/
	private boolean infoShown = false;

	/** 按键按下时的颜色 **/
	private Drawable pressDrawable = null;
	
	/** 主题信息菜单 **/
	private ThemeMenuPopup popupMenu = null;
	
	/** 是否是本地主题,用于判断设置按钮 **/
	private boolean isLocalTheme = false;
	
	/** 指示器的顶部边距 **/
	private int topMargin = 0;

	public ThemeContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The preview pager reports page changes to this view, and the indicator reports dot
		// selections back, so the two stay in step through onScreenChanged and onScreenSelected.
		super.onFinishInflate();

		RelativeLayout self = (RelativeLayout) findViewById(R.id.theme_detail);
		detailImage = (ThemeDetailScan) self.findViewById(R.id.theme_detail_image);
		detailImage.setListener(this);
		infoImage = (ThemeDetailScan) self.findViewById(R.id.theme_info_image);
		indicator = (ContentScreenIndicator) self.findViewById(R.id.indicator); // 预览图小点点
		indicator.setListener(this);
		indicator.initDots();

		detailImage.setContentView(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize;
		int heightSize;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Measuring with an UNSPECIFIED width or height throws. Otherwise every measure pass
		// rewrites the static layout flag that other classes read.
		if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
		}
		// For example, 720 by 1280 sets the flag to true and 1280 by 720 sets it to false; a
		// square size also gives false.
		ScanLayoutConfig.threeColumnMode = (heightSize > widthSize) ? true : false;
	}
	
	/**
	 * <br>功能简述: 设置指示器的顶部边距
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public final void setTopOffset(int top) {
		// The value is first reduced by 10, and only positive values that differ from the stored
		// margin are applied. For example, 50 becomes 40 and is applied; calling again with 50
		// changes nothing.
		top = top - 10;
		if (top > 0 && top != topMargin) {
			topMargin = top;
			String value = "top :" + topMargin;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
			// Changes the indicator's existing layout params in place instead of assigning new
			// ones.
			params.setMargins(0, top, 0, 0);
		}
	}

	@Override
	public final void onScreenChanged(int newScreen) {
		if (detailImage != null) {
			// Negative page indexes are ignored, as is every call after release has nulled the
			// pager.
			if (newScreen < 0) {
				return;
			}
			indicator.setCurrent(newScreen);
		}
	}

	@Override
	public final void onScreenSelected(int index) {
		if (detailImage != null) {
			// Only indexes from 0 to count minus 1 cause a jump.
			if (index >= detailImage.getCount() || index < 0) {
				return;
			}
			detailImage.jumpToPage(index);
		}
	}

	@Override
	public final void onProgressChanged(float offset) {
		if (detailImage != null) {
			// Only offsets from 0 to 100 inclusive reach the scroller.
			if (0 <= offset && offset <= 100) {
				detailImage.getScroller().offsetByFraction(offset);
			}
		}
	}

	/**
	 * 
	 * <br>功能简述: 设置释放主题信息
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public final void release() {
		// Nulling the pager turns the later page callbacks into no-ops. The popup is dismissed and
		// the mask reference dropped, and the next show builds a new mask.
		if (detailImage != null) {
			detailImage.resetState();
			detailImage = null;
		}
		if (themeApplier != null) {
			themeApplier.dismiss();
			themeApplier = null;
		}
		maskView = null;
	}

	// 全部点击事件处理在此
	private float lastClickTime = 0;

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		// lastClickTime is updated even for rejected clicks, so taps keep pushing the window out.
		// For example, clicks at 4500, 5000 and 5800 ms are 500 and 800 ms apart, so the second
		// and third are ignored.
		float time = SystemClock.uptimeMillis();
		float delta = time - lastClickTime;
		lastClickTime = time;
		// Only the info button skips the 1000 ms guard.
		final boolean can_click = delta > 1000 || v == infoButton;
		if (can_click) {
			if (v == applyButton) { // 默认主题
				listener.release();
			} else if (v == setButton) {
				listener.setContentView2(v);
			}
		}

	}

	/**
	 * 
	 * <br>功能简述: 绑定主题
	 * <br>功能详细描述: 详情界面包含许多按钮，每个按钮相应不同的操作。
	 * <br>注意: 绑定的是一个主题
	 * @param newTheme 主题
	 */
	public final void bindTheme(ThemeInfo newTheme) {
		// A null theme leaves the screen unchanged.
		if (newTheme == null) {
			return;
		}
		isLocalTheme = newTheme.isLocal();
		// Any exception while wiring the controls is printed, and the data binding after the try
		// block still runs.
		try {

			pressDrawable = getContext().getApplicationContext().getResources()
					.getDrawable(R.drawable.title_press);
			infoButton = (ImageView) (findViewById(R.id.detail_title).findViewById(R.id.theme_info_button));
			infoButton.setOnTouchListener(this);
			shareButton = (ImageView) (findViewById(R.id.detail_title).findViewById(R.id.theme_content_share));
			shareButton.setOnTouchListener(this);
			backButton = (ImageView) (findViewById(R.id.detail_title).findViewById(R.id.theme_content_back));
			backButton.setOnTouchListener(this);
			// In three-column mode the bottom buttons are used and both icons are hidden.
			// Otherwise the icons get touch handling and the button bar is hidden.
			if (ScanLayoutConfig.threeColumnMode) { // 三指屏
				setButton = (Button) (findViewById(R.id.detail_buttons).findViewById(R.id.theme_set));
				setButton.setOnClickListener(this);

				applyButton = (Button) (findViewById(R.id.detail_buttons).findViewById(R.id.theme_apply));
				applyButton.setOnClickListener(this);

				themeApplier = new ShortcutSettingPopup((Activity) getContext(), this);
				if (isLocalTheme) {
					setButton.setVisibility(View.VISIBLE);
					// For a local theme named "default", scrolling is turned on only if DeviceUtil
					// reports a theme table.
					if (listener.getThemeScreen().getPackageName().equals("default")) {
						if (DeviceUtil.hasThemeTable(getContext().getApplicationContext())) {
							listener.setScrollable(true);
						} else {
							listener.setScrollable(false);
						}
					}

				} else {
					// With isLocalTheme false here, canApply depends only on whether the popup has
					// intents. When it does not, the set button is hidden and the apply button is
					// centered on its own.
					if (canApply()) {
						setButton.setVisibility(View.VISIBLE);
						if (themeApplier.isHasLabels()) {
							listener.setScrollable(true);
						}
					} else {
						setButton.setVisibility(View.GONE);
						listener.setScrollable(false);
						alignToCenter(applyButton);
					}
				}

				applyIcon = (ImageView) (findViewById(R.id.theme_content_apply));
				applyIcon.setVisibility(View.GONE);

				settingButton = (ImageView) findViewById(R.id.theme_setting_button);
				settingButton.setVisibility(View.GONE);
			} else {
				applyIcon = (ImageView) (findViewById(R.id.theme_content_apply));
				applyIcon.setOnTouchListener(this);
				settingButton = (ImageView) findViewById(R.id.theme_setting_button);
				settingButton.setOnTouchListener(this);
				// Single-column mode builds its own popup, so show and onActivityResult have an
				// applier in both layouts.
				themeApplier = new ShortcutSettingPopup((Activity) getContext(), this);
				if (isLocalTheme) {
					settingButton.setVisibility(View.VISIBLE);
				} else {
					if (themeApplier != null && themeApplier.isHasIntents()) {
						settingButton.setVisibility(View.VISIBLE);
						if (themeApplier.isHasLabels()) {
							listener.setScrollable(true);
						}
					} else {
						settingButton.setVisibility(View.GONE);
						listener.setScrollable(false);
					}
				}

				buttonsLayout = (LinearLayout) (findViewById(R.id.detail_buttons));
				buttonsLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs only while the pager exists. The info page starts invisible, and the indicator is
		// sized from the pager's page count and current page.
		if (detailImage != null) {
			detailImage.updateData(newTheme);
			infoImage.setData(newTheme);
			infoImage.setVisibility(View.INVISIBLE);
			indicator.setTotal(detailImage.getCount());
			indicator.setCurrent(detailImage.getCurrentIndex());
			((TextView) (findViewById(R.id.detail_title).findViewById(R.id.detail_text))).setText(newTheme.getName());
		}
	}

	private static void alignToCenter(View button) {
		LayoutParams params = (LayoutParams) button.getLayoutParams();
		// Writing 0 into the rules array clears ALIGN_PARENT_RIGHT before CENTER_HORIZONTAL is
		// added, so the two rules do not compete.
		params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] = 0;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	}

	private boolean canApply() {
		// && binds tighter than ||, so this is true for any local theme, and otherwise only when
		// the popup exists and has intents.
		return null != themeApplier && themeApplier.isHasIntents() || isLocalTheme ? true : false;
	}

	
	/**
	 * <br>功能简述: 弹出框消失时移除遮罩
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	@Override
	public void onDismiss() {
		// Removes the mask that show added once the popup closes.
		removeView(maskView);
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (themeApplier != null) {
			themeApplier.onActivityResult(requestCode, resultCode, data);
		}
		if (detailImage != null) {
			// After a result comes back, the preview is shown again whatever the result code was.
			detailImage.setPreviewVisible(true);
		}
	}

	@Override
	public final void onPrevious() {
		listener.hide();
	}

	@Override
	public final void onNext() {
		// Switches between the preview with its dots and the info page; infoShown records which of
		// the two is visible.
		if (!infoShown) {
			detailImage.setVisibility(View.INVISIBLE);
			indicator.setVisibility(View.INVISIBLE);
			infoImage.setVisibility(View.VISIBLE);
			infoShown = true;
		} else {
			infoShown = false;
			detailImage.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);
			infoImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 按键按下操作
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == null) {
			return false;
		}
		// Only the five title and apply/setting views get the press background. Returning true on
		// ACTION_DOWN is what lets the same view receive the matching ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
			if (v == infoButton) {
				infoButton.setBackgroundDrawable(pressDrawable);

			} else if (v == shareButton) {
				shareButton.setBackgroundDrawable(pressDrawable);

			} else if (v == backButton) {
				backButton.setBackgroundDrawable(pressDrawable);

			} else if (v == applyIcon) {
				applyIcon.setBackgroundDrawable(pressDrawable);
			} else if (v == settingButton) {
				settingButton.setBackgroundDrawable(pressDrawable);
			} else {
				return false;
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开
			if (v == infoButton) {
				infoButton.setBackgroundDrawable(null);
				if (popupMenu == null) {
					// The menu type is 2 for the "default" and random theme packages and 1 for
					// others. The menu is built once and reused, so its type comes from the theme
					// current at the first tap.
					int type = 2;
					if (! (listener.getThemeScreen().getPackageName().equals("default") || listener.getThemeScreen().getPackageName().equals("com.evrotia.goscreenlock.theme.random"))) {
						type = 1;
					}
					popupMenu = new ThemeMenuPopup(getContext(),
							infoButton, this, type);
				}
				popupMenu.showMenu();
			} else if (v == shareButton) {
				shareButton.setBackgroundDrawable(null);
				listener.refresh();
			} else if (v == backButton) {
				backButton.setBackgroundDrawable(null);
				listener.show2();
			} else {
				if (v == applyIcon) {
					applyIcon.setBackgroundDrawable(null);
					listener.release();
				} else if (v == settingButton) {
					settingButton.setBackgroundDrawable(null);
					listener.setContentView2(v);
				} else {
					return false;
				}
			}
			return true;
		} else {
			// Actions other than DOWN and UP, such as MOVE or CANCEL, return false and leave the
			// background unchanged.
			return false;
		}
	}

	private ImageView maskView;

	public final void show(View activeFocus) {
		// Without slots there is no popup, and nothing would take the mask away again.
		if (themeApplier != null && themeApplier.isHasIntents()) {
			themeApplier.show(activeFocus);

			// The mask is built lazily once as a translucent black overlay and reused while this
			// view lives.
			if (maskView == null) {
				maskView = new ImageView(getContext());
				maskView.setBackgroundColor(0x66000000);
			}
			// The view is removed before being added because adding a view that already has a
			// parent throws. This keeps repeated calls from stacking masks, and the mask fades in
			// over 300 ms.
			removeView(maskView);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(300);
			maskView.setAnimation(alphaAnimation);
			LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(maskView, p);
		}
	}

	public final void setAutoApply(boolean visible) {
		if (detailImage != null) {
			detailImage.setPreviewVisible(visible);
		}
	}

	/**
	 * 
	 * <br>功能简述: 当主题状态改变时调用该方法
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param screen 
	 * @param newTheme
	 */
	public final void onThemeChanged(int screen, ThemeInfo newTheme) {
		boolean has3Col = ScanLayoutConfig.threeColumnMode;
		if (popupMenu != null) {
			popupMenu.hideMenu();
		}
		// Screen 1 forces three-column mode, screen 2 forces single-column mode, and any other
		// value keeps the measured mode.
		if (screen == 1) {
			ScanLayoutConfig.threeColumnMode = true;
		} else if (screen == 2) {
			ScanLayoutConfig.threeColumnMode = false;
		}
		if (detailImage != null && indicator != null) {
			// Controls are only switched when the mode actually changed. Views that bindTheme
			// skipped in the other mode are looked up lazily, and the apply and setting icons get
			// touch handling at that point.
			if (has3Col != ScanLayoutConfig.threeColumnMode) { // update
				detailImage.updatePageCount();

				if (indicator != null && detailImage != null) {
					indicator.setTotal(detailImage.getCount());
					indicator
							.setCurrent(detailImage.getCurrentIndex());
				}

				if (buttonsLayout == null) {
					buttonsLayout = (LinearLayout) (findViewById(R.id.detail_buttons));
				}
				buttonsLayout.setVisibility(ScanLayoutConfig.threeColumnMode ? View.VISIBLE : View.GONE);

				if (setButton == null) {
					setButton = (Button) (findViewById(R.id.detail_buttons).findViewById(R.id.theme_set));
					setButton.setOnClickListener(this);
				}
				if (canApply()) {
					setButton.setVisibility(ScanLayoutConfig.threeColumnMode ? View.VISIBLE : View.GONE);
				} else {
					setButton.setVisibility(View.GONE);
				}
				if (applyButton == null) {
					applyButton = (Button) (findViewById(R.id.detail_buttons).findViewById(R.id.theme_apply));
					applyButton.setOnClickListener(this);
					// Centering happens only when the apply button is first found here, which
					// matches bindTheme's handling when nothing can be applied.
					if (!canApply()) {
						alignToCenter(applyButton);
					}
				}
				applyButton.setVisibility(ScanLayoutConfig.threeColumnMode ? View.VISIBLE : View.GONE);
				if (applyIcon == null) {
					applyIcon = (ImageView) (findViewById(R.id.theme_content_apply));
				}
				applyIcon.setOnTouchListener(this);
				applyIcon.setVisibility(ScanLayoutConfig.threeColumnMode ? View.GONE : View.VISIBLE);

				if (settingButton == null) {
					settingButton = (ImageView) (findViewById(R.id.theme_setting_button));
				}
				if (canApply()) {
					settingButton.setOnTouchListener(this);
					settingButton.setVisibility(ScanLayoutConfig.threeColumnMode ? View.GONE : View.VISIBLE);
				}

				// This is the only use of newTheme, so it is read only when the mode changes.
				detailImage.setPreviewVisible(newTheme.isDownloaded());
			}
		}

	}

	public final void setListener(ScreenController listener) {
		this.listener = listener;
	}

	public final void onApply() {
		listener.release();
	}

	public final ThemeInfo getCurrentTheme() {
		// Reads from the controller, so it needs setListener to have been called first.
		return listener.getThemeScreen();
	}

	/**
	 * <br>功能简述: 自动滑动主题预览界面
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public final void refreshDetail() {
		if (detailImage != null) {
			// Asks the pager to advance a page; nothing happens after release.
			detailImage.autoAdvancePage();
		}
	}

}
