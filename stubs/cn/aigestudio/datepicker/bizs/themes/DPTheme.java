// Stand-in for the AigeStudio DatePicker library class DPTheme, written for this app.
package cn.aigestudio.datepicker.bizs.themes;

public abstract class DPTheme {
    public abstract int colorBG();

    public abstract int colorTitleBG();

    public abstract int colorBGCircle();

    public abstract int colorG();

    public abstract int colorF();

    public abstract int colorWeekend();

    public abstract int colorToday();

    public abstract int colorHoliday();

    public abstract int colorTitle();
}
