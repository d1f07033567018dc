/*
 * Binder glue that delivers an int result code plus an optional Bundle, possibly to another
 * process. ResultReceiverStub is the receiving end: it registers itself under the descriptor,
 * unpacks transaction code 1 and calls onReceiveResult, which subclasses implement. asInterface
 * gives callers either that local stub or a proxy. The proxy's onReceiveResult packs the same
 * fields and sends them without waiting, so the sender gets no reply and no return value.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

    void onReceiveResult(int resultCode, Bundle data);

    abstract class ResultReceiverStub extends Binder implements IResultReceiver {

        public ResultReceiverStub() {
            // Attaching the descriptor lets queryLocalInterface find this object, so asInterface
            // in the same process returns the stub directly and calls skip marshalling.
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static IResultReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
                // The instanceof check covers a local object registered under this descriptor but
                // of another type; such a binder is wrapped in a proxy instead.
                return iInterface != null && iInterface instanceof IResultReceiver ? (IResultReceiver) iInterface : new ResultReceiverProxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query without reading data.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                case 1:
                    // A Parcel whose interface token differs is rejected with a SecurityException.
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    int resultCode = data.readInt();
                    Bundle resultData = null;
                    // A zero presence flag means the sender passed null, so resultData stays null.
                    if (data.readInt() != 0) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    }

                    this.onReceiveResult(resultCode, resultData);
                    return true;
                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class ResultReceiverProxy implements IResultReceiver {

            private IBinder remote;

            ResultReceiverProxy(IBinder remote) {

                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            // Sends the result one-way in the layout read by onTransact
            public void onReceiveResult(int resultCode, Bundle data) {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    _data.writeInt(resultCode);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The reply Parcel is null because this call receives no reply.
                    remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // the receiving process is gone, so the result is dropped
                } finally {
                    _data.recycle();
                }
            }
        }

    }

}
