/*
 * Binder plumbing for the one call that reports a theme apply's result. The receiving side
 * implements Stub; asInterface gives a sender either that local object or a Proxy that parcels the
 * int across processes. Both sides must agree on DESCRIPTOR and on the transaction code, which is
 * the first call code.
 */
package com.telbenex.launcher.theme.apply;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.installreferrer.binder.BinderProxyBase;
import com.google.android.installreferrer.binder.lanbelio;

/**
 * Binder callback through which the launcher reports the result of applying a theme: 0 applied,
 * 1 failed, 2 launcher missing or too old.
 */
public interface IThemeApplyCallback extends IInterface {
    void onApplyResult(int code) throws RemoteException;

    abstract class Stub extends lanbelio implements IThemeApplyCallback {
        private static final String DESCRIPTOR = "com.telbenex.launcher.theme.apply.IThemeApplyCallback";
        static final int TRANSACTION_onApplyResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            super(DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process returns its own implementation,
         * so calls skip parceling.
         */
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
        protected boolean ᵎˋ(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code returns false, which reports the transaction as not handled.
            if (code != TRANSACTION_onApplyResult) {
                return false;
            }
            // Reads the single int in the same order the Proxy wrote it, then marks the reply as
            // having no exception.
            onApplyResult(data.readInt());
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxyBase implements IThemeApplyCallback {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onApplyResult(int code) throws RemoteException {
                Parcel data = obtainRequest();
                data.writeInt(code);
                transactVoid(TRANSACTION_onApplyResult, data);
            }
        }
    }
}
