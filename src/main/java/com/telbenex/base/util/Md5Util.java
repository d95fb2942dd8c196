/*
 * Computes MD5 digests of files, streams, strings and byte arrays and renders them as lowercase
 * hex; it also decodes Base64 text to a String. Two shared MessageDigest instances are created in
 * the static initializer: fileMd5Digest serves fileMd5, and md5Digest serves streamMd5 and
 * md5(byte[]). Because a digest keeps state between calls, the methods that use one are
 * synchronized. Each of them ends with digest(), which resets the instance, or calls reset() on
 * failure.
 */
package com.telbenex.base.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    protected static MessageDigest md5Digest;
    protected static MessageDigest fileMd5Digest;
    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    static {
        // If MD5 is unavailable, both digest fields stay null and every hashing method will then
        // throw NullPointerException.
        try {
            md5Digest = MessageDigest.getInstance("MD5");
            fileMd5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println(Md5Util.class.getName() + "failure");
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the file cannot be opened or read. The try-with-resources closes the stream
     * in both cases.
     */
    public static synchronized String fileMd5(File f) {
        try(InputStream is = new FileInputStream(f)){
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                fileMd5Digest.update(buffer, 0, len);
            }
            is.close();
        }catch(Exception exception){
            // Resetting discards the bytes already fed in, so the next call starts from an empty
            // digest.
            fileMd5Digest.reset();
            return null;
        }
        return toHexString(fileMd5Digest.digest());
    }

    /**
     * Reads the caller's stream to the end and closes it. Returns null for a null stream or on any
     * exception.
     */
    public static synchronized String streamMd5(InputStream is) {
        if (is == null) {
            return null;
        }

        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            while((len = is.read(buffer, 0, 1024)) != -1){
                md5Digest.update(buffer, 0, len);
            }
            is.close();
        } catch (Exception e) {
            md5Digest.reset();
            return null;
        }

        return toHexString(md5Digest.digest());
    }

    public static String md5(String info) {
        // getBytes() uses the platform default charset, so the hash of non-ASCII text depends on
        // that charset.
        return md5(info.getBytes());
    }

    public static synchronized String md5(byte[] info) {
        // digest() both finishes and resets md5Digest, so each call is independent of the previous
        // one.
        md5Digest.update(info);
        return toHexString(md5Digest.digest());
    }

    private static String toHex(byte[] arr, int off, int len) {
        StringBuffer sb = new StringBuffer(len * 2);

        // len now becomes the exclusive end index.
        len += off;
        for (int i = off; i < len; ++i) {
            appendHex(arr[i], sb);
        }

        return sb.toString();
    }

    private static void appendHex(byte b, StringBuffer sb) {
        // Masking with 240 before shifting keeps the index non-negative for negative bytes.
        // Example: byte -1 (0xFF) gives index 15 twice, producing "ff".
        char first = HEX_DIGITS[(b & 240) >> 4];
        char second = HEX_DIGITS[b & 15];
        sb.append(first);
        sb.append(second);
    }

    public static String base64Decode(String content) {
        // The platform default charset is used both for the input bytes and for the decoded text.
        byte[] bytes = Base64.decode(content.getBytes(), Base64.DEFAULT);
        return new String(bytes);
    }

    private static String toHexString(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }
}
