package app.feed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProcessService extends IInterface {
    void reportEvent(int action, long count, boolean prev, float ratio, double value, String param) throws RemoteException;

    abstract class Stub extends Binder implements IProcessService {
        public static final String DESCRIPTOR = "com.zendemex.health.IProcessService";
        public static final int TRANSACTION_reportEvent = 1;

        public static IProcessService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        public Stub() { this.attachInterface(this, DESCRIPTOR); }

        public static IProcessService asInterface(IBinder b) {
            if (b == null) return null;
            IInterface iin = b.queryLocalInterface(DESCRIPTOR);
            // 本进程
            if (iin != null && iin instanceof IProcessService) {
                return (IProcessService) iin;
            }
            // 跨进程
            return new Proxy(b);
        }

        // binder本质是个拥有IBinder接口的IInterface对象
        @Override
        public IBinder asBinder() { return this; }

        @Override
        public boolean onTransact(int code, Parcel p, Parcel r, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: { r.writeString(DESCRIPTOR); return true; }

                case TRANSACTION_reportEvent: {
                    p.enforceInterface(DESCRIPTOR);
                    int action = p.readInt();
                    long count = p.readLong();
                    boolean prev = p.readInt() != 0;
                    float ratio = p.readFloat();
                    double value = p.readDouble();
                    String param = p.readString();

                    reportEvent(action, count, prev, ratio, value, param);
                    r.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, p, r, flags);
        }

        public static class Proxy implements IProcessService {
            public IBinder remote;
            public Proxy(IBinder remote) { this.remote = remote; }

            @Override
            public IBinder asBinder() { return remote; }
            public String getInterfaceDescriptor() { return DESCRIPTOR; }

            @Override
            public void reportEvent(int action, long count, boolean prev, float ratio, double value, String param) throws RemoteException {
                Parcel p = Parcel.obtain(), r = Parcel.obtain();
                try {
                    p.writeInterfaceToken(DESCRIPTOR);
                    p.writeInt(action);
                    p.writeLong(count);
                    p.writeInt(prev ? 1 : 0);
                    p.writeFloat(ratio);
                    p.writeDouble(value);
                    p.writeString(param);

                    boolean status = remote.transact(TRANSACTION_reportEvent, p, r, 0);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().reportEvent(action, count, prev, ratio, value, param);
                        return;
                    }
                    r.readException();
                } finally {
                    r.recycle(); p.recycle();
                }
            }

            // 默认实现
            public static IProcessService sDefaultImpl;
        }

        public static boolean setDefaultImpl(IProcessService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    // 内部定义IProcessService的默认实现，继承默认实现兼容未实现方法
    class DefaultImpl implements IProcessService {
        @Override public void reportEvent(int action, long count, boolean prev, float ratio, double value, String param) throws RemoteException { }

        @Override public IBinder asBinder() { return null; }
    }
}
