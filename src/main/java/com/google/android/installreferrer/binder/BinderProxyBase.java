/*
 * Base for client-side binder proxies that holds the remote IBinder and the interface descriptor.
 * It builds request parcels stamped with that descriptor and sends them synchronously with a
 * reply, one-way, or synchronously with no return value. Each send method recycles the request
 * parcel it receives, so a caller obtains it with obtainRequest, writes arguments, and hands it
 * over once.
 */
package com.google.android.installreferrer.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxyBase implements IInterface {
    private final String mDescriptor;
    private final IBinder mRemote;

    protected BinderProxyBase(IBinder remote, String descriptor) {
        mRemote = remote;
        mDescriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    protected Parcel obtainRequest() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(mDescriptor);
        return obtain;
    }

    protected Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            // Flag 0 makes the call synchronous, blocking until the remote side has filled the
            // reply.
            mRemote.transact(code, data, obtain, 0);
            // Rethrows any exception the remote side recorded in the reply header, before the
            // caller reads any data.
            obtain.readException();
            // On success the caller owns the returned reply and must recycle it.
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    protected void transactOneway(int code, Parcel data) throws RemoteException {
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed and the call does not
            // wait for the remote side.
            mRemote.transact(code, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    protected void transactVoid(int code, Parcel data) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            mRemote.transact(code, data, obtain, 0);
            obtain.readException();
        } finally {
            data.recycle();
            obtain.recycle();
        }
    }
}
