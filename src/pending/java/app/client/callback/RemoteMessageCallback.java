/*
 * Defines a Binder IPC callback that carries a list of Message objects or an int status between
 * processes. Calls on a RemoteMessageCallbackProxy are written into a parcel and sent through the
 * wrapped binder. On the receiving side, onTransact reads them back and invokes the matching
 * abstract method of a RemoteMessageCallbackStub subclass. Both sides depend on the same
 * descriptor string and the transaction codes 1 and 2. A single static default implementation can
 * take a call when the remote binder does not handle it.
 */
package app.client.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mars.message.Message;

import java.util.List;

public interface RemoteMessageCallback extends IInterface {
    void onRemoteMessages(List<Message> messages) throws RemoteException;
    void onStatus(int i) throws RemoteException;

    abstract class RemoteMessageCallbackStub extends Binder implements RemoteMessageCallback {
        /**
         * Each method call starts with this token and the stub checks it, so renaming it on one
         * side alone makes incoming calls fail.
         */
        public static final String DESCRIPTOR = "com.mars.client.IGetRemoteMessageCallback";
        /**
         * The proxy sends these exact values; changing one requires changing both sides together.
         */
        public static final int TRANSACTION_onRemoteMessages = 1;
        public static final int TRANSACTION_onStatus = 2;

        public RemoteMessageCallbackStub() {
            // Ties this object to DESCRIPTOR so a later queryLocalInterface on it returns the stub
            // itself.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder in this process that implements the interface is cast
         * and used directly; anything else is wrapped in a proxy, so each call becomes an IPC
         * transaction.
         */
        public static RemoteMessageCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof RemoteMessageCallback)) {
                return (RemoteMessageCallback) queryLocalInterface;
            }
            return new RemoteMessageCallbackProxy(iBinder);
        }

        /**
         * Returns null until setDefaultImpl stores a callback.
         */
        public static RemoteMessageCallback getDefaultImpl() {
            return RemoteMessageCallbackProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onRemoteMessages) {
                data.enforceInterface(DESCRIPTOR);
                // Unpacks the list the proxy wrote with writeTypedList, rebuilding each element
                // through Message.CREATOR.
                onRemoteMessages(data.createTypedArrayList(Message.CREATOR));
                // Writing no exception lets the caller's readException return normally.
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_onStatus) {
                data.enforceInterface(DESCRIPTOR);
                onStatus(data.readInt());
                reply.writeNoException();
                return true;
            }
            // INTERFACE_TRANSACTION replies with the descriptor and does no interface check. Any
            // other unknown code goes to Binder's default handling.
            if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        public static class RemoteMessageCallbackProxy implements RemoteMessageCallback {

            /**
             * One value for all proxies in the process, written only by setDefaultImpl.
             */
            public static RemoteMessageCallback sDefaultImpl;
            public IBinder mRemote;

            public RemoteMessageCallbackProxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRemoteMessages(List<Message> list) throws RemoteException {
                // Pooled parcels; the finally block returns both even if sending fails.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because the stub's enforceInterface reads it before any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(list);
                    // A handled transaction, or one with no default set, ends in readException,
                    // which rethrows a remote exception. If transact returns false and a default
                    // exists, the same list goes to that default locally instead.
                    if (mRemote.transact(RemoteMessageCallbackStub.TRANSACTION_onRemoteMessages, data, reply, 0) || RemoteMessageCallbackStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        RemoteMessageCallbackStub.getDefaultImpl().onRemoteMessages(list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStatus(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(i);
                    if (mRemote.transact(RemoteMessageCallbackStub.TRANSACTION_onStatus, data, reply, 0) || RemoteMessageCallbackStub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        RemoteMessageCallbackStub.getDefaultImpl().onStatus(i);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

        /**
         * May succeed once per process; any call after that throws IllegalStateException. A null
         * argument returns false without storing anything.
         */
        public static boolean setDefaultImpl(RemoteMessageCallback remoteMessageCallback) {
            if (RemoteMessageCallbackProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (remoteMessageCallback == null) {
                return false;
            }
            RemoteMessageCallbackProxy.sDefaultImpl = remoteMessageCallback;
            return true;
        }
    }

    /**
     * Methods do nothing and asBinder returns null, so this object only suits in-process use.
     */
    class RemoteMessageCallbackDefaultImpl implements RemoteMessageCallback {
        @Override
        public void onRemoteMessages(List<Message> list) throws RemoteException {
        }

        @Override
        public void onStatus(int i) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
