package app.browse;

import android.view.View;
import android.widget.Toast;

import b.g.a.b.l.c_2;
import b.g.a.b.l.h_2;
import b.g.c.n.e_2;
import b.g.c.n.v;

/**
 * Appends one filtered page to the shared list and updates the paging state.
 */
public class NextPageListener implements c_2<v> {

    public final ScrollPagingListener scrollListener;

    public NextPageListener(ScrollPagingListener scrollPagingListener) {
        this.scrollListener = scrollPagingListener;
    }

    @Override
    public void a(h_2<v> task) {
        if (task.j()) {
            // next movies loaded
            for (e_2 document : task.h()) {
                MovieItem item = document.c(MovieItem.class);
                if (document.a("choice") == null)
                    item.setChoice("na");
                if (document.a("imdb") == null)
                    item.setImdb("na");
                // Absence of url480 alone sets all four 480 fields to "na".
                if (document.a("url480") == null) {
                    item.setUrl480("na");
                    item.setAudio480("na");
                    item.setQuality480("na");
                    item.setSize480("na");
                }
                if (document.a("onedurl") == null)
                    item.setOnedurl("na");
                if (document.a("onedurl480") == null)
                    item.setOnedurl480("na");
                scrollListener.listener.fragment.movies.add(item);
            }

            scrollListener.listener.adapter.a.b();      // notify adapter that the data changed

            // An empty page keeps lastDocument and ends paging.
            if (!task.h().isEmpty()) {
                scrollListener.listener.fragment.lastDocument = task.h().g().get(task.h().size() - 1);
            } else {
                scrollListener.listener.fragment.allLoaded = true; // there is no more movies to be loaded
            }

            // Example: 15 per page and 9 returned means nothing remains.
            if (task.h().size() < scrollListener.listener.fragment.pageSize) {       // entire list loaded
                scrollListener.listener.fragment.allLoaded = true;       // so that no more data is loaded
            }
        } else {
            // handle error
            Toast.makeText(scrollListener.listener.fragment.h(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
        }
        // Hidden on success and failure; after a failure the next drag retries from the same
        // lastDocument.
        scrollListener.listener.fragment.progressBar.setVisibility(View.GONE);
    }
}
