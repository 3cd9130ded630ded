/*
 * Enumerates three check outcomes, in the order Correct, Animate, Wrong.
 */
package com.evrotia.goscreenlock.keypadlock;

public enum CheckResult
{
    Correct,
    
    Animate,

    Wrong,
}
