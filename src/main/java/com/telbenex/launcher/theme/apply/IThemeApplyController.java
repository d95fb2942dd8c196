package com.telbenex.launcher.theme.apply;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the launcher's theme service: the id of its current theme, and applying a
 * theme given by package name (or a JSON payload holding it), with the result sent to a callback.
 */
public interface IThemeApplyController extends IInterface {
    String getThemeId() throws RemoteException;

    void applyTheme(String payload, IThemeApplyCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IThemeApplyController {
        private static final String DESCRIPTOR = "com.telbenex.launcher.theme.apply.IThemeApplyController";
        static final int TRANSACTION_getThemeId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_applyTheme = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThemeApplyController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IThemeApplyController) {
                return (IThemeApplyController) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getThemeId) {
                data.enforceInterface(DESCRIPTOR);
                String id = getThemeId();
                reply.writeNoException();
                reply.writeString(id);
                return true;
            } else if (code == TRANSACTION_applyTheme) {
                data.enforceInterface(DESCRIPTOR);
                applyTheme(data.readString(), IThemeApplyCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IThemeApplyController {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getThemeId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getThemeId, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void applyTheme(String payload, IThemeApplyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(payload);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_applyTheme, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
