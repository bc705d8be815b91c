// Stand-in for the FastBle class BleLog, written for this app.
package com.clj.fastble.utils;

public class BleLog {
    public static boolean isPrint;
}
