/*
 * Shows the "series" Firestore collection as a three-column grid, newest "uid" first, loaded in
 * pages of fifteen. Creating the view sends the first page query. Its callback fills the shared
 * list, keeps the page's last document as a cursor and only then attaches a scroll listener. That
 * listener asks for the page after the cursor when a drag reaches the end of the grid, appends it
 * to the same list the adapter reads, and stops once a page comes back short. The progress bar's
 * visibility also serves as the sign that a page request is still pending.
 */
package com.torvitra.nightowl;

import app.browse.SeriesItem;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SeriesTab extends Fragment {
    ImageButton searchBtn;
    ProgressBar pBar;
    GridLayoutManager manager;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; each page is appended here and the adapter is told to
     * redraw afterwards.
     */
    List<SeriesItem> seriesList = new ArrayList<>();
    /**
     * Page size for both queries; a page smaller than this marks the end of the collection.
     */
    private int limit = 15;
    /**
     * Last document of the latest non-empty page; each next-page query starts after it.
     */
    private DocumentSnapshot lastVisible;
    /**
     * Set when the user starts dragging and cleared once a page request is sent, so each further
     * page needs a fresh drag.
     */
    private boolean isScrolling = false;
    /**
     * Once true, the scroll check sends no more page queries for this view.
     */
    private boolean isLastItemReached = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.series_tab, container, false);
        searchBtn = v.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(view -> startActivity(new Intent(v.getContext(), SeriesSearch.class)));
        pBar = v.findViewById(R.id.loadProgress);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(v.getContext(), 3);
        recyclerView.setLayoutManager(manager);
        SeriesAdapter myAdapter = new SeriesAdapter(v.getContext(), seriesList);
        recyclerView.setAdapter(myAdapter);

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        CollectionReference productsRef = db.collection("series");

        seriesList.clear();      // a new view loads the first page afresh
        //first query
        productsRef.orderBy("uid", Query.Direction.DESCENDING)
                .limit(limit)
                .get().addOnCompleteListener(task -> {
            if (getActivity() == null) return;      // the tab left before the page came
            if (task.isSuccessful()) {
                for (DocumentSnapshot document: task.getResult()) {
                    SeriesItem ser = document.toObject(SeriesItem.class);
                    // Missing "choice" or "imdb" fields are filled with "na" rather than left
                    // unset on the item.
                    if (document.get("choice") == null) {
                        ser.setChoice("na");
                    }
                    if (document.get("imdb") == null) {
                        ser.setImdb("na");
                    }
                    seriesList.add(ser);
                }
                v.findViewById(R.id.loadProgress).setVisibility(View.GONE);
            }
            else {
                Log.d("TAG", "Series server crashed!");
                // A failed first page closes the hosting activity instead of showing an empty
                // grid.
                Objects.requireNonNull(getActivity()).finish();
            }
            myAdapter.notifyDataSetChanged();
            if (!Objects.requireNonNull(getActivity()).isFinishing() && !task.getResult().isEmpty()) {
                // The cursor is the final document of the page, e.g. index 14 of a full page of
                // 15.
                lastVisible = task.getResult().getDocuments().get(task.getResult().size()-1);
            }

            RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isScrolling = true;
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = gridLayoutManager.getChildCount();
                    int totalItemCount = gridLayoutManager.getItemCount();

                    // The end of the grid is reached when the first visible index plus the number
                    // on screen equals the item count: with 15 items, first visible 12 and 3
                    // shown, 12 + 3 = 15 starts a load. A visible progress bar means a request is
                    // pending, which blocks a duplicate one.
                    if (isScrolling && (firstVisibleItemPosition + visibleItemCount == totalItemCount) && !isLastItemReached && pBar.getVisibility() != View.VISIBLE) {
                        v.findViewById(R.id.loadProgress).setVisibility(View.VISIBLE);
                        //next query
                        productsRef.orderBy("uid", Query.Direction.DESCENDING)
                                .startAfter(lastVisible)
                                .limit(limit)
                                .get().addOnCompleteListener(nextTask -> {
                            if (nextTask.isSuccessful()) {
                                for (DocumentSnapshot document: nextTask.getResult()) {
                                    SeriesItem ser = document.toObject(SeriesItem.class);
                                    if (document.get("choice") == null) {
                                        ser.setChoice("na");
                                    }
                                    if (document.get("imdb") == null) {
                                        ser.setImdb("na");
                                    }
                                    seriesList.add(ser);
                                }
                                myAdapter.notifyDataSetChanged();
                                // An empty page means nothing follows the cursor, so the old
                                // cursor is kept and paging stops.
                                if (!nextTask.getResult().isEmpty()) {
                                    lastVisible = nextTask.getResult().getDocuments().get(nextTask.getResult().size()-1);
                                }
                                else
                                    isLastItemReached = true;
                                // A short page also ends paging, e.g. 7 results against a limit of
                                // 15, so no empty query is needed to find the end.
                                if (nextTask.getResult().size() < limit) {
                                    isLastItemReached = true;
                                }
                            }
                            else {
                                Toast.makeText(getContext(), "Unexpected error. Contact the team.", Toast.LENGTH_LONG).show();
                            }
                            // Hidden after success and failure alike, which lets the scroll check
                            // start the next request.
                            pBar.setVisibility(View.GONE);
                        });

                        isScrolling = false;
                    }
                }
            };
            // Attached only inside the first page's callback, so paging cannot begin before the
            // first page and its cursor are in place.
            recyclerView.addOnScrollListener(onScrollListener);
        });
        return v;
    }
}
