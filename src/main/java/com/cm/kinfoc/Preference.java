/*
 * Declares a keyed setting with setters for boolean, bytes, string, long and int values, getters
 * for all but boolean, and an enabled check.
 */
package com.cm.kinfoc;

public interface Preference {
    void setBoolean(boolean b);
    void setBytes(byte[] bs);
    byte[] getBytes();
    void setString(String value);
    void setLong(long value);
    void setInt(int value);
    long getLong();
    int getInt();
    String getString();
    String getKey();
    void setKey(String key);
    boolean isEnabled();
}
