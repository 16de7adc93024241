package com.torvitra.nightowl;

import android.app.Notification;
import android.os.Bundle;

import b.g.c.t.p;

import com.google.firebase.messaging.FirebaseMessagingService;

import d.h.e.i_2;
import d.h.e.m;

/**
 * Shows each incoming message's title and body as a notification with the fixed id 1, so a newer
 * message replaces the previous one.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void e(p remoteMessage) {

        String title = remoteMessage.c().a; //get title
        String message = remoteMessage.c().b; //get message
        String CHANNEL_ID = "MyNotifications";

        //Build notification here
        i_2 mBuilder = new i_2(this, CHANNEL_ID);
        mBuilder.e(title);
        mBuilder.u.icon = R.drawable.ic_notification;
        mBuilder.c(true);
        mBuilder.d(message);

        // Get an instance of the NotificationManager service
        m mNotifyMgr = new m(this);

        // Build the notification and post it
        Notification notification = mBuilder.a();
        Bundle extras = notification.extras;
        // When the notification asks for the side channel, it is queued to the shared side-channel
        // handler. Any locally posted copy with id 1 is then cancelled.
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            // Hand the notification to the side channel and clear any local copy
            m.a sideChannelTask = new m.a(mNotifyMgr.a_4.getPackageName(), 1, null, notification);
            // The lock guards lazy creation, so only one side-channel handler exists per process.
            synchronized (m.f) {
                if (m.g == null) {
                    m.g = new m.c_2(mNotifyMgr.a_4.getApplicationContext());
                }
                m.g.c_4.obtainMessage(0, sideChannelTask).sendToTarget();
            }
            mNotifyMgr.b_4.cancel(null, 1);
        } else {
            mNotifyMgr.b_4.notify(null, 1, notification);
        }

    }
}
