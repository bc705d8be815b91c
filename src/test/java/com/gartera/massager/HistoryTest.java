/*
 * Tests session history: rows inserted through greenDAO's HistoryBeanDao must show as white dots
 * on the DatePicker calendar, list their start times for a tapped day, open a detail view, and
 * replay on the Start tab with their stored mode, duration and power. Calendar geometry comes from
 * laying the picker out at 700×800 and treating it as 7 columns of 100-pixel cells whose day rows
 * start at row 2. dots reads the circles the picker draws, and tapDay touches the centre of a
 * cell. Both tests end with assertReplayed, which checks that a screen's start button closes that
 * screen and sends the expected commands.
 */
package com.gartera.massager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gartera.massager.activities.HistoryActivity;
import com.gartera.massager.bean.HistoryBean;
import com.gartera.massager.fragments.StartFragment;
import com.gartera.massager.greendao.HistoryBeanDao;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import cn.aigestudio.datepicker.views.DatePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTestBase {

    /**
     * Two sessions on day 3 and one on day 17 of this month, plus one on day 10 of the previous
     * month, test how the calendar and list group sessions by day and by month.
     */
    @Test
    public void calendarListsDetailsAndReplaysStoredSessions() {
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        // last only needs to lie in the previous month, because session() and date() take just its
        // year and month and set the day themselves.
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        MainActivity main = launch();
        HistoryBeanDao dao = MassagerApp.getHistoryDao(main);
        // The arguments are day, hour, minute, second, duration in minutes, mode and power, so
        // this row is day 3 at 09:15:30, 10 minutes, mode 1, power 4.
        dao.insert(session(now, 3, 9, 15, 30, 10, 1, 4));
        dao.insert(session(now, 3, 18, 40, 5, 15, 2, 6));
        dao.insert(session(now, 17, 7, 5, 0, 25, 3, 7));
        dao.insert(session(last, 10, 12, 0, 0, 30, 4, 9));
        // A connection is needed because the replay at the end must write commands, and StartTest
        // shows that Start sends nothing when no device is connected.
        connect(main, device("SUNMAS", MAC));
        click(main.findViewById(R.id.navigation_2));
        click(main.findViewById(R.id.btn_history));
        HistoryActivity history = next(main, HistoryActivity.class);
        DatePicker picker = history.findViewById(R.id.datePicker);
        RecyclerView rcv = history.findViewById(R.id.rcv);
        View detail = history.findViewById(R.id.container_treatment_detail);

        // Day 3 has two sessions but gets one dot, because dots collects days into a sorted set.
        assertEquals(Arrays.asList(3, 17), dots(picker, now));
        tapDay(picker, now, 3);
        // Rows for a day are expected in ascending time order.
        assertEquals(Arrays.asList("09:15:30", "18:40:05"), rows(rcv));
        // The title uses date()'s unpadded year-month-day form.
        assertEquals(date(now, 3), text(history, R.id.textTitle));

        // Cell (0,0) is the top-left corner, where the previous-month arrow is tapped.
        tap(picker, 0, 0); // "<"
        assertEquals(Arrays.asList(10), dots(picker, last));
        tapDay(picker, last, 10);
        assertEquals(Arrays.asList("12:00:00"), rows(rcv));
        assertEquals(date(last, 10), text(history, R.id.textTitle));
        click(rcv.getChildAt(0));
        assertEquals(View.VISIBLE, detail.getVisibility());
        // The detail view shows the previous month's session, with power 9 and 30 minutes.
        assertEquals("9", text(history, R.id.text_power));
        assertEquals(String.format(history.getString(R.string.how_many_min), 30), text(history, R.id.text_dura_time));

        // Each back press leaves one level: detail to list, then list to the bare calendar, and
        // only the third press finishes the activity.
        history.onBackPressed();
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(View.VISIBLE, rcv.getVisibility());
        assertEquals(date(last, 10), text(history, R.id.textTitle));
        history.onBackPressed();
        assertEquals(View.GONE, rcv.getVisibility());
        assertTrue(!history.isFinishing());
        history.onBackPressed();
        assertTrue(history.isFinishing());

        // The previous HistoryActivity has finished, so a new one is opened from main.
        click(main.findViewById(R.id.btn_history));
        history = next(main, HistoryActivity.class);
        picker = history.findViewById(R.id.datePicker);
        rcv = history.findViewById(R.id.rcv);
        tapDay(picker, now, 17);
        // rows is called only to lay out the list so it has a child to click; its result is
        // ignored.
        rows(rcv);
        click(rcv.getChildAt(0));
        // The day-17 session (mode 3, 25 minutes, power 7) must replay as CMODE=4, that is the
        // stored mode plus one, with the 25 minutes sent as 002500 and power 7.
        assertReplayed(main, history, "7", "AT+CMODE=4", "AT+CDCLK=002500", "AT+CSTR=7", "AT+QPOWS=1");
        // Replaying a stored session must not insert a new row.
        assertEquals(4, dao.count());
    }

    /**
     * With no history, the first press must toast no_history and start no activity.
     */
    @Test
    public void lastTreatmentShowsAndReplaysTheNewestSessionStoredByStart() {
        MainActivity main = launch();
        click(main.findViewById(R.id.btn_last_treatment));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_history), toast());

        HistoryBeanDao dao = MassagerApp.getHistoryDao(main);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday's row is older than anything Start stores now, so the newest session must be
        // the one that Start creates.
        dao.insert(session(yesterday, yesterday.get(Calendar.DAY_OF_MONTH), 8, 0, 0, 5, 5, 9));
        connect(main, device("SUNMAS", MAC));
        click(main.findViewById(R.id.navigation_2));
        // before and after bracket the click, so the stored created time must fall between them.
        long before = System.currentTimeMillis();
        click(main.findViewById(R.id.btn_start));
        long after = System.currentTimeMillis();
        // Power is raised only after Start, while the row and LastTreatment later show 0, so the
        // stored session keeps the power it had when Start was pressed.
        click(main.findViewById(R.id.power_up));
        assertEquals("1", text(main, R.id.text_power));

        // Today's date is formatted unpadded, in the same form date() produces for the Date
        // column.
        String today = new SimpleDateFormat("yyyy-M-d").format(before);
        List<HistoryBean> stored = dao.queryBuilder().where(HistoryBeanDao.Properties.Date.eq(today)).list();
        assertEquals(1, stored.size());
        long created = stored.get(0).getCreatedTime();
        assertTrue(before <= created && created <= after);
        // Exactly one row has this created time, so Start wrote a single row.
        assertEquals(1, dao.queryBuilder().where(HistoryBeanDao.Properties.CreatedTime.eq(created)).count());
        // The default session length is 20 minutes.
        assertEquals(20, stored.get(0).getDurationTime());

        click(main.findViewById(R.id.navigation_0));
        click(main.findViewById(R.id.btn_last_treatment));
        LastTreatment lt = next(main, LastTreatment.class);
        assertEquals("0", text(lt, R.id.text_power));
        assertEquals(String.format(lt.getString(R.string.how_many_min_d), 20), text(lt, R.id.text_dura_time));
        assertEquals(new SimpleDateFormat("yyyy/M/d HH:mm").format(created), text(lt, R.id.text_create_time));

        assertReplayed(main, lt, "0", "AT+CMODE=1", "AT+CDCLK=002000", "AT+CSTR=0", "AT+QPOWS=1");
        // Two rows remain, yesterday's and the one from Start, so the replay added none.
        assertEquals(2, dao.count());
    }

    /** Start treatment on screen closes it and replays the session on the Start tab. */
    private void assertReplayed(MainActivity main, android.app.Activity screen, String power, String... commands) {
        // Clearing written first limits the check to commands caused by this press and the replay.
        written.clear();
        click(screen.findViewById(R.id.btn_start_treatment));
        assertTrue(screen.isFinishing());
        advance(600); // MyEvent 4: tab switch after 500 ms
        advance(600); // then the session 600 ms later
        advance(100); // whose four start commands go out 20 ms apart
        // Page 2 is the Start tab.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        View start = null;
        // The StartFragment view is looked up among the attached fragments, and the last match is
        // kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StartFragment) start = f.getView();
        }
        assertEquals(power, ((TextView) start.findViewById(R.id.text_power)).getText().toString());
        // The size check runs first so that subList cannot throw; earlier writes may come before
        // these commands, so only the tail is compared.
        assertTrue("sent " + written, written.size() >= commands.length);
        List<String> tail = written.subList(written.size() - commands.length, written.size());
        for (int i = 0; i < commands.length; i++) {
            // Each expected command gets the same escaped "\n" suffix that the recorded entries
            // carry.
            assertEquals("sent " + written, commands[i] + "\\n", tail.get(i));
        }
    }

    /**
     * The calendar is cloned so the caller's month is left as it was, and milliseconds are zeroed
     * so the created time is a whole second.
     */
    private static HistoryBean session(Calendar month, int day, int h, int m, int s, int minutes, int mode, int power) {
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, s);
        c.set(Calendar.MILLISECOND, 0);
        // In the constructor's order as used here: created time, duration, two fixed values, mode,
        // power and the date string.
        return new HistoryBean(c.getTimeInMillis(), minutes, 0, 2, mode, power, date(month, day));
    }

    private static String date(Calendar month, int day) {
        // Calendar months count from zero, hence the +1: month index 2 with day 5 gives a string
        // ending in "-3-5".
        return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1) + "-" + day;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the column of the 1st, with Sunday as column 0: a month starting on Wednesday gives
     * 4 - 1 = 3.
     */
    private static int offset(Calendar month) {
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * An exact 700×800 size makes each of the 7 columns 100 pixels wide; both dots and tap assume
     * this grid.
     */
    private static void size(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 700, 800);
    }

    /** Days of the shown month whose cells the calendar draws a white dot in. */
    private static List<Integer> dots(DatePicker picker, Calendar month) {
        size(picker);
        TreeSet<Integer> days = new TreeSet<>();
        picker.draw(new Canvas(Bitmap.createBitmap(700, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (paint.getColor() == Color.WHITE) {
                    // Maps a circle centre to a cell index. For example, (350, 350) gives row 3 -
                    // 2 = 1 and column 3, so index 10, which is day 10 - 3 + 1 = 8 when the offset
                    // is 3.
                    int index = ((int) cy / 100 - 2) * 7 + (int) cx / 100;
                    days.add(index - offset(month) + 1);
                }
                // Passing the call on keeps the bitmap drawn as normal.
                super.drawCircle(cx, cy, radius, paint);
            }
        });
        return Arrays.asList(days.toArray(new Integer[0]));
    }

    private void tapDay(DatePicker picker, Calendar month, int day) {
        // With an offset of 3, day 10 has index 12, so the tap lands in column 5 of row 2 + 1 = 3,
        // centred at (550, 350).
        int index = offset(month) + day - 1;
        tap(picker, index % 7, 2 + index / 7);
    }

    private void tap(DatePicker picker, int col, int row) {
        size(picker);
        float x = col * 100 + 50, y = row * 100 + 50;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point count as a tap, and advance(0) runs whatever the
        // picker posts in response.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(0);
    }

    private static List<String> rows(RecyclerView rcv) {
        // The list must be visible before its rows are read, so a day with no list fails here.
        assertEquals(View.VISIBLE, rcv.getVisibility());
        rcv.measure(0, 0);
        rcv.layout(0, 0, 480, 800);
        String[] times = new String[rcv.getChildCount()];
        for (int i = 0; i < times.length; i++) {
            times[i] = ((TextView) rcv.getChildAt(i).findViewById(R.id.text_time)).getText().toString();
        }
        return Arrays.asList(times);
    }
}
