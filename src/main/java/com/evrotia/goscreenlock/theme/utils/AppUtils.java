/*
 * Static helpers for the theme app. They check whether a package is installed and the user's
 * region, open URLs or the market app, start activities and post notifications. Others read a
 * bundled uid, send the unlock broadcast, and judge whether a launcher entry is an SMS or dialer
 * app by matching it against string-array resources. Several helpers catch launch failures and
 * report them through a false result or a printed stack trace instead of throwing.
 */
package com.evrotia.goscreenlock.theme.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.evrotia.goscreenlock.engine.AppEntry;
import com.evrotia.goscreenlock.pro.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class AppUtils {

	public static boolean isPackageInstalled(Context context, String pkName) {
		boolean installed = false;
		
		try {
			// createPackageContext throws NameNotFoundException for an absent package, so reaching
			// the next line means it is installed. Any other exception also counts as not
			// installed.
			context.getApplicationContext().createPackageContext(pkName, Context.CONTEXT_IGNORE_SECURITY); 
			installed = true;			
		} catch (PackageManager.NameNotFoundException nnfex) {
			
		} catch (Exception ex) {
			
		}
		return installed;		
	}
	
	/**
	 * 判断是否是中国区的用户
	 */
	public static boolean isChineseUser(Context context) {
		boolean result = false;
		if (context != null) {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			boolean simReady = (tm.getSimState() == TelephonyManager.SIM_STATE_READY);
			String mncCode = tm.getSimOperator();
			// The operator string is used only when it is non-empty and the SIM is ready.
			// Otherwise the default locale's country decides.
			if (mncCode != null && !mncCode.equals("") && simReady) {
				if (mncCode.length() >= 3) {
					// The first three characters of the operator string are compared with "460". A
					// non-empty string shorter than three characters leaves the result false
					// without falling back to the locale.
					String mcc = mncCode.substring(0, 3);
					if (mcc.equals("460")) {
						result = true;
					}
				}
			} else {
				Locale locale = Locale.getDefault();
				String country = locale.getCountry();
				if (country != null && country.contains("CN")) {
					result = true;
				}
			}
		}		
		return result;
	}

	public static boolean openUrl(Context context, String url) {
		boolean result = false;
		Uri uri = Uri.parse(url);
		if (uri != null) {
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK lets a non-Activity context, such as a service or the application context,
			// start the viewer.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(i);
				result = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return result;
	}

	public static boolean openInMarket(Context context, String url) {
		boolean result = false;
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Limiting the intent to this package makes startActivity throw ActivityNotFoundException
		// when that app is absent, which yields false.
		i.setPackage("com.android.vending");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(i);
			result = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从raw中读出当前主题的uid，读取失败时返回"200"
	 * @param context
	 * @return 主题的uid
	 */
	public static String readUid(Context context) {
		String uid = null;
		InputStream is = context.getResources().openRawResource(R.raw.uid);
		byte[] buf = new byte[1024];
		try {
			// Only one read of at most 1024 bytes is made. The bytes actually read are copied out,
			// decoded with the platform charset and trimmed.
			int size = is.read(buf);
			byte[] temp = new byte[size];
			for (int i = 0; i < size; i++) {
				temp[i] = buf[i];
			}
			uid = new String(temp);
			uid = uid.trim();
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException during the read gives the fallback "200". The finally block closes
			// the stream in every case.
			uid = "200";
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return uid;
	}

	/**
	 * A missing activity or a missing permission is logged and swallowed. A null context does
	 * nothing.
	 */
	public static void startActivitySafely(Context context, Intent intent) {
		if (context != null) {
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}	
		}	
	}

    public static void showNotification(final Context context, final Intent intent, final CharSequence ticker, final CharSequence title, final CharSequence message, final int id) {
    	try {
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
	        Notification notify = new Notification(R.drawable.icon, ticker, System.currentTimeMillis());
	        notify.setLatestEventInfo(context, title, message, contentIntent);
	        // With FLAG_AUTO_CANCEL, tapping the notification removes it. Posting again with the
	        // same id replaces the earlier one.
	        notify.flags = notify.flags | Notification.FLAG_AUTO_CANCEL;

	        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager.notify(id, notify);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	public static String getGesturePath(Context context) {
		return context.getApplicationInfo().dataDir + "/gesture";
	}
	
	public static void sendUnlockBroadcast(Context ctx,
			String intent, String name, String cmp) {
		if (ctx != null) {

			Intent broadcast = new Intent("com.evrotia.goscreenlock.unlock");
			broadcast.putExtra("theme", ctx.getPackageName());
			// The type tells which target fields were given: 2 when only a package and class name
			// are present, 1 whenever an action is present, and 0 otherwise, e.g. a package with
			// no class and no action. All three fields are attached either way, even when null.
			if (intent == null && name != null && cmp != null) {
				broadcast.putExtra("type", 2);
			} else {
				if (intent != null) {
					broadcast.putExtra("type", 1);
				} else {
					broadcast.putExtra("type", 0);
				}
			}
			broadcast.putExtra("action", intent);
			broadcast.putExtra("pkgname", name);
			broadcast.putExtra("classname", cmp);
			ctx.sendBroadcast(broadcast);
		}
	}

	public static boolean isSmsApp(Context context, AppEntry entry) {
        ComponentName component = new ComponentName(entry.packageName, entry.className);
        Intent smsIntent = new Intent(Intent.ACTION_MAIN);
        smsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        smsIntent.setComponent(component);

        String type = smsIntent.getType();
        boolean result;
        // Unless the type names the mms-sms directory, the result comes from the two resource
        // lists: an exact package match against the full list, or a substring of the intent URI
        // against the default list.
        if (type != null && type.contains("vnd.android-dir/mms-sms")) {
        	result = true;
        } else {
            String mDefaultSms[] = null;
            String mFullSms[] = null; 
            try {
                mDefaultSms = context.getResources().getStringArray(R.array.notification_default_sms_array);
                mFullSms = context.getResources().getStringArray(R.array.notification_full_sms_array);
    		} catch (Throwable th) {
    			th.printStackTrace();
    		}
            result = (matchesPackage(smsIntent, mFullSms) || matchesUri(smsIntent, mDefaultSms));
        }
        return result;		
	}

	public static boolean isDialerApp(Context context, AppEntry entry) {
        ComponentName component = new ComponentName(entry.packageName, entry.className);
        Intent dialerIntent = new Intent(Intent.ACTION_MAIN);
        dialerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        dialerIntent.setComponent(component);
        
        boolean result;
        Uri data = dialerIntent.getData();
        if (data != null && data.toString().contains("tel:")) {
        	result = true;
        } else {
            String mDialers[] = null;
            try {
            	mDialers = context.getResources().getStringArray(R.array.notifiction_dialers_array);
    		} catch (Throwable th) {
    			th.printStackTrace();
    		}
            result = matchesUri(dialerIntent, mDialers);
        }
        return result;     
    }

    /**
     * True when the intent's URI string from toUri(0) contains any listed entry. A null list or a
     * failed conversion gives false. The OR loop visits every entry, even after a match.
     */
    private static boolean matchesUri(Intent intent, String[] list) {
        boolean matches = false;

        if (list != null) {
            String toUri = null;

            try {
                toUri = intent.toUri(0);
            } catch (Exception ex) {
            	ex.printStackTrace();
                return matches;
            }
            for (String str : list) {
                matches |= toUri.contains(str);
            }
        }
        return matches;
    }

    /**
     * True when the component's package equals a listed entry exactly. No component, a null list
     * or an exception gives false.
     */
    private static boolean matchesPackage(Intent intent, String[] list) {
        boolean matches = false;
        if (list != null) {
            String toPkg = null;

            try {
                ComponentName component = intent.getComponent();
                if (component != null) {
                	toPkg = component.getPackageName();
                }
                if (toPkg == null) {
                    return matches;
                }

            } catch (Exception ex) {
            	ex.printStackTrace();
                return matches;
            }
            for (String str : list) {
                matches |= toPkg.equals(str);
            }
        }
        return matches;
    }
}
