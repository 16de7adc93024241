/*
 * Browse tab that pages through the Firestore "series" collection, newest uid first, fifteen
 * documents at a time, into a three-column grid. The first page is fetched when the view is made.
 * Only after it arrives is a scroll listener attached, which fetches the next page after
 * lastDocument once the user has dragged to the end of the grid. The shared seriesList is appended
 * to and the single adapter is notified; a progress bar marks a request in flight, and allLoaded
 * stops paging.
 */
package app.browse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import com.google.firebase.firestore.FirebaseFirestore;
import com.torvitra.nightowl.R;
import com.torvitra.nightowl.SeriesSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SeriesTabFragment extends Fragment {

    public ImageButton searchButton;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * Shared with the adapter by reference, so pages appended here appear after
     * notifyDataSetChanged.
     */
    public List<SeriesItem> seriesList = new ArrayList<>();
    public int pageSize = 15;
    /**
     * Cursor holding the last document of the most recent non-empty page; the next query starts
     * after it.
     */
    public DocumentSnapshot lastDocument;
    /**
     * Set when a drag starts and cleared after each request, so a new page is requested only after
     * fresh dragging, not from scroll events caused by layout changes.
     */
    public boolean userScrolled = false;
    /**
     * Becomes true once a page comes back empty or with fewer than pageSize documents; after that,
     * no more requests are made.
     */
    public boolean allLoaded = false;

    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.series_tab, container, false);

        searchButton = view.findViewById(R.id.searchBtn);
        searchButton.setOnClickListener((View.OnClickListener) v -> {
            Intent intent = new Intent(view.getContext(), SeriesSearch.class);
            startActivity(intent);
        });

        progressBar = view.findViewById(R.id.loadProgress);

        // Initialize RecyclerView and Adapter
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(view.getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        SeriesAdapter adapter = new SeriesAdapter(view.getContext(), seriesList);
        recyclerView.setAdapter(adapter);

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        CollectionReference collection = firestore
                .collection("series");

        Task<QuerySnapshot> initialQueryTask = collection
                .orderBy("uid", Query.Direction.DESCENDING)
                .limit(pageSize)
                .get();

        // Results are delivered on the main thread, so the callback can touch the list and the
        // views directly.
        initialQueryTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (!isAdded()) return;      // the tab left before the page came
                if (task.isSuccessful()) {
                    for (DocumentSnapshot documentSnapshot : task.getResult()) {

                        SeriesItem seriesItem = documentSnapshot.toObject(SeriesItem.class);

                        // A missing choice or imdb field becomes "na", and the adapter hides the
                        // star icon for "na".
                        if(documentSnapshot.get("choice") == null){
                            seriesItem.setChoice("na");
                        }
                        if(documentSnapshot.get("imdb")==null){
                            seriesItem.setImdb("na");
                        }

                        seriesList.add(seriesItem);
                    }

                    // Hide ProgressBar when loading is finished

                    view.findViewById(R.id.loadProgress).setVisibility(View.GONE);
                } else {

                    Log.d("TAG", "Series server crashed!");
                    // A failed first page closes the hosting activity.
                    Objects.requireNonNull(getActivity()).finish();
                }

                // Runs after either branch, so the grid shows whatever was appended.
                adapter.notifyDataSetChanged();

                // The cursor is set only for a non-empty page, so an empty first page leaves
                // lastDocument null.
                if (!Objects.requireNonNull(getActivity()).isFinishing() && !task.getResult().isEmpty()) {
                    lastDocument = task.getResult().getDocuments().get(task.getResult().size() - 1);
                }

                // Listener that loads the next page when the end of the list is reached
                RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                    // Only the dragging state sets the flag; the settling and idle states leave it
                    // as it is.
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            userScrolled = true;
                        }
                    }


                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItemX = layoutManager.findFirstVisibleItemPosition();
                        int visibleItemCount = layoutManager.getChildCount();
                        // End test: first visible position plus visible child count equals the
                        // total item count. For example, first position 12 with 6 cells showing
                        // out of 18 items gives 12 + 6 = 18.
                        int totalItemCount = layoutManager.getItemCount();

                        // Load more data when reaching the end of the list and not already loading more
                        if (userScrolled && firstVisibleItemX + visibleItemCount == totalItemCount && !allLoaded && (progressBar.getVisibility() != View.VISIBLE)) {
                            // Show ProgressBar
                            view.findViewById(R.id.loadProgress).setVisibility(View.VISIBLE);

                            // A visible progress bar acts as the in-flight guard in the test
                            // above, so scrolling during a request does not start a second one.
                            // The next page uses the same ordering and size, starting after
                            // lastDocument.
                            Task<QuerySnapshot> nextQueryTask = collection
                                    .orderBy("uid", Query.Direction.DESCENDING)
                                    .startAfter(lastDocument)
                                    .limit(pageSize)
                                    .get();

                            nextQueryTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(Task<QuerySnapshot> task) {
                                    if (task.isSuccessful()) {
                                        for (DocumentSnapshot documentSnapshot : task.getResult()) {

                                            SeriesItem seriesItem = documentSnapshot.toObject(SeriesItem.class);

                                            if(documentSnapshot.get("choice") == null){
                                                seriesItem.setChoice("na");
                                            }
                                            if(documentSnapshot.get("imdb")==null){
                                                seriesItem.setImdb("na");
                                            }
                                            // Defaults are applied the same way as for the first
                                            // page.
                                            seriesList.add(seriesItem);
                                        }
                                        adapter.notifyDataSetChanged();

                                        // Check if there are more documents to load
                                        if (task.getResult().isEmpty()) {
                                            // An empty page keeps the old cursor and stops paging.
                                            allLoaded = true;
                                        } else {
                                            lastDocument = task.getResult().getDocuments().get(task.getResult().size() - 1);
                                        }

                                        // Check if each request returns less than the page size
                                        if (task.getResult().size() < pageSize) {
                                            // A short page is taken as the last one. With 32
                                            // documents the pages are 15, 15 and 2, and the 2 sets
                                            // the flag here; with exactly 30, the third request
                                            // returns nothing and the empty check sets it.
                                            allLoaded = true;
                                        }
                                    } else {

                                        // A failed page leaves allLoaded and the cursor unchanged,
                                        // so the next drag to the end retries.
                                        Toast.makeText(getContext(), "Unexpected error. Contact the team.", Toast.LENGTH_LONG).show();
                                    }


                                    // Hiding the bar reopens the guard for the next request.
                                    progressBar.setVisibility(View.GONE);
                                }
                            });

                            // Reset the userScrolled flag to avoid continuous loading
                            userScrolled = false;                        }
                    }
                };

                // Attached inside the first-page callback, so no scroll can request a page before
                // the first page has been handled.
                recyclerView.addOnScrollListener(scrollListener);

            }
        });
        return view;
    }
}
