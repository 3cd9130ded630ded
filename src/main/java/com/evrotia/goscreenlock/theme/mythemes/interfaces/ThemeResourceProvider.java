/*
 * Contract for theme resources looked up by string id or key: availability checks, drawable
 * loading and saving with a ChangeListener, string and value lookup, and a count.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.theme.cache.ChangeListener;

public interface ThemeResourceProvider {
    void setEnabled(String id, boolean enabled);

    boolean isAvailable(String id);

    boolean hasResource(String id);

    Drawable loadDrawable(String id,ChangeListener changeListener);
    
    void saveDrawable(String key,ChangeListener changeListener);

    String getStringById(int resId);

    String getStringByKey(String key);

    String getValue(String key);

    int getCount();
}
