/*
 * Defines a one-method Binder interface for handing a notification request to another process. The
 * stub's asInterface returns either the local implementation registered under DESCRIPTOR or a
 * proxy around a remote binder. The proxy's notify packs the interface token, package name, id,
 * tag and an optional notification into a Parcel and sends it as transaction 1.
 */
package app.sidechannel;

import android.app.Notification;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotificationSideChannel extends IInterface{
	public static abstract class NotificationSideChannelStub extends android.os.Binder implements INotificationSideChannel
	{
		/**
		 * Written first in every transaction and used for the local lookup, so both sides must use
		 * this exact string.
		 */
		private static final java.lang.String DESCRIPTOR = "android.support.v4.app.INotificationSideChannel";
		
		/**
      	* Cast an IBinder object into an INotificationSideChannel interface,
      	* generating a proxy if needed.
        */
		public static INotificationSideChannel asInterface(android.os.IBinder obj)
		{
			if ((obj==null))
			{
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof INotificationSideChannel)))
			{
				return ((INotificationSideChannel)iin);
			}
				return new INotificationSideChannel.NotificationSideChannelStub.NotificationSideChannelProxy(obj);
		}
	
		public static class NotificationSideChannelProxy implements INotificationSideChannel
		{
			public IBinder mRemote;
			
			public NotificationSideChannelProxy(IBinder remote)
			{
				mRemote = remote;
			}
			
			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}
			
			@Override
			public void notify(String packageName, int id, String tag, Notification notification)
			throws RemoteException
			{
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(packageName);
					data.writeInt(id);
					data.writeString(tag);
					// A leading 1 or 0 tells the reader whether a notification follows, so a null
					// notification is sent as the 0 marker alone.
					if (notification!=null) {
						data.writeInt(1);
						notification.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					// Transaction 1, sent one-way
					mRemote.transact(1, data, null, 1);
				}
				finally {
					data.recycle();
				}
			}
		}
	}
	
	void notify(String packageName, int id, String tag, Notification notification) throws RemoteException;
}
