package me.teldedor.utils;

import java.util.ArrayList;
import java.util.List;

public class StringArrays {

    /**
     * The arrays' elements one after another, in argument order.
     */
    public static String[] concat(String[]... arrays) {
        List<String> all = new ArrayList<>();
        for (String[] array : arrays) {
            for (String s : array) {
                all.add(s);
            }
        }
        // With no arrays the result is an empty array. A null array throws NullPointerException;
        // null elements are kept.
        return all.toArray(new String[0]);
    }
}
