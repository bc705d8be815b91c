// Stand-in for the FastBle class ConnectException, written for this app.
package com.clj.fastble.exception;

import android.bluetooth.BluetoothGatt;

public class ConnectException extends BleException {
    private final BluetoothGatt gatt;

    public ConnectException(BluetoothGatt gatt, int gattStatus) {
        super("Gatt connection failed or lost, status " + gattStatus);
        this.gatt = gatt;
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }
}
