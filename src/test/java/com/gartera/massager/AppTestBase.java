/*
 * Base class for Robolectric tests that drive the app through its screens. setUpAndroid runs
 * before each test and reset runs after it. Subclasses call launch or connect, or the smaller
 * steps device, advertise, accept and notifyValue. Each step ends by advancing the virtual clock,
 * so the timers and main-thread work it triggered have run before the next assertion. Shared state
 * is the TestScheduler clock and the written list, both fresh for each test instance.
 */
package com.gartera.massager;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.os.Parcel;
import android.view.View;

import com.gartera.massager.activities.SearchDevicesActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the tests: MainActivity launched as the launcher would, BluetoothService
 * bound, Rx timers on a virtual clock, and a massager (service fff0: fff4 notify, fff5 write) played
 * by Robolectric's Bluetooth shadows. Commands the massager receives are collected in written.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String MAC = "00:11:22:33:44:55";
    static final UUID SERVICE = UUID.fromString(Constants.UUID_SERVICE);
    static final UUID NOTIFY = UUID.fromString(Constants.UUID_NOTIFY);
    static final UUID WRITE = UUID.fromString(Constants.UUID_WRITE);

    /**
     * setUpAndroid routes RxJava's new-thread and computation schedulers here, so delayed Rx work
     * runs only when advance moves this clock.
     */
    protected final TestScheduler clock = new TestScheduler();
    /**
     * Each entry is the text of one completed write to fff5, decoded with the platform charset, in
     * the order the writes completed.
     */
    protected final List<String> written = new ArrayList<>();
    protected Application app;
    protected BluetoothAdapter adapter;

    @Before
    public void setUpAndroid() {
        // These handlers send every newThread and computation scheduler request to clock, so timed
        // Rx work waits for advance.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> clock);
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric performs no real bind; this gives any bindService call for BluetoothService
        // the binder of a service instance created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                Robolectric.setupService(BluetoothService.class).onBind(null));
    }

    @After
    public void reset() throws ReflectiveOperationException {
        // Puts RxJava's default schedulers back so the virtual clock does not carry over into
        // other tests.
        RxJavaPlugins.reset();
        // EventBus outlives the test: a fresh one keeps this test's activities from the next's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // The field is static, so the instance argument is null; EventBus.getDefault() builds a
        // new bus on its next call.
        bus.set(null, null);
    }

    /** Launches MainActivity and lets its 2 s search timer run. */
    protected MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2100 ms is just past the 2 s timer, so its action has fired before launch returns.
        advance(2100);
        return main;
    }

    /** Moves the virtual clock on and runs what that posts to the main thread. */
    protected void advance(long millis) {
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        // Timer actions that post to the main looper run only when the looper is idled, so both
        // steps are needed.
        shadowOf(getMainLooper()).idle();
    }

    protected void click(View view) {
        view.performClick();
        // A zero advance still idles the main looper and runs whatever the click posted.
        advance(0);
    }

    /** Starts the activity that the given one asked for last. */
    protected <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // Building from the recorded start intent gives the new activity the extras the app put on
        // it.
        T activity = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        advance(0);
        return activity;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected BluetoothDevice device(String name, String mac) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        Parcel parcel = Parcel.obtain();
        // A BluetoothClass parcels as a single int, so writing the HEALTH major class and
        // rewinding yields a class that reports HEALTH.
        parcel.writeInt(BluetoothClass.Device.Major.HEALTH);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        // Runs when the app calls connectGatt on this device, so each new connection gets the fff0
        // service with its two characteristics.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            // 0x2902 is the standard Client Characteristic Configuration descriptor, which an app
            // writes to turn notifications on.
            notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
        });
        return device;
    }

    /** The running scan finds the device. */
    protected void advertise(BluetoothDevice device) {
        // Calls the app's registered LE scan callback directly, with an RSSI of -50 and an empty
        // scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        advance(0);
    }

    /** The device accepts the connection the app opened; from then on its fff5 writes are recorded. */
    protected BluetoothGatt accept(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Takes the newest connection, which is the one the app opened last.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattCallback appCallback = shadowOf(gatt).getGattCallback();
        // Wraps the app's callback so each completed write on fff5 is recorded before the app sees
        // it. The other three overridden events are passed through unchanged.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                appCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (c.getUuid().equals(WRITE)) written.add(new String(c.getValue()));
                appCallback.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                appCallback.onCharacteristicChanged(g, c);
            }
        });
        // Makes the shadow report the device as connected through the wrapped callback.
        shadowOf(gatt).notifyConnection(device.getAddress());
        advance(0);
        return gatt;
    }

    /** The massager sends a value on fff4. */
    protected void notifyValue(BluetoothGatt gatt, String value) {
        BluetoothGattCharacteristic c = gatt.getService(SERVICE).getCharacteristic(NOTIFY);
        c.setValue(value.getBytes());
        // The callback is fetched at call time, so after accept this is the recording wrapper,
        // which still forwards to the app.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        advance(0);
    }

    /** Connects a massager the way a user does: Home's Bluetooth button, the search list, a tap. */
    protected BluetoothGatt connect(MainActivity main, BluetoothDevice device) {
        click(main.findViewById(R.id.btn_bluetooth));
        SearchDevicesActivity search = next(main, SearchDevicesActivity.class);
        advertise(device);
        android.support.v7.widget.RecyclerView list = search.findViewById(R.id.rcv);
        // Measuring and laying out by hand makes the RecyclerView create its row views, which
        // click needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Clicks the last row, where the test expects the newly advertised device to be.
        click(list.getChildAt(list.getChildCount() - 1));
        BluetoothGatt gatt = accept(device);
        // Moves the clock 300 ms on so timers started by the connection have fired before connect
        // returns.
        advance(300);
        return gatt;
    }
}
