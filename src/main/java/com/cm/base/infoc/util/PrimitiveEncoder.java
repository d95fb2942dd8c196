/*
 * Turns bytes, shorts, ints and longs into byte arrays with the most significant byte first, for
 * the packet writer.
 */
package com.cm.base.infoc.util;

/**
 * Big-endian bytes of packet numbers.
 */
public class PrimitiveEncoder {

    public static byte[] encode(byte v) {
        return new byte[] {v};
    }

    public static byte[] encode(Short v) {
        return new byte[] {(byte) (v >> 8), (byte) (short) v};
    }

    public static byte[] encode(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    public static byte[] encode(long v) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Byte i takes the bits from 56 - 8i upward, so 0x0102030405060708L gives 01 02 03 04
            // 05 06 07 08.
            b[i] = (byte) (v >>> (56 - 8 * i));
        }
        return b;
    }
}
