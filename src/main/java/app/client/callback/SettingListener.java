/*
 * Defines a one-method callback that one process can invoke in another over Binder. Stub is the
 * receiving side: a local subclass implements onSettingUpdated, and onTransact turns incoming code
 * 1 into that call. Proxy is the sending side: it wraps a remote IBinder, writes the interface
 * token and makes a blocking transaction. asInterface picks between the two, and the proxy uses a
 * per-process fallback set through setDefaultImpl when the remote does not handle the transaction.
 */
package app.client.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SettingListener extends IInterface{
    /**
     * 设置更新变更回调
     * @throws RemoteException
     */
    public void onSettingUpdated() throws RemoteException;

    abstract class Stub extends Binder implements SettingListener{
        /**
         * Both ends must use this same value: the token Proxy writes is checked by
         * enforceInterface, and a mismatch rejects the call.
         */
        public static final String DESCRIPTOR = "com.mars.client.IOnSettingUpdateListener";
        public static final int TRANSACTION_onSettingUpdated = 1;
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so callers
            // in the same process call it directly without parceling.
            this.attachInterface(this, DESCRIPTOR);
        }
        public static SettingListener asInterface(IBinder obj){
            if(obj == null){
                return null;
            }else{
                // A matching local object is returned as is; any other binder, such as one from
                // another process, is wrapped in a new Proxy.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof SettingListener?(SettingListener)iin:new SettingListener.Stub.Proxy(obj));
            }
        }
        public IBinder asBinder() {
            return this;
        }
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code){
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSettingUpdated:
                    // Checks the caller's token before acting, then writes the no-exception marker
                    // that Proxy.readException expects.
                    data.enforceInterface(DESCRIPTOR);
                    this.onSettingUpdated();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
        /**
         * Stores the fallback at most once per process: null is ignored with a false result, and a
         * second call throws instead of replacing the first.
         */
        public static boolean setDefaultImpl(SettingListener impl) {
            if (SettingListener.Stub.Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    SettingListener.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            return false;
        }
        public static SettingListener getDefaultImpl() {
            return SettingListener.Stub.Proxy.sDefaultImpl;
        }
        public static class Proxy implements SettingListener {
            public IBinder mRemote;
            /**
             * Static, so one fallback is shared by every Proxy of this interface in the process.
             */
            public static SettingListener sDefaultImpl;
            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }
            public IBinder asBinder() {
                return this.mRemote;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSettingUpdated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking two-way call, so the reply is filled before
                    // transact returns.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onSettingUpdated, _data, _reply, 0);
                    // When the code was handled, or no fallback exists, readException rethrows any
                    // exception the remote wrote; only an unhandled code with a fallback set runs
                    // the call locally instead.
                    if (_status || SettingListener.Stub.getDefaultImpl() == null){
                        _reply.readException();
                        return;
                    }
                    SettingListener.Stub.getDefaultImpl().onSettingUpdated();
                }finally {
                    // The parcels come from a pool and are returned on every path, including when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    /**
     * Listener that ignores updates; its asBinder returns null, so it has no Binder to pass to
     * another process.
     */
    class EmptyImpl implements SettingListener {
        @Override
        public void onSettingUpdated() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
