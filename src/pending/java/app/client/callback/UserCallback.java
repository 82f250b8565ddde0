/*
 * Defines a Binder IPC callback that delivers one UserInfo, possibly null, or an int status
 * between processes. A UserCallbackProxy turns each call into a parcel sent through its binder,
 * and a UserCallbackStub's onTransact turns the parcel back into a call on its abstract methods. A
 * UserInfo is sent as a presence flag followed by its parcel data, so null survives the trip.
 * asInterface decides whether a caller gets the local stub or a proxy, and a static default
 * implementation, set at most once, handles calls the remote binder does not.
 */
package app.client.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mars.model.UserInfo;

public interface UserCallback extends IInterface
{
    void onUser(UserInfo userInfo) throws RemoteException;
    void onStatus(int i) throws RemoteException;

    abstract class UserCallbackStub extends Binder implements UserCallback
    {
        /**
         * Written by the proxy before every method call and enforced by the stub, so both must
         * agree on it.
         */
        public static final String DESCRIPTOR = "com.mars.client.IGetUserCallback";
        /**
         * Must match the codes the proxy passes to transact.
         */
        public static final int TRANSACTION_onUser = 1;
        public static final int TRANSACTION_onStatus = 2;

        public UserCallbackStub()
        {
            // Registering the descriptor lets queryLocalInterface hand back this object to callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null input, the local stub when the binder is in this process and
         * implements the interface, and otherwise a new proxy over the binder.
         */
        public static UserCallback asInterface(IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof UserCallback))
            {
                return (UserCallback) queryLocalInterface;
            }
            return new UserCallbackProxy(iBinder);
        }

        /**
         * Null until setDefaultImpl stores a callback.
         */
        public static UserCallback getDefaultImpl()
        {
            return UserCallbackProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // INTERFACE_TRANSACTION returns the descriptor without the interface check.
            if (code != TRANSACTION_onUser)
            {
                if (code != TRANSACTION_onStatus)
                {
                    if (code != INTERFACE_TRANSACTION)
                    {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                onStatus(data.readInt());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Reads the presence flag the proxy wrote. For example, a null UserInfo is sent as 0
            // and arrives as null, while 1 is followed by the object's data, which CREATOR reads
            // back.
            onUser(data.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(data) : null);
            // Signals success so the caller's readException does not throw.
            reply.writeNoException();
            return true;
        }

        public static class UserCallbackProxy implements UserCallback
        {

            /**
             * Shared by all proxies in the process and written only by setDefaultImpl.
             */
            public static UserCallback sDefaultImpl;
            public IBinder mRemote;

            public UserCallbackProxy(IBinder iBinder)
            {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public void onUser(UserInfo userInfo) throws RemoteException
            {
                // Both parcels come from the pool and are recycled in finally, even when the call
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag must precede the object because the stub reads it first to decide
                    // whether any UserInfo data follows.
                    if (userInfo != null)
                    {
                        data.writeInt(1);
                        userInfo.writeToParcel(data, 0);
                    } else
                    {
                        data.writeInt(0);
                    }
                    // If the remote handled the code, or there is no default, readException
                    // rethrows any exception the remote wrote. Only a false return from transact
                    // with a default set sends the call to that default in this process.
                    if (mRemote.transact(UserCallbackStub.TRANSACTION_onUser, data, reply, 0) || UserCallbackStub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        UserCallbackStub.getDefaultImpl().onUser(userInfo);
                    }
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStatus(int i) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(i);
                    if (mRemote.transact(UserCallbackStub.TRANSACTION_onStatus, data, reply, 0) || UserCallbackStub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        UserCallbackStub.getDefaultImpl().onStatus(i);
                    }
                } finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
        }

        /**
         * Only the first successful call stores a value; any call after that throws, even with
         * null. A null argument before then returns false and leaves the field empty.
         */
        public static boolean setDefaultImpl(UserCallback userCallback)
        {
            if (UserCallbackProxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (userCallback == null)
            {
                return false;
            }
            UserCallbackProxy.sDefaultImpl = userCallback;
            return true;
        }
    }

    /**
     * All methods are no-ops and asBinder returns null, so this object works only as an in-process
     * callback.
     */
    class UserCallbackDefaultImpl implements UserCallback
    {
        @Override
        public void onUser(UserInfo userInfo) throws RemoteException
        {
        }

        @Override
        public void onStatus(int i) throws RemoteException
        {
        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }
}
