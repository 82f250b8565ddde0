/*
 * Reports the outcome of creating a channel across processes over Binder, through an int result
 * code and, separately, the created ChannelInfo. Proxy writes the interface token and arguments
 * and sends a blocking transaction; Stub checks the token, reads the arguments in the same order
 * and calls its own implementation. A ChannelInfo travels behind a presence flag so null survives
 * the trip. asInterface returns a local object when the binder has one registered and wraps
 * anything else in a Proxy, and a per-process fallback set through setDefaultImpl handles
 * transactions the remote does not.
 */
package app.client.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mars.model.ChannelInfo;

public interface CreateChannelCallback extends IInterface{
    /**
     * 是否创建成功的回调
     * @param resultCode 回传的resultcode
     */
    void onCreateResult(int resultCode) throws RemoteException;
    /**
     * 是否创建成功，成功时会回传channelinfo
     * @param channel 创建成功回传{@link ChannelInfo}
     */
    void onChannelCreated(ChannelInfo channel) throws RemoteException;

    abstract class Stub extends Binder implements CreateChannelCallback {
        public static final String DESCRIPTOR = "com.mars.client.ICreateChannelCallback";
        /**
         * onChannelCreated is code 1 and onCreateResult code 2, the reverse of declaration order;
         * both ends depend on these numbers, not on method order.
         */
        public static final int TRANSACTION_onChannelCreated = 1;
        public static final int TRANSACTION_onCreateResult = 2;

        public Stub() {
            // Registers this object so asInterface can hand it back directly to callers in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static CreateChannelCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof CreateChannelCallback ? (CreateChannelCallback)iin : new CreateChannelCallback.Stub.Proxy(obj));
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
                case TRANSACTION_onChannelCreated:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the flag the proxy wrote first: nonzero means a ChannelInfo follows,
                    // zero means null was sent. For example, onChannelCreated(null) writes only 0,
                    // and the receiver gets null without calling CREATOR.
                    ChannelInfo channelInfo = data.readInt() != 0 ? ChannelInfo.CREATOR.createFromParcel(data) : null;
                    this.onChannelCreated(channelInfo);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCreateResult:
                    data.enforceInterface(DESCRIPTOR);
                    // The code is read as a plain int and forwarded unchecked.
                    int reslutCode = data.readInt();
                    this.onCreateResult(reslutCode);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * One non-null fallback per process: null returns false and leaves it unset, and a second
         * call throws.
         */
        public static boolean setDefaultImpl(CreateChannelCallback impl) {
            if (CreateChannelCallback.Stub.Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    CreateChannelCallback.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        public static CreateChannelCallback getDefaultImpl() {
            return CreateChannelCallback.Stub.Proxy.sDefaultImpl;
        }

        public static class Proxy implements CreateChannelCallback {
            public IBinder mRemote;
            /**
             * Static, so this fallback is shared by every Proxy of this interface in the process.
             */
            public static CreateChannelCallback sDefaultImpl;
            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void onCreateResult(int resultCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    // Flag 0 blocks until the remote callback has returned and the reply is
                    // written.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCreateResult,_data,_reply,0);
                    // A handled code, or a missing fallback, goes to readException, which rethrows
                    // any exception from the remote side; otherwise the fallback is called locally
                    // with the same argument.
                    if(_status || Stub.getDefaultImpl() == null){
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onCreateResult(resultCode);
                }finally {
                    // Pooled parcels are returned on every path, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onChannelCreated(ChannelInfo channelInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag has to come before the object so the receiver knows whether to read
                    // one; without it the receiver could not tell null from data.
                    if(channelInfo != null){
                        _data.writeInt(1);
                        // Flags 0 writes the object in full, with no special return-value
                        // handling.
                        channelInfo.writeToParcel(_data, 0);
                    } else{
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onChannelCreated,_data,_reply,0);
                    // Same fallback rule as onCreateResult: only an unhandled code with a fallback
                    // set runs locally.
                    if(_status || Stub.getDefaultImpl() == null){
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onChannelCreated(channelInfo);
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
     * Callback that ignores both notifications and returns no binder, so it cannot cross a process
     * boundary.
     */
    class EmptyImpl implements CreateChannelCallback{

        @Override
        public void onChannelCreated(ChannelInfo channel) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCreateResult(int resultCode) throws RemoteException {

        }
    }

}
