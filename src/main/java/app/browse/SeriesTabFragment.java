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

import b.g.a.b.l.c0;
import b.g.a.b.l.c_2;
import b.g.a.b.l.h_2;
import b.g.a.b.l.j_2;
import b.g.c.n.b_2;
import b.g.c.n.e_2;
import b.g.c.n.v;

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
    public List<SeriesItem> seriesList = new ArrayList<>();
    public int pageSize = 15;
    public e_2 lastDocument;
    public boolean userScrolled = false;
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

        FirebaseFirestore firestore = FirebaseFirestore.b();
        b_2 collection = firestore
                .a("series");

        h_2<v> initialQueryTask = collection
                .d("uid", b.g.c.n.t.a.DESCENDING)
                .b(pageSize)
                .a();

        ((c0<v>) initialQueryTask).b(j_2.a, new c_2<v>() {
            @Override
            public void a(h_2<v> task) {
                if (task.j()) {
                    for (e_2 documentSnapshot : task.h()) {

                        SeriesItem seriesItem = documentSnapshot.c(SeriesItem.class);

                        if(documentSnapshot.a("choice") == null){
                            seriesItem.setChoice("");
                        }
                        if(documentSnapshot.a("")==null){
                            seriesItem.setImdb("");
                        }

                        seriesList.add(seriesItem);
                    }

                    // Hide ProgressBar when loading is finished

                    view.findViewById(R.id.loadProgress).setVisibility(View.GONE);
                } else {

                    Log.d("TAG", "Series server crashed!");
                    Objects.requireNonNull(e()).finish();
                }

                adapter.a.b();

                if (!Objects.requireNonNull(e()).isFinishing()) {
                    lastDocument = task.h().g().get(task.h().size() - 1);
                }

                // Listener that loads the next page when the end of the list is reached
                RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            userScrolled = true;
                        }
                    }


                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItemX = layoutManager.j1();
                        int visibleItemCount = layoutManager.y();
                        int totalItemCount = layoutManager.I();

                        // Load more data when reaching the end of the list and not already loading more
                        if (userScrolled && firstVisibleItemX + visibleItemCount == totalItemCount && !allLoaded && (progressBar.getVisibility() != View.VISIBLE)) {
                            // Show ProgressBar
                            view.findViewById(R.id.loadProgress).setVisibility(View.VISIBLE);

                            h_2<v> nextQueryTask = collection
                                    .d("uid", b.g.c.n.t.a.DESCENDING)
                                    .f(lastDocument)
                                    .b(pageSize)
                                    .a();

                            ((c0<v>) nextQueryTask).b(j_2.a, new c_2<v>() {
                                @Override
                                public void a(h_2<v> task) {
                                    if (task.j()) {
                                        for (e_2 documentSnapshot : task.h()) {

                                            SeriesItem seriesItem = documentSnapshot.c(SeriesItem.class);

                                            if(documentSnapshot.a("choice") == null){
                                                seriesItem.setChoice("");
                                            }
                                            if(documentSnapshot.a("")==null){
                                                seriesItem.setImdb("");
                                            }
                                            seriesList.add(seriesItem);
                                        }
                                        adapter.a.b();

                                        // Check if there are more documents to load
                                        if (task.h().isEmpty()) {
                                            allLoaded = true;
                                        } else {
                                            lastDocument = task.h().g().get(task.h().size() - 1);
                                        }

                                        // Check if each request returns less than the page size
                                        if (task.h().size() < pageSize) {
                                            allLoaded = true;
                                        }
                                    } else {

                                        Toast.makeText(h(), "Unexpected error. Contact the team.", Toast.LENGTH_LONG).show();
                                    }


                                    progressBar.setVisibility(View.GONE);
                                }
                            });

                            // Reset the userScrolled flag to avoid continuous loading
                            userScrolled = false;                        }
                    }
                };

                recyclerView.h(scrollListener);

            }
        });
        return view;
    }
}
