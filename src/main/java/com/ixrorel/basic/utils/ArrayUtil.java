package com.ixrorel.basic.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list checks.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /** The number of elements; 0 for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }

    /** True when position is an index of the list. */
    public static boolean isSafe(int position, List<?> list) {
        return position >= 0 && position < size(list);
    }
}
