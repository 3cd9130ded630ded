/*
 * Shows a theme's detail pages in a scrolling view, with a dot indicator kept in step and a row of
 * three buttons whose roles depend on the page. On page 0 the buttons offer detail, update and
 * share. On later pages they offer info, set and apply. Paging flows both ways through the
 * listener callbacks: the scan view reports page changes, and the indicator asks for jumps or
 * scroll fractions. Applying a theme gates on version and compatibility, runs the scripts in the
 * theme's skin/lockscreen.xml, and then writes the choice to KeyguardSettings and
 * ThemeSkinManager. Popups dim the view with a mask that onDismiss removes.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.IndicatorListener;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenChangeListener;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.theme.utils.ToastUtils;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LauncherDownloader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <br>类描述:对于Theme的详情
 */
public class ThemeDetailView extends RelativeLayout implements
		View.OnClickListener, PopupWindow.OnDismissListener, ScreenChangeListener,
		IndicatorListener {

	private InfoScreenIndicator indicator; // 移动点指示器
	private ThemeDetailScan scanView; // 滚屏的View
    
	private ImageView maskView; // 蒙版View
    
	/**
	 * Page to return to when leaving page 0; starts at 1, so the first trip forward from page 0
	 * lands on the second page.
	 */
	private int lastIndex = 1; // 上一个页面的位置
	/**
	 * Uptime in milliseconds of the previous click, used by onClick's one-second debounce.
	 */
	private float lastClickTime; // 上一次点击的时间
    
	private Button primaryButton = null;
	private Button updateButton = null;
	private Button shareButton = null;
	PopupDisplay applier = null;
	/**
	 * Popup anchored to the set button on later pages when the theme offers no random-set
	 * activity; also decides whether that button is shown.
	 */
	private ShortcutSettingPopup themeSetHandler = null;
	private ThemeInfo theme = null;
    private Drawable infoDrawable = null;
	
    private Drawable detailDrawable = null, applyDrawable = null;
    private Drawable setDrawable = null, updateDrawable = null;
    private Drawable shareDrawable = null;
	/**
	 * @param context context
	 * @param attrs attributeSet
	 */
	public ThemeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The scan view and indicator are looked up inside the theme_detail group, so the inflated
		// layout must contain both ids.
		RelativeLayout group = (RelativeLayout) findViewById(R.id.theme_detail);
		scanView = (ThemeDetailScan) group.findViewById(R.id.theme_detail_image);
		scanView.setListener(this);
		
		Resources resources = getContext().getResources();
        // If decoding runs out of memory, a collection is requested and the remaining drawables
        // stay null, so the affected buttons are drawn with no icon.
        try {
            infoDrawable = resources.getDrawable(R.drawable.theme_info_selector);
            detailDrawable = resources.getDrawable(R.drawable.goto_detail_selector);
            applyDrawable = resources.getDrawable(R.drawable.theme_button_apply);
            setDrawable = resources.getDrawable(R.drawable.theme_button_set);
            updateDrawable = resources.getDrawable(R.drawable.theme_button_update);
            shareDrawable = resources.getDrawable(R.drawable.theme_button_share);
        } catch (OutOfMemoryError e) {
              System.gc();
        }
		indicator = (InfoScreenIndicator) group.findViewById(R.id.indicator);
		indicator.setListener(this);
		// The listener is set and the dots are built before total and current are copied from the
		// scan view, so the dots match its pages from the start.
		indicator.initDots();

		if (indicator != null && scanView != null) {
			indicator.setTotal(scanView.getCount());
			indicator.setCurrent(scanView.getCurrentIndex());
		}
		
	}

	@Override
	public final void onScreenChanged(int which) {
		if (scanView != null && which >= 0) {
			indicator.setCurrent(which);
		}
		if (scanView != null) {
			if (which == 1 && scanView.getLastOffset() == 0) {
				showApplyButtons();
			} else if (which == 0) {
				showUpdateButtons();
			}
		}
	}

	@Override
	public final void onScreenSelected(int which) {
		if (scanView != null && which < scanView.getCount() && which >= 0) {
			scanView.jumpToPage(which);
		}
	}

	@Override
	public final void onProgressChanged(float which) {
		if (scanView != null && 0.0f <= which && which <= 100.0f) {
			scanView.getScroller().offsetByFraction(which);
		}
	}
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}
		// Every click stamps the time, even an ignored one. Clicks at 5000 and 5600 ms: the second
		// is ignored unless it is the primary button, and the next click must come after 6600.
		float now = lastClickTime;
		lastClickTime = SystemClock.uptimeMillis();
		boolean oneTime = (lastClickTime - now) > 1000;
		if (oneTime || view == primaryButton) {
			if (scanView == null) {
				return;
			}
			// On any page other than 0, the buttons act as info/set/apply.
			if (scanView.getCurrentIndex() != 0) { // 当前在第二屏
				if (view == primaryButton) { // 第二屏的第一项按钮事件
					// 转到第一屏
					lastIndex = scanView.getCurrentIndex();
					scanView.scrollToStart();
					showUpdateButtons();
				} else if (view == updateButton) {
					// The theme's own AppThemeSetActivity is launched with the themeset action.
					// For the "default" package, the activity lives in this app's newtheme package
					// instead. Launch failures are swallowed.
					if (theme.showInList && theme.hasRandom()) {
						Intent mIntent = new Intent();
    					String package_name = theme.getPackageName();
				        ComponentName comp = new ComponentName(package_name, package_name + ".AppThemeSetActivity");			        
				        if (package_name.equalsIgnoreCase("default")){
				        	package_name = "com.evrotia.goscreenlock";
				        	comp = new ComponentName(getContext().getPackageName(), "com.evrotia.goscreenlock" + ".newtheme.AppThemeSetActivity");
						}
				        mIntent.setComponent(comp);
				        mIntent.setAction("com.evrotia.goscreenlock.themeset");
				        try {
				        	Context context = getContext();
				        	context.startActivity(mIntent);
        				} catch (Exception ex) {
        					String message = package_name + ".AppThemeSetActivity";
        				}
					} else {
						if (themeSetHandler != null) {
							themeSetHandler.show(updateButton);
							showOverlay();
						}
					}
				} else if (view == shareButton) {
					// On these pages the share button is labelled apply by showApplyButtons, so it
					// applies the theme.
					if (applyTheme()) {
						MyThemes mainActivity = MyThemes.instance;
					}
				}
			} else { // 在第一屏时
				if (view == primaryButton) {
					// Scroll back to the page the user left, not always to page 1.
					scanView.scrollToPage(lastIndex); 
					showApplyButtons(); // 切换按钮
				} else if (view == updateButton) {
					// Channel types 3, 4 and 1 only get a coming-soon toast.
					if (LauncherDownloader.channelType == 3 
							|| LauncherDownloader.channelType == 4 
							|| LauncherDownloader.channelType == 1) { 
						showToast(getContext().getString(R.string.function_coming_soon));
						return;
					}
					
					// Channel type 9 starts the store action through MyThemes.instance and does
					// nothing when that activity is gone.
					if (LauncherDownloader.channelType == 9) {
						//更新到Go Store
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.setAction("com.gau.go.launcherex.gostore");   
						try {
							Context context =  MyThemes.instance;
							if (context != null) { 
								 context.startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Other channels open the update popup and dim the view until it is
						// dismissed.
						applier.show();
						showOverlay();
					}
				} else if (view == shareButton) {
					// Sharing is blocked for channel types 3 and 4; channel type 1 gets its own
					// share text.
					if (LauncherDownloader.channelType == 3 
							|| LauncherDownloader.channelType == 4) { 
						showToast(getContext().getString(R.string.function_coming_soon));
						return;
					}
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getContext().getString(R.string.share_title));
					if (LauncherDownloader.channelType == 1) {
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getString(R.string.share_content_tstore) + "http://goo.gl/OMEkg");
					} else {
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getString(R.string.share_content_theme) + "http://goo.gl/djx7T");
					}
					
					Intent choice = Intent.createChooser(shareIntent , getContext().getString(R.string.choose_share_way));
					// If no app can take the share chooser, a web page is opened in a new task
					// instead; other failures are ignored.
					try {
						getContext().startActivity(choice);
					}  catch (ActivityNotFoundException ex) {
						Uri uri = Uri.parse("http://themes.example/list.aspx");
						if (uri != null) {
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AppUtils.startActivitySafely(getContext(), intent);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
	/**
	 * <br>功能简述:更新按钮组 -> "theme"的首页按钮
	 */
	private void showUpdateButtons() {
        // Page 0 layout: the primary button points to the detail pages.
        primaryButton.setCompoundDrawablesWithIntrinsicBounds(detailDrawable, null, null, null);
        
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setText(R.string.theme_pages_update);
        updateButton.setCompoundDrawablesWithIntrinsicBounds(updateDrawable, null, null, null);

        shareButton.setText(R.string.theme_pages_share);
        shareButton.setCompoundDrawablesWithIntrinsicBounds(shareDrawable, null, null, null);
        // Share is hidden for channel type 9 here; showApplyButtons makes it visible again.
        if(LauncherDownloader.channelType == 9){
        	//gostore没有分享功能
        	shareButton.setVisibility(View.INVISIBLE);
        }
	}
	/**
	 * <br>功能简述:"theme"第二页按钮
	 */
	private void showApplyButtons() {
	    primaryButton.setCompoundDrawablesWithIntrinsicBounds(infoDrawable, null, null, null);
        // The set button shows when the theme has random sets or the set popup has intents to
        // offer; otherwise it is removed from layout.
        if (theme.hasRandom()) {
            updateButton.setVisibility(View.VISIBLE);
        } else {	
        	updateButton.setVisibility(View.GONE);
            if (themeSetHandler != null && themeSetHandler.isHasIntents()) {
            	updateButton.setVisibility(View.VISIBLE);
            } else {
            	updateButton.setVisibility(View.GONE);
            }
        }
        
        updateButton.setText(R.string.theme_set);
        updateButton.setCompoundDrawablesWithIntrinsicBounds(setDrawable, null, null, null);

        // Made visible again because showUpdateButtons may have hidden it.
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText(R.string.theme_pages_apply);
        shareButton.setCompoundDrawablesWithIntrinsicBounds(applyDrawable, null, null, null);
    }	
	/**
	 * <br>功能简述:开始应用主题
	 * @return boolean
	 */
	public final boolean applyTheme() {
		// Returns true only when the theme is newly applied. An already-active theme, a prompt or
		// a failed check all give false.
		boolean bSuc = false;
		if (theme == null) {
			return false;
		}
		int theme_version = theme.getVersion();
		boolean share = theme.showInList;
		
		// Too-old themes get an update prompt: version 0 or below when not shared, or below 2 when
		// shared. Shared version 1 prompts, shared version 2 goes on to the compatibility check.
		// Channel types 3, 4 and 1 get no prompt.
		if ((!share && theme_version <= 0)
				|| (share && theme_version < 2)) {
			if (LauncherDownloader.channelType != 3 
					&& LauncherDownloader.channelType != 4 
					&& LauncherDownloader.channelType != 1) {
				
				if (LauncherDownloader.channelType == 1) {
					AppUtils.openUrl(getContext().getApplicationContext(), "http://goo.gl/OMEkg");
				} else {  
					showUpdatePrompt(MyThemes.instance, theme);
				}
				 
			}
			
		} else if (ThemeManager.getInstance(getContext()).isCompatible(theme.getPackageName())) {
			// Compatible themes are applied only up to version 18 when not shared, or 9 when
			// shared. Newer ones ask for a locker update instead.
			if ((!share && theme_version <= 18) 
						||(share && theme_version <= 9)) {
				// Script errors in the theme XML stop the apply after a toast.
				if (validateTheme(theme.getPackageName())) {
					if (theme.selectable) {
						showToast(getResources().getString(R.string.emergencyunlock_info));
					}
					Context p = getContext().getApplicationContext();
					ThemeSkinManager skinManager = ThemeSkinManager.getInstance(p);
					KeyguardSettings settings = KeyguardSettings.getInstance();
					int themeType = skinManager.getThemeType();
					// A theme that is already the active skin while the lock is on only shows a
					// toast.
					if (theme.getThemeIndex() == themeType 
							&& settings.isLockEnabled()) {
						String text = getStringSafe(R.string.theme_used);
						showToast(text);
					} else {
						// Settings are written in order: skin type, selected package, background
						// type 0, data format index from theme.order, and a cleared missing flag.
						// The lock is then turned on and everything is saved before the skin
						// manager switches. Save failures are only printed.
						skinManager.setThemeType(theme.getThemeIndex());
						String pk = theme.getPackageName();
						settings.setThemeSelect(pk);
						settings.setBgType(0);
						int order = theme.order;
						settings.setDataFormatIndex(order);
						settings.clearThemeMissing();
						
						try {
							KeyguardSettings keyguard = KeyguardSettings.getInstance();
							if (!keyguard.isLockEnabled()) {
								keyguard.setLockEnabled(true);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
						try {
							settings.save(getContext().getApplicationContext());
						} catch (IOException e) {
							e.printStackTrace();
						}
							
						theme.visible = true;
						skinManager.setTheme(pk);
						
						String text = getStringSafe(R.string.success_apply);
						showToast(text);
						bSuc = true;
					}
				}
			} else {
				// The dialog needs MyThemes.instance as its window context and is skipped for
				// channel types 3 and 4.
				if (LauncherDownloader.channelType != 3 
						&& LauncherDownloader.channelType != 4
						&& MyThemes.instance != null) { 
					Context base = MyThemes.instance;
					ThemeInfo ti = theme;
	    			AlertDialog.Builder builder = new AlertDialog.Builder(base);
	    		    String theme_name = ThemeManager.getThemeName(base, ti.getPackageName());
	        		builder.setTitle(theme_name);
	        		
	    			builder.setMessage(base.getString(R.string.update_locker_info));
	    			
	    			DialogInterface.OnClickListener listener = new ThemeDetailViewDownloadListener(this);
	        		builder.setPositiveButton(base.getString(R.string.theme_update), listener);

	    			// If showing runs out of memory, the dialog is dropped.
	    			try {
			            builder.show();
	    			} catch(OutOfMemoryError e) {
	    			    e.printStackTrace();
	    			    System.gc();
	    			}
				}				
			}	
		} else {
			//Incompatible theme package prompt screenlock upgrade
			showUpdatePrompt(MyThemes.instance, theme);
		}
		return bSuc;
	}
	
	/**
	 * <br>功能简述:检测主题合法性
	 * @param packageName String
	 * @return boolean
	 */
	private boolean validateTheme(final String packageName) {
		// A null root, from an unreadable XML, passes as valid because validateXmlNode returns at
		// once on null.
		boolean valid = true;
		final Element root_node = loadThemeXml(packageName);
		try {
			validateXmlNode(root_node);
		} catch (ScriptException e) {
			Toast.makeText(MyThemes.instance, R.string.script_abnormal, Toast.LENGTH_SHORT)
					.show();
			valid = false;
		}
		return valid;
	}
	/**
	 * <br>功能简述:读取主题skin/lockscreen.xml的根节点
	 * @param packageName String
	 * @return Element
	 */
	private static Element loadThemeXml(final String packageName) {
		// "default" reads from this app's assets; any other package is opened through its package
		// context. Any exception gives null.
		Element rootNode = null;
		AssetManager assetManager = null;
		Context themeContext = null;
		try {
			if (packageName.equals("default")) {
				assetManager = MyThemes.instance.getAssets();
			} else {
				Context select_context = MyThemes.instance;
				themeContext = select_context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
				assetManager = themeContext.getAssets();
			}

			InputStream input_stream = assetManager.open("skin/lockscreen.xml");
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input_stream);
			rootNode = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootNode;
	}
	/**
	 * <br>功能简述:递归检查节点属性中的脚本
	 * @param node Element
	 * @throws ScriptException
	 */
	private void validateXmlNode(Element node) throws ScriptException {
		if (node == null) {
			return;
		}

		if (node != null) {
			// Each listed attribute of this element is run through the script engine. The first
			// ScriptException ends the whole walk.
			DeviceUtil.executeScript(node.getAttribute("a"));
			DeviceUtil.executeScript(node.getAttribute("alpha"));
			DeviceUtil.executeScript(node.getAttribute("angle"));
			DeviceUtil.executeScript(node.getAttribute("frameRate"));
			DeviceUtil.executeScript(node.getAttribute("height"));
			DeviceUtil.executeScript(node.getAttribute("paras"));
			DeviceUtil.executeScript(node.getAttribute("r_max"));
			DeviceUtil.executeScript(node.getAttribute("r_min"));
			DeviceUtil.executeScript(node.getAttribute("size"));
			DeviceUtil.executeScript(node.getAttribute("time"));
			DeviceUtil.executeScript(node.getAttribute("tolerance"));
			DeviceUtil.executeScript(node.getAttribute("type"));
			DeviceUtil.executeScript(node.getAttribute("width"));
			DeviceUtil.executeScript(node.getAttribute("x"));
			DeviceUtil.executeScript(node.getAttribute("y"));
		}

		NodeList list = node.getChildNodes();
		// Depth-first over child elements only; text and comment nodes are skipped.
		for (int i = 0; i < list.getLength(); i++) {
			Node temp = list.item(i);
			if (temp.getNodeType() == Element.ELEMENT_NODE) {
				validateXmlNode((Element) temp);
			}
		}
	}
	
	/**
	 * <br>功能简述:设置Overlay
	 */
	final void showOverlay() {
		// The mask is created once, as translucent black. Removing it first keeps repeated calls
		// from adding a view that already has a parent.
		if (maskView == null) {
			maskView = new ImageView(getContext());
			maskView.setBackgroundColor(0x66000000);
		}
		removeView(maskView);

		AlphaAnimation animation = new AlphaAnimation(0, 1);
		// Fades the mask in over 300 ms on each show.
		animation.setDuration(300);
		maskView.setAnimation(animation);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		addView(maskView, params);
	}

	/**
	 * <br>功能简述:显示提示
	 * @param obj String
	 */
	private void showToast(String obj) {
        ToastUtils.makeToast(getContext(), obj).show();
	}

	/**
	 * <br>功能简述:读取字符串资源,找不到时返回null
	 * @param resId int
	 * @return String
	 */
	private String getStringSafe(int resId) {
		// Null is returned when the resource is missing, and callers pass it on to showToast
		// unchanged.
		String string = null;
		try {
			Resources res = getContext().getResources();
			string = res.getString(resId);
		} catch (Resources.NotFoundException e) {
		}
		return string;
	}
	/*
	 * (non-Javadoc)
	 * @see android.widget.PopupWindow.OnDismissListener#onDismiss()
	 */
	@Override
	public void onDismiss() {
		// Ends the dimming started by showOverlay when a popup closes.
		removeView(maskView);
	}
	
	private void showUpdatePrompt(Context mainActivity, ThemeInfo ti) {
		Context base = mainActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(base);
	    // Title is the theme's name. The message tells "default" apart from installed themes, and
	    // the positive button's listener gets this view.
	    String theme_name = ThemeManager.getThemeName(getContext(), ti.getPackageName());
		builder.setTitle(theme_name);
		
		if (!ti.getPackageName().equals("default")) {
			builder.setMessage(base.getResources().getString(R.string.theme_updata_info));
		} else {
			builder.setMessage(getContext().getString(R.string.default_theme_info));	
		}
		
		DialogInterface.OnClickListener listener = new ThemeDetailViewConfirmListener(this);
		builder.setPositiveButton(base.getString(R.string.theme_update), listener);
		
		try {
			builder.show();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
	}
	
}
