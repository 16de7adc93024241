/*
 * Opens the system share chooser with a fixed plain-text invitation and subject when its view is
 * clicked, starting it from the ServerCrash activity. Its message text differs slightly from
 * MoviesShareListener's.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import com.torvitra.nightowl.ServerCrash;

public class ShareClickListener implements View.OnClickListener {
    public final ServerCrash activity;

    public ShareClickListener(ServerCrash activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The text/plain type limits the chooser to apps that accept plain text.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Hey there! Check out Night Owl. You can Stream or Download Latest Movies and TV/Web Series for Free directly from Superfast Google Servers! The best part? Night Owl is Absolutely FREE! Download the app NOW!\n\nhttp://streamapp.example");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Night Owl - Free and Superfast Movie/Series Downloads!");
        this.activity.startActivity(Intent.createChooser(intent, "Share Using"));
    }
}
