package com.gartera.massager.utils;

public class HexUtil {
    /**
     * "0aFF" gives {0x0a, (byte) 0xff}. An odd trailing digit is dropped; null or empty gives null.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
