/*
 * Handles the getJarResponse broadcast for GoToGetJarService, and only a "success" state does
 * anything. It applies the service's pending theme through ThemeSkinManager and records it as
 * selected, or records "default" if applying fails. It turns the lock on when it was off and saves
 * the settings. It then stops the service and unregisters itself.
 */
package com.evrotia.goscreenlock.theme.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;

import java.io.IOException;

final class JarResponseReceiver extends BroadcastReceiver{
	final GoToGetJarService service;
	JarResponseReceiver(GoToGetJarService service){
		this.service=service;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		String s=intent.getStringExtra("state");
		if("success".equals(s)){
			KeyguardSettings settings=KeyguardSettings.getInstance();
			ThemeSkinManager skin=ThemeSkinManager.getInstance(context.getApplicationContext());
			if(skin.setTheme(service.themeName)){
				settings.setThemeSelect(service.themeName);
				if(!settings.isLockEnabled()){
					try{
						if(!settings.isLockEnabled()){
							settings.setLockEnabled(true);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					try {
						settings.save(context.getApplicationContext());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			else{
				KeyguardSettings.getInstance().setThemeSelect("default");
			}
			try {
				KeyguardSettings.getInstance().save(context.getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing the field after unregistering keeps onDestroy from unregistering the same
			// receiver a second time.
			service.stopSelf();
			if(service.receiver!=null){
				service.unregisterReceiver(service.receiver);
				service.receiver=null;
			}
		}
	}
}
