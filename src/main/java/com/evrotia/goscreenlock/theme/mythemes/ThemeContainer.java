/*
 * Shows a list of themes and a button that opens the theme store, and answers the list's questions
 * about its items as its ThemeResourceProvider. Each provider method picks its ThemeManager call
 * by themeMode. Mode 1 uses the theme calls, mode 2 uses the local calls, and any other value uses
 * the preview calls. loadContent decides between starting a background load, starting a background
 * scan, or showing the list right away, based on the manager's counts and the hasScanned flag. The
 * child views and the manager are only looked up in onFinishInflate, and showList uses them
 * without null checks.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.cache.ChangeListener;
import com.evrotia.goscreenlock.theme.cache.ThemeInfoHolder;
import com.evrotia.goscreenlock.theme.cache.ThemeManager;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ThemeResourceProvider;
import com.evrotia.goscreenlock.theme.themescan.ThemePreviewScan;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.theme.utils.ToastUtils;
import com.evrotia.goscreenlock.util.LauncherDownloader;

/**
 * 用于显示本地或者在线主题的列表
 */
public class ThemeContainer extends RelativeLayout implements ThemeResourceProvider {

	/**
	 * 扫描每页主题列表使用
	 */
	ThemePreviewScan themeList = null;

	private RelativeLayout themeGotoStore;

	ThemeManager themeManager = null;
	private View.OnClickListener itemClickListener = null;

	/**
	 * Set only through markScanned, and reset never clears it; once it is true, loadContent shows
	 * the list instead of starting another scan.
	 */
	boolean hasScanned = false;
	int themeMode = 1;
	/**
	 * The last started tasks, kept so that startLoad and startScan can see whether one is still
	 * running before starting another.
	 */
	private ThemeLoadTask loadTask;
	private ThemeScanTask scanTask;

	public ThemeContainer(Context context) {
		super(context);
	}

	public ThemeContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the flag that loadContent checks when choosing between showList and startScan.
	 */
	static void markScanned(ThemeContainer container) {
		container.hasScanned = true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The list gets this container as its provider and the item click listener, then stays
		// hidden until showList finds at least one theme.
		themeList = (ThemePreviewScan) findViewById(R.id.theme_list);
		themeList.setThemeListener(this);
		itemClickListener = new ItemClickListener(this);
		themeList.setClickListener(itemClickListener);
		themeList.setVisibility(View.GONE);

		themeGotoStore = (RelativeLayout) findViewById(R.id.theme_goto_store);
		themeGotoStore.setVisibility(View.GONE);
		TextView t = (TextView) themeGotoStore.findViewById(R.id.theme_findmore_text);
		t.setText(getContext().getString(R.string.theme_get_more_theme));
		if (KeyguardSettings.getInstance().isPaid()) {
			TextView text = (TextView) themeGotoStore.findViewById(R.id.theme_findmore_text);
			if (text != null) {
				text.setText(getContext().getString(R.string.theme_get_more_theme));
			}
		}
		// The manager is fetched last, and showList, refresh and the provider methods all depend
		// on it, so none of them should run before inflation has finished.
		themeManager = ThemeManager.getInstance(getContext());
	}

	/**
	 * 当主题数目大于0时显示列表，以及用于跳到主题商店选择主题的按钮
	 */
	final void showList() {
		// The check uses getThemeCount in every mode, including mode 2, where loadContent checks
		// getLocalCount instead.
		if (themeManager.getThemeCount() > 0) {
			if (themeList.getVisibility() == View.GONE) {
				themeList.setVisibility(View.VISIBLE);
			}
			if (themeGotoStore.getVisibility() == View.GONE) {
				// The store entry stays hidden for channel types 24, 14 and 15. For other channels
				// its click listener is attached only at the moment the entry first becomes
				// visible.
				if (LauncherDownloader.channelType == 24 || LauncherDownloader.channelType == 14 || LauncherDownloader.channelType == 15) {
					// 这些渠道不显示主题商店入口
				} else {
					themeGotoStore.setVisibility(View.VISIBLE);
					themeGotoStore.setOnClickListener(new GotoStoreClickListener(
							this));
				}
			}
			// Runs on every call that sees a count above zero, even when both views were already
			// visible.
			themeList.refresh();
		}
	}

	public final void refresh() {
		// Mode 2 reloads nothing here and only shows the list again.
		if (themeMode == 1) {
			themeManager.reloadThemes();
		} else if (themeMode == 0) {
			themeManager.reloadPreviews();
		}
		showList();
	}

	public final void loadContent() {
		// For example, in mode 2 with no local themes a load starts; with local themes already
		// scanned the list is shown; otherwise a scan starts. Other modes follow the same steps
		// using the theme count.
		if (themeMode == 2) {
			if (themeManager.getLocalCount() <= 0) {
				startLoad();
			} else if (hasScanned) {
				showList();
			} else {
				startScan();
			}
		} else if (themeManager.getThemeCount() <= 0) {
			startLoad();
		} else if (hasScanned) {
			showList();
		} else {
			startScan();
		}
	}

	/**
	 * 重置数据后所有数据即可重新加载
	 */
	public final void reset() {
		// Clearing the task references lets the next startLoad or startScan create new tasks; a
		// task that is still running is not cancelled here.
		loadTask = null;
		scanTask = null;
		if (themeList != null) {
			ThemePreviewScan.reset();
		}
		if (themeManager != null) {
			themeManager.release();
		}
		// Detaches every child, including the list and the store entry, even though the fields
		// still point at them.
		removeAllViews();
	}

	static void loadThemes(ThemeContainer container) {
		// Mode 2 preloads local bitmaps, and other modes call the static ThemeManager.init;
		// nothing happens if the manager is null.
		if (container.themeMode == 2) {
			if (container.themeManager != null) {
				container.themeManager.preloadLocalBitmaps();
			}
		} else if (container.themeManager != null) {
			ThemeManager.init();
		}
	}

	/**
	 * 开始加载主题
	 */
	private void startLoad() {
		// An AsyncTask instance can run only once, so each start builds a new task. A task that is
		// still RUNNING blocks a new start, while a PENDING or FINISHED task is replaced.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new ThemeLoadTask(this, (byte) 0);
			loadTask.execute(new Void[] {});
		}
	}

	/**
	 * 开始扫描主题
	 */
	private void startScan() {
		if (scanTask == null || scanTask.getStatus() != AsyncTask.Status.RUNNING) {
			scanTask = new ThemeScanTask(this, (byte) 0);
			scanTask.execute(new Void[] {});
		}
	}

	/**
	 * 获取主题列表的个数
	 */
	@Override
	public final int getCount() {
		// Returns 0 when the manager is missing, so the list sees an empty source.
		if (this.themeManager != null) {
			if (1 == this.themeMode) {
				return this.themeManager.getThemeCount();
			} else if (2 == this.themeMode) {
				return this.themeManager.getLocalCount();
			}
			return this.themeManager.getPreviewCount();
		}
		return 0;
	}

	@Override
	public final String getStringById(int id) {
		if (this.themeManager != null) {
			if (1 == this.themeMode) {
				return this.themeManager.getThemeName(id);
			} else if (2 == this.themeMode) {
				return this.themeManager.getLocalName(id);
			}
			return this.themeManager.getPreviewName(id);
		}
		return null;
	}

	/**
	 * 加载主题图片
	 */
	@Override
	public final Drawable loadDrawable(String packageName, ChangeListener callback) {
		if (this.themeManager != null) {
			if (1 == this.themeMode) {
				return this.themeManager.getThemeDrawable(packageName, callback);
			} else if (2 == this.themeMode) {
				return this.themeManager.requestLocalDrawable(packageName, callback);
			}
			return this.themeManager.requestPreviewDrawable(packageName, callback);
		}
		return null;
	}

	/**
	 * 根据packageName获取主题简介或主题的link路径
	 */
	@Override
	public final String getStringByKey(String key) {
		// In mode 1, the description from the state holder is preferred and the resolved label is
		// the fallback. If both are null, control falls through to the literal string "null",
		// which is also returned when there is no manager. Modes 2 and others return the manager's
		// value as it is.
		if (themeManager != null) {
			if (1 == themeMode) {
				ThemeInfoHolder holder = themeManager.getThemeState(key);
				if (holder != null) {
					return holder.getDescription();
				}
				String des = themeManager.resolveThemeLabel(key);
				if (des != null) {
					return des;
				}
			} else if (2 == themeMode) {
				return themeManager.getLocalSummary(key);
			} else {
				return themeManager.getThemeLink(key);
			}
		}
		return "null";
	}

	@Override
	public final void setEnabled(String packageName, boolean enabled) {
	}

	/**
	 * 判断该条目是否为当前使用的主题
	 */
	@Override
	public final boolean isAvailable(String packageName) {
		// True only when the name equals the theme selected in KeyguardSettings; a null name gives
		// false.
		return packageName != null ? packageName.equals(KeyguardSettings.getInstance().getThemeSelect()) : false;
	}

	@Override
	public final void saveDrawable(String label, ChangeListener l) {
		themeManager.setLoaderCallback(label, l);
	}

	/**
	 * 判断当前是否是一个可选项
	 * @param packageName  包名
	 * @return
	 */
	@Override
	public final boolean hasResource(String packageName) {
		return themeManager.isThemeAvailable(packageName);
	}

	@Override
	public final String getValue(String label) {
		String path = themeManager.getThemePreviewPath(label);
		if (path != null) {
			// Keeps the text after the last slash: "a/b/c.png" gives index 4 and returns "c.png".
			// With no slash the index is 0 and the whole path comes back.
			int index = path.lastIndexOf("/") + 1;
			try {
				return path.substring(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public final void setMode(int value) {
		this.themeMode = value;
	}

	/**
	 * 点击主题条目时打开主题商店或下载链接
	 */
	static void onThemeClicked(ThemeContainer container, String packageName) {
		if (packageName != null) {
			// Flag 0 opens the theme's link or the market page. Flag 1 and any other flag try the
			// market URI and show the no-market toast if it fails. A null package name does
			// nothing.
			switch (container.themeManager.getPreviewFlag(packageName)) {
				case 0: {
					String link = container.themeManager.getThemeLink(packageName);
					// When a remote download is needed, the market URI is skipped and openMarket
					// is called directly, which prefers the link.
					if (LauncherDownloader.needsRemoteDownload()) {
						container.openMarket(packageName, link);
						return;
					}
					if (!AppUtils.openInMarket(container.getContext(), "market://details?id=" + packageName)) {
						container.openMarket(packageName, link);
					}
					return;
				}
				case 1:
					if (!AppUtils.openInMarket(container.getContext(), "market://details?id=" + packageName)) {
						ToastUtils.makeNoMarketToast(container.getContext()).show();
					}
					return;
				default:
					break;
			}
			if (!AppUtils.openInMarket(container.getContext(), "market://details?id=" + packageName)) {
				ToastUtils.makeNoMarketToast(container.getContext()).show();
			}
		}
	}

	private void openMarket(String pkgName, String link) {
		// A non-null link is opened as a URL with the application context; otherwise the market
		// URI is tried and its result is ignored.
		if (link != null) {
			AppUtils.openUrl(getContext().getApplicationContext(), link);
		} else {
			AppUtils.openInMarket(getContext(), "market://details?id=" + pkgName);
		}
	}
}
