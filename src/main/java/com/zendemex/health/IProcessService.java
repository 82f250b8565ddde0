/*
 * Declares a one-call Binder interface whose call carries an int, a long, a boolean, a float, a
 * double and a String, split into a receiving Stub and a sending Proxy. A caller hands an IBinder
 * to asInterface. In the same process it gets the registered Stub back directly; otherwise it gets
 * a Proxy that writes the arguments into a Parcel and sends them with transact. The remote Stub's
 * onTransact reads them back and calls the implementation's basicTypes. The Proxy's write order
 * and the Stub's read order must match exactly, and both sides check the same descriptor string.
 */
package com.zendemex.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProcessService extends android.os.IInterface {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    abstract class Stub extends Binder implements IProcessService {
        private static final String DESCRIPTOR = "com.zendemex.health.IProcessService";

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it for callers in the same process.
            this.attachInterface(this, "com.zendemex.health.IProcessService");
        }

        public static IProcessService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local binder returns the Stub registered in its constructor; a binder from another
            // process returns null here, so a Proxy is built around it.
            android.os.IInterface iin = obj.queryLocalInterface("com.zendemex.health.IProcessService");
            if (((iin != null) && (iin instanceof IProcessService))) {
                return ((IProcessService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a request for the interface name with the descriptor, letting a caller
                // check which interface the binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.zendemex.health.IProcessService");
                    return true;
                }
                case TRANSACTION_basicTypes: {
                    // Rejects a parcel whose leading interface token is not this descriptor,
                    // before any argument is read.
                    data.enforceInterface("com.zendemex.health.IProcessService");
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // The boolean travels as an int: any nonzero value reads as true, which
                    // matches the 1 or 0 the Proxy writes.
                    _arg2 = (0 != data.readInt());
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    String _arg5;
                    _arg5 = data.readString();
                    this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the two above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The first user transaction code; the Proxy sends this same constant, so both ends
         * dispatch on one value.
         */
        static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IProcessService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because enforceInterface on the receiving side reads it
                    // before the arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeLong(aLong);
                    data.writeInt(((aBoolean) ? (1) : (0)));
                    data.writeFloat(aFloat);
                    data.writeDouble(aDouble);
                    data.writeString(aString);
                    // Flags 0 make the call synchronous, so transact blocks until the remote
                    // onTransact has returned and filled reply.
                    mRemote.transact(Stub.TRANSACTION_basicTypes, data, reply, 0);
                    // Rethrows any exception the remote side wrote into reply; on success the Stub
                    // writes writeNoException, and nothing is thrown here.
                    reply.readException();
                } finally {
                    // Parcels taken with obtain go back to the pool in finally, even when transact
                    // or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }
}
