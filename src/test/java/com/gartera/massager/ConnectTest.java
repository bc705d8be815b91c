/*
 * Drives the Bluetooth connection flow through MainActivity and SearchDevicesActivity against
 * Robolectric's simulated adapter. The tests advertise devices, tap a row in the search list, then
 * either accept the GATT connection or drive it by hand, and check the toast, the home status
 * text, the ViewPager page and the stored auto-connect address. After every app action, advance
 * runs the app's delayed main-thread work before any assertion. MAC, adapter, app and written are
 * not declared here, so they come from AppTestBase.
 */
package com.gartera.massager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartera.massager.activities.SearchDevicesActivity;
import com.gartera.massager.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConnectTest extends AppTestBase {

    /**
     * The headphones are advertised first, so a count of 1 later proves that the search list keeps
     * only the massager out of the two advertised devices.
     */
    @Test
    public void searchListsMassagersAndConnectsTheTappedOne() {
        MainActivity main = launch();
        click(main.findViewById(R.id.btn_bluetooth));
        SearchDevicesActivity search = next(main, SearchDevicesActivity.class);
        advertise(device("Headphones", "00:11:22:33:44:66"));
        BluetoothDevice massager = device("SUNMAS", MAC);
        advertise(massager);
        RecyclerView list = search.findViewById(R.id.rcv);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would have no row to read or tap.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("SUNMAS", ((TextView) list.getChildAt(0).findViewById(R.id.text_device_name)).getText().toString());

        click(list.getChildAt(0));
        // The tap must save the tapped device's address under the auto-connect key before the
        // connection completes; theSavedMassagerConnectsByItselfOnALaterLaunch reads the same key.
        assertEquals(MAC, SPUtils.get(main, Constants.SP_Auto_connect_UUID, ""));
        BluetoothGatt gatt = accept(massager);
        // The assertions below require that, within 300 ms of the accept, the search screen is
        // finishing and the home screen shows the connected state.
        advance(300);

        assertTrue(search.isFinishing());
        assertEquals(main.getString(R.string.device_connected), toast());
        assertEquals(main.getString(R.string.connected),
                ((TextView) main.findViewById(R.id.text_bluetooth)).getText().toString());
        // Page index 1 is the page that TreatmentTest reaches with navigation_1, and a successful
        // connection must land there.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // A value notified on the GATT must become the first log entry under the tag "notify",
        // with the prefix "onNotify: ".
        notifyValue(gatt, "+CMODE: OK");
        assertEquals("onNotify: +CMODE: OK", ShadowLog.getLogsForTag("notify").get(0).msg);
    }

    /**
     * The massager is connected before the search opens and is never advertised again, yet it must
     * be listed first with the connected status, next to the one newly advertised device.
     */
    @Test
    public void searchShowsProgressUntilTheScanEndsAndListsTheConnectedMassagerFirst() {
        MainActivity main = launch();
        connect(main, device("SUNMAS", MAC));
        click(main.findViewById(R.id.btn_bluetooth));
        SearchDevicesActivity search = next(main, SearchDevicesActivity.class);
        View progress = search.findViewById(R.id.progress);
        View refresh = search.findViewById(R.id.btn_refresh);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
        // Idling 20 seconds of looper time requires the scan to have ended by then, which hides
        // the progress view and shows refresh in its place.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // Refresh must start a new scan, so the progress view comes back.
        click(refresh);
        assertEquals(View.VISIBLE, progress.getVisibility());
        advertise(device("DomasG-7", "00:11:22:33:44:99"));
        RecyclerView list = search.findViewById(R.id.rcv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals(MAC, ((TextView) list.getChildAt(0).findViewById(R.id.text_device_mac)).getText().toString());
        assertEquals(main.getString(R.string.connected),
                ((TextView) list.getChildAt(0).findViewById(R.id.text_status)).getText().toString());
        // A row for a device that is not connected shows an empty status, not a "not connected"
        // label.
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.text_status)).getText().toString());
        // Tapping the row that is already connected must still close the search screen within 300
        // ms.
        click(list.getChildAt(0));
        advance(300);
        assertTrue(search.isFinishing());
    }

    @Test
    public void aFailedConnectionToastsAndADisconnectReturnsHome() {
        MainActivity main = launch();
        click(main.findViewById(R.id.btn_bluetooth));
        SearchDevicesActivity search = next(main, SearchDevicesActivity.class);
        BluetoothDevice silent = adapter.getRemoteDevice(MAC);
        shadowOf(silent).setName("DomasG-2");
        // The silent device keeps its own name but takes the Bluetooth class that device() gives a
        // SUNMAS device, so it is listed like a massager.
        shadowOf(silent).setBluetoothClass(shadowOf(device("SUNMAS", "00:11:22:33:44:77")).getBluetoothClass());
        advertise(silent);
        RecyclerView list = search.findViewById(R.id.rcv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        click(list.getChildAt(0));
        // accept is never called here, so the GATT opened by the tap is taken from the device's
        // shadow and driven by hand.
        BluetoothGatt failed = shadowOf(silent).getBluetoothGatts().get(0);
        // Reporting a connection on this GATT without accept must end in connect_failed, and the
        // search screen must stay open.
        shadowOf(failed).notifyConnection(MAC);
        advance(0);
        assertEquals(main.getString(R.string.connect_failed), toast());
        assertFalse(search.isFinishing());
        shadowOf(failed).notifyDisconnection(MAC);
        advance(0);
        assertEquals(main.getString(R.string.device_disconnected), toast());

        // A different address keeps this GATT apart from the failed one on the silent device.
        BluetoothDevice massager = device("SUNMAS", "00:11:22:33:44:88");
        BluetoothGatt gatt = connect(main, massager);
        // Dropping a fully connected GATT must reset home: status not_connected, page 0, and the
        // service reporting no connection.
        shadowOf(gatt).notifyDisconnection(massager.getAddress());
        advance(0);
        assertEquals(main.getString(R.string.device_disconnected), toast());
        assertEquals(main.getString(R.string.not_connected),
                ((TextView) main.findViewById(R.id.text_bluetooth)).getText().toString());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertFalse(main.getBluetoothService().ifConnected());
    }

    @Test
    public void afterTheScreenTurnsAConnectionStillReachesHome() {
        // recreate() imitates a configuration change such as turning the screen; advance(2100)
        // lets the recreated activity pass the two-second start-up delay that MainActivityTest
        // checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        advance(2100);
        BluetoothGatt gatt = connect(main, device("SUNMAS", MAC));
        assertEquals(main.getString(R.string.connected),
                ((TextView) main.findViewById(R.id.text_bluetooth)).getText().toString());
        shadowOf(gatt).notifyDisconnection(MAC);
        advance(0);
        assertEquals(main.getString(R.string.not_connected),
                ((TextView) main.findViewById(R.id.text_bluetooth)).getText().toString());
    }

    @Test
    public void theSavedMassagerConnectsByItselfOnALaterLaunch() {
        // Once an address is saved under the auto-connect key before launch, advertising that
        // device is enough to connect, with no tap in a search list.
        SPUtils.set(app, Constants.SP_Auto_connect_UUID, MAC);
        MainActivity main = launch();
        BluetoothDevice massager = device("SUNMAS", MAC);
        advertise(massager);
        accept(massager);
        assertTrue(main.getBluetoothService().ifConnected());
        ((BottomNavigationView) main.findViewById(R.id.bnv)).setSelectedItemId(R.id.navigation_2);
        click(main.findViewById(R.id.btn_start));
        advance(100);
        // contains is used because Start writes several commands (StartTest lists four); only the
        // power-on command has to appear within 100 ms.
        assertTrue(written.contains("AT+QPOWS=1\\n"));
    }
}
