/*
 * Carries a result callback across processes as a Parcelable. Writing it to a Parcel creates a
 * local ResultReceiverBinder on first use and writes that binder. Reading one back wraps the
 * received binder through IResultReceiver.ResultReceiverStub.asInterface. When the binder's send
 * is called, onReceiveResult runs either posted on handler or directly on the calling thread when
 * handler is null.
 */
package app.resultreceiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
	public final Handler handler;
	public IResultReceiver binder;
	public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {

		@Override
		public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

		@Override
		public ResultReceiver[] newArray(int i) {
            return new ResultReceiver[i];
        }
    };

	public void onReceiveResult(int resultCode, Bundle resultData) {}
		
	/**
	 * Instances rebuilt from a Parcel always have a null handler, and binder holds whatever
	 * asInterface returns for the binder that was read.
	 */
	public ResultReceiver(Parcel in) {
		handler = null;
        this.binder = IResultReceiver.ResultReceiverStub.asInterface(in.readStrongBinder());
    }
	
	public class ResultRunnable implements Runnable {
		public final int resultCode;
		public final Bundle resultData;
		
		public ResultRunnable(int resultCode, Bundle resultData) {
			this.resultCode=resultCode;
			this.resultData = resultData;
		}
		
		@Override
		public void run()
		{
			onReceiveResult(resultCode, resultData);
		}
	}
	
	public class ResultReceiverBinder extends IResultReceiver.ResultReceiverStub {
        @Override
		public void send(int resultCode, Bundle resultData)
		{
            if (handler!=null)
			{
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }
	
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Locking on this makes concurrent writers share one binder created on first use, rather
        // than each creating its own.
        synchronized (this)
		{
            if (binder == null)
			{
                binder = new ResultReceiverBinder();
            }
            dest.writeStrongBinder(binder.asBinder());
        }
    }
}
