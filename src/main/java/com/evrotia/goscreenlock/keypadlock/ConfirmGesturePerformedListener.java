/*
 * Checks a finished gesture against the app's saved gesture library file, reloading the file for
 * every gesture. The best prediction's score is lowered when its stroke count differs from the
 * drawn one. Only a match named "golocker" with a score above 2 ends the activity with result 103;
 * any other prediction goes to handleWrongGesture.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;

import com.evrotia.goscreenlock.theme.utils.AppUtils;

import java.util.ArrayList;

final class ConfirmGesturePerformedListener implements
		android.gesture.GestureOverlayView.OnGesturePerformedListener
{

	final ConfirmLockGesture activity;

	ConfirmGesturePerformedListener(ConfirmLockGesture confirmLockGesture)
	{
		activity = confirmLockGesture;
	}

	@Override
	public final void onGesturePerformed(GestureOverlayView overlayview,
			Gesture gesture)
	{
		GestureLibrary library = GestureLibraries.fromFile(AppUtils.getGesturePath(activity.getApplicationContext()));
		library.load();
		ArrayList predictions = library.recognize(gesture);
		// With no predictions nothing happens, not even the wrong-gesture handling.
		if(predictions.size() > 0)
		{
			Prediction prediction = (Prediction)predictions.get(0);
			ArrayList framePerAdapters = library.getGestures(prediction.name);
			// The stroke count is taken from the first stored gesture under the predicted name.
			int stroke2 = ((Gesture)framePerAdapters.get(0)).getStrokesCount();
			int stroke = gesture.getStrokesCount();
			// Penalise the score for each differing stroke count
			if(stroke != stroke2)
				prediction.score -= Math.abs(stroke2 - stroke) * 20;
			// Example: a score of 5 with 3 stored strokes against 2 drawn becomes 5 - 20 = -15,
			// which fails.
			if(prediction.name.equals("golocker") && prediction.score > 2D)
			{
				activity.setResult(103);
				activity.finish();
			} else
			{
				activity.handleWrongGesture();
			}
		}
	}
}
