/*
 * Holds shared static values: event codes carried by MyEvent over EventBus, GATT UUID strings that
 * BluetoothService parses, keys for values stored through SPUtils, text commands for sendCmd, and
 * arrays of drawable and mipmap resource ids.
 */
package com.gartera.massager;

public class Constants {

    public static int MaxDeviceCount = 1;
    // 事件类型
    public static final int EVENT_SCAN_DEVICES = 1;
    /**
     * Each code is a distinct int from 1 to 7; BluetoothService posts EVENT_TOAST once services
     * are discovered.
     */
    public static final int EVENT_CONNECTED = 2;
    public static final int EVENT_START_TREATMENT = 3;
    public static final int EVENT_SET_HISTORY = 4;
    public static final int EVENT_SET_MODE = 5;
    public static final int EVENT_BACKHOME = 6;
    public static final int EVENT_TOAST = 7;

    // 蓝牙uuid
    public static final String UUID_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    /**
     * sendCmd passes UUID_SERVICE and UUID_WRITE to UUID.fromString, so they must stay in that
     * format or it throws IllegalArgumentException.
     */
    public static final String UUID_NOTIFY = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String UUID_WRITE = "0000fff5-0000-1000-8000-00805f9b34fb";

    // 超时时间
    private static final long TIME_OUT = 5 * 1000L;

    // 数据库名称
    public static final String DB_NAME = "database_name";

    // 本地存储中获取上次连接信息
    public static final String SP_Auto_connect_UUID = "SP_Auto_connect_UUID";
    /**
     * SP_Auto_connect_UUID holds the device address that scanDevice compares with each scan
     * result's address.
     */
    public static final String SP_CURRENT_MODE_CODE = "SP_CURRENT_MODE_CODE";
    public static final String SP_CURRENT_MODE_TYPE = "SP_CURRENT_MODE_TYPE";
    public static String SP_LANG = "SP_LANG";

    // 开始暂停
    public static final String CMD_开始 = "AT+QPOWS=1";
    /**
     * These strings go out through sendCmd; the forms ending in "=" are prefixes for a value, and
     * the ones ending in "?" are complete as they stand.
     */
    public static final String CMD_暂停 = "AT+QPOWP=0";
    // 模式
    public static final String CMD_设置模式 = "AT+CMODE=";
    public static final String CMD_查询模式 = "AT+CMODE?";
    // 强度
    public static final String CMD_设置强度 = "AT+CSTR=";
    public static final String CMD_查询强度 = "AT+CSTR?";
    // 时间
    public static final String CMD_设置时间 = "AT+CDCLK=";
    public static final String CMD_查询倒计时 = "AT+CDCLK?";

    // 疗程图片
    public static int[] treatmentPics = {R.drawable.renwu_1, R.drawable.renwu_2, R.drawable.renwu_3, R.drawable.renwu_4, R.drawable.renwu_5, R.drawable.renwu_6, R.drawable.renwu_7, R.drawable.renwu_8, R.drawable.renwu_9, R.drawable.renwu_10, R.drawable.renwu_11, R.drawable.renwu_12, R.drawable.renwu_13, R.drawable.renwu_14, R.drawable.renwu_15, R.drawable.renwu_16, R.drawable.renwu_17, R.drawable.renwu_18};
    //新疗程图片
    public static int[] newTreatmentPics = {R.mipmap.new_renwu0, R.mipmap.new_renwu1, R.mipmap.new_renwu2, R.mipmap.new_renwu3, R.mipmap.new_renwu4, R.mipmap.new_renwu5};
    // 模式图片
    public static int[] modePics = {R.mipmap.yuan_6, R.mipmap.yuan_3, R.mipmap.yuan_2, R.mipmap.yuan_1, R.mipmap.yuan_4, R.mipmap.yuan_5};
    /**
     * Holds six entries, as many as modePics.
     */
    public static String[] modeStrings = {"1","2","3","4","5","6"};
}
