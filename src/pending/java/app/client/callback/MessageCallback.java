/*
 * Defines a Binder IPC callback that delivers a list of Message objects with a boolean flag, or an
 * int status, across processes. The stub receives incoming transactions, unpacks each parcel and
 * calls its abstract onMessages or onStatus. The proxy does the reverse, packing the same
 * arguments in the same order and sending them through the remote binder under the shared
 * descriptor and transaction codes. asInterface picks between a local stub and a new proxy. A
 * process-wide default implementation, settable once, handles a call when transact returns false.
 */
package app.client.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mars.message.Message;

import java.util.List;

public interface MessageCallback extends IInterface
{
    void onMessages(List<Message> messages, boolean z) throws RemoteException;
    void onStatus(int i) throws RemoteException;

    abstract class MessageCallbackStub extends Binder implements MessageCallback
    {
        /**
         * The proxy writes this token before each method call and the stub enforces it, so both
         * sides must use the identical string.
         */
        public static final String DESCRIPTOR = "com.mars.client.IGetMessageCallback";
        /**
         * These codes must match the ones the proxy passes to transact; 1 equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        public static final int TRANSACTION_onMessages = 1;
        public static final int TRANSACTION_onStatus = 2;

        public MessageCallbackStub()
        {
            // Registering under DESCRIPTOR lets queryLocalInterface return this object, so callers
            // in the same process skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the stub itself when it lives in this process and
         * implements the interface, and otherwise a new proxy wrapping the binder.
         */
        public static MessageCallback asInterface(IBinder iBinder)
        {
            if (iBinder == null)
            {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof MessageCallback))
            {
                return (MessageCallback) queryLocalInterface;
            }
            return new MessageCallbackProxy(iBinder);
        }

        /**
         * Stays null until setDefaultImpl succeeds.
         */
        public static MessageCallback getDefaultImpl()
        {
            return MessageCallbackProxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // INTERFACE_TRANSACTION is answered with the descriptor and skips the interface check.
            if (code != TRANSACTION_onMessages)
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
            // Reads in the order the proxy wrote: the typed list first, then the flag as an int,
            // where any non-zero value becomes true.
            data.enforceInterface(DESCRIPTOR);
            onMessages(data.createTypedArrayList(Message.CREATOR), data.readInt() != 0);
            // Marks the reply as successful so the proxy's readException does not throw.
            reply.writeNoException();
            return true;
        }

        public static class MessageCallbackProxy implements MessageCallback
        {

            /**
             * Shared by every proxy of this interface in the process; set only through
             * setDefaultImpl.
             */
            public static MessageCallback sDefaultImpl;
            public IBinder mRemote;

            public MessageCallbackProxy(IBinder iBinder)
            {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public void onMessages(List<Message> list, boolean z) throws RemoteException
            {
                // Both parcels come from Android's pool and go back to it in the finally block,
                // even when transact or the default implementation throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(list);
                    data.writeInt(z ? 1 : 0);
                    // When the remote handles the code, or no default is set, readException
                    // rethrows any exception the remote wrote. Only when transact returns false
                    // and a default exists does the call run on the default in this process
                    // instead.
                    if (mRemote.transact(MessageCallbackStub.TRANSACTION_onMessages, data, reply, 0) || MessageCallbackStub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        MessageCallbackStub.getDefaultImpl().onMessages(list, z);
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
                    if (mRemote.transact(MessageCallbackStub.TRANSACTION_onStatus, data, reply, 0) || MessageCallbackStub.getDefaultImpl() == null)
                    {
                        reply.readException();
                    } else
                    {
                        MessageCallbackStub.getDefaultImpl().onStatus(i);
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
         * Throws if a default is already set, even for a null argument. Passing null first returns
         * false and leaves the field empty, so a later non-null call can still succeed.
         */
        public static boolean setDefaultImpl(MessageCallback messageCallback)
        {
            if (MessageCallbackProxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (messageCallback == null)
            {
                return false;
            }
            MessageCallbackProxy.sDefaultImpl = messageCallback;
            return true;
        }
    }

    /**
     * Every method is a no-op and asBinder returns null, so this object cannot be passed through a
     * binder.
     */
    class MessageCallbackDefaultImpl implements MessageCallback
    {
        @Override
        public void onMessages(List<Message> list, boolean z) throws RemoteException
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
