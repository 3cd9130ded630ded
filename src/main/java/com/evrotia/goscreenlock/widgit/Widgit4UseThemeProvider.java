/*
 * Applies the theme whose id arrives in a WIDGITTOUSETHEME broadcast from a widget icon. It then
 * reports the applyTheme state in an APPLYTHEMERESULT broadcast, which Widgit4ThemeProvider uses
 * to refresh its icons and show a toast.
 */
package com.evrotia.goscreenlock.widgit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;
import com.evrotia.goscreenlock.theme.mythemes.ThemeDetailActivity;

/** * 负责应用主题 */
public class Widgit4UseThemeProvider extends BroadcastReceiver {

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		if (paramIntent.getAction().equals("com.evrotia.goscreenlock.widgit.WIDGITTOUSETHEME")) {
			String pkgName = paramIntent.getStringExtra("widgit_to_use_theme_key");
			ThemeInfo themeInfo = new ThemeInfo();
			// The ids default and random are built in code; any other id is loaded as a theme
			// package.
			if (pkgName.equals("default")) {
                themeInfo = ThemeInfo.createDefaultTheme(paramContext); 
            }else if(pkgName.equals("com.evrotia.goscreenlock.theme.random")){
                themeInfo = ThemeInfo.createRandomTheme(paramContext);
            }else{
            	themeInfo = ThemeLoader.loadTheme(paramContext.getApplicationContext(), pkgName, (Object) null, 0);
            }
			
			//应用主题，根据返回的state处理
			int state = ThemeManager.getInstance(paramContext).applyTheme(themeInfo);
			switch (state) {
			case 0:
				//do nothing
				break;
			case 3:
				//do nothing
				break;
			// For these states the detail page of the same theme opens, with an extra marking it
			// as a retry from the widget.
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
				// 打开主题详情页重新应用
				Intent intent = new Intent(paramContext, ThemeDetailActivity.class);
			    intent.putExtra(ThemeDetailActivity.EXTRA_THEME_PKG, pkgName);
			    intent.putExtra("widgit_to_apply_theme_again", "widgit_to_apply_theme_again_key");
			    // NEW_TASK is needed because a receiver's context is not an activity.
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    paramContext.startActivity(intent);
				break;
			default:
				
				break;
			}
			
			// Sent for every state, including the ones that open the detail page; the provider
			// acts only on 0 and 3.
			Intent returnInfo = new Intent("com.evrotia.goscreenlock.widgit.APPLYTHEMERESULT");
			//以state作为出口通知provider修改图标显示内容
			returnInfo.putExtra("apply_theme_result_key", state);
			paramContext.sendBroadcast(returnInfo);
		}		
	}
}
