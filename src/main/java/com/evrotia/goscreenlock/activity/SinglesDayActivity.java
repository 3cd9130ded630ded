/*
 * Shows a guide layout without a title bar and hands clicks on its download button to
 * SinglesDayClickListener, which receives this activity.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.evrotia.goscreenlock.pro.R;

public class SinglesDayActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.golauncher_new_guider_view);
		Button button = (Button) findViewById(R.id.guide_button_download);
		button.setOnClickListener(new SinglesDayClickListener(this));
	}

	

}
