/*
 * Holds the ScreenIndicator it was created for; its click handler has an empty body.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.view.View;

final class ScreenIndicatorClickListener implements View.OnClickListener {
    final ScreenIndicator indicator;

    ScreenIndicatorClickListener(ScreenIndicator s) {
        indicator = s;
    }

    public final void onClick(View v) {
    }
}
