/*
 * Decides the app's licensing state and stores it in KeyguardSettings as 101 or 102. checkLicense
 * first checks the installed package's signature. If it matches and no state is stored yet, it
 * starts a LicenseFetchTask on a new thread when a network is up. Results come back through
 * LicenseCallback as messages to LicenseHandler, which saves the state or posts retryTask eight
 * hours later, and RetryCheckTask then calls checkLicense again. The handler, callback, nonce and
 * key are package-private fields shared with these helper classes.
 */
package com.evrotia.goscreenlock.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.a.a.i;
import com.google.android.a.a.m;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Random;

public final class LicenseChecker {
	
	/**
	 * 重试间隔8小时
	 */
	static final long RETRY_INTERVAL = 8 * 60 * 60 * 1000;
	
	i licenseChecker;
	
	m callback;
	
	Handler handler;
	
	Context context;
	
	byte[] nonce;
	
	String licenseKey;
	
	public final static Random random = new SecureRandom();
	
	/**
	 * 构造函数
	 */
	public LicenseChecker(final Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		this.context = context;
		callback = new LicenseCallback(this);
		handler = new LicenseHandler(this, Looper.getMainLooper());
	}
	
	/**
	 * 验证
	 */
	public final void checkLicense() {
		
		//验证当前安装文件是否合法
		if (!verifySignature()) {
			// A signature mismatch stores 102 without scheduling any retry.
			setLicenseState(102);
		}
		else {
			//检验是否已判定为未授权 (102: 未授权, 101: 已授权)
			if (KeyguardSettings.getInstance().getLicensingState() == 102) {
				// A stored 102 only re-posts retryTask, so each later run lands here again and
				// repeats every eight hours.
				scheduleRetry();
			}
			else if (KeyguardSettings.getInstance().getLicensingState() != 101){
				//提交验证
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				// CONNECTING counts as connected, so the fetch can start before the link is fully
				// up.
				boolean connected = (info != null && (info.getState() == NetworkInfo.State.CONNECTING || info
							.getState() == NetworkInfo.State.CONNECTED));
				if (!connected) {
					// With no network the check is simply retried after the interval.
					handler.postDelayed(retryTask, RETRY_INTERVAL);
				} else {
					// The key read and the checker setup in LicenseFetchTask run off the main
					// thread.
					new Thread(new LicenseFetchTask(this), "thread_pay_verification").start();
				}
			}
		}
	}
	
	/**
	 * Compares the hex character form of the first signing certificate with a fixed string. Only
	 * signatures[0] is considered.
	 */
	private boolean verifySignature() {
		boolean result = false;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(
					context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
			if (pi.signatures != null && pi.signatures.length > 0 && "308202153082017ea00302010202044e682a6f300d06092a864886f70d0101050500304f310c300a06035504061303303230310b300906035504081302636e310b300906035504071302677a310b3009060355040a13023367310b3009060355040b13023367310b3009060355040313023367301e170d3131303930383032333733355a170d3431303833313032333733355a304f310c300a06035504061303303230310b300906035504081302636e310b300906035504071302677a310b3009060355040a13023367310b3009060355040b13023367310b300906035504031302336730819f300d06092a864886f70d010101050003818d003081890281810094b09c994a719b97e755f2d73463efd532aff0963543da0003971c3078f3a0f8031d9252bfbe4a8b08158b7ed27bf50fbfb9e57552db62419b167edd684d7dded5efdae6b2bf863f2ca47d01dfd7048299f31c107b70394ee8523c1a8614424771232c5f93798734649c1934c9829b21baca27a03de2e1615a871fd9c2d6f4cb0203010001300d06092a864886f70d0101050500038181007d554d4e437d5e29838800b6c98483d7f7ed9844a2884b5a500eed1274d4c78a217120abb9451142219b97cd37ab9cd79b77b8e1e11d73d86cc0c348f0fd38f19872b03b5e80c1641bcf0586ce261b29c748f95ef0bdc71fd0bc8e0045f911dcb91b84b54f970ca35d1513a8f4c990e955b5e66d99c02f54d9a34407a338d703"
					.equals(pi.signatures[0].toCharsString())) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Also false when the package lookup throws or the package has no signature.
		return result;
	}
	
	/**
	 * 预定重试任务
	 */
	final void scheduleRetry() {
		if (context != null) {
			handler.postDelayed(retryTask, RETRY_INTERVAL);
		}
	}
	
	/**
	 * 读取许可密钥
	 */
	final String readLicenseKey(){
		// Stays empty on any read failure, which LicenseFetchTask reports as c(5).
		String result = "";
		try {
			InputStream is = context.getResources().openRawResource(R.raw.license_key);
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				bs.write(buffer, 0, len);
			}
			result = new String(bs.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	final void setLicenseState(final int state) {
		// Updates the singleton first and then persists it; a failed save is only printed, so the
		// stored file may lag behind memory.
		KeyguardSettings.getInstance().setLicensingState(state);
		try {
			KeyguardSettings.getInstance().save(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A single shared instance lets removeCallbacks(retryTask) in LicenseHandler and
	 * RetryCheckTask cancel any pending posting of it.
	 */
	Runnable retryTask = new RetryCheckTask(this);
}
