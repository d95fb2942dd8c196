package com.telbenex.base.util;

/**
 * The EMPTY_ arrays are shared zero-length instances that callers can reuse instead of allocating.
 */
public class ArrayUtils {
    public final static Object[] EMPTY_OBJECTS = new Object[0];
    public final static int[] EMPTY_INTS = new int[0];
    public final static boolean[] EMPTY_BOOLEANS = new boolean[0];
    public final static long[] EMPTY_LONGS = new long[0];

    /**
     * Searches the first <i>size</i> elements of the sorted collection for the given targetElement.
     *
     * @param source the source array
     * @param size the size of the array to search
     * @param targetElement the element to search for
     * @return the index of the element, or the bitwise complement of its insertion point
     */
    public static int binarySearch(int[] source,
                                   int size,
                                   int targetElement) {

        int lower = 0;
        int higher = size - 1;

        while (lower <= higher) {
            // The unsigned shift keeps the midpoint correct even if lower + higher overflows int.
            int mid = (lower + higher) >>> 1;
            int m = source[mid];

            if (m < targetElement) {
                lower = mid + 1;
            } else if (m > targetElement) {
                higher = mid - 1;
            } else {
                return mid;
            }
        }

        // Equals -(insertion point) - 1. For example, searching [1,3,5] for 4 gives -3, and ~(-3)
        // = 2. A size of 0 gives -1.
        return (-1 - lower);
    }

    /**
     * Searches the first <i>size</i> elements of the sorted collection for the given targetElement.
     *
     * @param source the source array
     * @param size the size of the array to search
     * @param targetElement the element to search for
     * @return the index of the element, or the bitwise complement of its insertion point
     */
    public static int binarySearch(long[] source,
                                   int size,
                                   long targetElement) {

        int lower = 0;
        int higher = size - 1;

        while (lower <= higher) {
            int mid = (lower + higher) >>> 1;
            long m = source[mid];

            if (m < targetElement) {
                lower = mid + 1;
            } else if (m > targetElement) {
                higher = mid - 1;
            } else {
                return mid;
            }
        }

        return (-1 - lower);
    }

}
