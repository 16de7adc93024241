/*
 * Shows documents from the Firestore "movies" collection in a three-column grid and loads them in
 * pages of pageSize as the user scrolls. Each of the three load methods empties the shared movies
 * list, sets a new MovieAdapter and requests the first page. The adapter set by the most recent
 * load marks which callbacks may still touch the list, so results from a superseded load are
 * dropped. Unfiltered lists page through listeners written inline here, while filtered lists use
 * FirstPageListener, ScrollPagingListener and NextPageListener, which read and write this
 * fragment's public fields. The sort dialog here and the filter dialog opened by
 * FilterButtonListener decide which load runs.
 */
package app.browse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import com.google.firebase.firestore.FirebaseFirestore;
import com.torvitra.nightowl.MoviesSearch;
import com.torvitra.nightowl.R;
import com.torvitra.nightowl.ServerCrash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Its public fields are the state shared with the separate listener classes, so they must keep the
 * same meaning for the inline paging code and for those classes.
 */
public class MoviesFragment extends Fragment {

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public ImageButton searchButton, sortButton, filterButton;
    public ProgressBar progressBar;
    /**
     * Created once and never reassigned in the code shown; each load hands this same list object
     * to its new MovieAdapter and then fills it.
     */
    public List<MovieItem> movies = new ArrayList<>();
    /**
     * Documents per request: every query limit uses it, and a page shorter than this sets
     * allLoaded.
     */
    public int pageSize = 15;
    /**
     * Last document of the most recent page, used as the startAfter cursor for the next one. No
     * load resets it, so it keeps the old list's cursor until the new list's first page arrives.
     */
    public DocumentSnapshot lastDocument;
    /**
     * Set by a drag and cleared after each page request, so every further page needs a fresh drag.
     */
    public boolean userScrolled = false;
    /**
     * True once a page comes back empty or short; it stops paging until the next load sets it back
     * to false.
     */
    public boolean allLoaded = false;
    /**
     * 0 orders by uid and 1 orders by year then uid; the value is also the row ticked when the
     * sort dialog opens.
     */
    public Integer sortOption = 0;
    /**
     * Raw list of Integer option positions 0 to 3 from the filter dialog; FilterChoiceListener
     * adds and removes entries, and the sort dialog clears it.
     */
    public ArrayList selectedFilters;
    /**
     * A value from 1 to 15 set by FilterApplyListener from the selected filters and the sort;
     * loadFilteredMovies and ScrollPagingListener both switch on it to build their queries.
     */
    public int filterMode;

    /**
     * Loads the list by descending uid with no filter and pages it with an inline scroll listener.
     * allLoaded is reset first, so the new list can page even if the previous one had reached its
     * end.
     */
    public void loadLatestMovies() {
        ///////////// For Movies view on the base tabs //////////////////////////////////
        allLoaded = false;      // reset
        movies.clear();
        recyclerView.setLayoutManager(layoutManager);
        // A fresh adapter for each load. The callbacks below compare it with the RecyclerView's
        // current adapter to tell whether this load is still the one on screen.
        final MovieAdapter adapter = new MovieAdapter(getContext(), movies);
        recyclerView.setAdapter(adapter);

        final CollectionReference totalCollection = FirebaseFirestore.getInstance().collection("movies");
        CollectionReference collection = totalCollection;

        //////////////////////////// Initial Movies Load /////////////////////////////////////
        Query.Direction sortType = Query.Direction.DESCENDING;
        // First page only. Every later page must reuse this orderBy, because
        // startAfter(lastDocument) continues from a position in this order.
        Task<QuerySnapshot> firstTask = collection.orderBy("uid", sortType).limit(pageSize).get();
        // Callbacks run on the main thread, the same thread as the scroll and dialog handlers that
        // read and write the shared fields.
        firstTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (!isAdded() || recyclerView.getAdapter() != adapter) return;      // the tab left, or a later sort or filter replaced this load
                if(task.isSuccessful()) {
                    for(DocumentSnapshot document : task.getResult()) {
                        MovieItem item = document.toObject(MovieItem.class);
                        // Fields missing from the document are filled with "na" so the rest of the
                        // app gets a marker string instead of null; a missing url480 sets all four
                        // 480 fields.
                        if(document.get("choice")==null)
                            item.setChoice("na");
                        if(document.get("imdb")==null)
                            item.setImdb("na");
                        if(document.get("url480")==null) {
                            item.setAudio480("na");
                            item.setUrl480("na");
                            item.setQuality480("na");
                            item.setSize480("na");
                        }
                        if(document.get("onedurl")==null)
                            item.setOnedurl("na");
                        if(document.get("onedurl480")==null) {
                            item.setOnedurl480("na");
                        }
                        movies.add(item);
                    }
                    progressBar.setVisibility(View.GONE);
                }
                else {
                    // handle error
                    Intent myIntent = new Intent(getActivity(), ServerCrash.class);
                    // A failed first page replaces the screen: the hosting activity is finished
                    // and the ServerCrash activity is started.
                    Objects.requireNonNull(getActivity()).finish();
                    startActivity(myIntent);
                }

                adapter.notifyDataSetChanged();      // notify adapter that the data changed
                // save last document for paging
                if(!Objects.requireNonNull(getActivity()).isFinishing() && !task.getResult().isEmpty()) {
                    // Reached only while the activity is not finishing, which rules out the
                    // failure branch above; the cursor is then the last document of a non-empty
                    // first page.
                    lastDocument = task.getResult().getDocuments().get(task.getResult().size()-1);
                }

                //////////////////// For Scroll Paging //////////////////////////////////////////
                // add listener to recyclerview for paging
                recyclerView.clearOnScrollListeners();      // the earlier load's listener goes
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {     // user is dragging the list
                            userScrolled = true;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        Query.Direction sortType = Query.Direction.DESCENDING;
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        // With 30 items loaded, a first visible position of 27 plus 3 children on
                        // screen gives 30, so the next page is requested; at position 24 the sum
                        // is 27 and nothing happens.
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // check if end of list reached
                        if(userScrolled && (firstVisibleItem+visibleItemCount == totalItemCount) && !allLoaded && progressBar.getVisibility()!=View.VISIBLE) {
                            // user scrolled +
                            // visible item + first visible item = total item = end of screen =
                            // unloaded data exists + progressbar is not already shown
                            progressBar.setVisibility(View.VISIBLE);    // show progress bar

                            // load next movies
                            Task<QuerySnapshot> nextTask = collection.orderBy("uid", sortType)
                                    .startAfter(lastDocument)
                                    .limit(pageSize)
                                    .get();
                            // The request above keeps the first page's order and continues after
                            // lastDocument. collection is assigned only once, so this nested class
                            // can use it.
                            nextTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(Task<QuerySnapshot> task) {
                                    if (recyclerView.getAdapter() != adapter) return;      // a later sort or filter replaced this list
                                    if(task.isSuccessful()) {
                                        // next movies loaded
                                        for(DocumentSnapshot document : task.getResult()) {
                                            MovieItem item = document.toObject(MovieItem.class);
                                            if(document.get("choice")==null)
                                                item.setChoice("na");
                                            if(document.get("imdb")==null)
                                                item.setImdb("na");
                                            if(document.get("url480")==null) {
                                                item.setUrl480("na");
                                                item.setAudio480("na");
                                                item.setQuality480("na");
                                                item.setSize480("na");
                                            }
                                            if(document.get("onedurl")==null)
                                                item.setOnedurl("na");
                                            if(document.get("onedurl480")==null)
                                                item.setOnedurl480("na");
                                            movies.add(item);
                                        }

                                        adapter.notifyDataSetChanged();      // notify adapter that the data changed

                                        // With pageSize 15, a full page of 15 moves the cursor and
                                        // paging goes on; 4 documents move the cursor and set
                                        // allLoaded; 0 documents leave the cursor as it is and set
                                        // allLoaded.
                                        if(!task.getResult().isEmpty()) {
                                            lastDocument = task.getResult().getDocuments().get(task.getResult().size()-1);
                                        } else {
                                            allLoaded = true; // there is no more movies to be loaded
                                        }

                                        if(task.getResult().size()<pageSize) {       // entire list loaded
                                            allLoaded = true;       // so that no more data is loaded
                                        }
                                    } else {
                                        // handle error
                                        Toast.makeText(getContext(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
                                    }
                                    // Runs after success and after failure. The end check skips
                                    // while the bar is visible, so hiding it lets a later drag
                                    // request again. A failed page leaves allLoaded and the cursor
                                    // unchanged, so the next drag to the end asks for the same
                                    // page.
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                            // Cleared right after the request, so only a new drag can arm the next
                            // page.
                            userScrolled = false;
                        }
                    }
                });
            }
        });
    }


    /**
     * Same flow as loadLatestMovies, but ordered by descending year with uid breaking ties. A
     * failed first page shows a toast instead of leaving the screen.
     */
    public void loadMoviesByYear() {
        final Query.Direction sortType = Query.Direction.DESCENDING;
        allLoaded = false;      // reset
        movies.clear();
        recyclerView.setLayoutManager(layoutManager);
        final MovieAdapter adapter = new MovieAdapter(getContext(), movies);
        recyclerView.setAdapter(adapter);

        final CollectionReference totalCollection = FirebaseFirestore.getInstance().collection("movies");

        CollectionReference collection = totalCollection;

        //////////////////////////// Initial Movies Load /////////////////////////////////////
        Task<QuerySnapshot> firstTask = collection
                .orderBy("year", sortType)
                .orderBy("uid", sortType)
                .limit(pageSize)
                .get();
        firstTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (!isAdded() || recyclerView.getAdapter() != adapter) return;      // the tab left, or a later sort or filter replaced this load
                if(task.isSuccessful()) {
                    for(DocumentSnapshot document : task.getResult()) {
                        MovieItem item = document.toObject(MovieItem.class);
                        if(document.get("choice")==null)
                            item.setChoice("na");
                        if(document.get("imdb")==null)
                            item.setImdb("na");
                        if(document.get("url480")==null) {
                            item.setUrl480("na");
                            item.setAudio480("na");
                            item.setQuality480("na");
                            item.setSize480("na");
                        }
                        if(document.get("onedurl")==null)
                            item.setOnedurl("na");
                        if(document.get("onedurl480")==null)
                            item.setOnedurl480("na");
                        movies.add(item);
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getContext(), "Unexpected error. Contact the team.", Toast.LENGTH_LONG).show();
                }

                adapter.notifyDataSetChanged();      // notify adapter that the data changed

                // save last document for paging
                if(task.isSuccessful() && !task.getResult().isEmpty()) {
                    // Only a successful, non-empty first page moves the cursor; otherwise
                    // lastDocument keeps what the previous list left there.
                    lastDocument = task.getResult().getDocuments().get(task.getResult().size()-1);
                }


                //////////////////// For Scroll Paging //////////////////////////////////////////
                // add listener to recyclerview for paging
                recyclerView.clearOnScrollListeners();      // the earlier load's listener goes
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if(newState == RecyclerView.SCROLL_STATE_DRAGGING)       // user is dragging the list
                            userScrolled = true;
                    }


                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        final Query.Direction sortType = Query.Direction.DESCENDING;


                        // The cast holds only while the grid's layout manager is the
                        // GridLayoutManager set in onCreateView.
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // check if end of list reached
                        if(userScrolled && (firstVisibleItem+visibleItemCount == totalItemCount) && !allLoaded && progressBar.getVisibility()!=View.VISIBLE) {
                            // user scrolled +
                            // visible item + first visible item = total item = end of screen =
                            // unloaded data exists + progressbar is not already shown
                            progressBar.setVisibility(View.VISIBLE);    // show progress bar

                            // load next movies
                            Task<QuerySnapshot> nextTask = collection
                                    .orderBy("year", sortType)
                                    .orderBy("uid", sortType)
                                    .startAfter(lastDocument)
                                    .limit(pageSize)
                                    .get();
                            // The page above uses the same two orderBy calls as the first page,
                            // since the startAfter cursor is a position in that year-then-uid
                            // order.
                            nextTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(Task<QuerySnapshot> task) {
                                    if (recyclerView.getAdapter() != adapter) return;      // a later sort or filter replaced this list
                                    if(task.isSuccessful()) {
                                        // next movies loaded
                                        for(DocumentSnapshot document : task.getResult()) {
                                            MovieItem item = document.toObject(MovieItem.class);
                                            if(document.get("choice")==null)
                                                item.setChoice("na");
                                            if(document.get("imdb")==null)
                                                item.setImdb("na");
                                            if(document.get("url480")==null) {
                                                item.setUrl480("na");
                                                item.setAudio480("na");
                                                item.setQuality480("na");
                                                item.setSize480("na");
                                            }
                                            if(document.get("onedurl")==null)
                                                item.setOnedurl("na");
                                            if(document.get("onedurl480")==null)
                                                item.setOnedurl480("na");
                                            movies.add(item);
                                        }

                                        adapter.notifyDataSetChanged();      // notify adapter that the data changed

                                        if(!task.getResult().isEmpty()) {
                                            lastDocument = task.getResult().getDocuments().get(task.getResult().size()-1);
                                        } else {
                                            allLoaded = true; // there is no more movies to be loaded
                                        }

                                        // A short page, such as 9 of 15, ends paging for this list
                                        // until the next sort or filter load resets allLoaded.
                                        if(task.getResult().size()<pageSize) {       // entire list loaded
                                            allLoaded = true;       // so that no more data is loaded
                                        }
                                    } else {
                                        // handle error
                                        Toast.makeText(getContext(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                            userScrolled = false;
                        }
                    }
                });
            }
        });
    }


    /**
     * Builds the first-page query for the current filterMode and hands the result to
     * FirstPageListener, which also installs ScrollPagingListener for later pages. Unlike the
     * other two loads, it takes its ordering from filterMode rather than sortOption, so filterMode
     * must be set before this is called, as FilterApplyListener does.
     */
    public void loadFilteredMovies() {
        final Query.Direction sortType = Query.Direction.DESCENDING;
        movies.clear();
        allLoaded = false;
        recyclerView.setLayoutManager(layoutManager);
        final MovieAdapter adapter = new MovieAdapter(getContext(), movies);
        // As in loadLatestMovies, this new adapter is what FirstPageListener and NextPageListener
        // compare against before touching the list.
        recyclerView.setAdapter(adapter);

        final CollectionReference totalCollection = FirebaseFirestore.getInstance().collection("movies");

        CollectionReference collection = totalCollection;

        //////////////////////////// Initial Movies Load /////////////////////////////////////
        Query query;

        // Among modes 1 to 14, odd ones order by uid and even ones by year then uid, and the where
        // clauses pick quality, audio or both. ScrollPagingListener repeats this switch without
        // the limit, so a change to any case must be made in both places.
        switch (filterMode) {
            case 1:
                // bluray sorted by latest
                query = collection.orderBy("uid", sortType)
                        .whereEqualTo("quality", "BluRay")
                        .limit(pageSize);
                break;
            case 2:
                // bluray sorted by year
                query = collection.orderBy("year", sortType)
                        .orderBy("uid", sortType)
                        .whereEqualTo("quality", "BluRay")
                        .limit(pageSize);
                break;
            case 3:
                // web-dl sorted by latest
                query = collection.orderBy("uid", sortType)
                        .whereEqualTo("quality", "WEB-DL")
                        .limit(pageSize);
                break;
            case 4:
                // web-dl sorted by year
                query = collection.orderBy("year", sortType)
                        .orderBy("uid", sortType)
                        .whereEqualTo("quality", "WEB-DL")
                        .limit(pageSize);
                break;
            case 5:
                // dual audio sorted by latest
                query = collection.orderBy("uid", sortType)
                        .whereEqualTo("audio", "Hin.Eng")
                        .limit(pageSize);
                break;
            case 6:
                // dual audio sorted by year
                query = collection.orderBy("year", sortType)
                        .orderBy("uid", sortType)
                        .whereEqualTo("audio", "Hin.Eng")
                        .limit(pageSize);
                break;
            // whereIn matches either quality value, so BluRay and WEB-DL items arrive interleaved
            // in one uid-ordered list.
            case 7:
                // rips sorted by latest
                query = collection.orderBy("uid", sortType)
                        .whereIn("quality", Arrays.asList("BluRay", "WEB-DL"))
                        .limit(pageSize);
                break;
            case 8:
                // rips sorted by year
                query = collection.orderBy("year", sortType)
                        .orderBy("uid", sortType)
                        .whereIn("quality", Arrays.asList("BluRay", "WEB-DL"))
                        .limit(pageSize);
                break;
            // Two equality filters on different fields must both hold, so only items with that
            // quality and that audio value appear.
            case 9:
                // bluray & dual audio sorted by latest
                query = collection.orderBy("uid", sortType)
                        .whereEqualTo("quality", "BluRay")
                        .whereEqualTo("audio", "Hin.Eng")
                        .limit(pageSize);
                break;
            case 10:
                // bluray & dual audio sorted by year
                query = collection.orderBy("year", sortType)
                        .orderBy("uid", sortType)
                        .whereEqualTo("quality", "BluRay")
                        .whereEqualTo("audio", "Hin.Eng")
                        .limit(pageSize);
                break;
            case 11:
                // web-dl & dual audio sorted by latest
                query = collection.orderBy("uid", sortType)
                        .whereEqualTo("quality", "WEB-DL")
                        .whereEqualTo("audio", "Hin.Eng")
                        .limit(pageSize);
                break;
            case 12:
                // web-dl & dual audio sorted by year
                query = collection.orderBy("year", sortType)
                        .orderBy("uid", sortType)
                        .whereEqualTo("quality", "WEB-DL")
                        .whereEqualTo("audio", "Hin.Eng")
                        .limit(pageSize);
                break;
            // The quality whereIn and the audio equality combine, giving items of either quality
            // that also carry that audio value.
            case 13:
                // bluray, web-dl & dual audio sorted by latest
                query = collection.orderBy("uid", sortType)
                        .whereIn("quality", Arrays.asList("BluRay", "WEB-DL"))
                        .whereEqualTo("audio", "Hin.Eng")
                        .limit(pageSize);
                break;
            case 14:
                // bluray, web-dl & dual audio sorted by year
                query = collection.orderBy("year", sortType)
                        .orderBy("uid", sortType)
                        .whereIn("quality", Arrays.asList("BluRay", "WEB-DL"))
                        .whereEqualTo("audio", "Hin.Eng")
                        .limit(pageSize);
                break;
            // The not-equal-to-null filter keeps documents whose choice field holds a value. The
            // list is ordered by choice ascending first, so uid order applies only within each
            // choice value.
            case 15:
                // editor's choice sorted by latest
                query = collection.orderBy(FieldPath.of("choice"), Query.Direction.ASCENDING)
                        .orderBy("uid", sortType)
                        .whereNotEqualTo(FieldPath.of("choice"), null)
                        .limit(pageSize);
                break;
            // Reached for a filterMode outside 1 to 15. After a toast it loads the unfiltered uid
            // order, which matches the default case in ScrollPagingListener.
            default:
                Toast.makeText(getContext(), "Some error. Contact the Team.", Toast.LENGTH_LONG).show();
                query = collection.orderBy("uid", sortType)
                        .limit(pageSize);
                break;
        }

        // collection is passed on so the paging listener can rebuild the same query from
        // filterMode for each further page.
        Task<QuerySnapshot> firstTask = query.get();
        firstTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new FirstPageListener(this, adapter, collection));
    }


    /**
     * Wires the search, sort and filter buttons, sets up the grid and starts the default load.
     * recyclerView and layoutManager must exist before loadLatestMovies runs, which is why that
     * call comes last. selectedFilters and the checked array are recreated here, so filters start
     * empty each time the view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.movies_tab, container, false);

        searchButton = (ImageButton) root.findViewById(R.id.searchBtn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(root.getContext(), MoviesSearch.class);
                startActivity(myIntent);
            }
        });

        progressBar = (ProgressBar) root.findViewById(R.id.loadProgress);

        sortButton = (ImageButton) root.findViewById(R.id.sortBtn);
        filterButton = (ImageButton) root.findViewById(R.id.filterBtn);
        selectedFilters = new ArrayList();
        // One tick per filter option, indexed by position. The same array goes to
        // FilterButtonListener as the dialog's tick state, and the sort dialog clears it.
        final boolean[] checked = new boolean[]{
                false,      // bluray only (0)
                false,      // web-dl only (1)
                false,      // dual audio only (2)
                false       // editor's choice (3)
        };

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.MyProgDialogStyle);
                dialogBuilder.setTitle("Sort By");
                // The current sortOption is passed as the ticked row and no item listener is
                // given, so the choice is read only when Okay is pressed.
                dialogBuilder.setSingleChoiceItems(new String[]{"Last Added (default)", "Year"}, sortOption, null);
                dialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AlertDialog dialog = (AlertDialog) dialogInterface;
                        // Reads the ticked row; only positions 0 and 1 start a load, and any other
                        // position leaves the list and the filters as they are.
                        sortOption = dialog.getListView().getCheckedItemPosition();
                        // Picking a sort always drops the filters: all four ticks and
                        // selectedFilters are cleared, so the next filter dialog opens empty. The
                        // reload is asynchronous and its callback runs later on this same thread,
                        // so the clearing finishes before any result arrives.
                        if (sortOption == 0) {
                            loadLatestMovies();
                            // changing the sort resets the filters also
                            int count = 0;
                            // count runs from 0 to 3, one pass for each entry of the four-entry
                            // checked array.
                            while (count <= 3) {
                                checked[count] = false;
                                count += 1;
                            }
                            selectedFilters.clear();
                        }
                        if (sortOption == 1) {
                            loadMoviesByYear();
                            // if sorted by year, we reset the filters also
                            int count = 0;
                            while (count <= 3) {
                                checked[count] = false;
                                count += 1;
                            }
                            selectedFilters.clear();
                        }

                    }
                });

                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
        });

        // This listener and the dialog listeners it creates share this fragment and the checked
        // array, and through them they change selectedFilters, filterMode and sortOption.
        filterButton.setOnClickListener(new FilterButtonListener(this, checked));

        recyclerView = root.findViewById(R.id.recyclerView);
        // setHasFixedSize(true) lets RecyclerView skip resizing itself when its items change.
        recyclerView.setHasFixedSize(true);
        // Three columns. Every paging check casts the layout manager to GridLayoutManager, so
        // another manager type would break that cast.
        layoutManager = new GridLayoutManager(root.getContext(), 3);


        // Each new view starts on the uid order to match the default load below, even if a year
        // sort was chosen earlier.
        sortOption = 0;      // sort by latest

        loadLatestMovies();

        return root;
    }

}
