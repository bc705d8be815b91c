// Stand-in for the FastBle class BleGattCallback, written for this app.
package com.clj.fastble.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.ConnectException;

/** onServicesDiscovered and onCharacteristicWrite are inherited from BluetoothGattCallback. */
public abstract class BleGattCallback extends BluetoothGattCallback {
    public abstract void onFoundDevice(ScanResult result);

    public abstract void onConnecting(BluetoothGatt gatt, int status);

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onConnectError(BleException exception);

    public abstract void onDisConnected(ConnectException exception);
}
