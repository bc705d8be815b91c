// Stand-in for the AigeStudio DatePicker library class DPTManager, written for this app.
package cn.aigestudio.datepicker.bizs.themes;

public final class DPTManager {
    private static final DPTManager INSTANCE = new DPTManager();

    /** Used until initCalendar is called, so a DatePicker also works on its own. */
    private static final DPTheme DEFAULT_THEME = new DPTheme() {
        @Override public int colorBG() { return 0xFFFFFFFF; }
        @Override public int colorTitleBG() { return 0xFF3F51B5; }
        @Override public int colorBGCircle() { return 0x443F51B5; }
        @Override public int colorG() { return 0xFF212121; }
        @Override public int colorF() { return 0xFF757575; }
        @Override public int colorWeekend() { return 0xFFE53935; }
        @Override public int colorToday() { return 0xFF3F51B5; }
        @Override public int colorHoliday() { return 0xFFE53935; }
        @Override public int colorTitle() { return 0xFFFFFFFF; }
    };

    private DPTheme theme = DEFAULT_THEME;

    private DPTManager() {
    }

    public static DPTManager getInstance() {
        return INSTANCE;
    }

    public void initCalendar(DPTheme theme) {
        this.theme = theme == null ? DEFAULT_THEME : theme;
    }

    public DPTheme getTheme() {
        return theme;
    }
}
