/*
 * Started service that takes the "newThemeName" extra of each start intent, stores it, and
 * launches the activity whose action is the showGetJarDialog prefix plus that name, passing a
 * device identifier as "id". Between onCreate and onDestroy it listens for the getJarResponse
 * broadcast. JarResponseReceiver reads themeName and receiver directly from this service.
 */
package com.evrotia.goscreenlock.theme.utils;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.evrotia.goscreenlock.util.DeviceUtil;

public class GoToGetJarService extends Service{
	JarResponseReceiver receiver=null;
	String themeName=null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		receiver=new JarResponseReceiver(this);
		IntentFilter filter=new IntentFilter("com.evrotia.goscreenlock.action.getJarResponse");
		registerReceiver(receiver,filter);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null){
			themeName=intent.getStringExtra("newThemeName");
			if(themeName!=null){
				showGetJarDialogWithThemeApkName(themeName);
			}
		}
		// If the process is killed, the system restarts the service and redelivers the last
		// intent.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		super.onDestroy();
	}
	
	private void showGetJarDialogWithThemeApkName(String themeApkName){
		try{
			String newId=DeviceUtil.getDeviceIdentifier(this);
			Intent intent=new Intent("com.evrotia.goscreenlock.action.showGetJarDialog."+themeApkName);
			intent.putExtra("id", newId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		catch(Exception ex){ex.printStackTrace();}
	}
}
