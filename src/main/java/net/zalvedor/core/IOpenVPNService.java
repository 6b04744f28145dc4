/*
 * Defines a one-call binder contract for stopping the VPN from another component or process, in
 * the shape of aidl output. Stub is the service side: a subclass implements stopVpn, and
 * onTransact unpacks incoming calls into it. asInterface gives a client either the Stub itself or
 * a Proxy that packs the call into Parcels. Both sides must agree on DESCRIPTOR and the
 * transaction code, and they send the boolean as an int, 1 or 0.
 */
package net.zalvedor.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface OpenVPNService returns for the action net.zalvedor.START_SERVICE, written
 * in the shape aidl generates.
 */
public interface IOpenVPNService extends IInterface {

    /**
     * Stops the running connection. With replaceConnection the service stays up for the next
     * one. Returns false when nothing was running.
     */
    boolean stopVpn(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNService {
        /**
         * enforceInterface on the service side checks this token against the one the proxy wrote,
         * so both ends must use the same string or the call is refused.
         */
        private static final String DESCRIPTOR = "net.zalvedor.core.IOpenVPNService";
        static final int TRANSACTION_stopVpn = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object in the same
            // process, so asInterface returns it without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenVPNService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means caller and service share a process and the call can go
            // straight to the Stub; otherwise it crosses the binder through Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IOpenVPNService) {
                return (IOpenVPNService) iin;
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
                // INTERFACE_TRANSACTION is the framework's request for the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_stopVpn:
                    // Reads happen in the order Proxy.stopVpn writes: the token first, then the
                    // flag as an int.
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = stopVpn(data.readInt() != 0);
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOpenVPNService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean stopVpn(boolean replaceConnection) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(replaceConnection ? 1 : 0);
                    remote.transact(TRANSACTION_stopVpn, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply, before the
                    // result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Parcels from obtain come from a pool; the finally block returns them even
                    // when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
