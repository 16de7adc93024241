package com.torvitra.nightowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import webservices.WebServices;

/** Jobs 26 and 27. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndPushTest {
    /**
     * Launches MoviesActivity with the web-services stand-in offering the given versionCode, and
     * waits until the app's update check has its answer back on the main thread.
     */
    private static MoviesActivity launchOffering(int serverVersion) throws Exception {
        TestHost.firebaseData("src/test/resources/data.json");
        // webData() reads the file anew on each call, so the second read supplies the update
        // object with versionCode replaced and the first takes it back. For example, with
        // VERSION_CODE 5 and serverVersion 6, the served update says 6.
        WebServices web = TestHost.web(TestHost.webData().put("update", TestHost.webData().getJSONObject("update").put("versionCode", serverVersion)).toString());
        MoviesActivity activity = TestHost.launch().get();
        TestHost.waitFor(() -> web.served.contains("/update") && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // Runs the result the task posted to the main looper, which is where any dialog is shown.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /**
     * The offer is recognised only by its dialog title, so a change to that text makes this return
     * false.
     */
    private static boolean updateOffered() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                && "Update available".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // One above the built versionCode makes the server's version newer.
        MoviesActivity activity = launchOffering(BuildConfig.VERSION_CODE + 1);
        assertTrue(updateOffered());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.startsWith("A new version is available. What's new:\n"));
        assertTrue(message, message.contains("Faster search") && message.contains("New watchlist"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The download must point at the URL held in the activity's updateInfo field.
        assertEquals(activity.updateInfo, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());

        // Sends the completion broadcast that DownloadManager would send, so the registered
        // receiver runs on the next idle.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer through the app's FileProvider authority, not as a
        // file path.
        assertEquals("content://com.torvitra.nightowl.UpdateFileProvider/updates/update.apk", install.getDataString());
        assertTrue(activity.isFinishing());
        // After the download completes, no receiver named DownloadCompleteReceiver may still be
        // registered.
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver.getClass().getSimpleName().equals("DownloadCompleteReceiver")));
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // An equal versionCode does not count as newer, so no dialog may appear.
        launchOffering(BuildConfig.VERSION_CODE);
        assertFalse(updateOffered());
    }

    private static RemoteMessage message(String title, String body) {
        Bundle data = new Bundle();
        // A "gcm.n.e" value of "1" marks the data as a notification message, so getNotification()
        // returns the gcm.n.title and gcm.n.body values.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void aPushMessageIsShownAsNotificationOneAndTheNextReplacesIt() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("New movie", "Heat is here"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service must create the MyNotifications channel itself before it posts.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("MyNotifications").getImportance());
        // Every message is posted under notification id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("New movie", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Heat is here", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, shown.getSmallIcon().getResId());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        service.onMessageReceived(message("Tonight", "Dark S2"));
        // The second message reuses id 1, so it replaces the first and the count stays at one.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Tonight", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }
}
