/*
 * Opens the system share chooser with a fixed plain-text invitation message and subject when its
 * view is clicked, launched from the MoviesActivity it holds.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import com.torvitra.nightowl.MoviesActivity;

public class MoviesShareListener implements View.OnClickListener {
    public final MoviesActivity activity;

    public MoviesShareListener(MoviesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Hey there! Check out Night Owl. You can Stream or Download Latest Movies and TV/Web Series for Free directly from Superfast Google Servers! The best part? Night Owl is Absolutely Ad-free! Download the app NOW!\n\nhttp://streamapp.example");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Night Owl - Free and Superfast Movie/Series Downloads!");
        // createChooser makes the system show the app picker every time instead of going to a
        // remembered default app.
        this.activity.startActivity(Intent.createChooser(intent, "Share Using"));
    }
}
