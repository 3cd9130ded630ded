package com.evrotia.goscreenlock.newcore.engine;

import android.content.Context;

public abstract class ToggleSwitch {
    private static final int OFF = 0;

    private static final int ON = 1;

    private static final int ERROR = 5;

    private boolean busy = false;

    private Boolean enabled = null;

    private Boolean desired = null;

    private boolean errored = false;

    /**
     * Updates the toggle from its current state and applies any requested
     * state to the system.
     */
    public final void apply(Context context) {
        // enabled is set to the opposite of the queried state. On ERROR it is the opposite of
        // desired, or false when nothing was requested.
        int logicalState = resolveState(context);
        boolean newState;
        switch (logicalState) {
            case OFF:
                newState = true;
                break;
            case ON:
                newState = false;
                break;
            case ERROR:
                newState = desired != null ? !desired : false;
                break;
            default:
                busy = true;
                desired = false;
                errored = true;
                return;
        }

        busy = false;
        enabled = newState;

        // The system is changed only after a state has been requested.
        if (desired != null) {
            busy = false;
            applyToSystem(context, desired);
        }
    }

    /**
     * The queried state of this toggle.
     *
     * @return {@link #ON} or {@link #OFF}, or {@link #ERROR} while busy or for any other state
     */
    public final int resolveState(Context context) {
        // While busy, queryState is not called at all.
        if (busy) {
            return ERROR;
        } else {
            int state = queryState(context);
            switch (state) {
                case ON:
                case OFF:
                    return state;
            }
        }

        return ERROR;
    }

    /**
     * Any value other than ON or OFF is reported as ERROR by resolveState.
     */
    public abstract int queryState(Context context);

    /**
     * Whether the requested state is on.
     */
    public final boolean isDesiredOn() {
        // A null request counts as off.
        return desired != null && desired;
    }

    protected abstract void applyToSystem(Context context, boolean desiredState);
}
