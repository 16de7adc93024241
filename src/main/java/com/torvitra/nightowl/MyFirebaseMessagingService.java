/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification built from the
 * title and body of its notification part. On Android O and later it first creates the
 * MyNotifications channel at default importance, which a notification on that channel needs before
 * it can be shown.
 */
package com.torvitra.nightowl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String title = remoteMessage.getNotification().getTitle(); //get title
        String message = remoteMessage.getNotification().getBody(); //get message
        String CHANNEL_ID = "MyNotifications";

        //Build notification here
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setContentTitle(title);
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentText(message);

        // Get an instance of the NotificationManager service
        NotificationManagerCompat mNotifyMgr = NotificationManagerCompat.from(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotifyMgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Build the notification and post it
        Notification notification = mBuilder.build();
        // Every message is posted with id 1, so each new one replaces the previous notification
        // rather than adding another; setAutoCancel(true) removes it once tapped.
        mNotifyMgr.notify(1, notification);

    }
}
