/*
 * Shows documents from the Firestore "movies" collection in a three-column grid, loading 15 at a
 * time and asking for the next page when a drag reaches the end of the grid. Three loaders reset
 * the shared list and install a new adapter on it: newest by "uid", by "year" then "uid", and the
 * filter variants. Each loader then fetches a first page and swaps in a scroll listener that pages
 * on with startAfter(lastVisible). The sort and filter dialogs record selectedElement and
 * mSelectedFilters, which Apply turns into a filterOption code from 1 to 14 before calling
 * sortAndFilters. Any optional field missing from a document is set to "na" on the Movie before it
 * is listed.
 */
package com.torvitra.nightowl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MoviesTab extends Fragment {
    /**
     * The grid for every loader. Its current adapter marks which load is the latest, and each
     * first-page callback compares against it.
     */
    private RecyclerView recyclerView;
    /**
     * The search button opens another screen. The sort and filter buttons open choice dialogs that
     * end by calling one of the three loaders.
     */
    ImageButton searchBtn, sortBtn, filterBtn;
    /**
     * A single three-column layout manager, made once in onCreateView and handed back to the grid
     * by every loader before it installs its new adapter.
     */
    GridLayoutManager manager;
    /**
     * Paging cursor: the last document of the most recent non-empty page. An empty page leaves it
     * unchanged, so it still holds the value from whichever page last returned documents.
     */
    private DocumentSnapshot lastVisible;
    /**
     * The one list shared by every loader and page callback. A loader clears it and passes it to a
     * new MoviesAdapter. Callbacks append Movie objects to it and then call notifyDataSetChanged
     * on that adapter.
     */
    List<Movie> movieList = new ArrayList<>();

    /**
     * Positions (0, 1 or 2) of the checked Filters items, stored as boxed Integers in a raw list.
     * A position is added when its item is checked and removed by value when it is unchecked.
     */
    public ArrayList mSelectedFilters;

    /**
     * Loading indicator. While it is visible, the scroll listeners start no further page request,
     * so it doubles as the flag for "a page is in flight".
     */
    ProgressBar pBar;

    /**
     * Page size, used as each query's limit. A page that returns fewer documents than this marks
     * the end of the results.
     */
    private int limit = 15;
    /**
     * Set when a finger drag starts and cleared once a next-page request has been sent. After
     * that, another request needs a new drag, not just more scroll events from the same gesture.
     */
    private boolean isScrolling = false;

    /**
     * Filter code read by sortAndFilters. Odd codes order by "uid" only and even codes order by
     * "year" then "uid", in the pairs 1-2 BluRay, 3-4 WEB-DL, 5-6 audio, 7-8 either quality, 9-10
     * BluRay plus audio, 11-12 WEB-DL plus audio, 13-14 either quality plus audio. Any other value
     * takes the unfiltered fallback.
     */
    private int filterOption;

    /**
     * Chosen sort: 0 orders by "uid" descending, 1 orders by "year" then "uid". It is a boxed
     * Integer, so comparisons such as selectedElement == 0 unbox it.
     */
    public Integer selectedElement = 0;
    /**
     * True once a page comes back empty or shorter than limit. Each loader resets it so a new
     * ordering can page again.
     */
    private boolean isLastItemReached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the tab, wires the three buttons, sets up the grid and starts the default
        // newest-first load. Each call makes a new filter list and a new all-false check array, so
        // filter choices do not carry over to a recreated view.
        View view = inflater.inflate(R.layout.movies_tab, container, false);
        searchBtn = view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), MoviesSearch.class);
                startActivity(intent);
            }
        });

        // Looked up before any loader runs, because every callback hides or shows it.
        pBar = view.findViewById(R.id.loadProgress) ;


        sortBtn = view.findViewById(R.id.sortBtn);
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sort dialog uses a single-choice list. The chosen position is read only when
                // Okay is pressed, so cancelling leaves selectedElement and the current list
                // untouched.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext(), R.style.MyProgDialogStyle);
                mBuilder.setTitle("Sort By");

                // Positions in this array are the values stored in selectedElement: 0 for last
                // added, 1 for year.
                final String[] userId ={"Last Added (default)", "Year"};

                // Pre-checks the current sort, which selectedElement keeps at 0 or 1, so a
                // position is checked when Okay is read. The null listener means a tap only moves
                // the check mark; nothing loads until Okay.
                mBuilder.setSingleChoiceItems(userId, selectedElement, null);

                mBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AlertDialog dialog = (AlertDialog) dialogInterface;
                        // Reads the checked row from the dialog's ListView and stores it, so the
                        // next opening pre-checks the same row and the Filters dialog's Apply uses
                        // it to choose between odd and even filter codes.
                        Integer intLabel = dialog.getListView().getCheckedItemPosition();
                        selectedElement = intLabel;

                        // The sort dialog reloads through the unfiltered loaders and does not read
                        // mSelectedFilters. Sort and filters are combined only by the Filters
                        // dialog's Apply.
                        if(intLabel == 0) {
                            sortLastAdded();
                        }

                        if(intLabel == 1) {
                            sortYear();
                        }
                    }
                });

                AlertDialog dialog = mBuilder.create();
                dialog.show();
            }
        });

                filterBtn = view.findViewById(R.id.filterBtn);
                // Made here, before the listener that captures it, so the multi-choice callback
                // and the Apply handler of every dialog opened from this view work on the same
                // list.
                mSelectedFilters = new ArrayList();
                // One entry per filter item. The same array is passed to each new dialog, and the
                // dialog writes each toggle into it, so a reopened dialog shows the check marks
                // that match mSelectedFilters.
                boolean[] checkedFilters = {
                        false,
                        false,
                        false
                };
                filterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext(), R.style.MyProgDialogStyle);
                        mBuilder.setTitle("Filters");

                        // Row positions 0, 1 and 2 of these labels are the numbers kept in
                        // mSelectedFilters and tested by Apply.
                        final String[] userId = {"BluRay Only", "WEB-DL Only", "Dual Audio Only"};

                        mBuilder.setMultiChoiceItems(userId, checkedFilters, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int position, boolean isChecked) {
                                // The int position is autoboxed on add. The contains check keeps
                                // removal to values that are present.
                                if(isChecked) {
                                    mSelectedFilters.add(position);
                                } else if(mSelectedFilters.contains(position)) {
                                    // Integer.valueOf makes this call remove(Object) rather than
                                    // remove(int index). For example, with the list [2],
                                    // unchecking row 2 as remove(2) would try to delete index 2 of
                                    // a one-element list and throw.
                                    mSelectedFilters.remove(Integer.valueOf(position));
                                }
                            }
                        });

                        mBuilder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Each condition pairs one exact set of checked positions with one
                                // sort index, so at most one branch runs. For example, WEB-DL and
                                // Dual Audio checked with the Year sort gives [1, 2], size 2 and
                                // selectedElement 1, which matches only the code 12 branch.
                                if(mSelectedFilters.contains(0) && mSelectedFilters.size() == 1 && selectedElement == 0) {
                                    filterOption = 1;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(0) && mSelectedFilters.size() == 1 && selectedElement == 1) {
                                    filterOption = 2;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(1) && mSelectedFilters.size() == 1 && selectedElement == 0) {
                                    filterOption = 3;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(1) && mSelectedFilters.size() == 1 && selectedElement == 1) {
                                    filterOption = 4;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(2) && mSelectedFilters.size() == 1 && selectedElement == 0) {
                                    filterOption = 5;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(2) && mSelectedFilters.size() == 1 && selectedElement == 1) {
                                    filterOption = 6;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(0) && mSelectedFilters.contains(1) && mSelectedFilters.size() == 2 && selectedElement == 0) {
                                    filterOption = 7;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(0) && mSelectedFilters.contains(1) && mSelectedFilters.size() == 2 && selectedElement == 1) {
                                    filterOption = 8;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(0) && mSelectedFilters.contains(2) && mSelectedFilters.size() == 2 && selectedElement == 0) {
                                    filterOption = 9;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(0) && mSelectedFilters.contains(2) && mSelectedFilters.size() == 2 && selectedElement == 1) {
                                    filterOption = 10;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(1) && mSelectedFilters.contains(2) && mSelectedFilters.size() == 2 && selectedElement == 0) {
                                    filterOption = 11;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(1) && mSelectedFilters.contains(2) && mSelectedFilters.size() == 2 && selectedElement == 1) {
                                    filterOption = 12;
                                    sortAndFilters();
                                }

                                // The three-item cases need no size test: a position is added only
                                // on a check and removed on the uncheck, so holding all three
                                // means exactly three.
                                if(mSelectedFilters.contains(0) && mSelectedFilters.contains(1) && mSelectedFilters.contains(2) && selectedElement == 0) {
                                    filterOption = 13;
                                    sortAndFilters();
                                }

                                if(mSelectedFilters.contains(0) && mSelectedFilters.contains(1) && mSelectedFilters.contains(2) && selectedElement == 1) {
                                    filterOption = 14;
                                    sortAndFilters();
                                }

                                // With nothing checked, Apply falls back to the plain loader for
                                // the current sort and drops any filtered results shown before.
                                if(mSelectedFilters.isEmpty() && selectedElement == 0) {
                                    sortLastAdded();
                                }

                                if(mSelectedFilters.isEmpty() && selectedElement == 1) {
                                    sortYear();
                                }
                            }
                        });

                        AlertDialog dialog = mBuilder.create();
                        dialog.show();
                    }
                });

        recyclerView = view.findViewById(R.id.recyclerView);
        // Content changes do not resize the RecyclerView itself, so adapter updates skip a full
        // relayout of the parent.
        recyclerView.setHasFixedSize(true);
        // Three columns. This manager is set on the grid by each loader, and the scroll listeners
        // read positions from it.
        manager = new GridLayoutManager(view.getContext(), 3);
        // Resets the sort index together with the first load, so the sort dialog pre-checks "Last
        // Added" to match the newest-first list about to load.
        selectedElement = 0;
        sortLastAdded();

        return view;
    }

    /**
     * Unfiltered newest-first loader. It resets paging, puts a new adapter on the cleared list,
     * fetches the first page of 15 by "uid" descending, and in the callback fills the list and
     * installs the matching paging listener.
     */
    public void sortLastAdded() {
        // Cleared before the new query so an end reached by an earlier ordering does not stop this
        // one from paging.
        isLastItemReached = false;
        movieList.clear();
        recyclerView.setLayoutManager(manager);
        // A new adapter per load. The callback compares it with the grid's current adapter to tell
        // whether a later load has replaced this one.
        MoviesAdapter adapter = new MoviesAdapter(getContext(), movieList);
        recyclerView.setAdapter(adapter);
        // Final because the scroll listener created in the callback builds its next-page queries
        // from this reference.
        final CollectionReference productsRef = FirebaseFirestore.getInstance()
                .collection("movies");
        // First page: the 15 documents with the highest "uid". The next-page query has to use this
        // same ordering for startAfter to continue where this page ended.
        productsRef.orderBy("uid", Query.Direction.DESCENDING)
                .limit(limit)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (getActivity() == null || recyclerView.getAdapter() != adapter) return;      // the tab left, or a later sort or filter replaced this load
                        if(task.isSuccessful()) {
                            // Iterating the QuerySnapshot visits its documents in query order, so
                            // the list keeps the "uid" ordering.
                            for(DocumentSnapshot document: task.getResult()) {
                                // Maps the document's fields onto a Movie by property name. Fields
                                // the document lacks are filled below.
                                Movie movie = document.toObject(Movie.class);

                                // document.get returns null both for an absent field and for one
                                // stored as null, and either case becomes "na".
                                if(document.get("choice") == null) {
                                    movie.setChoice("na");
                                }

                                if(document.get("imdb") == null) {
                                    movie.setImdb("na");
                                }

                                // A missing "url480" sets all four 480 properties to "na",
                                // overwriting any audio, quality or size 480 values the document
                                // did carry.
                                if(document.get("url480") == null) {
                                    movie.setAudio480("na");
                                    movie.setUrl480("na");
                                    movie.setQuality480("na");
                                    movie.setSize480("na");
                                }

                                if(document.get("onedurl") == null) {
                                    movie.setOneDurl("na");
                                }

                                if(document.get("onedurl480") == null) {
                                    movie.setOneDurl480("na");
                                }

                                movieList.add(movie);
                            }
                            // Hidden only after a successful first page. From then on the scroll
                            // listener may start a page request.
                            pBar.setVisibility(View.GONE);
                        } else {
                            // On failure this loader finishes the host activity and opens
                            // ServerCrash. The Intent is built first, while getActivity() is still
                            // used as its context.
                            Intent intent = new Intent(getActivity(), ServerCrash.class);
                            Objects.requireNonNull(getActivity()).finish();
                            startActivity(intent);
                        }
                        // Runs for success and failure alike, so the new adapter redraws with
                        // whatever the list now holds, possibly nothing.
                        adapter.notifyDataSetChanged();
                        // After a failure the activity has just been finished, so isFinishing() is
                        // true and short-circuits before getResult(), which would throw on a
                        // failed task. An empty page leaves lastVisible unchanged.
                        if(!Objects.requireNonNull(getActivity()).isFinishing() && !task.getResult().isEmpty()) {
                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                        }

                        // Drop the paging listener of any earlier sort before adding this one
                        recyclerView.clearOnScrollListeners();

                        // RecyclerView onScrolled
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                // This AbsListView constant has value 1, the same as
                                // RecyclerView's dragging state, so the flag is set when a finger
                                // drag begins. Flings and programmatic scrolls alone do not set
                                // it.
                                if(newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                    isScrolling = true;
                                }
                            }

                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                // Shadows the field but is the same three-column manager, read
                                // back from the grid that sent the event.
                                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();

                                // Detects the end of the grid. For example, with 15 items, first
                                // visible position 9 and 6 laid-out children, 9 + 6 equals 15 and
                                // a page may be fetched. getChildCount counts partly shown rows
                                // too.
                                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                                int visibleItemCount = manager.getChildCount();
                                int totalItemCount = manager.getItemCount();

                                // Four guards: a drag has started, the end is reached, more
                                // results may exist, and no request is already running.
                                if(isScrolling && (firstVisibleItemPosition + visibleItemCount == totalItemCount) && !isLastItemReached && pBar.getVisibility() != View.VISIBLE) {
                                    // Making the bar visible is also the lock: later onScrolled
                                    // calls fail the visibility test until the callback hides it.
                                    pBar.setVisibility(View.VISIBLE);
                                    // Continues after the last document of the previous page,
                                    // using the first query's ordering and the same page size.
                                    Query nextQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING).startAfter(lastVisible)
                                            .limit(limit);
                                    nextQuery.get()
                                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                @Override
                                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                    // Page results are appended to the shared list and
                                                    // redrawn through the adapter this listener was
                                                    // created with.
                                                    if (task.isSuccessful()) {
                                                        for (DocumentSnapshot document : task.getResult()) {
                                                            Movie product = document.toObject(Movie.class);

                                                            if(document.get("choice") == null) {
                                                                product.setChoice("na");
                                                            }

                                                            if(document.get("imdb") == null) {
                                                                product.setImdb("na");
                                                            }

                                                            if(document.get("url480") == null) {
                                                                product.setUrl480("na");
                                                                product.setAudio480("na");
                                                                product.setQuality480("na");
                                                                product.setSize480("na");
                                                            }

                                                            if(document.get("onedurl") == null) {
                                                                product.setOneDurl("na");
                                                            }

                                                            if(document.get("onedurl480") == null) {
                                                                product.setOneDurl480("na");
                                                            }

                                                            movieList.add(product);
                                                        }
                                                        adapter.notifyDataSetChanged();

                                                        // An empty page keeps the old cursor and ends
                                                        // paging.
                                                        if(!task.getResult().isEmpty()) {
                                                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                                                        } else {
                                                            isLastItemReached = true;
                                                        }

                                                        // A short page also ends paging. For example, 7
                                                        // documents against a limit of 15 means nothing
                                                        // remains. A full page of exactly 15 at the true end
                                                        // leads to one more request, which comes back empty.
                                                        if(task.getResult().size() < limit) {
                                                            isLastItemReached = true;
                                                        }
                                                    } else {
                                                        // Only a toast. isLastItemReached stays false, so a
                                                        // later drag can try the same page again.
                                                        Toast.makeText(getContext(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
                                                    }
                                                    // Hidden on success and on failure, which releases
                                                    // the lock for the next request.
                                                    pBar.setVisibility(View.GONE);
                                                }
                                            });

                                    // Cleared as soon as the request is sent, not when it
                                    // completes, so more scroll events from the same drag cannot
                                    // queue another page.
                                    isScrolling = false;
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Filtered loader. It resolves filterOption into a first-page query, fills the list the same
     * way as the other loaders, and installs a scroll listener that rebuilds the matching
     * next-page query from filterOption on each request.
     */
    public void sortAndFilters() {
        movieList.clear();
        isLastItemReached = false;
        recyclerView.setLayoutManager(manager);
        MoviesAdapter adapter = new MoviesAdapter(getContext(), movieList);
        recyclerView.setAdapter(adapter);
        final CollectionReference productsRef = FirebaseFirestore.getInstance()
                .collection("movies");
        Query baseQuery;
        // Odd codes order by "uid" only. Even codes order by "year" and then "uid", so movies from
        // the same year keep a fixed order for the cursor.
        if(filterOption == 1) {
            baseQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING).whereEqualTo("quality", "BluRay")
                    .limit(limit);
        }
        else if(filterOption == 2) {
            baseQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING).whereEqualTo("quality", "BluRay")
                    .limit(limit);
        }
        else if(filterOption == 3) {
            baseQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING).whereEqualTo("quality", "WEB-DL")
                    .limit(limit);
        }
        else if(filterOption == 4) {
            baseQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING).whereEqualTo("quality", "WEB-DL")
                    .limit(limit);
        }
        else if(filterOption == 5) {
            baseQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING).whereEqualTo("audio", "Hin.Eng")
                    .limit(limit);
        }
        else if(filterOption == 6) {
            baseQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING).whereEqualTo("audio", "Hin.Eng")
                    .limit(limit);
        }
        else if(filterOption == 7) {
            // whereIn matches documents whose "quality" equals either listed value, which covers
            // the case where both quality filters are checked.
            baseQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING).whereIn("quality", Arrays.asList("BluRay", "WEB-DL"))
                    .limit(limit);
        }
        else if(filterOption == 8) {
            baseQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING).whereIn("quality", Arrays.asList("BluRay", "WEB-DL"))
                    .limit(limit);
        }
        else if(filterOption == 9) {
            // Two whereEqualTo calls are combined with AND: both the quality and the audio value
            // must match.
            baseQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING).whereEqualTo("quality", "BluRay").whereEqualTo("audio", "Hin.Eng")
                    .limit(limit);
        }
        else if(filterOption == 10) {
            baseQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING).whereEqualTo("quality", "BluRay").whereEqualTo("audio", "Hin.Eng")
                    .limit(limit);
        }
        else if(filterOption == 11) {
            baseQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING).whereEqualTo("quality", "WEB-DL").whereEqualTo("audio", "Hin.Eng")
                    .limit(limit);
        }
        else if(filterOption == 12) {
            baseQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING).whereEqualTo("quality", "WEB-DL").whereEqualTo("audio", "Hin.Eng")
                    .limit(limit);
        }
        else if(filterOption == 13) {
            baseQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING).whereIn("quality", Arrays.asList("BluRay", "WEB-DL")).whereEqualTo("audio", "Hin.Eng")
                    .limit(limit);
        }
        else if(filterOption == 14) {
            baseQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING).whereIn("quality", Arrays.asList("BluRay", "WEB-DL")).whereEqualTo("audio", "Hin.Eng")
                    .limit(limit);
        }
        else {
            Toast.makeText(getContext(), "Some error. Contact the Team.", Toast.LENGTH_LONG).show();
            baseQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING)
                    .limit(limit);
        }

        // The query actually run for the first page. The scroll listener does not reuse it; it
        // rebuilds its query from filterOption.
        final Query finalBaseQuery = baseQuery;
        finalBaseQuery.get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // Same staleness guard as the other loaders; later steps assume this
                        // adapter is still installed.
                        if (getActivity() == null || recyclerView.getAdapter() != adapter) return;      // the tab left, or a later sort or filter replaced this load
                        if(task.isSuccessful()) {
                            // Clears again inside the callback, so anything appended to the shared
                            // list while this query was in flight is dropped before the first page
                            // goes in.
                            movieList.clear();
                            for(DocumentSnapshot document: task.getResult()) {
                                Movie movie = document.toObject(Movie.class);

                                if(document.get("choice") == null) {
                                    movie.setChoice("na");
                                }

                                if(document.get("imdb") == null) {
                                    movie.setImdb("na");
                                }

                                if(document.get("url480") == null) {
                                    movie.setUrl480("na");
                                    movie.setAudio480("na");
                                    movie.setQuality480("na");
                                    movie.setSize480("na");
                                }

                                if(document.get("onedurl") == null) {
                                    movie.setOneDurl("na");
                                }

                                if(document.get("onedurl480") == null) {
                                    movie.setOneDurl480("na");
                                }

                                movieList.add(movie);
                            }
                            pBar.setVisibility(View.GONE);
                        } else {
                            // Unlike the newest-first loader, a failure here only shows a toast
                            // and keeps the activity open.
                            Toast.makeText(getContext(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
                        }
                        adapter.notifyDataSetChanged();
                        // The isSuccessful test comes first so getResult() is not called on a
                        // failed task.
                        if(task.isSuccessful() && !task.getResult().isEmpty()) {
                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                        }

                        // Drop the paging listener of any earlier sort before adding this one
                        recyclerView.clearOnScrollListeners();

                        // RecyclerView onScrolled
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                if(newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                    isScrolling = true;
                                }
                            }

                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();

                                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                                int visibleItemCount = manager.getChildCount();
                                int totalItemCount = manager.getItemCount();

                                if(isScrolling && (firstVisibleItemPosition + visibleItemCount == totalItemCount) && !isLastItemReached && pBar.getVisibility() != View.VISIBLE) {
                                    pBar.setVisibility(View.VISIBLE);
                                    // Rebuilt from the field's current value each time. Apply
                                    // changes filterOption only just before calling
                                    // sortAndFilters, which replaces this listener.
                                    Query nextQuery;
                                    if(filterOption == 1) {
                                        // Each branch repeats its first-page query with startAfter
                                        // placed before limit. Changing one side without the other
                                        // would page through a different ordering or filter.
                                        nextQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING)
                                                .whereEqualTo("quality", "BluRay")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 2) {
                                        nextQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING)
                                                .whereEqualTo("quality", "BluRay")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 3) {
                                        nextQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING)
                                                .whereEqualTo("quality", "WEB-DL")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 4) {
                                        nextQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING)
                                                .whereEqualTo("quality", "WEB-DL")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 5) {
                                        nextQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING)
                                                .whereEqualTo("audio", "Hin.Eng")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 6) {
                                        nextQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING)
                                                .whereEqualTo("audio", "Hin.Eng")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 7) {
                                        nextQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING)
                                                .whereIn("quality", Arrays.asList("BluRay", "WEB-DL"))
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 8) {
                                        nextQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING)
                                                .whereIn("quality", Arrays.asList("BluRay", "WEB-DL"))
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 9) {
                                        nextQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING)
                                                .whereEqualTo("quality", "BluRay").whereEqualTo("audio", "Hin.Eng")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 10) {
                                        nextQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING)
                                                .whereEqualTo("quality", "BluRay").whereEqualTo("audio", "Hin.Eng")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 11) {
                                        nextQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING)
                                                .whereEqualTo("quality", "WEB-DL").whereEqualTo("audio", "Hin.Eng")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 12) {
                                        nextQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING)
                                                .whereEqualTo("quality", "WEB-DL").whereEqualTo("audio", "Hin.Eng")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 13) {
                                        nextQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING)
                                                .whereIn("quality", Arrays.asList("BluRay", "WEB-DL")).whereEqualTo("audio", "Hin.Eng")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else if(filterOption == 14) {
                                        nextQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING)
                                                .whereIn("quality", Arrays.asList("BluRay", "WEB-DL")).whereEqualTo("audio", "Hin.Eng")
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    else {
                                        nextQuery = productsRef.orderBy("uid", Query.Direction.DESCENDING)
                                                .startAfter(lastVisible)
                                                .limit(limit);
                                    }
                                    nextQuery.get()
                                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                @Override
                                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                    // Same page handling as the other loaders: append,
                                                    // redraw, then update the cursor or mark the end.
                                                    if (task.isSuccessful()) {
                                                        for (DocumentSnapshot document : task.getResult()) {
                                                            Movie product = document.toObject(Movie.class);

                                                            if(document.get("choice") == null) {
                                                                product.setChoice("na");
                                                            }

                                                            if(document.get("imdb") == null) {
                                                                product.setImdb("na");
                                                            }

                                                            if(document.get("url480") == null) {
                                                                product.setUrl480("na");
                                                                product.setAudio480("na");
                                                                product.setQuality480("na");
                                                                product.setSize480("na");
                                                            }

                                                            if(document.get("onedurl") == null) {
                                                                product.setOneDurl("na");
                                                            }

                                                            if(document.get("onedurl480") == null) {
                                                                product.setOneDurl480("na");
                                                            }

                                                            movieList.add(product);
                                                        }
                                                        adapter.notifyDataSetChanged();

                                                        if(!task.getResult().isEmpty()) {
                                                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                                                        } else {
                                                            isLastItemReached = true;
                                                        }

                                                        // A page shorter than limit ends paging under this
                                                        // filter. A new load resets the flag.
                                                        if(task.getResult().size() < limit) {
                                                            isLastItemReached = true;
                                                        }
                                                    } else {
                                                        Toast.makeText(getContext(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
                                                    }
                                                    pBar.setVisibility(View.GONE);
                                                }
                                            });

                                    isScrolling = false;
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Loader ordered by "year" descending, with "uid" descending ordering movies within the same
     * year. It shares the reset, fill and paging steps of the newest-first loader, but shows a
     * toast on failure instead of leaving the activity.
     */
    public void sortYear() {
        isLastItemReached = false;
        movieList.clear();
        recyclerView.setLayoutManager(manager);
        MoviesAdapter adapter = new MoviesAdapter(getContext(), movieList);
        recyclerView.setAdapter(adapter);
        final CollectionReference productsRef = FirebaseFirestore.getInstance()
                .collection("movies");
        // The second orderBy gives movies of equal year a fixed order, so a cursor on the last
        // document splits pages in a stable place.
        Query baseQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING)
                .limit(limit);
        baseQuery.get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (getActivity() == null || recyclerView.getAdapter() != adapter) return;      // the tab left, or a later sort or filter replaced this load
                        if(task.isSuccessful()) {
                            for(DocumentSnapshot document: task.getResult()) {
                                Movie movie = document.toObject(Movie.class);

                                if(document.get("choice") == null) {
                                    movie.setChoice("na");
                                }

                                if(document.get("imdb") == null) {
                                    movie.setImdb("na");
                                }

                                if(document.get("url480") == null) {
                                    movie.setUrl480("na");
                                    movie.setAudio480("na");
                                    movie.setQuality480("na");
                                    movie.setSize480("na");
                                }

                                if(document.get("onedurl") == null) {
                                    movie.setOneDurl("na");
                                }

                                if(document.get("onedurl480") == null) {
                                    movie.setOneDurl480("na");
                                }

                                movieList.add(movie);
                            }
                            pBar.setVisibility(View.GONE);
                        } else {
                            // Failure leaves the list empty and shows a toast. The activity stays
                            // open.
                            Toast.makeText(getContext(), "Unexpected error. Contact the team.", Toast.LENGTH_LONG).show();
                        }
                        adapter.notifyDataSetChanged();
                        // Updates the cursor only from a successful, non-empty page; otherwise
                        // lastVisible keeps its earlier value.
                        if(task.isSuccessful() && !task.getResult().isEmpty()) {
                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                        }

                        // Drop the paging listener of any earlier sort before adding this one
                        recyclerView.clearOnScrollListeners();

                        // RecyclerView onScrolled
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                                if(newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                    isScrolling = true;
                                }
                            }

                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();

                                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                                // The same end-of-grid test as the other listeners: first visible
                                // position plus laid-out children equals the item count.
                                int visibleItemCount = manager.getChildCount();
                                int totalItemCount = manager.getItemCount();

                                if(isScrolling && (firstVisibleItemPosition + visibleItemCount == totalItemCount) && !isLastItemReached && pBar.getVisibility() != View.VISIBLE) {
                                    pBar.setVisibility(View.VISIBLE);
                                    // startAfter with a snapshot takes that document's "year" and
                                    // "uid" values for the two orderBy fields, so the orderBy
                                    // calls must match the first page's order exactly.
                                    Query nextQuery = productsRef.orderBy("year", Query.Direction.DESCENDING).orderBy("uid", Query.Direction.DESCENDING)
                                            .startAfter(lastVisible)
                                            .limit(limit);
                                    nextQuery.get()
                                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                @Override
                                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                    if (task.isSuccessful()) {
                                                        for (DocumentSnapshot document : task.getResult()) {
                                                            Movie product = document.toObject(Movie.class);

                                                            if(document.get("choice") == null) {
                                                                product.setChoice("na");
                                                            }

                                                            if(document.get("imdb") == null) {
                                                                product.setImdb("na");
                                                            }

                                                            if(document.get("url480") == null) {
                                                                product.setUrl480("na");
                                                                product.setAudio480("na");
                                                                product.setQuality480("na");
                                                                product.setSize480("na");
                                                            }

                                                            if(document.get("onedurl") == null) {
                                                                product.setOneDurl("na");
                                                            }

                                                            if(document.get("onedurl480") == null) {
                                                                product.setOneDurl480("na");
                                                            }

                                                            movieList.add(product);
                                                        }
                                                        adapter.notifyDataSetChanged();

                                                        // An empty page keeps the previous cursor and stops
                                                        // further requests for this ordering.
                                                        if(!task.getResult().isEmpty()) {
                                                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                                                        } else {
                                                            isLastItemReached = true;
                                                        }

                                                        // A page shorter than limit, such as 3 of 15, also
                                                        // ends paging for this ordering.
                                                        if(task.getResult().size() < limit) {
                                                            isLastItemReached = true;
                                                        }
                                                    } else {
                                                        Toast.makeText(getContext(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
                                                    }
                                                    pBar.setVisibility(View.GONE);
                                                }
                                            });

                                    // Cleared after sending, so the next request waits for a new
                                    // drag and for the bar to be hidden.
                                    isScrolling = false;
                                }
                            }
                        });
                    }
                });

    }
}
