/*
 * Opens the AccountsTab screen when the view it is attached to is clicked, launching it from the
 * ServerCrash activity given at construction.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import com.torvitra.nightowl.AccountsTab;
import com.torvitra.nightowl.ServerCrash;

public class AccountsClickListener implements View.OnClickListener {
    public final ServerCrash activity;

    public AccountsClickListener(ServerCrash activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, AccountsTab.class);
        this.activity.startActivity(intent);
    }
}
