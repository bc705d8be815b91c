/*
 * Launches MainActivity under Robolectric with native graphics and renders the main window, plus
 * any chooser dialog that is showing, into one PNG image.
 */
package com.gartera.massager;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README: mvn test -Dtest=Start), not a test: Robolectric plays Android's part.
 * It launches MainActivity with Bluetooth on, the location permission granted and BluetoothService
 * bound, lets the 2 s timer run, and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Binding to BluetoothService hands back the binder of a service that Robolectric sets up,
        // so the app's bindService connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
                Robolectric.setupService(BluetoothService.class).onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty-five 100 ms steps span 2.5 seconds, past the 2-second timer, and idle runs the
        // main-looper tasks that are due after each step.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The dialog has its own window, so it is drawn separately and centred by moving the
        // canvas half the size difference: a 1080-pixel screen and a 900-pixel dialog give an
        // offset of 90.
        Dialog chooser = ShadowDialog.getLatestDialog();
        if (chooser != null && chooser.isShowing()) {
            View dialog = chooser.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
