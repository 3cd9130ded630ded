package com.evrotia.goscreenlock.util.sound;

/**
 * The owner of a SoundPlayer. onProgressChanged gets the played share of the lock sound (1 when
 * it has ended); onDefaultAction is the owner's own action (LockScreenManager: unlock), which
 * the player never triggers.
 */
public interface SoundCallback {

	void onDefaultAction();

	void onProgressChanged(float progress);
}
