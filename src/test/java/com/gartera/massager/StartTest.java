/*
 * Tests the Start tab and the commands it writes: refusal without a connection, the four-command
 * start sequence, pause and resume, power limits, changing the duration with the SeekBar, expiry,
 * choosing a mode in SelectModeActivity, and the back button. tap waits 100 ms for the spaced
 * start commands, while press does not wait, for controls that write at once. assertSent compares
 * written and then clears it, so each check sees only what was sent since the previous one.
 */
package com.gartera.massager;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartera.massager.activities.SelectModeActivity;
import com.gartera.massager.greendao.HistoryBeanDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * Each test assigns main before using any helper.
     */
    private MainActivity main;

    private void startTab() {
        ((BottomNavigationView) main.findViewById(R.id.bnv)).setSelectedItemId(R.id.navigation_2);
        advance(0);
    }

    private void tap(int id) {
        click(main.findViewById(id));
        advance(100);   // setStartAttrs spaces its four commands 20 ms apart
    }

    private void press(int id) {
        click(main.findViewById(id));
    }

    private String remaining() {
        return ((TextView) main.findViewById(R.id.text_remain_time)).getText().toString();
    }

    private void assertSent(String... commands) {
        // The escaped "\n" suffix is added to the varargs array in place; called with no
        // arguments, it asserts that nothing was written.
        for (int i = 0; i < commands.length; i++) commands[i] += "\\n";
        assertEquals(Arrays.asList(commands), written);
        written.clear();
    }

    @Test
    public void startPausesResumesAndAdjustsTheSession() {
        main = launch();
        startTab();
        tap(R.id.btn_start);
        // Without a connection, Start must toast and store no session.
        assertEquals(main.getString(R.string.no_device_connected), toast());
        assertEquals(0, MassagerApp.getHistoryDao(main).count());

        connect(main, device("SUNMAS", MAC));
        startTab();
        written.clear();
        advance(1100);
        tap(R.id.btn_start);
        // A fresh start sends mode 1, the duration 20:00 as 002000, power 0, then QPOWS=1, and
        // stores one history row.
        assertSent("AT+CMODE=1", "AT+CDCLK=002000", "AT+CSTR=0", "AT+QPOWS=1");
        assertEquals(1, MassagerApp.getHistoryDao(main).count());
        advance(1000);
        advance(1000);
        // Two seconds after the start, the countdown shows 19:58.
        assertEquals("19:58", remaining());

        // Power down at 0 still sends CSTR=0, so power stops at 0; one step up sends 1.
        press(R.id.btn_power_down);
        press(R.id.power_up);
        assertSent("AT+CSTR=0", "AT+CSTR=1");
        // Twenty more steps from 1 would reach 21, but the last command and the display stay at
        // 20, so power stops at 20.
        for (int i = 0; i < 20; i++) press(R.id.power_up);
        assertEquals("AT+CSTR=20\\n", written.get(written.size() - 1));
        assertEquals("20", ((TextView) main.findViewById(R.id.text_power)).getText().toString());
        written.clear();

        tap(R.id.btn_start);   // pause
        // Pause sends only QPOWP=0, the countdown stays frozen for 3 seconds, and the power
        // buttons send nothing while paused.
        assertSent("AT+QPOWP=0");
        advance(3000);
        assertEquals("19:58", remaining());
        press(R.id.power_up);
        press(R.id.btn_power_down);
        assertSent();

        tap(R.id.btn_start);   // resume
        // Resume sends the full start sequence with the remaining 19:58 as 001958 and the current
        // power 20, and adds no row.
        assertSent("AT+CMODE=1", "AT+CDCLK=001958", "AT+CSTR=20", "AT+QPOWS=1");
        assertEquals(1, MassagerApp.getHistoryDao(main).count());
        advance(1000);
        assertEquals("19:57", remaining());

        SeekBar bar = main.findViewById(R.id.progress_time);
        // A bar position of 1 means one minute (000100, 01:00); changing it while running sends a
        // pause and then the full start sequence.
        bar.setProgress(1);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        advance(100);
        assertSent("AT+QPOWP=0", "AT+CMODE=1", "AT+CDCLK=000100", "AT+CSTR=20", "AT+QPOWS=1");
        assertEquals("01:00", remaining());

        advance(60000);   // the session runs out; the next Start is fresh, with the bar's duration
        assertEquals("00:00", remaining());
        tap(R.id.btn_start);
        assertSent("AT+CMODE=1", "AT+CDCLK=000100", "AT+CSTR=20", "AT+QPOWS=1");
        // The newest row has a duration of 1, so the fresh start stored a new session with the
        // bar's length.
        assertEquals(1, MassagerApp.getHistoryDao(main).queryBuilder()
                .orderDesc(HistoryBeanDao.Properties.CreatedTime).list().get(0).getDurationTime());

        // Start's back button must return to page 1.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.gartera.massager.fragments.StartFragment) click(f.getView().findViewById(R.id.btn_back));
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /**
     * A cancelled pick sends nothing; picking row 3 returns "selected" = 3, and main must then
     * pause and send CMODE=4, the index plus one.
     */
    @Test
    public void aModePickedFromTheListIsSentToTheMassager() {
        main = launch();
        connect(main, device("SUNMAS", MAC));
        startTab();
        written.clear();

        click(main.findViewById(R.id.btn_mode));
        // The started activity is not run by itself, so the test builds SelectModeActivity from
        // the recorded intent and feeds its result back by hand.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        SelectModeActivity select = Robolectric.buildActivity(SelectModeActivity.class, asked).setup().get();
        select.onBackPressed();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        advance(100);
        assertSent();

        click(main.findViewById(R.id.btn_mode));
        asked = shadowOf(main).getNextStartedActivityForResult().intent;
        select = Robolectric.buildActivity(SelectModeActivity.class, asked).setup().get();
        RecyclerView list = select.findViewById(R.id.rcv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        click(list.getChildAt(3));
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent data = shadowOf(select).getResultIntent();
        assertEquals(3, data.getIntExtra("selected", -1));

        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, data);
        advance(20);
        assertSent("AT+QPOWP=0", "AT+CMODE=4");
    }
}
