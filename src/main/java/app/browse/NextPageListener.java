/*
 * Appends one further page of a filtered query, requested by ScrollPagingListener, to the
 * fragment's movie list. It reaches the fragment, adapter and page size through the scroll
 * listener's FirstPageListener. It drops the result if a newer load has swapped the adapter,
 * advances lastDocument for the next request and sets allLoaded once a page comes back short.
 */
package app.browse;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public class NextPageListener implements OnCompleteListener<QuerySnapshot> {

    public final ScrollPagingListener scrollListener;

    public NextPageListener(ScrollPagingListener scrollPagingListener) {
        this.scrollListener = scrollPagingListener;
    }

    @Override
    public void onComplete(Task<QuerySnapshot> task) {
        if (scrollListener.listener.fragment.recyclerView.getAdapter() != scrollListener.listener.adapter) return;      // a later sort or filter replaced this list
        if (task.isSuccessful()) {
            // next movies loaded
            for (DocumentSnapshot document : task.getResult()) {
                MovieItem item = document.toObject(MovieItem.class);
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
                if (document.get("onedurl480") == null)
                    item.setOnedurl480("na");
                scrollListener.listener.fragment.movies.add(item);
            }

            scrollListener.listener.adapter.notifyDataSetChanged();      // notify adapter that the data changed

            // With pageSize 15, a page of 15 moves the cursor and leaves paging on; a page of 6
            // moves the cursor and sets allLoaded; an empty page keeps the cursor and also sets
            // allLoaded.
            if (!task.getResult().isEmpty()) {
                scrollListener.listener.fragment.lastDocument = task.getResult().getDocuments().get(task.getResult().size() - 1);
            } else {
                scrollListener.listener.fragment.allLoaded = true; // there is no more movies to be loaded
            }

            if (task.getResult().size() < scrollListener.listener.fragment.pageSize) {       // entire list loaded
                scrollListener.listener.fragment.allLoaded = true;       // so that no more data is loaded
            }
        } else {
            // handle error
            Toast.makeText(scrollListener.listener.fragment.getContext(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
        }
        // Hiding the bar runs after success and after failure alike, and it is what lets
        // ScrollPagingListener request again, since it skips while the bar is visible.
        scrollListener.listener.fragment.progressBar.setVisibility(View.GONE);
    }
}
