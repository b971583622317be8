package com.baidu.tbadk.core.util;

import java.util.List;

/**
 * Stand-in for the host's null-safe list helpers.
 */
public class ListUtils {
    /** The item at index, or null for a null list or an index out of range. */
    public static <T> T getItem(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static int getCount(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(List<?> list) {
        return getCount(list) == 0;
    }
}
