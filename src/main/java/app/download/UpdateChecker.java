/*
 * CheckTask does the actual check: doInBackground reads and parses the reply on a worker thread,
 * and onPostExecute runs on the main thread, which is the only place the dialog is opened. The
 * public fields are shared state that the caller sets. checkUrl must be set before check(), and
 * prepare() and downloadUrl must both be set before download(), which uses apkFile both as the
 * download target and for the receiver. Each press of Update enqueues a new download and registers
 * a new receiver.
 */
package app.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import app.ui.strings.UpdateStrings;

import com.torvitra.nightowl.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Offers a newer build of the app. prepare() sets the file the update is saved to; check() fetches
 * checkUrl off the main thread, whose answer is {"versionCode": n, "changes": "html"}. When n is
 * above BuildConfig.VERSION_CODE, a dialog shows the changes, and Update downloads downloadUrl
 * with DownloadManager; DownloadCompleteReceiver prompts the install when it completes. A failed
 * check shows nothing.
 */
public class UpdateChecker extends DownloadHost {
    /**
     * Passed as the single argument of CheckTask, where doInBackground reads it as urls[0].
     */
    public String checkUrl;
    public String downloadUrl;
    public File apkFile;

    public UpdateChecker(Activity activity) {
        super(activity);
    }

    public void prepare() {
        // The file lives in the app's own external files directory under a fixed name, so every
        // download targets the same path. Until this runs, apkFile is null.
        apkFile = new File(activity.getExternalFilesDir(null), "update.apk");
    }

    public void check(boolean showDialog) {
        // The flag goes with each task, so a check started with false fetches and parses the reply
        // but never shows anything.
        new CheckTask(showDialog).execute(checkUrl);
    }

    public void showUpdateDialog(String changes) {
        // The fixed prompt and the rendered changes are joined into one CharSequence with a
        // newline between them, so the spans that Html.fromHtml produces are kept in the dialog
        // message.
        CharSequence message = TextUtils.concat(activity.getString(UpdateStrings.wvm_dialog_message_update), "\n",
                Html.fromHtml(changes, null, new ListItemTagHandler()));
        new AlertDialog.Builder(activity)
                .setTitle(UpdateStrings.wvm_dialog_title_update)
                .setMessage(message)
                .setPositiveButton(UpdateStrings.wvm_button_update, (dialog, which) -> download())
                .setNegativeButton(UpdateStrings.wvm_button_not_now, null)
                .show();
    }

    public void download() {
        // The request writes straight to apkFile rather than to DownloadManager's default
        // location. The receiver below is given that same file.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl))
                .setDestinationUri(Uri.fromFile(apkFile));
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(activity, UpdateStrings.wvm_toast_download_started, Toast.LENGTH_SHORT).show();
        // A receiver is registered for every download-complete broadcast. It gets this host,
        // through which it reaches the activity it unregisters from and finishes.
        activity.registerReceiver(new DownloadCompleteReceiver(this, apkFile.getPath(), Uri.fromFile(apkFile)),
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public class CheckTask extends AsyncTask<String, Void, JSONObject> {
        public final boolean showDialog;

        public CheckTask(boolean showDialog) {
            this.showDialog = showDialog;
        }

        @Override
        public JSONObject doInBackground(String... urls) {
            try {
                // Lines are joined with no separator. That is enough for JSON, whose parsing does
                // not depend on line breaks between tokens.
                InputStream stream = new URL(urls[0]).openStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                return new JSONObject(buffer.toString());
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(JSONObject update) {
            // optInt gives 0 when versionCode is missing or not a number, so such a reply never
            // beats a positive build code. For example, a reply of 12 on build 11 opens the
            // dialog, and 11 on build 11 does not. The isFinishing check keeps the dialog off an
            // activity that is closing.
            if (showDialog && update != null && update.optInt("versionCode") > BuildConfig.VERSION_CODE
                    && !activity.isFinishing()) {
                // optString gives an empty string when "changes" is missing, and then the dialog
                // shows only the fixed prompt.
                showUpdateDialog(update.optString("changes"));
            }
        }
    }
}
