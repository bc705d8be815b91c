/*
 * Tests the Treatment tab. Picking a spinner item opens a detail view with that program's title,
 * description and image, and starting it switches to the Start tab and sends the matching mode.
 * The rotate buttons and horizontal swipes change the body mode that MassagerApp.getMassageParam
 * returns. treatmentTab stores the TreatmentFragment's view in page, and the checks and swipe look
 * up views through it.
 */
package com.gartera.massager;

import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartera.massager.fragments.TreatmentFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TreatmentTest extends AppTestBase {

    /**
     * Set by treatmentTab; swipe and the view lookups need it.
     */
    private View page;

    private MainActivity treatmentTab() {
        MainActivity main = launch();
        ((BottomNavigationView) main.findViewById(R.id.bnv)).setSelectedItemId(R.id.navigation_1);
        advance(0);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TreatmentFragment) page = f.getView();
        return main;
    }

    private int tab(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private int[] param(MainActivity main) {
        // Index 0 stays 1 in every check, while index 1 follows the body mode chosen by turning.
        return MassagerApp.getMassageParam(main);
    }

    @Test
    public void aChosenProgramIsShownAndStartedOnTheMassager() {
        MainActivity main = treatmentTab();
        View detail = page.findViewById(R.id.container_treatment_detail);
        assertEquals(View.GONE, detail.getVisibility());

        ((Spinner) page.findViewById(R.id.spinner)).setSelection(3);
        // The spinner selection only takes effect once the looper runs.
        advance(0);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(main.getResources().getStringArray(R.array.new_matters)[3],
                ((TextView) page.findViewById(R.id.text_treat_title)).getText().toString());
        assertEquals(main.getResources().getStringArray(R.array.new_desc)[3],
                ((TextView) page.findViewById(R.id.text_treatment_content)).getText().toString());
        // The image must come from the resource at the same index of Constants.newTreatmentPics.
        assertEquals(Constants.newTreatmentPics[3],
                shadowOf(((ImageView) page.findViewById(R.id.iv_treatment_image)).getDrawable()).getCreatedFromResId());
        click(page.findViewById(R.id.btn_back));
        assertEquals(View.GONE, detail.getVisibility());

        ((Spinner) page.findViewById(R.id.spinner)).setSelection(4);
        advance(0);
        connect(main, device("SUNMAS", MAC));
        written.clear();
        // The tab changes to page 2 at once; after 500, 600 and 20 ms the detail closes, and
        // spinner item 4 is sent as CMODE=5 after a pause.
        click(page.findViewById(R.id.btn_startTreatment));
        assertEquals(2, tab(main));
        advance(500);
        advance(600);
        advance(20);
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(Arrays.asList("AT+QPOWP=0\\n", "AT+CMODE=5\\n"), written);
    }

    /**
     * fromX and toX are fractions of container_rotate's width at its vertical centre, and the
     * events go through the activity so that normal touch routing applies.
     */
    private void swipe(MainActivity main, float fromX, float toX) {
        View box = page.findViewById(R.id.container_rotate);
        int[] at = new int[2];
        box.getLocationOnScreen(at);
        float y = at[1] + box.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float x0 = at[0] + fromX * box.getWidth(), x1 = at[0] + toX * box.getWidth();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
        advance(0);
    }

    @Test
    public void turningTheManChoosesTheBodyModeThatIsSent() {
        MainActivity main = treatmentTab();
        assertArrayEquals(new int[]{1, 0}, param(main));
        click(page.findViewById(R.id.iv_rotateRight));
        assertArrayEquals(new int[]{1, 5}, param(main));
        click(page.findViewById(R.id.iv_rotateLeft));
        click(page.findViewById(R.id.iv_rotateLeft));
        assertArrayEquals(new int[]{1, 1}, param(main));
        swipe(main, 0.45f, 0.2f);  // under a third of the width: no turn
        assertArrayEquals(new int[]{1, 1}, param(main));
        swipe(main, 0.9f, 0.2f);   // left
        assertArrayEquals(new int[]{1, 2}, param(main));
        swipe(main, 0.1f, 0.8f);   // right
        swipe(main, 0.1f, 0.8f);
        assertArrayEquals(new int[]{1, 0}, param(main));
        click(page.findViewById(R.id.iv_rotateLeft));

        connect(main, device("SUNMAS", MAC));
        written.clear();
        // With body mode 1, iv_areas must switch to page 2 and send a pause and then CMODE=2, the
        // mode plus one, within 620 ms.
        click(page.findViewById(R.id.iv_areas));
        advance(200);
        advance(400);
        advance(20);
        assertEquals(2, tab(main));
        assertEquals(Arrays.asList("AT+QPOWP=0\\n", "AT+CMODE=2\\n"), written);

        ((BottomNavigationView) main.findViewById(R.id.bnv)).setSelectedItemId(R.id.navigation_1);
        // The back button on the Treatment tab must return to page 0.
        click(page.findViewById(R.id.btn_back_main));
        assertEquals(0, tab(main));
    }
}
