/*
 * Finds nearby Bluetooth LE massage devices and connects to one, using a bound BluetoothService
 * for scanning and connecting. onCreate checks the location permission; once it is granted, the
 * service is bound and its onServiceConnected registers the scan callback and starts the first
 * scan, and later refreshes scan directly. The callback drives the screen: at scan start it lists
 * devices the service already holds GATT connections for, then adds filtered scan results and
 * shows a dialog while connecting. When a connection reaches service discovery, or an already
 * connected row is tapped, an EVENT_CONNECTED event is posted and the screen finishes. scanResults
 * and connectedCount are shared by the callback and the adapter.
 */
package com.gartera.massager.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartera.massager.BluetoothService;
import com.gartera.massager.Constants;
import com.gartera.massager.R;
import com.gartera.massager.utils.MyEvent;
import com.gartera.massager.utils.SPUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.ScanResult;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SearchDevicesActivity extends AppCompatActivity {
    private static final String TAG = "SearchDevices";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rcv)
    RecyclerView rcv;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.btn_refresh)
    ImageButton btnRefresh;
    /**
     * Rows shown by MyAdapter: devices already connected at scan start, followed by matching scan
     * results in arrival order.
     */
    List<ScanResult> scanResults;
    private ProgressDialog dialog;
    private MyAdapter adapter;

    /*service*/
    private BluetoothService mBluetoothService;

    /*Bluetooth low energy*/
    private BleManager bleManager;
    /**
     * One-shot 200 ms timer that redraws the list; it is disposed in onDestroy if it has not yet
     * fired.
     */
    private Disposable subscribe;
    /**
     * Number of GATT connections the service held at the last scan start; row taps compare it with
     * Constants.MaxDeviceCount.
     */
    private int connectedCount;
    /**
     * Result of bindService; it decides whether onDestroy unbinds.
     */
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_devices);
        ButterKnife.bind(this);

        initView();
        connectedCount = 0;

        scanResults = new ArrayList<>();
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter();
        rcv.setAdapter(adapter);

        searchDevices();
        //点击刷新重新搜索方法
        btnRefresh.setOnClickListener(v -> {
            // Cleared before rescanning because onStartScan adds the connected devices again, and
            // leaving the old rows would list them twice.
            scanResults.clear();
            adapter.notifyDataSetChanged();
            searchDevices();
        });
        subscribe = Flowable.timer(200, TimeUnit.MILLISECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> adapter.notifyDataSetChanged());
    }

    private void searchDevices() {
        // Only coarse location is checked; if it is not granted, the runtime request below is made
        // with code 12.
        final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
        List<String> requestList = new ArrayList<>();
        //android6.0以上需申请权限，此处仅作申请位置权限的示范
        for (String p : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, p);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(p);
            } else {
                requestList.add(p);
            }
        }

        if (!requestList.isEmpty()) {//如果集合requestList不为空时，需要申请权限
            ActivityCompat.requestPermissions(this,
                    requestList.toArray(new String[requestList.size()]), 12);
        }
    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION: {
                // The first grant binds the service, and scanning starts in onServiceConnected;
                // once the service is known, a grant or refresh scans straight away.
                if (mBluetoothService == null) {
                    bindService();
                } else {
                    mBluetoothService.scanDevice();
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds whenever a bind was made, even if the service never connected or has gone.
        if (mBluetoothService != null) {
            // Scanning is stopped before unbinding so the service does not keep delivering results
            // to this destroyed screen.
            mBluetoothService.cancelScan();
        }
        if (bound) unbindService();
        // Disposing stops the pending redraw timer from touching the adapter after destruction.
        if (subscribe != null && !subscribe.isDisposed()) subscribe.dispose();
    }

    /**
     * 服务连接
     **/

    private void bindService() {
        Intent intent = new Intent(this, BluetoothService.class);
        // BIND_AUTO_CREATE starts the service if needed; bound is false when the system refuses
        // the bind.
        bound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 服务断开
     **/

    private void unbindService() {
        unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            mBluetoothService = ((BluetoothService.BluetoothBinder) rawBinder).getService();
            // The callback is registered before scanDevice so that this screen receives the first
            // onStartScan.
            mBluetoothService.setScanCallback(callback);
            mBluetoothService.scanDevice();
        }

        public void onServiceDisconnected(ComponentName classname) {
            mBluetoothService = null;
        }

    };


    /**
     * Posts EVENT_CONNECTED and closes the screen 300 ms later on the main thread.
     */
    private void start() {
        EventBus.getDefault().post(new MyEvent(Constants.EVENT_CONNECTED));
        Flowable.timer(300, TimeUnit.MILLISECONDS, Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> finish());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only replies to request code 12 are handled; an empty result, as when the prompt is
        // dismissed, does nothing, and each granted permission is handled separately.
        if (requestCode == 12 && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    /**
     * 蓝牙搜索回调接口
     **/
    private BluetoothService.Callback callback = new BluetoothService.Callback() {
        @Override
        public void onStartScan() {
            // Reset before recounting so that a scan with no connected devices leaves the count at
            // zero.
            connectedCount = 0;
            Log.e(TAG, "onStartScan: ");
            progress.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.GONE);
            List<BluetoothGatt> gattList = mBluetoothService.getGattList();
            if (gattList != null) {
                connectedCount = gattList.size();
                Log.e(TAG, "connectedCount: " + connectedCount);
                for (BluetoothGatt x : gattList) {
                    // Connected devices are wrapped as ScanResult rows so they can be tapped to go
                    // straight to start.
                    scanResults.add(new ScanResult(x.getDevice()));
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScanning(ScanResult result) {
            Log.e(TAG, "onScanning: " + result.getDevice().getName() + " " + result.getDevice().getBluetoothClass().toString() + result.getDevice().getAddress());
            // Unnamed devices are skipped; only names equal to one fixed name or starting with one
            // fixed prefix are listed.
            if (result.getDevice().getName() == null) {
            } else if (TextUtils.equals(result.getDevice().getName(), "SUNMAS") || result.getDevice().getName().startsWith("DomasG")) {
                scanResults.add(result);
                // The row was appended, so only the last index is announced as inserted.
                adapter.notifyItemInserted(scanResults.size() - 1);
            }
        }

        @Override
        public void onScanComplete() {
            progress.setVisibility(View.GONE);
            btnRefresh.setVisibility(View.VISIBLE);
            Log.e(TAG, "onScanComplete: ");
        }

        @Override
        public void onConnecting() {
            // Not cancellable, so the user waits for onConnectFail or onServicesDiscovered, which
            // both dismiss it.
            dialog = new ProgressDialog(SearchDevicesActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage("connecting");
            dialog.show();
        }

        @Override
        public void onConnectFail() {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            Toast.makeText(mBluetoothService, R.string.connect_failed, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "onConnectFail: ");
        }

        @Override
        public void onDisConnected() {
            Log.e(TAG, "onDisConnected: ");
        }

        @Override
        public void onServicesDiscovered() {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            Log.e(TAG, "onServicesDiscovered: " + mBluetoothService.getName());

            // A connection counts as finished only once services are discovered, not when the link
            // first comes up.
            start();
        }
    };

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View bluetooth_devices = LayoutInflater.from(SearchDevicesActivity.this).inflate(R.layout.item_bluetooth_devices, parent, false);
            return new Holder(bluetooth_devices);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ScanResult result = scanResults.get(position);
            String deviceName = result.getDevice().getName();
            holder.tv_name.setText(TextUtils.isEmpty(deviceName) ? "unknown device" : deviceName);
            holder.tv_mac.setText(result.getDevice().getAddress());
            // Connection status is worked out again at every bind by comparing MAC addresses with
            // the service's current GATT list.
            List<BluetoothGatt> gattList = mBluetoothService.getGattList();

            boolean isInList = false;//判断当前item设备是否已经连接上了
            if (gattList != null) {
                for (BluetoothGatt x : gattList) {
                    if (TextUtils.equals(result.getDevice().getAddress(), x.getDevice().getAddress())) {
                        holder.tv_status.setText(R.string.connected);
                        isInList = true;
                        break;
                    }
                }
                if (!isInList) {
                    holder.tv_status.setText("");
                }
            } else {
                holder.tv_status.setText("");
            }

            if (!isInList) {
                // Tapping a row that is not connected stops the scan, stores its address for
                // auto-connect and connects to it.
                holder.itemView.setOnClickListener(v -> runOnUiThread(() -> {

                    Log.e(TAG, "onBindViewHolder: " + connectedCount);
                    // Below the limit the new connection is added to the existing ones. At or
                    // above it, removeAllGatt drops them all first: with a limit of 1 and one
                    // device connected, a tap replaces that connection.
                    if (connectedCount < Constants.MaxDeviceCount) {
                        if (mBluetoothService != null) {
                            mBluetoothService.cancelScan();
                            SPUtils.set(SearchDevicesActivity.this, Constants.SP_Auto_connect_UUID, scanResults.get(position).getDevice().getAddress());
                            mBluetoothService.connectDevice(scanResults.get(position));
                            // Redraws the rows so their connected status catches up with the
                            // service's state.
                            notifyDataSetChanged();
                        }
                    } else {
                        if (mBluetoothService != null) {
                            mBluetoothService.cancelScan();
                            mBluetoothService.removeAllGatt();
                            SPUtils.set(SearchDevicesActivity.this, Constants.SP_Auto_connect_UUID, scanResults.get(position).getDevice().getAddress());
                            mBluetoothService.connectDevice(scanResults.get(position));
                            notifyDataSetChanged();
                        }
                    }


                }));
            } else {
                // A row that is already connected skips reconnecting and goes straight to the same
                // exit as a successful connection.
                holder.itemView.setOnClickListener(v -> runOnUiThread(() -> {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    Log.e(TAG, "onServicesDiscovered: " + mBluetoothService.getName());
                    start();
                }));
            }
        }

        @Override
        public int getItemCount() {
            return scanResults.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView tv_mac;
            TextView tv_name;
            TextView tv_status;

            Holder(View v) {
                super(v);
                tv_mac = v.findViewById(R.id.text_device_mac);
                tv_name = v.findViewById(R.id.text_device_name);
                tv_status = v.findViewById(R.id.text_status);

            }

        }
    }

    /**
     * Starts with the spinner hidden and the refresh button shown until onStartScan swaps them;
     * setTitle(null) clears the activity title so only the toolbar's own title appears.
     */
    private void initView() {
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(v -> finish());

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        progress.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.VISIBLE);
        setTitle(null);
        toolbar.setTitle(R.string.connect_device);
        toolbar.setTitleTextColor(Color.WHITE);
    }
}
