package com.baidu.tieba.lego.card.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours from card JSON. A missing or bad colour is the "no colour" marker Integer.MAX_VALUE.
 */
public class ColorUtils {
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Integer.MAX_VALUE;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Integer.MAX_VALUE;
        }
    }

    public static boolean isInvalidColor(int color) {
        return color == Integer.MAX_VALUE;
    }
}
