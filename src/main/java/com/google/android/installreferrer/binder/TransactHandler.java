/*
 * Declares a hook that receives a lanbelio subject together with the transaction code, data and
 * reply parcels, and flags, and returns a boolean.
 */
package com.google.android.installreferrer.binder;

import android.os.Parcel;

import com.google.android.installreferrer.binder.lanbelio;

public interface TransactHandler {

    boolean dispatchTransact(lanbelio subject, int code, Parcel data, Parcel reply, int flags);
}
