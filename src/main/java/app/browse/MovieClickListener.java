/*
 * Opens MovieInfo for one movie by copying every field of its MovieItem into intent extras under
 * fixed key names, launched from the adapter's context. The receiving screen must read the same
 * keys. Every value except year goes in as a String.
 */
package app.browse;

import android.content.Intent;
import android.view.View;

import com.torvitra.nightowl.MovieInfo;

public class MovieClickListener implements View.OnClickListener {

    public final MovieAdapter adapter;
    public final MovieItem movieItem;

    public MovieClickListener(MovieAdapter adapter, MovieItem movieItem) {
        this.adapter = adapter;
        this.movieItem = movieItem;
    }

    public void onClick(View view) {

        // Because year is an Integer, Java picks the Serializable overload of putExtra rather than
        // the int one, so a null year is stored as null instead of failing on unboxing.
        Integer year = movieItem.getYear();
        String url = movieItem.getUrl();
        String onedurl = movieItem.getOnedurl();
        String url480 = movieItem.getUrl480();
        String onedurl480 = movieItem.getOnedurl480();
        String youtubelink = movieItem.getYoutube();
        String title = movieItem.getTitle();
        String size = movieItem.getSize();
        String size480 = movieItem.getSize480();
        String audio = movieItem.getAudio();
        String audio480 = movieItem.getAudio480();
        String quality = movieItem.getQuality();
        String quality480 = movieItem.getQuality480();
        String image = movieItem.getImage();
        String imdb = movieItem.getImdb();
        String choice = movieItem.getChoice();

        // The adapter's context is the one it was built with, and the new screen is started from
        // there.
        Intent intent = new Intent(adapter.context, MovieInfo.class);
        intent.putExtra("choice", choice);
        intent.putExtra("year", year);
        intent.putExtra("url", url);
        intent.putExtra("onedurl", onedurl);
        intent.putExtra("url480", url480);
        intent.putExtra("onedurl480", onedurl480);
        intent.putExtra("youtube", youtubelink);
        intent.putExtra("title", title);
        intent.putExtra("size", size);
        intent.putExtra("size480", size480);
        intent.putExtra("audio", audio);
        intent.putExtra("audio480", audio480);
        intent.putExtra("quality", quality);
        intent.putExtra("quality480", quality480);
        intent.putExtra("image", image);
        intent.putExtra("imdb", imdb);
        adapter.context.startActivity(intent);
    }
}
