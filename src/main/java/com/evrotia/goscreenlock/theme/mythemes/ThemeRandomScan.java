/*
 * A list of random themes that builds its RandomThemeAdapter lazily, the first time an item click
 * listener is set, feeding it from the resource provider. release drops every reference, so the
 * next listener call builds a fresh adapter.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.evrotia.goscreenlock.theme.mythemes.interfaces.ThemeResourceProvider;

public class ThemeRandomScan extends ListView {

    private RandomThemeAdapter adapter = null;
   	private Context context = null;
   	private ThemeResourceProvider listener = null;
   	private OnClickListener clickListener = null;
    /**
     * @param context
     * @param attrs
     */
    public ThemeRandomScan(Context context, AttributeSet attrs) {
        super(context, attrs);
		this.context = context;
		// A cache color hint of 0 is transparent, so the list background shows while scrolling.
		this.setCacheColorHint(0);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate () {
        super.onFinishInflate();
    }

	/**
	 * @param provider
	 */
	public final void setResourceProvider(ThemeResourceProvider provider) {
		listener = provider;
	}

	public final void release() {
		context = null;
		listener = null;
		if (adapter != null) {
			adapter.release();
		}
		adapter = null;
		clickListener = null;
	}

	/**
	 * @param listener
	 */
	public final void setItemClickListener(final View.OnClickListener listener) {
		clickListener = listener;
		// The adapter is built once and reads the provider only then, so setResourceProvider must
		// come first. Later calls keep the first adapter and its listener.
		if (adapter == null) {
			adapter = new RandomThemeAdapter(getContext(), clickListener);
			adapter.setSource(this.listener);
		}
		setAdapter(adapter);
	}
}
