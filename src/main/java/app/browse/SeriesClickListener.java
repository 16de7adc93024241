/*
 * Opens the SeriesInfo screen for one tapped series, copying the item's fields into Intent extras.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import com.torvitra.nightowl.SeriesInfo;

public class SeriesClickListener implements View.OnClickListener {
    public final SeriesAdapter adapter;
    public final SeriesItem item;
    public final String title;

    public SeriesClickListener(SeriesAdapter adapter, SeriesItem item, String title) {
        this.adapter = adapter;
        this.item = item;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        String url = item.getUrl();
        // The image URL is sent under the "poster" key, and the title comes from the constructor
        // rather than from the item.
        String poster = item.getImage();
        String imdb = item.getImdb();
        String choice = item.getChoice();
        // A "na" value that a loader set for a missing choice or imdb is passed through unchanged.
        Intent intent = new Intent(adapter.context, SeriesInfo.class);
        intent.putExtra("choice", choice);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("poster", poster);
        intent.putExtra("imdb", imdb);
        adapter.context.startActivity(intent);
    }
}
