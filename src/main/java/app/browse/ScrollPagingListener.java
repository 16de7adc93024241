/*
 * Watches the movie grid while a filtered list is shown and fetches the next page when the user
 * has dragged to the last row. A drag sets the fragment's userScrolled flag. onScrolled then
 * checks that the last item is on screen, that allLoaded is false and that the progress bar is
 * hidden. If so, it shows the bar as the in-flight marker, rebuilds the filtered query from
 * filterMode and requests pageSize documents after lastDocument. NextPageListener appends the
 * result and hides the bar again.
 */
package app.browse;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Arrays;

public class ScrollPagingListener extends RecyclerView.OnScrollListener {

    /**
     * Gives access to the fragment, the adapter of the load being paged and the movies collection.
     */
    public final FirstPageListener listener;

    public ScrollPagingListener(final FirstPageListener firstPageListener) {
        super();
        this.listener = firstPageListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only a drag arms paging, so onScrolled calls with no drag since the last request never
        // fetch.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)      // user is dragging the list
            listener.fragment.userScrolled = true;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final Query.Direction sortType = Query.Direction.DESCENDING;
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // With 15 items, first visible position 12 and 3 children give 12 + 3 = 15, so the end is
        // reached; position 9 gives 12 and nothing is fetched. The visible progress bar serves as
        // the busy flag, so further scroll events skip until NextPageListener hides it.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // check if end of list reached
        if (listener.fragment.userScrolled && (firstVisibleItem + visibleItemCount == totalItemCount) && !listener.fragment.allLoaded && listener.fragment.progressBar.getVisibility() != View.VISIBLE) {
            // user scrolled +
            // visible item + first visible item = total item = end of screen =
            // unloaded data exists + progressbar is not already shown
            listener.fragment.progressBar.setVisibility(View.VISIBLE);    // show progress bar

            // load next movies
            Query query;

            // Each case must build the same order and filters as the same-numbered case in
            // loadFilteredMovies, minus its limit. startAfter continues from the last document of
            // that first query's order, so a mismatch would make later pages follow a different
            // order from the first.
            switch (listener.fragment.filterMode) {
                case 1:
                    // bluray sorted by latest
                    query = listener.collection.orderBy("uid", sortType)
                            .whereEqualTo("quality", "BluRay");
                    break;
                case 2:
                    // bluray sorted by year
                    query = listener.collection.orderBy("year", sortType)
                            .orderBy("uid", sortType)
                            .whereEqualTo("quality", "BluRay");
                    break;
                case 3:
                    // web-dl sorted by latest
                    query = listener.collection.orderBy("uid", sortType)
                            .whereEqualTo("quality", "WEB-DL");
                    break;
                case 4:
                    // web-dl sorted by year
                    query = listener.collection.orderBy("year", sortType)
                            .orderBy("uid", sortType)
                            .whereEqualTo("quality", "WEB-DL");
                    break;
                case 5:
                    // dual audio sorted by latest
                    query = listener.collection.orderBy("uid", sortType)
                            .whereEqualTo("audio", "Hin.Eng");
                    break;
                case 6:
                    // dual audio sorted by year
                    query = listener.collection.orderBy("year", sortType)
                            .orderBy("uid", sortType)
                            .whereEqualTo("audio", "Hin.Eng");
                    break;
                case 7:
                    // rips sorted by latest
                    query = listener.collection.orderBy("uid", sortType)
                            .whereIn("quality", Arrays.asList("BluRay", "WEB-DL"));
                    break;
                case 8:
                    // rips sorted by year
                    query = listener.collection.orderBy("year", sortType)
                            .orderBy("uid", sortType)
                            .whereIn("quality", Arrays.asList("BluRay", "WEB-DL"));
                    break;
                case 9:
                    // bluray & dual audio sorted by latest
                    query = listener.collection.orderBy("uid", sortType)
                            .whereEqualTo("quality", "BluRay")
                            .whereEqualTo("audio", "Hin.Eng");
                    break;
                case 10:
                    // bluray & dual audio sorted by year
                    query = listener.collection.orderBy("year", sortType)
                            .orderBy("uid", sortType)
                            .whereEqualTo("quality", "BluRay")
                            .whereEqualTo("audio", "Hin.Eng");
                    break;
                case 11:
                    // web-dl & dual audio sorted by latest
                    query = listener.collection.orderBy("uid", sortType)
                            .whereEqualTo("quality", "WEB-DL")
                            .whereEqualTo("audio", "Hin.Eng");
                    break;
                case 12:
                    // web-dl & dual audio sorted by year
                    query = listener.collection.orderBy("year", sortType)
                            .orderBy("uid", sortType)
                            .whereEqualTo("quality", "WEB-DL")
                            .whereEqualTo("audio", "Hin.Eng");
                    break;
                case 13:
                    // bluray, web-dl & dual audio sorted by latest
                    query = listener.collection.orderBy("uid", sortType)
                            .whereIn("quality", Arrays.asList("BluRay", "WEB-DL"))
                            .whereEqualTo("audio", "Hin.Eng");
                    break;
                case 14:
                    // bluray, web-dl & dual audio sorted by year
                    query = listener.collection.orderBy("year", sortType)
                            .orderBy("uid", sortType)
                            .whereIn("quality", Arrays.asList("BluRay", "WEB-DL"))
                            .whereEqualTo("audio", "Hin.Eng");
                    break;
                // As on the first page, ordering by choice ascending comes first, so uid order
                // applies only within each choice value.
                case 15:
                    // editor's choice sorted by latest
                    query = listener.collection.orderBy(FieldPath.of("choice"), Query.Direction.ASCENDING)
                            .orderBy("uid", sortType)
                            .whereNotEqualTo(FieldPath.of("choice"), null);
                    break;
                // Reached for a filterMode outside 1 to 15; it matches the default first-page
                // query of loadFilteredMovies, ordered by uid alone.
                default:
                    // no filters
                    query = listener.collection.orderBy("uid", sortType);
            }

            // The cursor, limit and get are added here, once for all cases, so every filter mode
            // pages with the fragment's current pageSize after the saved last document.
            Task<QuerySnapshot> nextTask = query.startAfter(listener.fragment.lastDocument)
                    .limit(listener.fragment.pageSize)
                    .get();
            nextTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new NextPageListener(this));
            // Clearing the flag means another drag is needed before the next page, even if the end
            // of the list stays on screen.
            listener.fragment.userScrolled = false;
        }
    }
}
