/*
 * Rate prompt with cancel, rate and feedback buttons, each ending the activity with its own result
 * code so the caller can tell the outcomes apart. Creating it records through DeviceUtil that the
 * rate view was shown. Rate opens the store listing through AppUtils and shows a toast when that
 * fails. Feedback composes a device report mail and falls back to viewing the support page.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.theme.utils.ToastUtils;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.crashreport.MemoryInfo;

public class RateDialogContentActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_rate_dialog_content);
	        Button cancelButton = (Button) findViewById(R.id.rate_cancel);
	        cancelButton.setOnClickListener(this);
	        Button rateButton = (Button) findViewById(R.id.rate_rate);
	        rateButton.setOnClickListener(this);
	        Button feedbackButton = (Button) findViewById(R.id.rate_feedback);
	        feedbackButton.setOnClickListener(this);
	        
	        DeviceUtil.markRateViewShown(this.getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		// Result codes: 1 cancel, 2 store opened, 3 store not opened, 4 feedback, 5 Back.
		switch (v.getId()) {
		case R.id.rate_cancel: {
			setResult(1);
			finish();
			
			break;
		}
		case R.id.rate_rate: {
			// openInMarket's boolean picks result 2, or result 3 with a toast; the activity
			// finishes either way.
			if (AppUtils.openInMarket(this,"http://market.android.com/details?id=com.evrotia.goscreenlock"+"&referrer=utm_source%3DGOLocker%26utm_medium%3DHyperlink%26utm_campaign%3D3DGOLauncher_Ads_Promotion")) {

				setResult(2);
				finish();
			} else {
				ToastUtils.makeToast(this.getApplicationContext(), getString(R.string.no_googlemarket_rate_tip)).show();
				setResult(3);
				finish();
			}
			break;
		}
		case R.id.rate_feedback: {
			// Same report as the help screen's feedback mail, but with no kernel line and no
			// feedback type in the subject.
			Intent data = new Intent(Intent.ACTION_SEND);
			data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			data.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
			data.putExtra(Intent.EXTRA_SUBJECT, "GOLocker" + "(v" + getVersionName() + ") Feedback");
			String text = "\n\n";
			text += "\nProduct=" + Build.PRODUCT;
			text += "\nPhoneModel=" + Build.MODEL;
			text += "\nROM=" + Build.DISPLAY;
			text += "\nBoard=" + Build.BOARD;
			text += "\nDevice=" + Build.DEVICE;
			text += "\nDensity=" + String.valueOf(getResources().getDisplayMetrics().density);
			text += "\nPackageName=" + getPackageName();
			text += "\nAndroidVersion=" + Build.VERSION.RELEASE;
			text += "\nTotalMemSize=" + MemoryInfo.getTotalMemory()/1024/1024 + "MB";
			text += "\nFreeMemSize=" + MemoryInfo.getFreeMemory()/1024/1024 + "MB";
			int memoryClass = (int) (Runtime.getRuntime().maxMemory()/1024/1024);
			text += "\nRom App Heap Size=" + Integer.toString(memoryClass) + "MB";
			data.putExtra(Intent.EXTRA_TEXT, text);
			data.setType("text/plain");
			try {
				startActivity(data);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://support.example"));
				try {
					startActivity(intent);
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
			setResult(4);
			finish();
			break;
		}
		default:
			break;
		}
	}
    /**
     * Returns the installed version name, or an empty string when the package lookup throws.
     */
    private String getVersionName() {
        String versionName = "";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    @Override
    public void onBackPressed() {
    	// The result is set before super.onBackPressed finishes the activity, so code 5 reaches
    	// the caller.
    	setResult(5);
    	super.onBackPressed();
    }
}
