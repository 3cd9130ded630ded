package com.evrotia.goscreenlock.newcore.engine;

import android.content.Intent;

/**
 * The host of a manifest theme as its elements see it (ThemeContext.engine): the lock screen that
 * unlocks, and the registry of battery slots.
 */
public final class ThemeEngine {
    private final ScreenCallback callback;
    private final ListenerRegistry registry;

    public ThemeEngine(ScreenCallback callback, ListenerRegistry registry) {
        this.callback = callback;
        this.registry = registry;
    }

    /**
     * Unlocks, then starts the intent when it is not null.
     */
    public final void handleIntent(Intent intent) {
        callback.handleIntent(intent);
    }
}
