/*
 * Builds the theme management screen: a top bar with desktop and locker labels, a tab bar with
 * featured, installed and settings entries, and a paged ThemeListLayout below them holding two
 * ThemeContainer pages. Views are stacked in the RelativeLayout by ids 1 (top bar), 2 (tab bar)
 * and 3 (desktop title), and later views are placed BELOW those ids. currentMode and currentTab
 * drive what is shown. Locker mode shows the tabs and pager, whose page changes come back through
 * the ScrollHost callbacks. Desktop mode removes both and shows one mode-2 container under a
 * title. Dialog button listeners act on updateDialog.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.TaskExecutorPool;
import com.evrotia.goscreenlock.theme.scroll.ScrollHost;
import com.evrotia.goscreenlock.theme.themescan.ScanLayoutConfig;
import com.evrotia.goscreenlock.util.LauncherDownloader;

public final class ThemeManageLayout extends RelativeLayout implements
		View.OnClickListener, ScrollHost {
	private LayoutInflater inflater;
	private ThemeListLayout themeList = null;
	private RelativeLayout tabLayout = null;
	private LinearLayout noGolauncherTitle = null;
	private TextView deskThemeText = null;
	private TextView lockThemeText = null;
	private TextView featuredThemeText = null;
	private TextView installedThemeText = null;
	private ImageView featuredThemeImage = null;
	private ImageView installedThemeImage = null;
	private ImageView settingImage = null;
	private RelativeLayout featuredLayout = null;
	private RelativeLayout installedLayout = null;
	private RelativeLayout settingLayout = null;
	private View deskLightPoint, lockLightPoint;
	private ThemeContainer deskContainer, lockContainer, featuredContainer;
	// 2 = desktop themes, 3 = locker themes
	private int currentMode = -1;
	// 0 = featured tab, 1 = installed tab
	private int currentTab = -1;
	/**
	 * Holds the dialog last created by showUpdateDialog or showUpdateTipDialog. The dismiss
	 * listeners dismiss whatever this field holds when they fire.
	 */
	ThemeAlertDialog updateDialog = null;

	public ThemeManageLayout(Context context) {
		super(context);
		// Starts in locker mode (3). The channel check below chooses whether tab 1 (installed) or
		// tab 0 (featured) opens first.
		currentMode = 3;
		inflater = LayoutInflater.from(context);
		// These listed channelType values open on the installed tab; any other value opens on the
		// featured tab.
		if (LauncherDownloader.channelType == 28
				|| LauncherDownloader.channelType == 2
				|| LauncherDownloader.channelType == 29
				|| LauncherDownloader.channelType == 30
				|| LauncherDownloader.channelType == 31
				|| LauncherDownloader.channelType == 32
				|| LauncherDownloader.channelType == 14
				|| LauncherDownloader.channelType == 26
				|| LauncherDownloader.channelType == 27
				|| LauncherDownloader.channelType == 33
				|| LauncherDownloader.channelType == 34
				|| LauncherDownloader.channelType == 35
				|| LauncherDownloader.channelType == 38
				|| LauncherDownloader.channelType == 15) {
			currentTab = 1;
		} else {
			currentTab = 0;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setBackgroundResource(R.color.theme_bg);
		RelativeLayout topLayout = (RelativeLayout) inflater.inflate(
				R.layout.theme_manage_top, null);
		deskLightPoint = topLayout.findViewById(R.id.desk_lightpoint);
		deskLightPoint.setVisibility(View.GONE);
		lockLightPoint = topLayout.findViewById(R.id.lock_lightpoint);
		deskThemeText = (TextView) topLayout.findViewById(R.id.desk_theme);
		deskThemeText.setOnClickListener(this);
		lockThemeText = (TextView) topLayout.findViewById(R.id.lock_theme);
		lockThemeText.setOnClickListener(this);
		switch (currentMode) {
		case 3:
			highlightTabs(lockThemeText, deskThemeText);
			break;
		case 2:
			highlightTabs(deskThemeText, lockThemeText);
			break;
		}
		RelativeLayout deskThemeLayout = (RelativeLayout) topLayout
				.findViewById(R.id.desk_theme_layout);
		// desk_theme_layout and theme_middle_line start hidden, and nothing in this class shows
		// them again.
		deskThemeLayout.setVisibility(View.GONE);
		ImageView middleLine = (ImageView) topLayout
				.findViewById(R.id.theme_middle_line);
		middleLine.setVisibility(View.GONE);
		// Id 1 anchors both the tab bar and the desktop-mode title, which are laid out BELOW it.
		topLayout.setId(1);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(topLayout, params);
		// threeColumnMode chooses between two tab layouts. Both must define every id looked up
		// below.
		if (ScanLayoutConfig.threeColumnMode) {
			tabLayout = (RelativeLayout) inflater.inflate(
					R.layout.theme_manage_tab_v, null);
		} else {
			tabLayout = (RelativeLayout) inflater.inflate(
					R.layout.theme_manage_tab_h, null);
		}
		// updateSettingBadge searches tabLayout, so it can only run after tabLayout is inflated.
		updateSettingBadge();

		featuredThemeText = (TextView) tabLayout
				.findViewById(R.id.featured_theme_text);
		featuredThemeImage = (ImageView) tabLayout
				.findViewById(R.id.featured_theme_image);

		featuredLayout = (RelativeLayout) tabLayout
				.findViewById(R.id.featured_layout);
		featuredThemeText.setOnClickListener(this);
		featuredThemeImage.setOnClickListener(this);
		featuredLayout.setOnClickListener(this);

		installedThemeText = (TextView) tabLayout
				.findViewById(R.id.installed_theme_text);
		installedThemeImage = (ImageView) tabLayout
				.findViewById(R.id.installed_theme_image);
		installedLayout = (RelativeLayout) tabLayout
				.findViewById(R.id.installed_layout);
		installedThemeText.setOnClickListener(this);
		installedThemeImage.setOnClickListener(this);
		installedLayout.setOnClickListener(this);

		settingLayout = (RelativeLayout) tabLayout
				.findViewById(R.id.theme_setting_layout);
		settingImage = (ImageView) tabLayout
				.findViewById(R.id.theme_setting_image);
		settingLayout.setOnClickListener(this);
		settingImage.setOnClickListener(this);
		// Only styles the tabs; setupThemeList later snaps the pager to the same currentTab.
		switch (currentTab) {
		case 0:
			showFeaturedTab();
			break;
		case 1:
			showInstalledTab();
			break;
		}
		// Id 2 anchors the pager, which setupThemeList lays out BELOW it.
		tabLayout.setId(2);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 1);
		addView(tabLayout, params);

		// theme list
		setupThemeList();
		refreshContainers();
		// When the star count is above zero on a special channel, the screen switches to desktop
		// mode right after being built in locker mode.
		if (KeyguardSettings.getInstance().getGoLockerStarCount() > 0
				&& LauncherDownloader.isSpecialChannel()){
			showDeskTheme();
		}
	}

	/**
	 * Public entry into desktop mode on tab 0. showDeskThemeView does the view swap.
	 */
	public void showDeskTheme() {
		currentMode = 2;
		currentTab = 0;
		showDeskThemeView();
	}

	/**
	 * Loads both pager pages. For channelType 24 the first page is not loaded and its nothemes
	 * view is shown instead. Requires the containers that setupThemeList creates.
	 */
	private void refreshContainers() {
		if (LauncherDownloader.channelType != 24) {
			deskContainer.loadContent();
		} else {
			deskContainer.findViewById(R.id.nothemes).setVisibility(View.VISIBLE);
		}
		lockContainer.loadContent();
	}

	/**
	 * Creates a new pager on each call but reuses the two containers once they exist. They are
	 * re-added as page 0 (mode 0) and page 1 (mode 1), so the screen count is 2.
	 */
	private void setupThemeList() {
		themeList = new ThemeListLayout(getContext(), this);
		if (deskContainer == null || lockContainer == null) {
			deskContainer = (ThemeContainer) inflater.inflate(
					R.layout.theme_manage_container_layout, null);
			deskContainer.setMode(0);

			lockContainer = (ThemeContainer) inflater.inflate(
					R.layout.theme_manage_container_layout, null);
			lockContainer.setMode(1);

		}
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		themeList.addView(deskContainer, ll);
		themeList.addView(lockContainer, ll);
		themeList.setScreenCount(themeList.getChildCount());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 2);
		addView(themeList, params);
		// The tab index doubles as the page index: tab 0 shows deskContainer and tab 1 shows
		// lockContainer.
		themeList.snapToScreen(currentTab);
	}

	/**
	 * Colors the first label as the current top-bar choice and the second as the other.
	 */
	private void highlightTabs(TextView first, TextView second) {
		first.setTextColor(getResources().getColor(R.color.theme_top_cur_text));
		second.setTextColor(getResources().getColor(R.color.theme_top_text));
	}

	@Override
	public void stopScroll() {
	}

	@Override
	public void prepareScroll() {
	}

	@Override
	public void startAnimation() {
	}

	@Override
	public void onScrollChanged(int l, int r) {
	}

	/**
	 * The page index becomes the tab index. onPageSelected reads this value to restyle the tabs.
	 */
	@Override
	public void onPageChanged(int index, int lastPage) {
		currentTab = index;
	}

	/**
	 * Restyles the tab bar from currentTab and reloads both containers through refreshContainers
	 * on every page selection.
	 */
	@Override
	public void onPageSelected(int index) {
		if (currentTab == 0) {
			showFeaturedTab();
		} else if (currentTab == 1) {
			showInstalledTab();
		}
		refreshContainers();
	}

	@Override
	public void onClick(View v) {
		if (v == deskThemeText) {
			// Acts only when not already in desktop mode, so repeated taps don't stack more titles
			// or containers.
			if (currentMode != 2) {
				currentMode = 2;
				currentTab = 0;
				showDeskThemeView();
			}
		} else if (v == lockThemeText) {
			// Returning to locker mode undoes showDeskThemeView. It restores the label colors and
			// light points and shows the tab bar. It removes the desktop title and featured
			// container, then rebuilds the pager on tab 0 and reloads its containers.
			if (currentMode != 3) {
				currentMode = 3;
				currentTab = 0;
				highlightTabs(lockThemeText, deskThemeText);
				deskLightPoint.setVisibility(View.GONE);
				lockLightPoint.setVisibility(View.VISIBLE);
				showFeaturedTab();
				if (tabLayout.getVisibility() == View.GONE) {
					tabLayout.setVisibility(View.VISIBLE);
				}
				if (featuredContainer != null) {
					if (featuredContainer.getVisibility() == View.VISIBLE) {
						featuredContainer.setVisibility(View.GONE);
					}
				}
				if (noGolauncherTitle != null) {
					if (noGolauncherTitle.getVisibility() == View.VISIBLE) {
						noGolauncherTitle.setVisibility(View.GONE);
					}
				}
				if (featuredContainer != null) {
					removeView(featuredContainer);
					featuredContainer = null;
				}
				if (noGolauncherTitle != null) {
					removeView(noGolauncherTitle);
					noGolauncherTitle = null;
				}
				updateSettingBadge();
				removeThemeList();
				setupThemeList();
				refreshContainers();
			}
		} else if (v == featuredThemeText || v == featuredLayout
				|| v == featuredThemeImage) {
			// Text, image and layout of a tab all act the same. A tap on the tab already current
			// does nothing.
			if (currentTab != 0) {
				currentTab = 0;
				themeList.snapToScreen(currentTab);
				showFeaturedTab();
			}
		} else if (v == installedThemeText || v == installedThemeImage
				|| v == installedLayout) {
			if (currentTab != 1) {
				currentTab = 1;
				themeList.snapToScreen(currentTab);
				showInstalledTab();
			}
		} else if (v == settingLayout || v == settingImage) {
			// Settings opens through an implicit action intent. If no activity handles it, the
			// exception from startActivity is caught and printed.
			Intent intent = new Intent();
			intent.setAction("com.evrotia.goscreenlock.setting");
			try {
				getContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only restyles the tab bar; callers move the pager themselves.
	 */
	private void showInstalledTab() {
		featuredThemeText.setTextColor(getResources().getColor(
				R.color.theme_tab_no_focus));
		featuredThemeImage.setImageResource(R.drawable.theme_tab_normal);
		installedThemeText.setTextColor(getResources().getColor(
				R.color.theme_tab_focus));
		installedThemeImage.setImageResource(R.drawable.theme_tab_light);

	}

	private void showFeaturedTab() {
		featuredThemeText.setTextColor(getResources().getColor(
				R.color.theme_tab_focus));
		featuredThemeImage.setImageResource(R.drawable.theme_tab_light);
		installedThemeText.setTextColor(getResources().getColor(
				R.color.theme_tab_no_focus));
		installedThemeImage.setImageResource(R.drawable.theme_tab_normal);
	}

	/**
	 * Hides the tab bar, drops the pager, and adds a title with id 3 under the top bar plus a
	 * mode-2 ThemeContainer below that title, then loads it. deskContainer and lockContainer stay
	 * referenced for reuse when locker mode rebuilds the pager.
	 */
	private void showDeskThemeView() {
		highlightTabs(deskThemeText, lockThemeText);
		lockLightPoint.setVisibility(View.GONE);
		deskLightPoint.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.GONE);
		removeThemeList();
		if (ScanLayoutConfig.threeColumnMode) {
			noGolauncherTitle = (LinearLayout) inflater.inflate(
					R.layout.theme_manage_no_golauncher_title, null);
		} else {
			noGolauncherTitle = (LinearLayout) inflater.inflate(
					R.layout.theme_manage_no_golauncher_title_l, null);
		}
		noGolauncherTitle.setId(3);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 1);
		// LayoutParams margins are in pixels, so this gap does not scale with screen density.
		params.topMargin = 10;
		addView(noGolauncherTitle, params);

		featuredContainer = (ThemeContainer) inflater.inflate(
				R.layout.theme_manage_container_layout, null);
		featuredContainer.setMode(2);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.BELOW, 3);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(featuredContainer, params2);
		featuredContainer.loadContent();
	}

	/**
	 * Empties the pager before removing it, so the reused containers lose their parent and can be
	 * added to the next pager.
	 */
	private void removeThemeList() {
		if (themeList != null) {
			themeList.removeAllViews();
			removeView(themeList);
			themeList = null;
		}
	}

	/**
	 * lockContainer refreshes only when includeLauncher is true. The desktop and featured
	 * containers refresh whenever they exist, and the settings badge is re-read.
	 */
	public void refreshThemes(boolean includeLauncher) {
		if (lockContainer != null && includeLauncher) {
			lockContainer.refresh();
		}
		if (featuredContainer != null) {
			featuredContainer.refresh();
		}
		if (deskContainer != null) {
			deskContainer.refresh();
		}
		updateSettingBadge();
	}

	/**
	 * Shows the new_setting_option marker for any non-zero getOutsideNewSign value. When hidden,
	 * INVISIBLE keeps its space in the layout.
	 */
	public void updateSettingBadge() {
		ImageView newSettingOption = (ImageView) tabLayout
				.findViewById(R.id.new_setting_option);
		if (KeyguardSettings.getInstance().getOutsideNewSign() == 0) {
			newSettingOption.setVisibility(View.INVISIBLE);
		} else {
			newSettingOption.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always 2 (desktop) or 3 (locker) once the constructor has run.
	 */
	public int getMode() {
		return currentMode;
	}

	/**
	 * Resets every container that exists and empties the pager, then releases the TaskExecutorPool
	 * entry named "theme". The pager itself stays attached to this layout.
	 */
	public void releaseContainers() {
		if (lockContainer != null) {
			lockContainer.reset();
		}
		if (deskContainer != null) {
			deskContainer.reset();
		}
		if (featuredContainer != null) {
			featuredContainer.reset();
		}
		if (themeList != null) {
			themeList.removeAllViews();
		}
		TaskExecutorPool.release("theme");
	}

	/**
	 * Replaces updateDialog with a new dialog that has only a negative button. Its
	 * UpdateDismissListener dismisses the dialog through that field.
	 */
	public void showUpdateDialog() {
		updateDialog = new ThemeAlertDialog(this, getContext());
		updateDialog.setTitle(getContext().getResources().getString(
				R.string.updata_info_title));
		updateDialog.setMessage(getContext().getResources().getString(
				R.string.updata_info_content));
		updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext()
				.getResources().getString(R.string.go_lock_got_it),
				new UpdateDismissListener(this));
		updateDialog.show();
	}

	/**
	 * Uses a separate builder dialog, not updateDialog. Only the confirm button runs
	 * UninstallClickListener.
	 */
	public void showUninstallDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setMessage(R.string.uninstall);
		builder.setPositiveButton(R.string.confirm_uninstall, new UninstallClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The message comes from getVersionUpdateTip. The negative button dismisses through
	 * updateDialog, and the positive one starts a download via TipDownloadListener.
	 */
	public void showUpdateTipDialog() {
		updateDialog = new ThemeAlertDialog(this, getContext());
		updateDialog.setTitle(getContext().getResources().getString(
				R.string.updata_tip_title));
		updateDialog.setMessage(KeyguardSettings.getInstance().getVersionUpdateTip());
		updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext()
				.getResources().getString(R.string.updata_tip_download_latter),
				new TipDismissListener(this));
		updateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getContext()
				.getResources().getString(R.string.updata_tip_download_now),
				new TipDownloadListener(this));
		updateDialog.show();
	}
}
