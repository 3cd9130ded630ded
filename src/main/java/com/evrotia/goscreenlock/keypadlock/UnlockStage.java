/*
 * Stages of the unlock screen: waiting for input, after a wrong try, and locked out.
 */
package com.evrotia.goscreenlock.keypadlock;

enum UnlockStage
{
	NeedToUnlock, NeedToUnlockWrong, LockedOut;
}
