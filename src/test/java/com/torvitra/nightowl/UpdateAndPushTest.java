package com.torvitra.nightowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.download.UpdateChecker;
import webservices.WebServices;

/** Jobs 26 and 27. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndPushTest {
    private MoviesActivity activity;

    @Before
    public void launch() {
        TestHost.firebaseData("src/test/resources/data.json");
        TestHost.web(null);
        activity = TestHost.launch().get();
        ShadowAlertDialog.reset();
    }

    /** Builds the checker as MoviesActivity does, with the check URL on the web-services stand-in. */
    private UpdateChecker check(int serverVersion, String checkUrl) throws Exception {
        WebServices web = TestHost.web(TestHost.webData().put("update", TestHost.webData().getJSONObject("update").put("versionCode", serverVersion)).toString());
        UpdateChecker checker = new UpdateChecker(activity);
        checker.prepare();
        checker.downloadUrl = activity.updateInfo;
        checker.checkUrl = checkUrl != null ? checkUrl : web.url("/update");
        checker.check(true);
        for (int i = 0; i < 30; i++) {
            shadowOf(activity.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return checker;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        check(BuildConfig.VERSION_CODE + 1, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.startsWith("A new version is available. What's new:\n"));
        assertTrue(message, message.contains("Faster search") && message.contains("New watchlist"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(activity.updateInfo, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());

        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.torvitra.nightowl.UpdateFileProvider/updates/update.apk", install.getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver.getClass().getSimpleName().equals("DownloadCompleteReceiver")));
    }

    @Test
    public void noNewerVersionOrNoAnswerShowsNothing() throws Exception {
        check(BuildConfig.VERSION_CODE, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        check(BuildConfig.VERSION_CODE + 1, "http://127.0.0.1:1/update");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static RemoteMessage message(String title, String body) {
        Bundle data = new Bundle();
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
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("New movie", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Heat is here", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, shown.getSmallIcon().getResId());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        service.onMessageReceived(message("Tonight", "Dark S2"));
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Tonight", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }
}
