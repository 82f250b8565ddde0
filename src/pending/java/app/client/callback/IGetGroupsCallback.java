/*
 * Binder callback that delivers either a list of GroupInfo or an int error code across processes.
 * asInterface returns the local Stub when the binder is in this process; otherwise it returns a
 * Proxy. The Proxy's getGroups and getError write their arguments into a Parcel under DESCRIPTOR
 * and transact with a matching code, and Stub.onTransact reads the arguments back in the same
 * order and calls the concrete methods. When a transaction returns false, the proxy passes the
 * call to the default held in Proxy.sDefaultImpl, which setDefaultImpl lets callers set only once.
 * DefaultGetGroupsCallback ignores both calls.
 */
package app.client.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mars.model.GroupInfo;

import java.util.List;

public interface IGetGroupsCallback extends IInterface{
    abstract class Stub extends Binder implements IGetGroupsCallback {

        /**
         * Token written by the proxy and checked by enforceInterface; the proxy and the stub must
         * use the same string, or the check throws.
         */
        public static final String DESCRIPTOR = "com.mars.client.IGetGroupsCallback";


        /**
         * Codes FIRST_CALL_TRANSACTION + 0 and + 1; the proxy's transact calls and the onTransact
         * cases must agree on these numbers.
         */
        public static final int TRANSACTION_getGroups = IBinder.FIRST_CALL_TRANSACTION+0;

        public static final int TRANSACTION_getError = IBinder.FIRST_CALL_TRANSACTION+1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface can find it through
            // queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGetGroupsCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // A binder in the same process returns the Stub itself, so calls become direct Java
            // calls and the list object is passed without any copying through a Parcel.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && iInterface instanceof IGetGroupsCallback)
                return (IGetGroupsCallback) iInterface;
            return new Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                // FIRST_CALL_TRANSACTION equals TRANSACTION_getGroups, so this case handles the
                // proxy's getGroups call.
                case FIRST_CALL_TRANSACTION:
                    data.enforceInterface(descriptor);
                    // Rebuilds the list that writeTypedList wrote, using GroupInfo.CREATOR for
                    // each element; a list that was written as null comes back as null.
                    List<GroupInfo> groupInfoList = data.createTypedArrayList(GroupInfo.CREATOR);
                    getGroups(groupInfoList);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getError:
                    data.enforceInterface(descriptor);
                    // Reads the single int that the proxy wrote for getError, in the same
                    // position.
                    int code1 = data.readInt();
                    getError(code1);
                    reply.writeNoException();
                    return true;
            }
            // Codes not matched above go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IGetGroupsCallback {

            public static IGetGroupsCallback sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void getGroups(List<GroupInfo> groupInfoList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count followed by each GroupInfo; a null list is also
                    // accepted and reaches the stub as null.
                    data.writeTypedList(groupInfoList);
                    // Flag 0 makes this a synchronous call that blocks until the remote onTransact
                    // returns.
                    boolean status = mRemote.transact(TRANSACTION_getGroups, data, reply,0);
                    // A false status sends the same list to the default implementation when one is
                    // set and returns without reading the reply.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().getGroups(groupInfoList);
                        return;
                    }
                    // Rethrows any exception that the remote side recorded in the reply.
                    reply.readException();
                } finally {
                    // The finally block returns both pooled parcels on every path, including the
                    // early return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getError(int code) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    // Same pattern as getGroups, with the error code as the only payload.
                    boolean status = mRemote.transact(TRANSACTION_getError, data, reply,0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().getError(code);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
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

        /**
         * A second call throws even when the new impl is null, while a null impl on the first call
         * returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IGetGroupsCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IGetGroupsCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }


     void getGroups(List<GroupInfo> groups) throws RemoteException;
     void getError(int code) throws RemoteException;

    /**
     * Implementation whose methods do nothing and whose asBinder returns null.
     */
    class DefaultGetGroupsCallback implements  IGetGroupsCallback {

        @Override
        public void getGroups(List<GroupInfo> groups) throws RemoteException {

        }

        @Override
        public void getError(int code) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
