/*
 * Delivers user search results across processes over Binder in two calls: onUsersFound passes a
 * list of UserInfo, and onSearchFinished passes an integer result code. Proxy writes the interface
 * token and arguments and sends a blocking transaction for each; Stub checks the token, reads the
 * arguments in the same order and calls its own implementation. asInterface returns the local
 * object when the binder has one registered and wraps anything else in a Proxy. A per-process
 * fallback set through setDefaultImpl runs calls the remote side does not handle.
 */
package app.client.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mars.model.UserInfo;

import java.util.List;

public interface UserSearchCallback extends IInterface{
    //收到查找到的用户列表
    void onUsersFound(List<UserInfo> users) throws RemoteException;

    /**
     * Receives an integer result code from the other side, passed on as is.
     */
    void onSearchFinished(int resultCode) throws RemoteException;
    abstract class Stub extends Binder implements UserSearchCallback {
        public static final String DESCRIPTOR = "com.mars.client.ISearchUserCallback";
        /**
         * These codes are the contract with the peer; onTransact switches on them and hands any
         * other code to Binder's own handling.
         */
        public static final int TRANSACTION_onUsersFound = 1;
        public static final int TRANSACTION_onSearchFinished = 2;

        public Stub() {
            // Registers this object so asInterface can return it directly to callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static UserSearchCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A matching local object is returned as is, so in-process calls skip parceling;
                // other binders get a Proxy.
                return (iin != null && iin instanceof UserSearchCallback ? (UserSearchCallback) iin : new UserSearchCallback.Stub.Proxy(obj));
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
                case TRANSACTION_onUsersFound:
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds each element through UserInfo.CREATOR; a null list from the proxy
                    // arrives as null.
                    List<UserInfo> _userResultList= data.createTypedArrayList(UserInfo.CREATOR);
                    this.onUsersFound(_userResultList);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSearchFinished:
                    data.enforceInterface(DESCRIPTOR);
                    // One int is the whole payload, read without range checking.
                    int resultCode = data.readInt();
                    onSearchFinished(resultCode);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stores at most one non-null fallback per process; null returns false, and a second call
         * throws.
         */
        public static boolean setDefaultImpl(UserSearchCallback impl) {
            if (UserSearchCallback.Stub.Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    UserSearchCallback.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }

        public static UserSearchCallback getDefaultImpl() {
            return UserSearchCallback.Stub.Proxy.sDefaultImpl;
        }

        public static class Proxy implements UserSearchCallback {
            public IBinder mRemote;
            /**
             * Static and shared by all proxies of this interface; it is consulted only after an
             * unhandled transaction.
             */
            public static UserSearchCallback sDefaultImpl;
            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }
            @Override
            public void onUsersFound(List<UserInfo> results) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the count and then each UserInfo, the layout onTransact reads back.
                    _data.writeTypedList(results);
                    // Flag 0 blocks the caller until the receiving side has run the callback and
                    // replied.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUsersFound,_data,_reply,0);
                    // A handled code, or no fallback, goes through readException, which rethrows
                    // an exception sent back by the remote; an unhandled code with a fallback set
                    // reruns the call on the fallback.
                    if(_status || Stub.getDefaultImpl() == null){
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onUsersFound(results);
                }finally {
                    // Pooled parcels are recycled even when transact or readException throws.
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
                    // The single int matches the one readInt in the TRANSACTION_onSearchFinished
                    // case.
                    _data.writeInt(resultCode);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSearchFinished,_data,_reply,0);
                    // Same fallback rule as onUsersFound.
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
     * Callback whose methods ignore their input and whose asBinder returns null, so it works only
     * within one process.
     */
    class EmptyImpl implements UserSearchCallback{

        @Override
        public void onUsersFound(List<UserInfo> results) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onSearchFinished(int resultCode) throws RemoteException {

        }
    }
}
