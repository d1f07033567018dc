/*
 * Client-side Binder plumbing for a remote service with three calls. asInterface turns an IBinder
 * into a CustomTabsService, returning the object itself when a matching one is registered in this
 * process and otherwise wrapping the binder in a proxy. Each proxy method writes the interface
 * token and its arguments into a pooled Parcel. It then makes a blocking transact with its own
 * code (4, 2 or 3), rethrows any remote exception found in the reply, and reads back an int where
 * nonzero means true.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every call may throw RemoteException when the transaction to the other process fails.
 */
public interface CustomTabsService extends IInterface {

    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle args, List<Bundle> otherLikelyBundles) throws RemoteException;
    boolean warmup(long flags) throws RemoteException;
    boolean newSession(ICustomTabsCallback callback) throws RemoteException;

    abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {

        /**
         * Null in gives null out. The local lookup by descriptor succeeds only for an object that
         * attached that descriptor in this process; any other binder gets a new proxy on each
         * call.
         */
        public static CustomTabsService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
                return iInterface != null && iInterface instanceof CustomTabsService ? (CustomTabsService) iInterface : new CustomTabsServiceProxy(iBinder);
            }
        }

        /**
         * Holds only the remote binder and keeps no other state, so each call is an independent
         * transaction.
         */
        private static class CustomTabsServiceProxy implements CustomTabsService {

            private IBinder remote;

            CustomTabsServiceProxy(IBinder remote) {

                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * The nullable Uri and Bundle are each preceded by a 1 or 0 presence flag so the
             * reader knows whether contents follow; the field order written here is the wire
             * layout and must match what the receiving side reads.
             */
            public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle args, List<Bundle> otherLikelyBundles) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (uri != null) {
                        _data.writeInt(1);
                        uri.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (args != null) {
                        _data.writeInt(1);
                        args.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // writeTypedList writes a length, with -1 for a null list, and then each
                    // Bundle behind its own null marker.
                    _data.writeTypedList(otherLikelyBundles);
                    // Flags 0 makes this a synchronous call: the thread blocks until the reply
                    // Parcel is filled.
                    remote.transact(4, _data, _reply, 0);
                    // readException must come before readInt, because it consumes the status
                    // header and rethrows any exception the remote side reported.
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean warmup(long _flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeLong(_flags);
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean result;
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is still written, as a null binder, so the layout stays the
                    // same.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }
}
