/*
 * Receives an integer command to execute, which may throw ScriptException, or to cancel.
 */
package com.evrotia.goscreenlock.engine;

import com.evrotia.goscreenlock.expression.ScriptException;

public interface ActionTarget {
    void execute(int command) throws ScriptException;

    void cancel(int command);
}
