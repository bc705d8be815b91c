/*
 * Tests MainActivity from launch on: the language chooser and the relaunch in Chinese,
 * bottom-navigation paging, the Bluetooth paths (no adapter, refused, accepted), the location
 * permission request that gates the LE scan, and double-back to exit. Most tests build their own
 * MainActivity with Robolectric so that the adapter or permission state set just before it applies
 * at creation. Strings are resolved through the application, because several activities under test
 * are already finishing.
 */
package com.gartera.massager;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gartera.massager.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Picking item 0 stores language 0; a second launch must show no new dialog, because the
     * latest dialog is still this chooser.
     */
    @Test
    public void launchShowsChooserAndTheBottomBarSwitchesPages() {
        MainActivity main = launch();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.getListView().performItemClick(null, 0, 0);
        advance(0);
        assertFalse(chooser.isShowing());
        assertEquals(0, SPUtils.get(main, Constants.SP_LANG, -1));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(chooser, ShadowDialog.getLatestDialog());

        BottomNavigationView bnv = main.findViewById(R.id.bnv);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(4, bnv.getMenu().size());
        int[] items = {R.id.navigation_0, R.id.navigation_1, R.id.navigation_2, R.id.navigation_3};
        // Going from page 3 down to 0 makes every selection a change of page.
        for (int i = 3; i >= 0; i--) {
            bnv.setSelectedItemId(items[i]);
            advance(0);
            assertEquals(i, pager.getCurrentItem());
        }
        // A 290-pixel leftward drag on page 0 must leave the pager on page 0, so the pages can't
        // be changed by swiping.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200, 0));
        advance(500);
        assertEquals(0, pager.getCurrentItem());

        bnv.setSelectedItemId(R.id.navigation_3);
        advance(0);
        // The About page must format its version string with "1.0".
        assertEquals(main.getString(R.string.version, "1.0"),
                ((TextView) main.findViewById(R.id.text_version)).getText().toString());
    }

    @Test
    public void choosingChineseStoresItAndRelaunchesInChinese() {
        MainActivity main = launch();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The current manager is saved so that finally can put it back even if the click throws
        // something else.
        SecurityManager system = System.getSecurityManager();
        // The app ends its process after queuing the relaunch; here that only unwinds the click.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Leaving this check empty lets every other permission pass, so only the exit is
            // blocked.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            chooser.getListView().performItemClick(null, 1, 1);
        } catch (SecurityException exited) {
            // expected
        } finally {
            System.setSecurityManager(system);
        }
        // Item 1 must store language 1 before the process would end.
        assertEquals(1, SPUtils.get(main, Constants.SP_LANG, -1));
        Intent relaunch = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());

        MainActivity chinese = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        advance(0);
        // The activity rebuilt from the relaunch intent must show Chinese text in the Bluetooth
        // status field.
        assertEquals("未连接", ((TextView) chinese.findViewById(R.id.text_bluetooth)).getText().toString());
        // A language is now stored, so the relaunch shows no new chooser.
        assertEquals(chooser, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bluetoothMissingOffRefusedOrAccepted() {
        // The support flag is static, so it is set back to true right after, for the later
        // activities.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity noAdapter = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main(R.string.not_support), toast());
        assertTrue(noAdapter.isFinishing());
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);

        // With the adapter off, the activity must ask for ACTION_REQUEST_ENABLE; a cancelled
        // answer must toast turn_on_failed and finish.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ask = shadowOf(refused).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(refused).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(main(R.string.turn_on_failed), toast());
        assertTrue(refused.isFinishing());

        // The adapter is still off, so this activity asks again, and answering OK must toast
        // bluetooth_enable and keep it open.
        MainActivity accepted = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(accepted).receiveResult(shadowOf(accepted).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(main(R.string.bluetooth_enable), toast());
        assertFalse(accepted.isFinishing());
    }

    @Test
    public void locationPermissionIsAskedAfterTwoSecondsAndStartsTheScan() {
        // The permission is denied at first: no request may come before 1900 ms, one with request
        // code 12 must come by 2100 ms, and no LE scan may start yet.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(1900);
        assertNull(shadowOf(main).getLastRequestedPermission());
        advance(200);
        assertEquals(12, shadowOf(main).getLastRequestedPermission().requestCode);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // The grant is made before the result is delivered so that later permission checks pass,
        // and the result must then start an LE scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(12, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        advance(0);
        assertNotNull(shadowOf(adapter).getSingleLeScanCallback());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        MainActivity main = launch();
        // The second press comes at once, well inside two seconds, so it must finish the activity
        // instead of toasting again.
        main.onBackPressed();
        assertEquals(main(R.string.exit_warning), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private String main(int resId) {
        return app.getString(resId);
    }
}
