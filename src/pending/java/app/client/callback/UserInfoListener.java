/*
 * Pushes a list of updated UserInfo from one process to another over Binder. Proxy writes the
 * interface token and the typed list and sends a blocking transaction; Stub checks the token,
 * rebuilds the list through UserInfo.CREATOR and calls its own onUserInfoUpdated. asInterface
 * returns the local object when the binder has one registered and a Proxy otherwise. A per-process
 * fallback set once through setDefaultImpl handles the call when the remote side does not.
 */
package app.client.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mars.model.UserInfo;

import java.util.List;

public interface UserInfoListener extends IInterface{
    /**
     * 当检测到你需要更新的 {@link UserInfo}时 会回调该接口
     * @param entries
     * @throws RemoteException
     */
    void onUserInfoUpdated(List<UserInfo> entries) throws RemoteException;

    abstract class Stub extends Binder implements UserInfoListener{
        /**
         * The token checked by enforceInterface; the peer must send exactly this value.
         */
        public static final String DESCRIPTOR = "com.mars.client.IOnUserInfoUpdateListener";
        public static final int TRANSACTION_onUserInfoUpdated = 1;
        public Stub() {
            // This literal and the one in the INTERFACE_TRANSACTION reply repeat DESCRIPTOR, so
            // all three must change together or local lookup and descriptor queries stop matching
            // the token check.
            this.attachInterface(this, "com.mars.client.IOnUserInfoUpdateListener");
        }
        public static UserInfoListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A matching local object is used directly; any other binder is wrapped in a
                // Proxy.
                return (iin != null && iin instanceof UserInfoListener?(UserInfoListener)iin:new UserInfoListener.Stub.Proxy(obj));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code,Parcel data,Parcel reply,int flags) throws RemoteException {
            switch(code){
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.mars.client.IOnUserInfoUpdateListener");
                    return true;
                case TRANSACTION_onUserInfoUpdated:
                    data.enforceInterface(DESCRIPTOR);
                    // Each element is rebuilt through UserInfo.CREATOR; a null list written by the
                    // proxy arrives as null.
                    List<UserInfo> userInfoList = data.createTypedArrayList(UserInfo.CREATOR);
                    this.onUserInfoUpdated(userInfoList);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code,data,reply,flags);
            }
        }

        /**
         * One non-null fallback per process: null returns false, and a second call throws instead
         * of replacing the first.
         */
        public static boolean setDefaultImpl(UserInfoListener impl) {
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
        public static UserInfoListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        public static class Proxy implements UserInfoListener{
            public IBinder mRemote;
            /**
             * Static, so every Proxy of this interface in the process shares the same fallback.
             */
            public static UserInfoListener sDefaultImpl;
            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            public void onUserInfoUpdated(List<UserInfo> entries) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count and then each UserInfo, matching
                    // createTypedArrayList on the other side.
                    _data.writeTypedList(entries);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUserInfoUpdated, _data, _reply, 0);
                    // A handled code, or no fallback, goes to readException, which rethrows an
                    // exception from the remote; only an unhandled code with a fallback set calls
                    // the fallback locally.
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().onUserInfoUpdated(entries);
                } finally {
                    // Pooled parcels go back on every path, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
    /**
     * Listener that ignores every update and has no binder to send to another process.
     */
    class EmptyImpl implements UserInfoListener{

        @Override
        public void onUserInfoUpdated(List<UserInfo> entries) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
