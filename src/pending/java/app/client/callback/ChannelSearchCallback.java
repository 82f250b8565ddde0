/*
 * Delivers channel search results across processes over Binder in two calls: onChannelsFound
 * passes a list of ChannelInfo, and onSearchFinished passes an integer result code. Proxy parcels
 * each call behind the interface token and sends it as a blocking transaction; Stub on the
 * receiving side checks the token, reads the arguments back in the same order and calls its own
 * implementation. asInterface returns the local object when one is registered on the binder and a
 * Proxy otherwise. A per-process fallback, set once through setDefaultImpl, runs calls the remote
 * side does not handle.
 */
package app.client.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mars.model.ChannelInfo;

import java.util.List;

public interface ChannelSearchCallback extends IInterface{

    void onChannelsFound(List<ChannelInfo> channels) throws RemoteException;

    void onSearchFinished(int resultCode) throws RemoteException;

    abstract class Stub extends Binder implements ChannelSearchCallback {
        public static final String DESCRIPTOR = "com.mars.client.ISearchChannelCallback";
        /**
         * These codes are the contract with the peer; onTransact switches on them, and any other
         * code falls through to Binder's own handling.
         */
        public static final int TRANSACTION_onChannelsFound = 1;
        public static final int TRANSACTION_onSearchFinished = 2;

        public Stub() {
            // Lets queryLocalInterface on this binder return this object, which is how asInterface
            // avoids a Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ChannelSearchCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ChannelSearchCallback ? (ChannelSearchCallback) iin : new ChannelSearchCallback.Stub.Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onChannelsFound:
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the list written by writeTypedList, creating each element through
                    // ChannelInfo.CREATOR; a null list sent by the proxy arrives as null.
                    List<ChannelInfo> _channelInfoList= data.createTypedArrayList(ChannelInfo.CREATOR);
                    this.onChannelsFound(_channelInfoList);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSearchFinished:
                    data.enforceInterface(DESCRIPTOR);
                   // The result code arrives as a plain int and is passed on without any range
                   // check.
                   int resultCode = data.readInt();
                   onSearchFinished(resultCode);
                   reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Accepts one non-null fallback per process; null returns false, and a second call throws
         * rather than overwriting.
         */
        public static boolean setDefaultImpl(ChannelSearchCallback impl) {
            if (ChannelSearchCallback.Stub.Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    ChannelSearchCallback.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        public static ChannelSearchCallback getDefaultImpl() {
            return ChannelSearchCallback.Stub.Proxy.sDefaultImpl;
        }

        public static class Proxy implements ChannelSearchCallback {
            public IBinder mRemote;
            /**
             * Static and shared by all proxies of this interface; it is read only when a
             * transaction goes unhandled.
             */
            public static ChannelSearchCallback  sDefaultImpl;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void onChannelsFound(List<ChannelInfo> channels) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count and then each ChannelInfo, the layout
                    // createTypedArrayList reads on the other side.
                    _data.writeTypedList(channels);
                    // Flag 0 means the caller blocks until the receiving side has run the callback
                    // and written its reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onChannelsFound,_data,_reply,0);
                    // A handled code, or no fallback, goes through readException, which rethrows
                    // an exception sent back by the remote; an unhandled code with a fallback set
                    // reruns the call on the fallback.
                    if(_status || Stub.getDefaultImpl() == null){
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onChannelsFound(channels);
                }finally {
                    // Pooled parcels are recycled even when the transaction or readException
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onSearchFinished(int resultCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single int is the whole payload, matching the one readInt in onTransact.
                    _data.writeInt(resultCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSearchFinished,_data,_reply,0);
                    if(_status || Stub.getDefaultImpl() == null){
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onSearchFinished(resultCode);
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }

    }
    /**
     * No-op callback with no binder; its methods accept any input, including null lists.
     */
    class EmptyImpl implements ChannelSearchCallback{

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onChannelsFound(List<ChannelInfo> channels) throws RemoteException {

        }

        @Override
        public void onSearchFinished(int resultCode) throws RemoteException {

        }
    }
}
