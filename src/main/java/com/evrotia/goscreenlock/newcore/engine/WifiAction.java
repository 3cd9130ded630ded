package com.evrotia.goscreenlock.newcore.engine;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

/**
 * Switches Wi-Fi: value "toggle", "on" or "off". A toggle also writes the new state (1 on, 0 off)
 * to the number variable "Wifi".
 */
public final class WifiAction extends ToggleAction {

    public WifiAction(ThemeContext parent, String value) {
        super(parent, "Wifi", value);
    }

    @Override
    protected void perform() {
        WifiManager wifi = (WifiManager) parent.context.getSystemService(Context.WIFI_SERVICE);
        boolean on;
        if (isToggle) {
            on = !wifi.isWifiEnabled();
        } else if (isOnOff) {
            on = "on".equalsIgnoreCase(name);
        } else {
            return;
        }
        wifi.setWifiEnabled(on);
        if (isToggle) {
            toggle(on ? 1 : 0);
        }
    }
}
