/*
 * On a broadcast, builds an ACTION_VIEW intent for the downloaded APK, shows a toast, starts the
 * installer, unregisters itself and finishes the host activity, so it runs once per registration.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ui.strings.UpdateStrings;

import java.io.File;

/**
 * The download complete receiver.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    public final DownloadHost host;
    public final String filePath;
    public final Uri apkUri;

    public DownloadCompleteReceiver(final DownloadHost host, final String filePath, final Uri apkUri) {
        this.host = host;
        this.filePath = filePath;
        this.apkUri = apkUri;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From Android N, exposing a file URI to another app throws, so the file is shared through
        // a content URI instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            final Uri uri = FileProvider.getUriForFile(this.host.activity,
                    this.host.activity.getApplicationContext().getPackageName()
                            + ".UpdateFileProvider", new File(this.filePath));
            // The read grant lets the installer open the content URI without access to the app's
            // files.
            promptInstall
                    .setDataAndType(uri,
                            "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            promptInstall.setDataAndType(this.apkUri,
                    "application/vnd.android.package-archive");
        }
        Toast.makeText(
                this.host.activity,
                UpdateStrings.wvm_toast_download_complete,
                Toast.LENGTH_SHORT)
                .show();
        this.host.activity.startActivity(promptInstall);
        // Unregistering here makes the receiver one-shot; it must have been registered on this
        // same activity.
        this.host.activity.unregisterReceiver(this);
        // The activity is finished only after the installer has been launched from it.
        this.host.activity.finish();
    }
}
