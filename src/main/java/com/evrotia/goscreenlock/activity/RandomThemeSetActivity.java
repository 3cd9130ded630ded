/*
 * Lets the user pick a random-theme type from the random_type list, preselecting the index stored
 * in KeyguardSettings. Item clicks, the save button and the outer layout each hand off to their
 * own listener class, each given this activity.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.RadioListAdapter;

public class RandomThemeSetActivity extends Activity {

    private ListView themeList = null;
    RadioListAdapter themeAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.random_theme_set);

        themeAdapter = new RadioListAdapter(this);
        themeAdapter.useLargeIconSize();
        // The stored random type is used directly as the selected row index into random_type.
        themeAdapter.selectedIndex = KeyguardSettings.getInstance()
                .getRandomType();
        themeAdapter.setItems(getResources().getStringArray(R.array.random_type));
        themeAdapter.setClickListener(new RandomThemeSelectListener(this));
        themeList = (ListView) findViewById(R.id.intent_list);
        themeList.setAdapter(themeAdapter);

        Button saveButton = (Button) findViewById(R.id.theme_save);
        saveButton.setOnClickListener(new RandomThemeConfirmListener(this));
        LinearLayout outline = (LinearLayout) findViewById(R.id.main);
        outline.setOnClickListener(new RandomThemeNoopListener(this));
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed. Touches on the main
     * layout are taken by its click listener, so the ones reaching here close the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    
    
}
