// Stand-in for the AigeStudio DatePicker library class DatePicker, written for this app.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import cn.aigestudio.datepicker.bizs.calendars.DPCManager;
import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.bizs.themes.DPTManager;
import cn.aigestudio.datepicker.bizs.themes.DPTheme;
import cn.aigestudio.datepicker.cons.DPMode;

/**
 * Shows one month. The height is split into 8 equal rows: row 0 is the title bar ("yyyy-M" with a
 * "<" arrow in the first column and a ">" arrow in the last), row 1 the week header starting on
 * Sunday, rows 2-7 the 6 x 7 day grid. The width is split into 7 equal columns.
 */
public class DatePicker extends View {
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private static final int ROWS = 8;
    private static final String[] WEEK = {"S", "M", "T", "W", "T", "F", "S"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cell = new Rect();
    private int year;
    private int month; // 1-12
    private String selected;
    private DPMode mode = DPMode.SINGLE;
    private DPDecor decor;
    private boolean festivalDisplay = true;
    private boolean todayDisplay = true;
    private boolean holidayDisplay = true;
    private boolean deferredDisplay = true;
    private OnDatePickedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
    }

    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    public void setMode(DPMode mode) {
        // The mode is stored but never read: this stub always selects one date per tap, whereas
        // the library's DPMode also offers multiple selection.
        this.mode = mode;
    }

    public void setDPDecor(DPDecor decor) {
        this.decor = decor;
        invalidate();
    }

    public void setFestivalDisplay(boolean display) {
        // This flag is stored but never read, so no festival text appears in the day cells; the
        // library draws festival names under the day numbers when it is on.
        festivalDisplay = display;
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    public void setHolidayDisplay(boolean display) {
        holidayDisplay = display;
    }

    public void setDeferredDisplay(boolean display) {
        deferredDisplay = display;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * ROWS / 7, heightMeasureSpec));
    }

    /** Column offset of day 1 of the shown month (0 = Sunday). */
    private int firstOffset() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void setCell(int col, int row) {
        float cw = getWidth() / 7f;
        float rh = getHeight() / (float) ROWS;
        cell.set(Math.round(col * cw), Math.round(row * rh), Math.round((col + 1) * cw), Math.round((row + 1) * rh));
    }

    private void drawText(Canvas canvas, String text, int color) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cell.height() * 0.4f);
        float y = cell.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, cell.exactCenterX(), y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DPTheme theme = DPTManager.getInstance().getTheme();
        canvas.drawColor(theme.colorBG());
        paint.reset();
        paint.setColor(theme.colorTitleBG());
        canvas.drawRect(0, 0, getWidth(), getHeight() / (float) ROWS, paint);
        setCell(0, 0);
        drawText(canvas, "<", theme.colorTitle());
        setCell(6, 0);
        drawText(canvas, ">", theme.colorTitle());
        cell.set(0, cell.top, getWidth(), cell.bottom);
        drawText(canvas, year + "-" + month, theme.colorTitle());
        for (int col = 0; col < 7; col++) {
            setCell(col, 1);
            drawText(canvas, WEEK[col], col == 0 || col == 6 ? theme.colorWeekend() : theme.colorF());
        }
        Calendar now = Calendar.getInstance();
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        int offset = firstOffset();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            int col = index % 7;
            setCell(col, 2 + index / 7);
            String date = year + "-" + month + "-" + day;
            if (date.equals(selected)) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(theme.colorBGCircle());
                canvas.drawCircle(cell.exactCenterX(), cell.exactCenterY(), Math.min(cell.width(), cell.height()) * 0.45f, paint);
            }
            if (decor != null && DPCManager.getInstance().isDecorBG(date)) {
                paint.reset();
                paint.setAntiAlias(true);
                decor.drawDecorBG(canvas, cell, paint);
                paint.reset();
                paint.setAntiAlias(true);
                // Here the top-right hook runs for every date in the background list. The library
                // draws it only for dates given to DPCManager's separate top-right list.
                decor.drawDecorTR(canvas, cell, paint, date);
            }
            int color = todayDisplay && date.equals(today) ? theme.colorToday()
                    : col == 0 || col == 6 ? theme.colorWeekend() : theme.colorG();
            drawText(canvas, String.valueOf(day), color);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() <= 0 || getHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        int col = (int) (event.getX() * 7 / getWidth());
        int row = (int) (event.getY() * ROWS / getHeight());
        if (col < 0 || col > 6 || row < 0 || row >= ROWS) {
            return true;
        }
        // Months change only by tapping the arrows in this title row. The library's view switches
        // months by swiping.
        if (row == 0) {
            if (col == 0 || col == 6) {
                month += col == 0 ? -1 : 1;
                if (month < 1) {
                    month = 12;
                    year--;
                } else if (month > 12) {
                    month = 1;
                    year++;
                }
                invalidate();
            }
        } else if (row >= 2) {
            int day = (row - 2) * 7 + col - firstOffset() + 1;
            if (day >= 1 && day <= daysInMonth()) {
                selected = year + "-" + month + "-" + day;
                invalidate();
                if (listener != null) {
                    listener.onDatePicked(selected);
                }
            }
        }
        return true;
    }
}
