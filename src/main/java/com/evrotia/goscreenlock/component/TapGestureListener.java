/*
 * Gesture listener for TouchDrawableView that turns confirmed taps into callbacks according to the
 * view's action key. A single tap calls valueHandler.onTagTap with the view's tag when the key is
 * "singleclick", and a double tap calls actionHandler.onItemDoubleTap when the key is
 * "doubleclick". The other gestures are only logged.
 */
package com.evrotia.goscreenlock.component;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchDrawableView view;

    TapGestureListener(TouchDrawableView touchdrawableview) {
        super();
        view = touchdrawableview;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionevent) {
        Log.d("DEBUG", "onDoubleTap");
        // A null handler, action or key, or any other key, skips the callback, yet the double tap
        // is still reported as handled.
        if (view.actionHandler != null && view.action != null && view.action.key != null && view.action.key.equals("doubleclick"))
            view.actionHandler.onItemDoubleTap(view.action);
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionevent) {
        Log.d("DEBUG", "onDoubleTapEvent");
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent) {
        Log.d("DEBUG", "onDown");
        // Returns true to report the down event as handled.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        Log.d("DEBUG", "onFling");
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent motionevent) {
        Log.d("DEBUG", "onLongPress");
    }

    @Override
    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        Log.d("DEBUG", "onScroll");
		return true;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent) {
        Log.d("DEBUG", "onShowPress");
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionevent) {
        // This fires only after the double-tap timeout passes with no second tap, so a double tap
        // never also runs this route; the view's tag must be a String because it is cast.
        if (view.valueHandler != null && view.action != null && view.action.key != null && view.action.key.equals("singleclick"))
            view.valueHandler.onTagTap(view.action, (String) view.getTag());
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent) {
        Log.d("DEBUG", "onSingleTapUp");
        return true;
    }
}
