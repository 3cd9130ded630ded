/*
 * Shared state for one rendered theme: the Android context, engine, expression data, resource
 * manager, view and screen references, and the renderer host. The status bar height is cached in
 * default shared preferences, so the reflective lookup in ScreenUtils runs only until a height has
 * been stored. Host operations do nothing until setHost supplies a host.
 */
package com.evrotia.goscreenlock.newcore.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.evrotia.goscreenlock.newcore.component.MainComponent;
import com.evrotia.goscreenlock.newcore.component.TouchableComponent;
import com.evrotia.goscreenlock.newcore.engine.DataContext;
import com.evrotia.goscreenlock.newcore.engine.Property;
import com.evrotia.goscreenlock.newcore.engine.RendererController;
import com.evrotia.goscreenlock.newcore.engine.ThemeEngine;

public final class ThemeContext
{
    
    private RendererController host;
    public boolean enabled;
    public final Context context;
    public final ThemeEngine engine;
    public final DataContext expressionContext;
    public final ResourceManager resourceManager;
    public int statusBarHeight;
    public boolean dirty;

    public ThemeContext(Context context1, ResourceManager resourcemanager, ThemeEngine themeengine)
    {
        enabled = true;
        statusBarHeight = 0;
        dirty = false;
        context = context1;
        resourceManager = resourcemanager;
        engine = themeengine;
        expressionContext = new DataContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context1.getApplicationContext());
        statusBarHeight = preferences.getInt("go_locker_statusbar_height", 0);
        // A stored 0 counts as not cached, so the height falls back to ScreenUtils, which itself
        // returns 25 on failure.
        if(statusBarHeight == 0){
            statusBarHeight = ScreenUtils.getStatusBarHeight(context1);
        }
        
    }
    
    
    /**
     * Updates the field and persists it synchronously with commit, so later constructions read
     * this value instead of measuring.
     */
    public final void setStatusBarHeight(int height){
        statusBarHeight = height;
        //缓存
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("go_locker_statusbar_height", statusBarHeight);
        editor.commit();
    }
    
    public View rootView;
    public TouchableComponent contentView;
    public MainComponent screen;
    public View overlayView;
    public boolean statusBarShown;
    public boolean fullscreen;
    public int orientation;
    public boolean visible;
    
    public final void setHost(RendererController rendererhost)
    {
        host = rendererhost;
    }
    
    public final RendererController getHost()
    {
        return host;
    }
    
    /**
     * Stops the host; resumeHost starts drawing again by requesting a render.
     */
    public final void pauseHost()
    {
        if (host != null)
            host.stop();
    }
    
    /**
     * Returns null when no host is set; otherwise the host resolves the name.
     */
    public final Property getComponent(String s)
    {
        return host == null? null: host.getProperty(s);
    }
    
    public final void resumeHost()
    {
        if (host != null)
            host.requestRender();
    }
}
