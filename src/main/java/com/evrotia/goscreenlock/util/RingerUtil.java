/*
 * Reads and sets the phone ringer mode through AudioManager; DeviceUtil's ring switch uses both
 * methods to flip between normal and silent.
 */
package com.evrotia.goscreenlock.util;

import android.content.Context;
import android.media.AudioManager;

public final class RingerUtil {

	/**
	 * Vibrate counts as not normal, just like silent.
	 */
	public static boolean isRingerNormal(Context context) {
		final AudioManager audio = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		final int mode = audio.getRingerMode();
		if (mode == AudioManager.RINGER_MODE_SILENT
				|| mode == AudioManager.RINGER_MODE_VIBRATE) {
			return false;
		}
		return true;
	}

	/**
	 * Only silent, vibrate or normal are passed on to AudioManager; any other int returns false
	 * and leaves the ringer unchanged.
	 */
	public static boolean setRingerMode2(Context context, int mode) {
		boolean result = false;
		final int[] modes = new int[] { AudioManager.RINGER_MODE_SILENT,
				AudioManager.RINGER_MODE_VIBRATE,
				AudioManager.RINGER_MODE_NORMAL };
		boolean supported = false;
		for (int staticMode : modes) {
			if (staticMode == mode) {
				supported = true;
				break;
			}
		}
		if (supported) {
			final AudioManager audio = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			audio.setRingerMode(mode);
			result = true;
		}
		return result;
	}

}
