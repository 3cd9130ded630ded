package com.evrotia.goscreenlock.util.musicplay;

import android.content.Context;

/**
 * Base of the playlist data classes: keeps the context they open PlaylistDatabase with.
 */
public class BaseDao {

    protected final Context context;

    public BaseDao(Context context) {
        this.context = context;
    }

}
