/*
 * Handles an intent, a state change code and a reset.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.content.Intent;

public interface ScreenCallback {
    void handleIntent(Intent intent);

    void onStateChanged(int state);

    void onReset();
}
