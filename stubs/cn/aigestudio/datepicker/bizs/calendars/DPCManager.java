// Stand-in for the AigeStudio DatePicker library class DPCManager, written for this app.
package cn.aigestudio.datepicker.bizs.calendars;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DPCManager {
    private static final DPCManager INSTANCE = new DPCManager();

    private final Set<String> decorBG = new HashSet<>();

    private DPCManager() {
    }

    public static DPCManager getInstance() {
        return INSTANCE;
    }

    /** Dates as "yyyy-M-d" (no zero padding) whose cells get the background decoration. */
    public void setDecorBG(List<String> dates) {
        decorBG.clear();
        if (dates != null) {
            decorBG.addAll(dates);
        }
    }

    public boolean isDecorBG(String date) {
        return decorBG.contains(date);
    }
}
