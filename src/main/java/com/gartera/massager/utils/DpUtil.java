/*
 * Converts density-independent pixels to pixels, rounded to the nearest pixel.
 */
package com.gartera.massager.utils;

import android.content.Context;

public class DpUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
