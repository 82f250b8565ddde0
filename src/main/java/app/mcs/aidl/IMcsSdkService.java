/*
 * Binder interface that passes one optional Bundle across processes through its single onBundle
 * call. A caller wraps a remote IBinder with Stub.asInterface, which returns the local object when
 * the binder lives in the same process and otherwise returns a Proxy. The Proxy marshals the
 * Bundle into a Parcel and transacts it, and on the receiving side Stub.onTransact unmarshals it
 * and calls the concrete onBundle. When transact returns false, a process-wide default stored in
 * Proxy.sDefaultImpl receives the call. DefaultMcsSdkService is an implementation that does
 * nothing.
 */
package app.mcs.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL service interface that sends a Bundle parcelable
 */
public interface IMcsSdkService extends IInterface {

    abstract class Stub extends Binder implements IMcsSdkService {

        /**
         * Interface token that the proxy writes and that enforceInterface checks on the receiving
         * side; both ends must use the same string or the check throws.
         */
        public static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";

        /**
         * Transaction code for onBundle, which is the first code Binder leaves for user calls.
         */
        public static final int TRANSACTION_sendBundle = (FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMcsSdkService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMcsSdkService))) {
                return ((IMcsSdkService) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Sets the fallback only once: a second call, or a null impl, leaves the current value
         * unchanged and returns false.
         */
        public static boolean setDefaultImpl(IMcsSdkService impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IMcsSdkService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_sendBundle: {
                    data.enforceInterface(descriptor);
                    Bundle _arg0;
                    // The proxy writes 1 before a non-null Bundle and 0 for null, so this flag
                    // restores a null argument as null.
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onBundle(_arg0);
                    // Tells the caller's readException that the call completed without an
                    // exception.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IMcsSdkService {

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            public static IMcsSdkService sDefaultImpl;

            public IBinder mRemote;

            @Override
            public void onBundle(Bundle bundle) throws RemoteException {
                // Both parcels come from the pool, and the finally block recycles them even if
                // transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking two-way call that waits for the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_sendBundle, _data, _reply, 0);
                    // A false status hands the same Bundle to the default implementation when one
                    // is set, skipping readException.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBundle(bundle);
                        return;
                    }
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

        }
    }

    void onBundle(Bundle bundle) throws RemoteException;

    /**
     * Implementation that ignores every Bundle and has no binder, so asBinder returns null.
     */
    class DefaultMcsSdkService implements IMcsSdkService {

        @Override
        public void onBundle(Bundle bundle) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
