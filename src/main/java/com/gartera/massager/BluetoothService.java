/*
 * Keeps Bluetooth LE links to one or more devices inside a bound Android service, on top of a
 * fastble BleManager. scanDevice clears the per-connection fields, starts a list scan and, when a
 * result's address equals the one saved under SP_Auto_connect_UUID, calls connectDevice. After
 * service discovery, connectDevice's callback records the gatt and adds it to gattList on the main
 * thread, where ifConnected and sendCmd read it. sendCmd writes a text command to every listed
 * gatt. Most events from BleManager reach the Callback and ConnectCallback listeners through
 * runOnMainThread.
 */
package com.gartera.massager;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.gartera.massager.utils.HexUtil;
import com.gartera.massager.utils.MyEvent;
import com.gartera.massager.utils.SPUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.conn.BleGattCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.ConnectException;
import com.clj.fastble.scan.ListScanCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 蓝牙连接服务
 */
public class BluetoothService extends Service {

    /**
     * Returned by onBind; a bound client calls getService on it to reach this instance.
     */
    public BluetoothBinder mBinder = new BluetoothBinder();
    /**
     * Bound to the main looper, so runnables posted by runOnMainThread from BLE callback threads
     * run on the UI thread.
     */
    private Handler threadHandler = new Handler(Looper.getMainLooper());

    /**
     * Built in onCreate and set to null in onDestroy; every scan, connect, read, write and close
     * goes through it, so calls after onDestroy throw NullPointerException.
     */
    private BleManager bleManager;
    /**
     * name and mac are filled by onFoundDevice and gatt by onServicesDiscovered; resetInfo clears
     * all three when a scan starts.
     */
    String name;
    String mac;
    BluetoothGatt gatt;
    /**
     * Starts empty, so the remove methods work before any discovery. ifConnected and sendCmd treat
     * null and empty alike as "no device". It is only used on the main thread.
     */
    List<BluetoothGatt> gattList = new ArrayList<>();
    /**
     * Held only through the setters and getters below; resetInfo clears them, with charaProp going
     * back to 0.
     */
    private BluetoothGattService service;
    private BluetoothGattCharacteristic characteristic;
    private int charaProp;
    /**
     * Null means scan and connection events are dropped, because every call site checks for null
     * first.
     */
    Callback mCallback = null;
    /**
     * Receives only disconnects, together with the ConnectException.
     */
    ConnectCallback mConnectCallback = null;

    /**
     * Checks only whether the list has entries; a gatt stays listed until one of the remove
     * methods takes it out.
     */
    public boolean ifConnected(){
        if (gattList != null && gattList.size() > 0){
            return true;
        }else {
            return false;
        }
    }

    public List<BluetoothGatt> getGattList() {
        return gattList;
    }

    @Override
    public void onCreate() {
        bleManager = new BleManager(this);
        bleManager.enableBluetooth();
    }

    /**
     * TextUtils.equals also matches two nulls; removing through the iterator avoids a
     * ConcurrentModificationException while walking the list.
     */
    public void removeGatt(String mac){
        Iterator<BluetoothGatt> iterator = gattList.iterator();
        while (iterator.hasNext()){
            BluetoothGatt bluetoothGatt = iterator.next();
            if (TextUtils.equals(bluetoothGatt.getDevice().getAddress(),mac)){
                bluetoothGatt.disconnect();
                iterator.remove();
            }
        }
    }

    /**
     * Each gatt is told to disconnect before it leaves the list, so the list is empty afterwards.
     */
    public void removeAllGatt(){
        Iterator<BluetoothGatt> iterator = gattList.iterator();
        while (iterator.hasNext()){
            BluetoothGatt bluetoothGatt = iterator.next();
            bluetoothGatt.disconnect();
            iterator.remove();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the listeners makes main-thread runnables that are still pending skip them,
        // since each checks for null.
        super.onDestroy();
        bleManager = null;
        mCallback = null;
        mConnectCallback = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closes the connection through BleManager; gattList itself is not cleared here.
        bleManager.closeBluetoothGatt();
        return super.onUnbind(intent);
    }

    /**
     * Unlike the address overload, this only drops the entry and does not disconnect; a null or
     * unlisted gatt is ignored.
     */
    public void removeGatt(BluetoothGatt bluetoothGatt){
        if (bluetoothGatt != null){
            if (gattList.contains(bluetoothGatt)) {
                gattList.remove(bluetoothGatt);
            }
        }
    }

    /**
     * For each listed gatt this looks up the service and write characteristic by their Constants
     * UUIDs and sets no-response mode. It then writes cmd plus its suffix as platform-charset
     * bytes and logs whether the write was queued. With two gatts listed, one call sends the same
     * bytes to both devices.
     */
    public void sendCmd(String cmd){
        if (gattList == null || gattList.size() == 0){return;}
        for (BluetoothGatt bluetoothGatt:gattList){
            BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(Constants.UUID_SERVICE));
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(Constants.UUID_WRITE));
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            characteristic.setValue((cmd+"\\n").getBytes());
            boolean queued = bluetoothGatt.writeCharacteristic(characteristic);
            Log.e("aa",bluetoothGatt.getDevice().getAddress()+" sendCmd:"+cmd+" write"+queued);
        }
    }

    public void setScanCallback(Callback callback) {
        mCallback = callback;
    }

    public void setConnectCallback(ConnectCallback callback) {
        mConnectCallback = callback;
    }

    public void scanDevice() {
        // Clearing first means getName, getMac and getGatt return null until a new device is
        // found.
        resetInfo();
        if (mCallback != null) mCallback.onStartScan();
        // The default "" stands for no saved device; the check at the match then skips
        // auto-connect.
        String savedAddress = (String) SPUtils.get(this,Constants.SP_Auto_connect_UUID,"");
        boolean scan = bleManager.scanDevice(new ListScanCallback(20000) {

            @Override
            public void onScanning(final ScanResult result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (savedAddress != null && !TextUtils.isEmpty(savedAddress) && result.getDevice().getAddress().equals(savedAddress))connectDevice(result);
                        if (mCallback != null) mCallback.onScanning(result);
                    }
                });
            }

            @Override
            public void onScanComplete(ScanResult[] results) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) mCallback.onScanComplete();
                    }
                });
            }
        });
        // A false return means the scan did not start, so listeners get onScanComplete right away
        // and are not left waiting for one.
        if (!scan && mCallback != null) mCallback.onScanComplete();
    }

    public void cancelScan() {
        bleManager.cancelScan();
    }

    /**
     * Reports onConnecting on the caller's thread, then lets BleManager connect. Its callbacks
     * store name and mac, record the gatt after discovery and pass errors and disconnects to the
     * listeners on the main thread.
     */
    public void connectDevice(ScanResult result) {
        if (mCallback != null) mCallback.onConnecting();
        bleManager.connectDevice(result, true, new BleGattCallback() {
            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                // Set on the callback thread before the hop; only the list update waits for the
                // main thread.
                BluetoothService.this.gatt = gatt;
                runOnMainThread(() -> {
                    // Added on the main thread, where the list is read. contains() keeps a
                    // repeated discovery from adding the same gatt twice.
                    if (!gattList.contains(gatt)) {
                        gattList.add(gatt);
                    }
                    if (mCallback != null){
                        mCallback.onServicesDiscovered();
                        // The toast event is posted only when a scan listener is set.
                        EventBus.getDefault().post(new MyEvent(Constants.EVENT_TOAST));
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Log.e("aaa","onCharacteristicWrite: " );
            }

            @Override
            public void onFoundDevice(ScanResult result) {
                name = result.getDevice().getName();
                mac = result.getDevice().getAddress();
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {

            }

            @Override
            public void onConnecting(BluetoothGatt gatt, int status) {

            }

            @Override
            public void onConnectError(BleException exception) {
                runOnMainThread(() -> {
                    if (mCallback != null) mCallback.onConnectFail();
                });
            }

            @Override
            public void onDisConnected(final ConnectException exception) {
                // The gatt is not removed from gattList here; callers must use a remove method.
                runOnMainThread(() -> {
                    if (mCallback != null) mCallback.onDisConnected();
                    if (mConnectCallback != null) mConnectCallback.onDisConnected(exception);
                });
            }
        });
    }

    public void read(String uuid_service, String uuid_read, BleCharacterCallback callback) {
        bleManager.readDevice(uuid_service, uuid_read, callback);
    }

    public boolean write(String uuid_service, String uuid_write, String hex, BleCharacterCallback callback) {
        // The hex text is turned into bytes by HexUtil before BleManager writes them.
        return bleManager.writeDevice(uuid_service, uuid_write, HexUtil.hexStringToBytes(hex), callback);
    }

    public void notify(String uuid_service, String uuid_notify, BleCharacterCallback callback) {
        bleManager.notify(uuid_service, uuid_notify, callback);
    }

    public void indicate(String uuid_service, String uuid_indicate, BleCharacterCallback callback) {
        bleManager.indicate(uuid_service, uuid_indicate, callback);
    }

    public void stopNotify(String uuid_service, String uuid_notify) {
        bleManager.stopNotify(uuid_service, uuid_notify);
    }

    public void stopIndicate(String uuid_service, String uuid_indicate) {
        bleManager.stopIndicate(uuid_service, uuid_indicate);
    }

    public void closeConnect() {
        Log.e("interesting","closeConnect: " );
        // Same close as onUnbind; gattList is left unchanged.
        bleManager.closeBluetoothGatt();
    }

    /**
     * Leaves gattList and both listeners alone, so earlier connections stay listed.
     */
    private void resetInfo() {
        name = null;
        mac = null;
        gatt = null;
        service = null;
        characteristic = null;
        charaProp = 0;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setService(BluetoothGattService service) {
        this.service = service;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public void setCharaProp(int charaProp) {
        this.charaProp = charaProp;
    }

    public int getCharaProp() {
        return charaProp;
    }

    /**
     * Runs inline when already on the main looper, which keeps the order of calls and adds no
     * delay; from any other thread the runnable is queued on threadHandler.
     */
    final void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            threadHandler.post(runnable);
        }
    }

    public class BluetoothBinder extends Binder {

        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    /**
     * Events raised inside BLE callbacks arrive on the main thread; onStartScan, onConnecting and
     * the onScanComplete after a failed start run on the caller's thread.
     */
    public interface Callback {
        void onConnectFail();

        void onConnecting();

        void onDisConnected();

        void onStartScan();

        void onScanning(ScanResult result);

        void onScanComplete();

        void onServicesDiscovered();
    }

    public interface ConnectCallback {
        void onDisConnected(ConnectException e);
    }
}
