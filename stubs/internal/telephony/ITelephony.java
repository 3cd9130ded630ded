/*
 * Stand-in for the telephony device's hidden ITelephony service (com.android.internal.telephony.ITelephony
 * of early Android). Its endCall and answerRingingCall are absent from android-all 15, and the framework's
 * own class of that name cannot be replaced there, so this one lives in its own package. It is not the
 * telephony service: it hands each command on to the framework's hidden TelephonyManager members of the
 * same names (which act on devices that still honour them and do nothing where they are gone) and counts
 * the endCall commands it was given, so a run can see that the call-in window ended a call.
 */
package internal.telephony;

import android.os.RemoteException;
import android.telephony.TelephonyManager;

public final class ITelephony {

	/** endCall commands received since the process started. */
	public static volatile int endCallCount = 0;

	private final TelephonyManager telephony;

	public ITelephony(TelephonyManager telephony) {
		this.telephony = telephony;
	}

	/** Ends the current call; true when the platform reports that it did. */
	public boolean endCall() throws RemoteException {
		endCallCount++;
		Object ended = invoke("endCall");
		return Boolean.TRUE.equals(ended);
	}

	/** Answers the ringing call. */
	public void answerRingingCall() throws RemoteException {
		invoke("answerRingingCall");
	}

	// Reflection, because the members are hidden and may be missing or blocked on a device.
	private Object invoke(String name) throws RemoteException {
		try {
			return TelephonyManager.class.getMethod(name).invoke(telephony);
		} catch (Exception e) {
			throw new RemoteException(name + " unavailable: " + e);
		}
	}
}
