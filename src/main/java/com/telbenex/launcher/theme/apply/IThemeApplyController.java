/*
 * Binder plumbing for the launcher's theme service, with two calls: reading the current theme id
 * and asking for a theme to be applied. A client gets a Proxy from asInterface, and its calls are
 * parceled to the service, whose Stub subclass unpacks them in the transaction handler and runs
 * getThemeId or applyTheme. The callback travels as a binder and is turned back into an
 * IThemeApplyCallback on the service side; the result comes back later through that callback.
 */
package com.telbenex.launcher.theme.apply;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.installreferrer.binder.BinderProxyBase;
import com.google.android.installreferrer.binder.lanbelio;

/**
 * Binder interface of the launcher's theme service: the id of its current theme, and applying a
 * theme given by package name (or a JSON payload holding it), with the result sent to a callback.
 */
public interface IThemeApplyController extends IInterface {
    String getThemeId() throws RemoteException;

    void applyTheme(String payload, IThemeApplyCallback callback) throws RemoteException;

    abstract class Stub extends lanbelio implements IThemeApplyController {
        private static final String DESCRIPTOR = "com.telbenex.launcher.theme.apply.IThemeApplyController";
        /**
         * Stub and Proxy must use the same codes, so a new call takes the next free code instead
         * of renumbering these.
         */
        static final int TRANSACTION_getThemeId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_applyTheme = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            super(DESCRIPTOR);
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
        protected boolean ᵎˋ(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getThemeId) {
                // The no-exception marker is written before the id, which is the order a reply is
                // read in.
                String id = getThemeId();
                reply.writeNoException();
                reply.writeString(id);
                return true;
            } else if (code == TRANSACTION_applyTheme) {
                // Reads the fields in the order the Proxy wrote them, payload then callback
                // binder; a null binder gives a null callback.
                applyTheme(data.readString(), IThemeApplyCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return false;
        }

        private static class Proxy extends BinderProxyBase implements IThemeApplyController {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public String getThemeId() throws RemoteException {
                Parcel reply = transactAndRead(TRANSACTION_getThemeId, obtainRequest());
                try {
                    // Recycles the reply in finally, so it is released even if reading throws.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void applyTheme(String payload, IThemeApplyCallback callback) throws RemoteException {
                Parcel data = obtainRequest();
                data.writeString(payload);
                // A null callback is sent as a null binder, and the Stub turns that back into
                // null.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                transactVoid(TRANSACTION_applyTheme, data);
            }
        }
    }
}
