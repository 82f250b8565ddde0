/*
 * Binder interface with two calls: log sends a level and a message, and post triggers an upload.
 * Stub is the service side: onTransact checks the interface token and dispatches on the
 * transaction code. asInterface gives a client either the local Stub or a Proxy that marshals the
 * arguments into Parcels. Both sides must agree on DESCRIPTOR, the codes and the argument order,
 * int then String.
 */
package com.ixrorel.statistics.wrap;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPostOffice extends IInterface {

    void post() throws RemoteException;

    void log(int level, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IPostOffice {

        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface;
         * both sides must use the same value or each call is rejected.
         */
        private static final String DESCRIPTOR = "com.ixrorel.statistics.wrap.IPostOffice";
        /**
         * These codes pair Proxy calls with onTransact cases; they must match on both sides and
         * start at Binder's first call code, 1.
         */
        static final int TRANSACTION_post = 2;
        static final int TRANSACTION_log = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when it lives in this process (so no
         * parceling happens), and a Proxy otherwise.
         */
        public static IPostOffice asInterface(IBinder iBinder) {
            if (iBinder == null)
                return null;
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof IPostOffice)) {
                return (IPostOffice) localInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_post: {
                    data.enforceInterface(DESCRIPTOR);
                    post();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_log: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reads mirror the write order in Proxy.log: the int level first, then the
                    // String.
                    log(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                // The system's descriptor query, answered without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);

            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPostOffice {

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void log(int level, String msg) throws RemoteException {
                // Both Parcels come from a pool and go back in finally, even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(level);
                    _data.writeString(msg);
                    // Flag 0 makes the call synchronous; readException then rethrows any exception
                    // the service wrote into the reply.
                    mRemote.transact(TRANSACTION_log, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void post() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_post, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
