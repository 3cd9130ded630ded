package com.evrotia.goscreenlock.util.shake;

/**
 * Hears of the shakes a ShakeDetector sees, on the thread that delivers sensor events.
 */
public interface ShakeListener {

	/** The phone began to move. */
	void onShakeStart();

	/**
	 * The shake is over; strength is its strongest acceleration beyond gravity, in m/s².
	 */
	void onShake(float strength);

}
