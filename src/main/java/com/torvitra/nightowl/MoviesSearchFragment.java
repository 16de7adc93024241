/*
 * Builds the movie search screen. It first shows a modal progress dialog with a randomly picked
 * loading line. It then reads the whole "movies" node from Firebase once and fills a three-column
 * grid through MoviesAdapter. Each child record becomes a Movie, and any missing optional field is
 * set to "na" so later code can test for that value. Every edit in the search field runs filter,
 * which matches titles case-insensitively against the full searchList and hands the matches to the
 * adapter.
 */
package com.torvitra.nightowl;

import app.browse.LoadingMessages;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MoviesSearchFragment extends Fragment {

    EditText search_Field;
    private RecyclerView recyclerView;
    MoviesAdapter adapter;
    /**
     * Holds the complete result set. filter always scans this list, not the adapter's current
     * subset, so deleting characters widens the results again.
     */
    List<Movie> searchList = new ArrayList<>();
    GridLayoutManager manager;
    TextView noResults;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.movies_search_fragment, container, false);

        // The new object is discarded; only the static messages array is read afterwards.
        new LoadingMessages();
        final String[] LINES = LoadingMessages.messages;
        // nextInt throws when the bound is zero, so LoadingMessages.messages must hold at least one line.
        int randomIndex = new Random().nextInt(LINES.length);
        String random = LINES[randomIndex];

        progressDialog = new ProgressDialog(view.getContext(), R.style.MyAlertDialogStyle);
        progressDialog.setMessage(random);
        // The dialog is not cancelable, so it stays up until one of the database callbacks
        // dismisses it.
        progressDialog.setCancelable(false);

        progressDialog.show();

        noResults = view.findViewById(R.id.noResults);
        noResults.setVisibility(View.GONE);
        search_Field = view.findViewById(R.id.searchField);
        search_Field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after each edit, so typing "ab" filters twice, first with "a" and then with
            // "ab".
            @Override
            public void afterTextChanged(Editable s) {

                String text = s.toString();
                filter(text);
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        manager = new GridLayoutManager(view.getContext(), 3);
        recyclerView.setLayoutManager(manager);

        // The single-value listener reads the node once, so later database changes do not reach
        // this list.
        FirebaseDatabase.getInstance().getReference("movies")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                Movie movies = dataSnapshot.getValue(Movie.class);
                                // The Movie is added before it is patched. Because the same object
                                // is changed in place, the list still sees the "na" values.
                                searchList.add(movies);
                                if (!dataSnapshot.hasChild("choice")) {
                                    movies.setChoice("na");
                                }

                                if (!dataSnapshot.hasChild("imdb")) {
                                    movies.setImdb("na");
                                }

                                // A record without url480 has its whole 480 set marked "na"
                                // together: size, quality, audio and url.
                                if (!dataSnapshot.hasChild("url480")) {
                                    movies.setSize480("na");
                                    movies.setQuality480("na");
                                    movies.setAudio480("na");
                                    movies.setUrl480("na");
                                }

                                if (!dataSnapshot.hasChild("onedurl")) {
                                    movies.setOneDurl("na");
                                }

                                if (!dataSnapshot.hasChild("onedurl480")) {
                                    movies.setOneDurl480("na");
                                }

                            }
                            // The adapter is created only once every child is processed and only
                            // if the node exists. Until then adapter stays null and the grid stays
                            // empty.
                            adapter = new MoviesAdapter(view.getContext(), searchList);
                            recyclerView.setAdapter(adapter);
                            progressDialog.dismiss();

                        }
                        progressDialog.dismiss();      // an empty or missing list ends the wait too

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        progressDialog.dismiss();
                    }
                });

        return view;
    }

    private void filter(String text) {
        ArrayList<Movie> filteredList = new ArrayList<>();

        for (Movie searches : searchList) {

            // getTitle must be non-null. For example, the text "Owl" matches "night owl" and
            // "OWLS", and an empty text matches every title, which restores the full list.
            if (searches.getTitle().toLowerCase().contains(text.toLowerCase())) {

                filteredList.add(searches);
                noResults.setVisibility(View.GONE);

            }

            // Checked on every pass, so noResults can appear during the scan and a later match
            // hides it again. It ends up visible only when no title matched. With an empty
            // searchList the loop never runs and the label keeps its previous state.
            if (filteredList.isEmpty()) {
                noResults.setVisibility(View.VISIBLE);
            }
        }
        if (adapter == null) return;      // nothing has loaded
        adapter.filterList(filteredList);
    }
}
