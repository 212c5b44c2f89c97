/*
 * The binder interface of com.galdetix.bigdatalog.log2345.internal.client.Log2345Service, as the
 * AIDL tool writes it for:
 *
 *   package com.statistic2345.bigdatalog;
 *   interface ILog2345Service { void addEvent(String msg); }
 */
package com.statistic2345.bigdatalog;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Other processes hand their statistics events to the main process through this interface: each
 * event is a WrappedEvent in JSON.
 */
public interface ILog2345Service extends IInterface {

    /**
     * A call through the proxy blocks until the owning process returns, and throws RemoteException
     * when the binder fails.
     */
    void addEvent(String msg) throws RemoteException;

    abstract class Stub extends Binder implements ILog2345Service {
        /**
         * Both sides must use the same token: the proxy writes it and onTransact checks it before
         * reading the event.
         */
        public static final String DESCRIPTOR = "com.statistic2345.bigdatalog.ILog2345Service";
        static final int TRANSACTION_addEvent = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Registers this object so that queryLocalInterface finds it when caller and service share
         * a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, a proxy otherwise.
         */
        public static ILog2345Service asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the caller gets the object itself, and events skip parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILog2345Service) {
                return (ILog2345Service) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_addEvent:
                    // A mismatched token raises SecurityException before the event is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single string in the order the proxy wrote it.
                    addEvent(data.readString());
                    // Writing the no-exception marker lets the proxy's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILog2345Service {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void addEvent(String msg) throws RemoteException {
                // The parcels come from a pool and are recycled in finally, even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    // Flags 0 makes the call two-way, so the reply carries the remote side's
                    // exception status.
                    remote.transact(TRANSACTION_addEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
