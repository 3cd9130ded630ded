package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.threadpool.TaskPoolUtils;
import com.evrotia.goscreenlock.theme.threadpool.UpdateInfo;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.theme.utils.ToastUtils;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LauncherDownloader;
import com.evrotia.goscreenlock.util.crashreport.MemoryInfo;

public class LockScreenAboutActivity extends Activity {

	private LinearLayout updateRow = null;
	private LinearLayout shareRow = null;
	private LinearLayout scoreRow = null;
	private LinearLayout feedbackRow = null;
	private LinearLayout copyrightRow = null;
	/**
	 * Dialog for the latest update result; replaced on each handled message.
	 */
	LockScreenAboutDialog updateDialog = null;
	private LauncherDownloader channelSettings = null;
	private boolean showVersionRow = true;
	
	/**
	 * Created on the first update click and reused afterwards.
	 */
	Handler updateHandler = null;

	ProgressDialog progressDialog = null;
	/**
	 * Set by markUpdateCancelled and reset to false on each update click; while true,
	 * handleUpdateMessage shows nothing.
	 */
	boolean updateCancelled = false;
	TaskPoolUtils updateChecker = null;
	/**
	 * Download URL of the last offered update; stays null until a message with code 0 is handled.
	 */
	String updateUrl = null;
	
	private ImageView titleImage = null;
	private TextView titleText = null;

	private OnClickListener clickListener = new AboutClickListener(this);

	static void markUpdateCancelled(LockScreenAboutActivity activity) {
		activity.updateCancelled = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!DeviceUtil
				.detectGoLauncher(getApplicationContext())) {
			showVersionRow = false;
		}
		setContentView(R.layout.about_golocker);
		titleImage = (ImageView) findViewById(R.id.go_lock_back_title_image);
		titleText = (TextView) findViewById(R.id.go_lock_back_tile_text);
		titleText.setText(getString(R.string.go_lock_about));
		titleImage.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);

		updateRow = (LinearLayout) findViewById(R.id.go_lock_update_key);
		// When detectGoLauncher returns false, the update row first gets the version title; on any
		// channel but 24 that title is then replaced by the update title below, and both cases use
		// the version name as the summary.
		if (!showVersionRow) {
			setRowText(updateRow, getString(R.string.go_locker_version), getVersionName());
		}

		// On channel 24 the row keeps its layout text and does not react to taps.
		if (LauncherDownloader.channelType != 24) {
			setRowText(updateRow, getString(R.string.go_lock_update), getVersionName());
			updateRow.setOnClickListener(clickListener);
		} else {
			updateRow.setClickable(false);
		}

		// For these channel values the share and rating rows are hidden; their separator images
		// may be missing from the layout, hence the null checks.
		if (LauncherDownloader.channelType == 9
				|| LauncherDownloader.channelType == 24
				|| LauncherDownloader.channelType == 14
				|| LauncherDownloader.channelType == 15) {

			shareRow = (LinearLayout) findViewById(R.id.go_lock_share_key);
			shareRow.setVisibility(View.GONE);
			scoreRow = (LinearLayout) findViewById(R.id.go_lock_score_key);
			scoreRow.setVisibility(View.GONE);
			
			ImageView line = (ImageView) findViewById(R.id.go_lock_share_line);
			if(line != null) line.setVisibility(View.GONE);
			line = (ImageView) findViewById(R.id.go_lock_score_line);
			if(line != null) line.setVisibility(View.GONE);
		} else {
			shareRow = (LinearLayout) findViewById(R.id.go_lock_share_key);
			setRowText(shareRow, getString(R.string.go_lock_share), getString(R.string.go_lock_share_summary));
			shareRow.setOnClickListener(clickListener);
			scoreRow = (LinearLayout) findViewById(R.id.go_lock_score_key);
			setRowText(scoreRow, getString(R.string.go_lock_score), getString(R.string.go_lock_score_summary));
			scoreRow.setOnClickListener(clickListener);
		}
		
		feedbackRow = (LinearLayout) findViewById(R.id.go_lock_feedback_key);
		setRowText(feedbackRow, getString(R.string.go_lock_feedback), getString(R.string.go_lock_feeedback_summary));
		feedbackRow.setOnClickListener(clickListener);

		copyrightRow = (LinearLayout) findViewById(R.id.go_lock_copyright_key);
		setRowText(copyrightRow, getString(R.string.go_lock_copyright), getString(R.string.go_lock_copyright_sumarry));
		copyrightRow.setOnClickListener(clickListener);

	}
	
	/**
	 * Returns an empty string when the package lookup fails, so callers can still concatenate it.
	 */
	final String getVersionName() {
		String name = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			name = (packageInfo.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	final void showMessage(String msg) {
		ToastUtils.makeToast(getApplicationContext(), msg).show();
	}
	
	/**
	 * The intent is restricted to the Google Play package; returns false when no activity accepts
	 * it, so the caller can show a tip instead.
	 */
	final boolean openMarket(String url) {
		boolean success = false;
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setPackage("com.android.vending");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			success = true;
		} catch (final ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/** Opens the download address of the update offered by the update dialog. */
	static void handleDialogConfirm(LockScreenAboutActivity activity) {
		if (activity.updateUrl != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.updateUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppUtils.startActivitySafely(activity.getApplicationContext(), intent);
		}
	}

	/** Shows the result of an update check: 0 means an update exists, 1 means the version is current. */
	static void handleUpdateMessage(LockScreenAboutActivity activity, Message message) {
		// Code 0 carries an UpdateInfo whose URL is stored and whose description is shown, with
		// download and later buttons. Code 1 shows a single dismiss button. Other codes, or a
		// cancelled check, show nothing, and a failure to show is only logged.
		if (!activity.updateCancelled && message.what == 0) {
			UpdateInfo info = (UpdateInfo) message.obj;
			activity.updateUrl = info.downloadUrl;
			activity.updateDialog = new LockScreenAboutDialog(activity, activity);
			activity.updateDialog.setTitle(R.string.updata_tip_about);
			activity.updateDialog.setMessage(info.description);
			activity.updateDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					activity.getString(R.string.theme_update), new LockScreenAboutOkListener(activity));
			activity.updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					activity.getString(R.string.updata_tip_download_latter), new UpdateDismissListener(activity));
			try {
				activity.updateDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!activity.updateCancelled && message.what == 1) {
			activity.updateDialog = new LockScreenAboutDialog(activity, activity);
			activity.updateDialog.setTitle(R.string.updata_tip_about);
			activity.updateDialog.setMessage(activity.getString(R.string.updata_tip_is_new));
			activity.updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					activity.getString(R.string.updata_tip_cancel), new UpdateDismissListener(activity));
			try {
				activity.updateDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fills a row's title and summary views by their shared ids; a null summary hides the summary
	 * view, and a view missing from the row is skipped.
	 */
	private static void setRowText(final LinearLayout layout, final String title, final String summary) {
		TextView view;
		view = (TextView) layout.findViewById(R.id.preference_summary);

		if (view != null) {
			if (summary == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(summary);
			}
		}

		view = (TextView) layout.findViewById(R.id.preference_title);
		if (view != null) {
			view.setText(title);
		}
	}

	static void handleClick(LockScreenAboutActivity activity, View view) {
		switch (view.getId()) {
			case R.id.go_lock_update_key: {
				// A new check clears any earlier cancel, so its result can be shown.
				activity.updateCancelled = false;
				if (activity.updateHandler == null) {
					activity.updateHandler = new LockScreenAboutHandler(activity);
				}
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setTitle(activity.getString(R.string.updata_tip_about));
				activity.progressDialog.setMessage(activity.getString(R.string.updata_tip_loading));
				activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				activity.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						activity.getString(R.string.updata_tip_cancel), new LockScreenAboutCancelListener(activity));
				activity.progressDialog.show();
				if (activity.updateChecker == null) {
					activity.updateChecker = new TaskPoolUtils();
				}
				TaskPoolUtils checker = activity.updateChecker;
				// The update state is the one KeyguardSettings keeps (sign, tip and download URL).
				KeyguardSettings settings = KeyguardSettings.getInstance();
				// Nothing is fetched here. An update sign with a URL sends code 0 with an
				// UpdateInfo of that URL and tip, and anything else sends code 1. Both go through
				// the handler's queue, so the result is handled after this click returns.
				if (settings.isVersionUpdateSign() && settings.getNewVersionUrl() != null) {
					activity.updateHandler.obtainMessage(0,
							new UpdateInfo(settings.getNewVersionUrl(), settings.getVersionUpdateTip())).sendToTarget();
				} else {
					activity.updateHandler.sendEmptyMessage(1);
				}
				break;
			}
			case R.id.go_lock_share_key:
				// Channels 3 and 4 get a coming-soon toast instead of a share chooser.
				if (LauncherDownloader.channelType != 3 && LauncherDownloader.channelType != 4) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_title));
					// Channel 1 uses its own share text and link; every other channel uses the
					// theme text and link.
					if (LauncherDownloader.channelType == 1) {
						intent.putExtra(Intent.EXTRA_TEXT,
								activity.getString(R.string.share_content_tstore) + "http://goo.gl/OMEkg");
					} else {
						intent.putExtra(Intent.EXTRA_TEXT,
								activity.getString(R.string.share_content_theme) + "http://goo.gl/djx7T");
					}
					Intent chooser = Intent.createChooser(intent, activity.getString(R.string.choose_share_way));
					// If no app can take the chooser, a web page is opened as a fallback; other
					// failures are only logged.
					try {
						activity.startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						Uri uri = Uri.parse("http://themes.example/list");
						if (uri != null) {
							Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
							viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AppUtils.startActivitySafely(activity.getApplicationContext(), viewIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					activity.showMessage(activity.getString(R.string.function_coming_soon));
				}
				break;
			case R.id.go_lock_score_key:
				// If no store app accepts the rating page, a toast explains that rating needs the
				// store.
				if (!activity.openMarket("http://market.android.com/details?id=com.evrotia.goscreenlock&referrer=utm_source%3DGOLocker%26utm_medium%3DHyperlink%26utm_campaign%3D3DGOLauncher_Ads_Promotion")) {
					activity.showMessage(activity.getString(R.string.no_googlemarket_rate_tip));
				}
				break;
			case R.id.go_lock_feedback_key: {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
				intent.putExtra(Intent.EXTRA_SUBJECT, "GOLocker(v" + activity.getVersionName() + ") Feedback");
				// Leading blank lines leave room for the user's message above the device details.
				// Runtime.maxMemory is in bytes, so two divisions by 1024 give whole megabytes,
				// e.g. 268435456 gives 256. The MemoryInfo values are divided the same way and
				// labelled MB.
				String body = "\n\n"
						+ "\nProduct=" + Build.PRODUCT
						+ "\nPhoneModel=" + Build.MODEL
						+ "\nROM=" + Build.DISPLAY
						+ "\nBoard=" + Build.BOARD
						+ "\nDevice=" + Build.DEVICE
						+ "\nDensity=" + String.valueOf(activity.getResources().getDisplayMetrics().density)
						+ "\nPackageName=" + activity.getPackageName()
						+ "\nAndroidVersion=" + Build.VERSION.RELEASE
						+ "\nTotalMemSize=" + (MemoryInfo.getTotalMemory() / 1024L / 1024L) + "MB"
						+ "\nFreeMemSize=" + (MemoryInfo.getFreeMemory() / 1024L / 1024L) + "MB"
						+ "\nRom App Heap Size="
						+ Integer.toString((int) (Runtime.getRuntime().maxMemory() / 1024L / 1024L)) + "MB";
				intent.putExtra(Intent.EXTRA_TEXT, body);
				intent.setType("text/plain");
				// When no app can send the message, a web page is opened instead; a failure there
				// is only logged.
				try {
					activity.startActivity(intent);
				} catch (Exception e) {
					Intent webIntent = new Intent(Intent.ACTION_VIEW);
					webIntent.setData(Uri.parse("http://www.app.example"));
					try {
						activity.startActivity(webIntent);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				break;
			}
			case R.id.go_lock_copyright_key: {
				Uri uri = Uri.parse("http://www.company.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Only ActivityNotFoundException is caught here.
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			}
			// Tapping the title image or the title text closes the screen.
			case R.id.go_lock_back_title_image:
				activity.finish();
				break;
			case R.id.go_lock_back_tile_text:
				activity.finish();
				break;
			default:
				break;
		}
	}
}
