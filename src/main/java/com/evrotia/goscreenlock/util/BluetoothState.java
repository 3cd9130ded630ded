/*
 * Reports the device's Bluetooth state as one of three constants. NONE means there is no default
 * adapter, ON covers the adapter being on or turning on, and OFF covers every other adapter state,
 * including turning off.
 */
package com.evrotia.goscreenlock.util;

import android.bluetooth.BluetoothAdapter;

/**
 * 蓝牙
 *  bluetooth state
 */
public final class BluetoothState {

    /**
     * 无蓝牙
     */
    public static final int NONE = 0;

    /**
     * 蓝牙 开
     */
    public static final int ON = 1;

    /**
     * 蓝牙 关
     */
    public static final int OFF = 2;

    /**
     * 获取蓝牙状态
     * 
     * @return 蓝牙状态
     */
    public static int getBluetoothState() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return NONE;
        } else {
            switch (bluetoothAdapter.getState()) {
                case BluetoothAdapter.STATE_ON:
                case BluetoothAdapter.STATE_TURNING_ON:
                    return ON;
                default:
                    return OFF;
            }
        }
    }
}
