/*
 * A single callback with no arguments, onComplete, signalling completion.
 */
package com.evrotia.goscreenlock.engine;

public interface CompletionCallback {
    void onComplete();
}
