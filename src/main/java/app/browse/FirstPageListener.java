/*
 * Handles the first page of a filtered query started by MoviesFragment.loadFilteredMovies. It
 * drops results that arrive after the fragment is detached or after a newer load has set a
 * different adapter. Otherwise it replaces the fragment's movie list with the page, fills absent
 * optional fields with "na" and records the last document as the paging cursor. It then installs a
 * fresh ScrollPagingListener, which keeps this listener and through it the adapter and collection
 * for fetching later pages.
 */
package app.browse;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public class FirstPageListener implements OnCompleteListener<QuerySnapshot> {

    public final MoviesFragment fragment;
    public final MovieAdapter adapter;
    public final CollectionReference collection;

    public FirstPageListener(MoviesFragment moviesFragment, MovieAdapter adapter, CollectionReference collection) {
        this.fragment = moviesFragment;
        this.adapter = adapter;
        this.collection = collection;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        if (!fragment.isAdded() || fragment.recyclerView.getAdapter() != adapter) return;      // the tab left, or a later sort or filter replaced this load
        if (task.isSuccessful()) {
            // The movies list is the one the current adapter was built with, so it is emptied
            // before this page is added and ends up holding only this query's results.
            fragment.movies.clear();
            for (DocumentSnapshot document : task.getResult()) {
                MovieItem item = document.toObject(MovieItem.class);
                // Absent fields get "na" so later code sees a marker string instead of null; a
                // missing url480 sets all four 480 fields at once.
                if (document.get("choice") == null)
                    item.setChoice("na");
                if (document.get("imdb") == null)
                    item.setImdb("na");
                if (document.get("url480") == null) {
                    item.setUrl480("na");
                    item.setAudio480("na");
                    item.setQuality480("na");
                    item.setSize480("na");
                }
                if (document.get("onedurl") == null)
                    item.setOnedurl("na");
                if (document.get("onedurl480") == null) {
                    item.setOnedurl480("na");
                }
                fragment.movies.add(item);
            }
            fragment.progressBar.setVisibility(View.GONE);
        } else {
            Toast.makeText(fragment.getContext(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
        }

        adapter.notifyDataSetChanged();      // notify adapter that the data changed

        // save last document for paging
        if (task.isSuccessful() && !task.getResult().isEmpty()) {
            // Cursor for startAfter in ScrollPagingListener; after a failed or empty first page it
            // keeps whatever value an earlier list left there.
            fragment.lastDocument = task.getResult().getDocuments().get(task.getResult().size()-1);
        }


        //////////////////// For Scroll Paging //////////////////////////////////////////
        // add listener to recyclerview for paging
        fragment.recyclerView.clearOnScrollListeners();      // the earlier load's listener goes
        ScrollPagingListener scrollPagingListener = new ScrollPagingListener(this);
        fragment.recyclerView.addOnScrollListener(scrollPagingListener);
    }
}
