/*
 * Opens the AccountsTab screen when its view is clicked, launching it from the MoviesActivity
 * given at construction.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import com.torvitra.nightowl.AccountsTab;
import com.torvitra.nightowl.MoviesActivity;

public class MoviesAccountsListener implements View.OnClickListener {
    public final MoviesActivity activity;

    public MoviesAccountsListener(MoviesActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, AccountsTab.class);
        this.activity.startActivity(intent);
    }
}
