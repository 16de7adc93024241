/*
 * Opens a search screen with the watchlist item's title in the title extra. Items whose type is
 * exactly "movie" go to MoviesSearch, and every other type goes to SeriesSearch.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import com.torvitra.nightowl.MoviesSearch;
import com.torvitra.nightowl.SeriesSearch;

public class WatchlistClickListener implements View.OnClickListener {
    public final WatchlistAdapter adapter;
    public final WatchlistItem item;

    public WatchlistClickListener(WatchlistAdapter adapter, WatchlistItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View view) {
        Intent intent;
        String searchTitle = item.getTitle();
        // The match is case-sensitive, so a type of "Movie" falls to the SeriesSearch branch. type
        // must be non-null.
        if (item.getType().equals("movie")) {
            intent = new Intent(adapter.context, MoviesSearch.class);
            intent.putExtra("title", searchTitle);
            adapter.context.startActivity(intent);
        } else {
            intent = new Intent(adapter.context, SeriesSearch.class);
            intent.putExtra("title", searchTitle);
            adapter.context.startActivity(intent);
        }
    }
}
