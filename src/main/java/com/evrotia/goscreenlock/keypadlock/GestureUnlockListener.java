/*
 * Checks a finished gesture drawing against the saved gesture library, then either unlocks through
 * the owning GestureLockView's callback or resets that view.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;

import java.util.ArrayList;
import java.util.List;

final class GestureUnlockListener implements GestureOverlayView.OnGesturePerformedListener {
    final GestureLockView lockView;

    GestureUnlockListener(GestureLockView lockView) {
        this.lockView = lockView;
    }

    @Override
    public final void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // Empty gestures, and gestures the library matches to nothing, are ignored without
        // resetting the view.
        if (gesture != null && gesture.getStrokes().size() != 0) {
            lockView.gestureLibrary.load();
            ArrayList predictions = lockView.gestureLibrary.recognize(gesture);
            if (predictions.size() > 0) {
                Prediction prediction = (Prediction) predictions.get(0);
                List registeredGestures = lockView.gestureLibrary.getGestures(prediction.name);
                int registeredStrokes = ((Gesture) registeredGestures.get(0)).getStrokesCount();
                int currentStrokes = gesture.getStrokesCount();

                // Penalize the score when the stroke count differs from the saved gesture
                if (currentStrokes != registeredStrokes) {
                    // Each stroke of difference costs 20 points; for example, 2 saved strokes
                    // against 3 drawn lowers the score by 20.
                    prediction.score -= (double) (Math.abs(registeredStrokes - currentStrokes) * 20);
                }

                // Only a top prediction named "golocker" with a score above 2.0 unlocks; anything
                // else resets the view.
                if (prediction.score > 2.0D && prediction.name.equals("golocker")) {
                    lockView.callback.onUnlock();
                } else {
                    lockView.reset();
                }
            }
        }
    }
}
