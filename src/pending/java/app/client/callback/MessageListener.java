/*
 * Carries message events across processes over Binder through five callbacks: a batch of messages
 * with a flag, delete and read acknowledgements by message id, a raw map, and a list of ReadEntry.
 * Each Proxy method writes the interface token and its arguments in a fixed order and makes a
 * blocking transaction with its own code. Stub.onTransact checks the token, reads the same fields
 * in the same order and calls the matching method on its implementation. asInterface hands back a
 * local object when the binder has one registered and a Proxy otherwise. A per-process fallback
 * set through setDefaultImpl runs any call the remote side does not handle.
 */
package app.client.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mars.message.Message;
import com.mars.model.ReadEntry;

import java.util.List;
import java.util.Map;

public interface MessageListener extends IInterface{
    public void onMessagesReceived(List<Message> messages, boolean ack) throws RemoteException;
    public void onDeleteAck(long messageId) throws RemoteException;
    public void onReadAck(long messageId) throws RemoteException;
    public void onMapReceived(Map map) throws RemoteException;
    public void onEntriesReceived(List<ReadEntry> entries) throws RemoteException;
    abstract class Stub extends Binder implements MessageListener {
        public static final String DESCRIPTOR = "com.mars.client.IOnReceiveMessageListener";
        /**
         * Codes 1 to 5 pair each method with its onTransact case; the peer must use the same
         * numbering or calls land on the wrong method.
         */
        public static final int TRANSACTION_onMessagesReceived = 1;
        public static final int TRANSACTION_onDeleteAck = 2;
        public static final int TRANSACTION_onReadAck = 3;
        public static final int TRANSACTION_onMapReceived = 4;
        public static final int TRANSACTION_onEntriesReceived = 5;
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface can return it to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        public static MessageListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A matching local object is returned as is, so in-process calls skip parceling;
                // other binders are wrapped in a Proxy.
                return (iin != null && iin instanceof MessageListener ? (MessageListener)iin : new MessageListener.Stub.Proxy(obj));
            }
        }
        public IBinder asBinder() {
            return this;
        }
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessagesReceived:
                    data.enforceInterface(DESCRIPTOR);
                    // The list comes first and the flag second, mirroring the proxy's write order;
                    // reading them in another order would misread the parcel.
                    List<Message> messageList = data.createTypedArrayList(Message.CREATOR);
                    // Any nonzero int reads as true; the proxy writes 1 for true and 0 for false.
                    boolean ifForYourself=data.readInt()!=0;
                    this.onMessagesReceived(messageList,ifForYourself);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDeleteAck:
                    data.enforceInterface(DESCRIPTOR);
                    // The id travels as a 64-bit long, so its full range is kept.
                    long messageId=data.readLong();
                    this.onDeleteAck(messageId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReadAck:
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as the delete acknowledgement: one long and nothing else.
                    long messageIdR=data.readLong();
                    this.onReadAck(messageIdR);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onMapReceived:
                    data.enforceInterface(DESCRIPTOR);
                    // Keys and values are unmarshalled with the class loader of the concrete Stub
                    // subclass, so any Parcelable values in the map must be loadable through it.
                    Map map=data.readHashMap(this.getClass().getClassLoader());
                    this.onMapReceived(map);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onEntriesReceived:
                    data.enforceInterface(DESCRIPTOR);
                    // Each element is rebuilt through ReadEntry.CREATOR; a null list sent by the
                    // proxy comes back as null.
                    List<ReadEntry> readEntryList = data.createTypedArrayList(ReadEntry.CREATOR);
                    this.onEntriesReceived(readEntryList);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
        /**
         * Stores one non-null fallback per process: null returns false and stores nothing, and a
         * call after one is stored throws.
         */
        public static boolean setDefaultImpl(MessageListener impl) {
            if (Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }
        public static MessageListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        public static class Proxy implements MessageListener {
            /**
             * Static and read only when a transaction goes unhandled; all proxies of this
             * interface share it.
             */
            public static MessageListener sDefaultImpl;
            public IBinder mRemote;
            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }
            public IBinder asBinder() {
                return this.mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            public void onMessagesReceived(List<Message> messageList, boolean ifForYourself) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the list and then the flag as 1 or 0, the order onTransact reads
                    // them.
                    _data.writeTypedList(messageList);
                    _data.writeInt(ifForYourself?1:0);
                    // Flag 0 makes every call here blocking, so the caller waits until the
                    // listener has run and replied.
                    boolean _status = this.mRemote.transact(MessageListener.Stub.TRANSACTION_onMessagesReceived, _data, _reply, 0);
                    // A handled code, or no fallback, goes through readException, which rethrows
                    // an exception the listener side wrote; an unhandled code with a fallback set
                    // reruns the call on the fallback.
                    if (_status || MessageListener.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    MessageListener.Stub.getDefaultImpl().onMessagesReceived(messageList, ifForYourself);
                } finally {
                    // Pooled parcels are recycled even if transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeleteAck(long messageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The id is the only payload, matched by one readLong on the receiving side.
                    _data.writeLong(messageId);
                    boolean _status = this.mRemote.transact(MessageListener.Stub.TRANSACTION_onDeleteAck, _data, _reply, 0);
                    if (_status || MessageListener.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    MessageListener.Stub.getDefaultImpl().onDeleteAck(messageId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReadAck(long messageId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written the same way as onDeleteAck; only the transaction code tells the two
                    // apart.
                    _data.writeLong(messageId);
                    boolean _status = this.mRemote.transact(MessageListener.Stub.TRANSACTION_onReadAck, _data, _reply, 0);
                    if (_status || MessageListener.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    MessageListener.Stub.getDefaultImpl().onReadAck(messageId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMapReceived(Map map) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each entry is written as a generic value, so keys and values must be types
                    // Parcel can write; an unsupported type fails while writing, before anything
                    // is sent.
                    _data.writeMap(map);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onMapReceived, _data, _reply, 0);
                    if (_status || MessageListener.Stub.getDefaultImpl()== null) {
                        _reply.readException();
                        return;
                    }
                    MessageListener.Stub.getDefaultImpl().onMapReceived(map);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onEntriesReceived(List<ReadEntry> entries) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the count and then each ReadEntry, the layout createTypedArrayList
                    // expects.
                    _data.writeTypedList(entries);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onEntriesReceived, _data, _reply, 0);
                    // Same fallback rule as the other methods: only an unhandled code with a
                    // fallback set runs locally.
                    if (_status || MessageListener.Stub.getDefaultImpl()== null) {
                        _reply.readException();
                        return;
                    }
                    MessageListener.Stub.getDefaultImpl().onEntriesReceived(entries);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    /**
     * Listener whose five callbacks all do nothing and whose asBinder returns null, so it exists
     * only inside one process.
     */
    class EmptyImpl implements MessageListener {
        @Override
        public void onMapReceived(Map map) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onMessagesReceived(List<Message> messages, boolean ifForYourself) throws RemoteException {

        }

        @Override
        public void onReadAck(long messageId) throws RemoteException {

        }

        @Override
        public void onDeleteAck(long messageId) throws RemoteException {

        }

        @Override
        public void onEntriesReceived(List<ReadEntry> entries) throws RemoteException {

        }
    }
}
