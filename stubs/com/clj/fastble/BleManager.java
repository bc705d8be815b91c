// Stand-in for the FastBle class BleManager, written for this app.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.ConnectException;
import com.clj.fastble.scan.ListScanCallback;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Wraps Android's legacy LE scan and GATT calls behind FastBle-style callbacks. scanDevice
 * collects devices once per address, and a main-looper timer set to the callback's timeout calls
 * cancelScan, which hands every result so far to onScanComplete. connectDevice opens GATT with the
 * inner callback, which stores the shared gatt field only after service discovery succeeds and
 * clears it when that connection disconnects or closeBluetoothGatt runs; until then, read, write
 * and subscribe calls fail with "no connected gatt". Read and write callbacks are kept per
 * characteristic UUID and removed when the GATT result arrives, so a second request on the same
 * characteristic before the first completes replaces the first callback. A subscription enables
 * local notification and then writes the client configuration descriptor if the characteristic has
 * one. Each failure gives false and also calls onFailure when a callback was passed.
 */
@SuppressWarnings("deprecation")
public class BleManager {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanTimeout = this::cancelScan;
    private final Map<UUID, BleCharacterCallback> readCallbacks = Collections.synchronizedMap(new HashMap<UUID, BleCharacterCallback>());
    private final Map<UUID, BleCharacterCallback> writeCallbacks = Collections.synchronizedMap(new HashMap<UUID, BleCharacterCallback>());
    private final Map<UUID, BleCharacterCallback> notifyCallbacks = Collections.synchronizedMap(new HashMap<UUID, BleCharacterCallback>());
    private volatile BluetoothGatt gatt;
    private ListScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private Map<String, ScanResult> found;

    public BleManager(Context context) {
        this.context = context;
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) adapter.enable();
    }

    /** Scans until cb's timeout or cancelScan(); each address is reported once. */
    public boolean scanDevice(final ListScanCallback cb) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return false;
        handler.removeCallbacks(scanTimeout);
        if (scanCallback != null) adapter.stopLeScan(leScanCallback); // replaced silently
        final Map<String, ScanResult> results = new LinkedHashMap<>();
        found = results;
        scanCallback = cb;
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                ScanResult result = new ScanResult(device);
                synchronized (results) {
                    if (results.containsKey(device.getAddress())) return;
                    results.put(device.getAddress(), result);
                }
                cb.onScanning(result);
            }
        };
        if (!adapter.startLeScan(leScanCallback)) {
            scanCallback = null;
            return false;
        }
        handler.postDelayed(scanTimeout, cb.getTimeoutMillis());
        return true;
    }

    /** Stops a running scan and reports everything found so far through onScanComplete. */
    public void cancelScan() {
        handler.removeCallbacks(scanTimeout);
        ListScanCallback cb = scanCallback;
        if (cb == null) return;
        scanCallback = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.stopLeScan(leScanCallback);
        ScanResult[] results;
        synchronized (found) {
            results = found.values().toArray(new ScanResult[0]);
        }
        cb.onScanComplete(results);
    }

    public void connectDevice(ScanResult result, boolean autoConnect, BleGattCallback cb) {
        cb.onFoundDevice(result);
        if (result.getDevice().connectGatt(context, autoConnect, new GattCallback(cb)) == null) {
            cb.onConnectError(new BleException("connectGatt failed"));
        }
    }

    public boolean readDevice(String uuidService, String uuidRead, BleCharacterCallback cb) {
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic ch = find(g, uuidService, uuidRead, cb);
        if (ch == null) return false;
        readCallbacks.put(ch.getUuid(), cb);
        if (g.readCharacteristic(ch)) return true;
        readCallbacks.remove(ch.getUuid());
        return fail(cb, "readCharacteristic failed");
    }

    public boolean writeDevice(String uuidService, String uuidWrite, byte[] data, BleCharacterCallback cb) {
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic ch = find(g, uuidService, uuidWrite, cb);
        if (ch == null) return false;
        ch.setValue(data);
        writeCallbacks.put(ch.getUuid(), cb);
        if (g.writeCharacteristic(ch)) return true;
        writeCallbacks.remove(ch.getUuid());
        return fail(cb, "writeCharacteristic failed");
    }

    public boolean notify(String uuidService, String uuidNotify, BleCharacterCallback cb) {
        return subscribe(uuidService, uuidNotify, cb, true, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    public boolean indicate(String uuidService, String uuidIndicate, BleCharacterCallback cb) {
        return subscribe(uuidService, uuidIndicate, cb, true, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    public boolean stopNotify(String uuidService, String uuidNotify) {
        return subscribe(uuidService, uuidNotify, null, false, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    public boolean stopIndicate(String uuidService, String uuidIndicate) {
        return subscribe(uuidService, uuidIndicate, null, false, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    public void closeBluetoothGatt() {
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            g.disconnect();
            g.close();
        }
    }

    private boolean subscribe(String uuidService, String uuidChar, BleCharacterCallback cb, boolean enable, byte[] cccdValue) {
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic ch = find(g, uuidService, uuidChar, cb);
        if (ch == null) return false;
        if (enable) notifyCallbacks.put(ch.getUuid(), cb); else notifyCallbacks.remove(ch.getUuid());
        String error = null;
        if (!g.setCharacteristicNotification(ch, enable)) {
            error = "setCharacteristicNotification failed";
        } else {
            BluetoothGattDescriptor descriptor = ch.getDescriptor(CCCD);
            if (descriptor != null) {
                descriptor.setValue(cccdValue);
                if (!g.writeDescriptor(descriptor)) error = "writeDescriptor failed";
            }
        }
        if (error == null) return true;
        if (enable) notifyCallbacks.remove(ch.getUuid());
        return fail(cb, error);
    }

    private BluetoothGattCharacteristic find(BluetoothGatt g, String uuidService, String uuidChar, BleCharacterCallback cb) {
        BluetoothGattService service = g == null ? null : g.getService(UUID.fromString(uuidService));
        BluetoothGattCharacteristic ch = service == null ? null : service.getCharacteristic(UUID.fromString(uuidChar));
        if (ch == null) {
            fail(cb, g == null ? "no connected gatt" : service == null
                    ? "service not found: " + uuidService : "characteristic not found: " + uuidChar);
        }
        return ch;
    }

    private static boolean fail(BleCharacterCallback cb, String description) {
        if (cb != null) cb.onFailure(new BleException(description));
        return false;
    }

    private static void deliver(BleCharacterCallback cb, BluetoothGattCharacteristic ch, int status, String op) {
        if (cb == null) return;
        if (status == BluetoothGatt.GATT_SUCCESS) cb.onSuccess(ch);
        else cb.onFailure(new BleException(op + " failed, gatt status " + status));
    }

    private class GattCallback extends BluetoothGattCallback {
        private final BleGattCallback cb;
        private boolean connected;

        GattCallback(BleGattCallback cb) {
            this.cb = cb;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTING) {
                cb.onConnecting(g, status);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                cb.onConnectSuccess(g, status);
                if (!g.discoverServices()) cb.onConnectError(new BleException("discoverServices failed"));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (gatt == g) gatt = null;
                if (connected) {
                    connected = false;
                    cb.onDisConnected(new ConnectException(g, status));
                } else {
                    cb.onConnectError(new ConnectException(g, status));
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                cb.onConnectError(new ConnectException(g, status));
                return;
            }
            gatt = g;
            cb.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            deliver(readCallbacks.remove(ch.getUuid()), ch, status, "read");
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            deliver(writeCallbacks.remove(ch.getUuid()), ch, status, "write");
            cb.onCharacteristicWrite(g, ch, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            BleCharacterCallback notifyCb = notifyCallbacks.get(ch.getUuid());
            if (notifyCb != null) notifyCb.onSuccess(ch);
        }
    }
}
