/*
 * Declares the binder contract for fetching an install referrer Bundle, along with both ends of
 * that contract. Stub.asInterface turns an IBinder into an implementation: it returns the
 * same-process object when queryLocalInterface finds one, and otherwise wraps the binder in a
 * Proxy. On the calling side, Proxy writes the interface token and the request Bundle, sends
 * transaction code 1, and reads the reply Bundle. On the serving side, the Stub override reads
 * that Bundle, calls getInstallReferrer and writes the result back. Both sides depend on the same
 * descriptor string and on the null-marker Bundle encoding from ParcelUtils.
 */
package com.google.android.installreferrer.api;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.installreferrer.binder.BinderProxyBase;
import com.google.android.installreferrer.binder.ParcelUtils;
import com.google.android.installreferrer.binder.lanbelio;

public interface IGetInstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    abstract class Stub extends lanbelio implements IGetInstallReferrerService {
        /**
         * Interface token stamped on every Proxy request and used as the queryLocalInterface key,
         * so it must be identical on client and service.
         */
        private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
        /**
         * The dispatch check and Proxy both use the literal 1 rather than this constant.
         */
        static final int TRANSACTION_getInstallReferrer = 1;

        public Stub() {
            super(DESCRIPTOR);
        }

        public static IGetInstallReferrerService asInterface(IBinder iBinder) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Same-process case: the local object is returned directly, so no parceling happens at
            // all.
            if (queryLocalInterface instanceof IGetInstallReferrerService) {
                return (IGetInstallReferrerService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        // Dispatches an incoming transaction to the service implementation.
        @Override
        protected boolean ᵎˋ(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code other than 1 is reported as not handled by returning false.
            if (code != 1) {
                return false;
            }
            // The request is read as an int presence marker followed by the Bundle, mirroring
            // ParcelUtils.writeParcelable in Proxy; a 0 marker passes null to getInstallReferrer.
            Bundle installReferrer = getInstallReferrer(ParcelUtils.readParcelable(data, Bundle.CREATOR));
            // The no-exception header must come before the payload because transactAndRead on the
            // client calls readException before the Bundle is read.
            reply.writeNoException();
            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the Bundle as a return
            // value.
            ParcelUtils.writeParcelableWithFlags(reply, installReferrer);
            return true;
        }

        public static class Proxy extends BinderProxyBase implements IGetInstallReferrerService {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel obtainRequest = obtainRequest();
                ParcelUtils.writeParcelable(obtainRequest, bundle);
                // transactAndRead recycles the request parcel itself, so obtainRequest must not be
                // touched after this call.
                Parcel transactAndRead = transactAndRead(1, obtainRequest);
                Bundle bundle2 = ParcelUtils.readParcelable(transactAndRead, Bundle.CREATOR);
                // The reply parcel returned by transactAndRead is owned here and must be recycled
                // once the Bundle has been read.
                transactAndRead.recycle();
                return bundle2;
            }
        }
    }
}
