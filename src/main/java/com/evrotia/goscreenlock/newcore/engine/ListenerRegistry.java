/*
 * Adds and removes ComponentCallback listeners.
 */
package com.evrotia.goscreenlock.newcore.engine;

import com.evrotia.goscreenlock.newcore.component.ComponentCallback;

public interface ListenerRegistry {
    void addListener(ComponentCallback callback);

    void removeListener(ComponentCallback callback);
}
