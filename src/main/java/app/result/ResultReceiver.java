/*
 * A Parcelable that crosses processes as a single binder. The first write creates a bridge stub
 * whose incoming results reach this object's onReceiveResult, and later writes reuse it. Reading a
 * parcel back turns the binder into an IResultReceiver through asInterface: in the creating
 * process that is the bridge itself, and elsewhere it is a proxy.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {

    /**
     * Parcel uses this to rebuild instances; each read goes through the Parcel constructor.
     */
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel source) {
            return new ResultReceiver(source);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final Handler handler = null;
    IResultReceiver receiver;

    ResultReceiver(Parcel parcel) {
        this.receiver = IResultReceiver.ResultReceiverStub.asInterface(parcel.readStrongBinder());
    }

    /**
     * Does nothing here; a subclass overrides it to act on results.
     */
    protected void onReceiveResult(int resultCode, Bundle data) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lock makes concurrent writes share one bridge; without it, two threads could each
        // create one and hand out different binders.
        synchronized(this) {
            if (receiver == null) {
                receiver = new ResultReceiverBridge();
            }

            dest.writeStrongBinder(receiver.asBinder());
        }
    }

    /**
     * Delivers on the handler's thread when a handler is set, otherwise directly on the thread
     * that received the binder call.
     */
    class ResultReceiverBridge extends IResultReceiver.ResultReceiverStub {
        @Override
        public void onReceiveResult(int resultCode, Bundle data) {
            Handler handler = ResultReceiver.this.handler;
            if (handler != null) {
                handler.post(ResultReceiver.this.new ResultRunnable(resultCode, data));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, data);
            }

        }
    }

    /**
     * Captures both values so they can be delivered later on the handler's thread.
     */
    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(resultCode, this.resultData);
        }
    }

}
