package com.evvelor.ncio2.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    /**
     * The elements of a that are also in b, in a's order.
     */
    public static String[] intersect(String[] a, String[] b) {
        List<String> others = Arrays.asList(b);
        List<String> result = new ArrayList<>();
        for (String s : a) {
            if (others.contains(s)) {
                result.add(s);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * The elements of a that are not in b, in a's order.
     */
    public static String[] substract(String[] a, String[] b) {
        List<String> others = Arrays.asList(b);
        List<String> result = new ArrayList<>();
        for (String s : a) {
            if (!others.contains(s)) {
                result.add(s);
            }
        }
        return result.toArray(new String[0]);
    }
}
