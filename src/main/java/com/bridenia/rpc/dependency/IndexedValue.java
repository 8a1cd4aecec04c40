/*
 * Pairs a value with its position so values can be sorted while remembering where they came from.
 * Ordering is by value, with nulls first through NullFirstComparator, and then by index. Equal
 * values therefore keep their original relative order after sorting. withIndices and zip build the
 * pairs, and unzip splits them back into parallel lists.
 */
package com.bridenia.rpc.dependency;

import java.util.ArrayList;
import java.util.List;

/**
 * 带位置的值包装类。先按值比较（空值在前），值相同时按位置比较。
 */
public class IndexedValue<T extends Comparable<T>> implements Comparable {
    /**
     * One stateless comparator instance is shared by all wrappers.
     */
    private static final NullFirstComparator comparator = new NullFirstComparator<>();

    /**
     * 值
     */
    private final T value;

    /**
     * 值在数组中的位置
     */
    private final long index;

    /**
     * 包装类实例化
     *
     * @param value 值
     * @param index 值在数组中的位置
     */
    public IndexedValue(T value, long index) {
        // The index must be non-negative. The message text names a cursor.
        Checks.checkArgument(index >= 0, "cursor >= 0");
        this.value = value;
        this.index = index;
    }

    /**
     * 将一个列表中的值包装后放入另一个列表中。例如将 [a, b, c] 改为 [(a, 0), (b, 1), (c, 2)]
     */
    public static <T extends Comparable<T>> List<IndexedValue<T>> withIndices(List<T> list) {
        // For example, [b, null, a] becomes [(b,0), (null,1), (a,2)], which sorts to [(null,1),
        // (a,2), (b,0)].
        List<IndexedValue<T>> ls = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            ls.add(new IndexedValue<>(list.get(i), i));
        }
        return ls;
    }

    /**
     * 将一个数据分类到两个列表中
     *
     * @param src  源列表
     */
    public static <T extends Comparable<T>> void unzip(List<IndexedValue<T>> src, List<T> list1, List<Long> list2) {
        // Appends in src order to the given lists without clearing them first.
        for (IndexedValue<T> indexed : src) {
            list1.add(indexed.value);
            list2.add(indexed.index);
        }
    }

    /**
     * 将两列数据包装后合并
     *
     * @param merged 合并的目标容器
     */
    public static <T extends Comparable<T>> void zip(List<IndexedValue<T>> merged, List<T> list1, List<Long> list2) {
        // Iteration follows list1's size, so list2 must be at least as long. Each index must also
        // be non-negative to pass the constructor check.
        for (int i = 0; i < list1.size(); i++) {
            merged.add(new IndexedValue<>(list1.get(i), list2.get(i)));
        }
    }

    public T getValue() {
        return value;
    }

    public long getIndex() {
        return index;
    }

    public int compareWithEntry(IndexedValue<T> that) {
        int cmp = comparator.compare(value, that.value);
        if (cmp != 0) return cmp;
        return Long.compare(index, that.index);
    }

    @Override
    public int hashCode() {
        // Only the index is hashed. Equal wrappers share an index, so they share a hash.
        return Long.hashCode(index);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (!(obj instanceof IndexedValue)) return false;
        // Equality is decided by the ordering, comparing values through the comparator rather than
        // through their equals.
        return compareWithEntry((IndexedValue) obj) == 0;
    }

    @Override
    public String toString() {
        return Checks.describe(this.getClass(), value, index);
    }

    @Override
    public int compareTo(Object o) {
        // Raw Comparable, so an argument that is not an IndexedValue throws ClassCastException.
        return compareWithEntry((IndexedValue) o);
    }
}
