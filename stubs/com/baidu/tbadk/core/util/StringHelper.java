package com.baidu.tbadk.core.util;

/**
 * Stand-in for the host's string helpers.
 */
public class StringHelper {
    /** Keeps the first max characters and appends suffix (if not null) when text was cut. */
    public static String cutString(String text, int max, String suffix) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + (suffix == null ? "" : suffix);
    }

    /** Counts from 10000 up in units of 10000 ("W") with one decimal: 12345 gives "1.2W". */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        long tenths = count / 1000;
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10)) + "W";
    }
}
