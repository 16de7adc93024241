package app.download;

import android.app.Activity;

/**
 * The activity an update download belongs to: DownloadCompleteReceiver prompts the install from it,
 * unregisters itself there and finishes it.
 */
public class DownloadHost {
    public final Activity activity;

    public DownloadHost(Activity activity) {
        this.activity = activity;
    }
}
