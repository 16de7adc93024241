package app.browse;

import android.view.View;
import android.widget.Toast;

import b.g.a.b.l.c_2;
import b.g.a.b.l.h_2;
import b.g.c.n.b_2;
import b.g.c.n.e_2;
import b.g.c.n.v;

/**
 * Handles the first page of a filtered load, then attaches paging for the same filterMode.
 */
public class FirstPageListener implements c_2<v> {

    public final MoviesFragment fragment;
    public final MovieAdapter adapter;
    public final b_2 collection;

    public FirstPageListener(MoviesFragment moviesFragment, MovieAdapter adapter, b_2 collection) {
        this.fragment = moviesFragment;
        this.adapter = adapter;
        this.collection = collection;
    }

    @Override
    public void a(h_2<v> task) {
        if (task.j()) {
            // Cleared again here, not only when the request was made, so the list holds just this
            // page even if items were added while it was pending.
            fragment.movies.clear();
            for (e_2 document : task.h()) {
                MovieItem item = document.c(MovieItem.class);
                if (document.a("choice") == null)
                    item.setChoice("na");
                if (document.a("imdb") == null)
                    item.setImdb("na");
                if (document.a("url480") == null) {
                    item.setUrl480("na");
                    item.setAudio480("na");
                    item.setQuality480("na");
                    item.setSize480("na");
                }
                if (document.a("onedurl") == null)
                    item.setOnedurl("na");
                if (document.a("onedurl480") == null) {
                    item.setOnedurl480("na");
                }
                fragment.movies.add(item);
            }
            // Hidden only on success.
            fragment.progressBar.setVisibility(View.GONE);
        } else {
            Toast.makeText(fragment.h(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
        }

        adapter.a.b();      // notify adapter that the data changed

        // save last document for paging
        if (!task.h().isEmpty()) {
            // Paging continues after the last document of this page. An empty page leaves
            // lastDocument unchanged.
            fragment.lastDocument = task.h().g().get(task.h().size()-1);
        }


        //////////////////// For Scroll Paging //////////////////////////////////////////
        // add listener to recyclerview for paging
        ScrollPagingListener scrollPagingListener = new ScrollPagingListener(this);
        // Attached after lastDocument is set, so the first scroll request continues from this
        // page.
        fragment.recyclerView.h(scrollPagingListener);
    }
}
