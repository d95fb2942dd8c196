/*
 * Null-tolerant helpers. hash combines its arguments with Arrays.hashCode, and equal treats two
 * nulls as equal.
 */
package com.telbenex.launcher.cmbase.utils;

import java.util.Arrays;

public class ObjectUtils {
    public static int hash(Object ... objs) {
        return Arrays.hashCode(objs);
    }

    public static boolean equal(Object o1, Object o2) {
        return  o1 == o2 || (o1 != null && o1.equals(o2));
    }
}
