/*
 * Handler bound to a ChooseCustomRandomBg activity: a message with what 0 inflates the
 * custom_random_bg layout into that activity and then runs the static setupViews, so the views
 * exist before setup. Other codes are ignored.
 */
package com.evrotia.goscreenlock.activity;

import android.os.Handler;
import android.os.Message;

import com.evrotia.goscreenlock.pro.R;

final class CustomRandomBgHandler extends Handler {

    final ChooseCustomRandomBg activity;

    CustomRandomBgHandler( ChooseCustomRandomBg activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                break;
            case 0:
                activity.setContentView(R.layout.custom_random_bg);
                ChooseCustomRandomBg.setupViews( activity);
                break;
        }
    }
}
