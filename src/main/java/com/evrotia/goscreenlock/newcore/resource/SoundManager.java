/*
 * Plays skin sound effects from the file named under "skin/". The file is taken from the theme
 * context's assets, or as a raw resource if the asset cannot be opened. Every play call loads the
 * file into the SoundPool again, and nothing is cached or unloaded here.
 */
package com.evrotia.goscreenlock.newcore.resource;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.util.Log;

import com.evrotia.goscreenlock.newcore.component.TouchableComponent;
import com.evrotia.goscreenlock.newcore.engine.LockScreenResourceLoader;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;

/**
 * play loads a sound, which plays as soon as loading completes.
 */
public final class SoundManager
    implements android.media.SoundPool.OnLoadCompleteListener, TouchableComponent
{
    private Context context;
    private SoundPool soundPool;

    public SoundManager(Context context1)
    {

        context = context1;
        // The pool allows at most four sounds to play at once.
        soundPool = new SoundPool(4, 3, 0);
        // The load-complete listener exists only from API level 8, so on older versions this class
        // never plays the sounds it loads.
        if (android.os.Build.VERSION.SDK_INT >= 8)
            soundPool.setOnLoadCompleteListener(this);
    }

    public final void play(String s)
    {
        if (soundPool != null)
        {
            s = (new StringBuilder("skin/")).append(s)
                    .toString();
            Context context1 = ThemeSkinManager.getInstance(context)
                    .getThemeContext();
            AssetFileDescriptor assetfiledescriptor = null;
            
            try
            {
                assetfiledescriptor = context1.getAssets()
                        .openFd(s);
                try
                {
                    soundPool.load(assetfiledescriptor, 1);
                }
                finally
                {
                    assetfiledescriptor.close();
                }
            }
            
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            // The raw-resource fallback runs only when openFd itself failed. If the asset opened
            // but loading threw, the descriptor is already set and no fallback is tried.
            if (assetfiledescriptor == null)
                try
                {
                    AssetFileDescriptor rawdescriptor = context1.getResources()
                            .openRawResourceFd(LockScreenResourceLoader.getRawResourceId(s, context1));
                    try
                    {
                        soundPool.load(rawdescriptor, 1);
                    }
                    finally
                    {
                        rawdescriptor.close();
                    }
                }
                
                catch (Exception exception1)
                {
                    exception1.printStackTrace();
                }
        }
    }

    /**
     * Status 0 means the sample loaded, and it is then played once at full volume on both
     * channels, with priority 100 and normal rate.
     */
    public final void onLoadComplete(SoundPool soundpool, int i, int j)
    {
        
        try
        {
            if (j == 0)
                soundpool.play(i, 1.0F, 1.0F, 100, 0, 1.0F);
            else
                Log.e("Soundmanager", "file load erro");
        }
        
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

    }
}
