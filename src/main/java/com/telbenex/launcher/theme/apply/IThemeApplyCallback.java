package com.telbenex.launcher.theme.apply;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which the launcher reports the result of applying a theme: 0 applied,
 * 1 failed, 2 launcher missing or too old.
 */
public interface IThemeApplyCallback extends IInterface {
    void onApplyResult(int code) throws RemoteException;

    abstract class Stub extends Binder implements IThemeApplyCallback {
        private static final String DESCRIPTOR = "com.telbenex.launcher.theme.apply.IThemeApplyCallback";
        static final int TRANSACTION_onApplyResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThemeApplyCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IThemeApplyCallback) {
                return (IThemeApplyCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onApplyResult) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            onApplyResult(data.readInt());
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IThemeApplyCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onApplyResult(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    remote.transact(TRANSACTION_onApplyResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
