// Stand-in for the AigeStudio DatePicker library class DPDecor, written for this app.
package cn.aigestudio.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Hooks for drawing on decorated day cells; by default they draw nothing. */
public class DPDecor {
    public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
    }

    public void drawDecorTR(Canvas canvas, Rect rect, Paint paint, String date) {
        drawDecorTR(canvas, rect, paint);
    }

    public void drawDecorTR(Canvas canvas, Rect rect, Paint paint) {
    }
}
