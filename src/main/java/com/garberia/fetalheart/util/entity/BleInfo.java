/*
 * Holds one Bluetooth device with its signal strength and a serial string. SortComparator orders
 * lists of these by rssi.
 */
package com.garberia.fetalheart.util.entity;

import android.bluetooth.BluetoothDevice;

public class BleInfo {
    private BluetoothDevice _device;
    /**
     * Compared by absolute value, so -45 ranks ahead of -80.
     */
    private int _rssi;
    private String deviceSn;
    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }


    public int get_rssi() {
        return _rssi;
    }

    public void set_rssi(int rssi) {
        this._rssi = rssi;
    }

    public BluetoothDevice get_device() {
        return _device;
    }

    public void set_device(BluetoothDevice device) {
        this._device = device;
    }

}
