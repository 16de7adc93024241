/*
 * Deletes one watchlist row from myListTable by its id, removes the item at the bound position
 * from the adapter's list, and shows a Snackbar naming the removed title. It uses the dbHelper
 * that the adapter created while binding.
 */
package app.browse;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class WatchlistRemoveListener implements View.OnClickListener {
    public final WatchlistAdapter adapter;
    public final WatchlistItem item;
    public final int position;

    public WatchlistRemoveListener(WatchlistAdapter adapter, WatchlistItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    public void onClick(View view) {
        int id = item.getId();

        SQLiteDatabase writableDatabase = adapter.dbHelper.getWritableDatabase();
        // The id is an int quoted as text such as '7'; SQLite converts it to a number when
        // comparing it with the INTEGER id column.
        writableDatabase.execSQL("DELETE FROM myListTable WHERE id= '" + id + "'");
        writableDatabase.close();

        adapter.notifyDataSetChanged();
        // position is the index captured when the cell was bound.
        adapter.items.remove(position);

        Snackbar.make(view, "Removed '" + item.getTitle()+ "' from your watchlist!", Snackbar.LENGTH_LONG).show();
    }
}
