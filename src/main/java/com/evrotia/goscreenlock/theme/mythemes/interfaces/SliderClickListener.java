/*
 * SliderIndicator attaches this click listener to its knob. It keeps the indicator reference, and
 * its onClick body is empty.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.view.View;

final class SliderClickListener implements View.OnClickListener {
    final SliderIndicator indicator;

    SliderClickListener(SliderIndicator s) {
        indicator = s;
    }

    public final void onClick(View view) {
    }
}
