/*
 * Static helpers that write nullable values to a Parcel as an int presence marker, 0 for null and
 * 1 otherwise, followed by the value, and read them back the same way. The WithFlags writers pass
 * flag 1 to writeToParcel instead of 0, as binder replies do. The list, map and ArrayList readers
 * resolve stored classes through this class's own class loader.
 */
package com.google.android.installreferrer.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParcelUtils {
    /**
     * Presence value meaning null; readers treat any other int as present.
     */
    private static final int NULL_MARKER = 0;
    /**
     * Loader of ParcelUtils itself, handed to the collection readers so that stored classes
     * visible to this package can be instantiated.
     */
    private static final ClassLoader classLoader = ParcelUtils.class.getClassLoader();

    private ParcelUtils() {
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // Example: a parcel holding 0 returns null without calling the creator; a parcel holding 1
        // followed by a Bundle has the creator build that Bundle.
        if (parcel.readInt() == NULL_MARKER) {
            return null;
        } else {
            return creator.createFromParcel(parcel);
        }
    }

    public static void writeInterface(Parcel parcel, IInterface value) {
        IBinder binder = value != null ? value.asBinder() : null;
        parcel.writeStrongBinder(binder);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(NULL_MARKER);
        }
    }

    public static void writeCharSequence(Parcel parcel, CharSequence value) {
        if (value != null) {
            parcel.writeInt(1);
            TextUtils.writeToParcel(value, parcel, 0);
        } else {
            parcel.writeInt(NULL_MARKER);
        }
    }

    public static void readList(Parcel parcel, List<?> out) {
        parcel.readList(out, classLoader);
    }

    public static void readMap(Parcel parcel, Map<?, ?> out) {
        parcel.readMap(out, classLoader);
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        // Writes 1 for true and 0 for false, matching the presence-marker convention.
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        // Any nonzero int, not only 1, reads back as true.
        return parcel.readInt() != NULL_MARKER;
    }

    public static ArrayList readArrayList(Parcel parcel) {
        return parcel.readArrayList(classLoader);
    }

    public static CharSequence readCharSequence(Parcel parcel) {
        // Mirror of writeCharSequence: a 0 marker returns null without reading any further.
        return parcel.readInt() == NULL_MARKER ? null : TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    public static void writeParcelableWithFlags(Parcel parcel, Parcelable value) {
        if (value != null) {
            parcel.writeInt(1);
            // Flag 1 marks the value as a return value, as used in binder replies.
            value.writeToParcel(parcel, 1);
        } else {
            parcel.writeInt(NULL_MARKER);
        }
    }

    public static void writeCharSequenceWithFlags(Parcel parcel, CharSequence value) {
        if (value != null) {
            parcel.writeInt(1);
            TextUtils.writeToParcel(value, parcel, 1);
        } else {
            parcel.writeInt(NULL_MARKER);
        }
    }

    public static HashMap readHashMap(Parcel parcel) {
        return parcel.readHashMap(classLoader);
    }
}
