package com.evrotia.goscreenlock.util.help;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of the app's title bars and toasts; built in code or inflated from a layout.
 */
public class DeskTextView extends TextView {

	public DeskTextView(Context context) {
		super(context);
	}

	public DeskTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
