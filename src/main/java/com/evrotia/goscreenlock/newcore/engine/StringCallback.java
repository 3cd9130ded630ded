package com.evrotia.goscreenlock.newcore.engine;

/**
 * Receives one command string per call from its caller.
 */
public interface StringCallback {
    void handleCommand(String command);
}
