/*
 * Orders nulls before non-null values and clamps compareTo results to -1, 0 or 1, so compare(null,
 * x) is -1 for any non-null x.
 */
package com.bridenia.rpc.dependency;

import java.util.Comparator;

/**
 * 空值在前，非空值在后。
 */
public class NullFirstComparator<T extends Comparable<T>> implements Comparator<T> {
    @Override
    public int compare(T o1, T o2) {
        if (o1 == null && o2 == null) return 0;
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        int r = o1.compareTo(o2);
        return r < 0 ? -1 : (r == 0 ? 0 : 1);
    }
}
