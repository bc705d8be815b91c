package com.gartera.massager.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One massage session. createdTime (ms) is the key; date is "yyyy-M-d" for the history calendar.
 */
@Entity
public class HistoryBean {
    @Id
    private Long createdTime;
    /** Minutes chosen. */
    private int durationTime;
    /** Minutes actually run; written as 0 at the start. */
    private int usedTime;
    private int massageFamily;
    private int massageType;
    private int level;
    private String date;

    @Generated
    public HistoryBean(Long createdTime, int durationTime, int usedTime, int massageFamily,
                       int massageType, int level, String date) {
        this.createdTime = createdTime;
        this.durationTime = durationTime;
        this.usedTime = usedTime;
        this.massageFamily = massageFamily;
        this.massageType = massageType;
        this.level = level;
        this.date = date;
    }

    @Generated
    public HistoryBean() {
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    public int getMassageFamily() {
        return massageFamily;
    }

    public void setMassageFamily(int massageFamily) {
        this.massageFamily = massageFamily;
    }

    public int getMassageType() {
        return massageType;
    }

    public void setMassageType(int massageType) {
        this.massageType = massageType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "HistoryBean{createdTime=" + createdTime + ", durationTime=" + durationTime
                + ", massageFamily=" + massageFamily + ", massageType=" + massageType
                + ", level=" + level + ", date=" + date + "}";
    }
}
