package com.google.android.installreferrer.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for service-side stubs. It registers the stub under its descriptor, so a caller in the same
 * process gets the stub itself, and checks the interface token of each call before handing it to
 * the subclass.
 */
public abstract class lanbelio extends Binder implements IInterface {

    protected lanbelio(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Handles one call of the interface; returns false for a code it does not know.
     */
    protected abstract boolean ᵎˋ(int code, Parcel data, Parcel reply, int flags) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the last user code are the system's own (ping, dump, interface queries).
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return ᵎˋ(code, data, reply, flags);
    }
}
