/*
 * Checks the confirmation gesture drawn on ChooseLockGesture's match overlay against the gesture
 * saved under tempEntryName. It accepts only when the top prediction names that entry and its
 * score, after a stroke-count penalty, is above 5. On acceptance it sets lockType to 2, saves the
 * gesture and finishes the screen. Every other path shows the confirm-error text.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.widget.Toast;

import com.evrotia.goscreenlock.pro.R;

import java.util.ArrayList;

final class GesturePerformedListener implements GestureOverlayView.OnGesturePerformedListener {

	final ChooseLockGesture activity;

	GesturePerformedListener(ChooseLockGesture activity) {
		this.activity = activity;
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		// Reloading picks up the entry that GestureSaveClickListener saved just before this
		// listener was installed.
		activity.gestureLibrary.load();
		if (gesture != null && gesture.getStrokes().size() != 0) {
			ArrayList<Prediction> predict = activity.gestureLibrary
					.recognize(gesture);
			if (predict.size() > 0) {
				Prediction result = predict.get(0);
				if (!result.name
						.equals(activity.tempEntryName)) {
					activity.topText.setText(activity
							.getString(R.string.gesture_confir_error));
				} else {
					ArrayList<Gesture> tempGesture = activity.gestureLibrary
							.getGestures(result.name);
					int gestureStroke = tempGesture.get(0).getStrokesCount();
					int matchGestureStroke = gesture.getStrokesCount();
					// penalize a differing number of strokes
					if (matchGestureStroke != gestureStroke) {
						// Each stroke of difference costs 20 points. A saved 2-stroke gesture,
						// matched by a 1-stroke drawing that scored 22, drops to 2 and is
						// rejected.
						result.score -= Math.abs(gestureStroke
								- matchGestureStroke) * 20;
					}
					if (result.score > 5.0) {
						activity.lockType = 2;
						overlay.clear(false);
						overlay.setFadeEnabled(true);
						activity.doneButton.setEnabled(true);
						activity.saveGesture();
						activity.finish();
						Toast.makeText(overlay.getContext(), activity
								.getString(R.string.gesture_confir_success),
								Toast.LENGTH_SHORT).show();
					} else {
						activity.topText.setText(activity
								.getString(R.string.gesture_confir_error));
					}
				}

			} else {
				activity.topText.setText(activity
						.getString(R.string.gesture_confir_error));
			}
		} else {
			activity.topText.setText(activity
					.getString(R.string.gesture_confir_error));
		}
	}
}
