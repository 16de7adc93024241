/*
 * Loads the movies list from the Firebase Realtime Database into a three-column grid and lets the
 * user narrow it by typing in a search box. While loading, a non-cancellable progress dialog shows
 * a random loading message. Each database change rebuilds the shared movies list, fills missing
 * fields with "na" and installs a new MovieAdapter. Each text edit runs filter over that list and
 * hands the matches to the adapter. The database listener is kept in a field so onDestroyView can
 * detach it.
 */
package app.browse;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.torvitra.nightowl.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MoviesSearchFragment extends Fragment {
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * Full list of loaded movies: onDataChange clears and refills it, and filter only reads it.
     */
    public List<MovieItem> movies = new ArrayList<>();
    public MovieAdapter adapter;
    public EditText searchField;
    public TextView noResults;
    public ProgressDialog progressDialog;
    /**
     * Held so that the same listener instance can be removed in onDestroyView.
     */
    public ValueEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movies_search_fragment, container, false);

        Random rand = new Random();

        // nextInt(length) gives an index from 0 to length minus 1; with five messages that is 0 to
        // 4. messages must not be empty, since nextInt(0) throws IllegalArgumentException.
        int rand_num = rand.nextInt(LoadingMessages.messages.length);

        String randomStr = LoadingMessages.messages[rand_num];

        progressDialog = new ProgressDialog(view.getContext(), R.style.MyAlertDialogStyle);
        progressDialog.setMessage(randomStr);
        // It cannot be cancelled by the user, so only the database callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        noResults = view.findViewById(R.id.noResults);
        noResults.setVisibility(View.GONE);

        // setting up our EditText field
        searchField = view.findViewById(R.id.searchField);
        searchField.addTextChangedListener(new TextWatcher() {

            // after the user edits the EditText, the whole text is sent to filter()
            @Override
            public void afterTextChanged(Editable s) {
                String searchString = s.toString();
                // Runs on every edit, including clearing the box: an empty string is contained in
                // every title, so the whole list comes back.
                filter(searchString);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // initializing our RecyclerView
        recyclerView = view.findViewById(R.id.recyclerView);
        // Tells RecyclerView that item changes do not change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // Three cells per row; nine movies fill three rows.
        layoutManager = new GridLayoutManager(view.getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        final FirebaseDatabase database = FirebaseDatabase.getInstance();

        // addValueEventListener fires once with the current data and again on every later change
        // under movies.
        listener = database.getReference("movies").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // Dismissed on failure too, because the user has no way to close the dialog.
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                movies.clear();      // called again whenever the list changes: the new list replaces the old
                if (snapshot.exists()) {
                    Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();

                    while (iterator.hasNext()) {
                        DataSnapshot child = iterator.next();
                        // getValue maps the child's keys onto MovieItem fields with matching
                        // names; keys absent from the child leave those fields null, which the
                        // checks below replace.
                        final MovieItem movieItem = child.getValue(MovieItem.class);
                        movies.add(movieItem);

                        // Setting fields after add still works, because the list holds the same
                        // object.
                        if (!child.hasChild("choice")) {
                            movieItem.setChoice("na");
                        }

                        if (!child.hasChild("imdb")) {
                            movieItem.setImdb("na");
                        }

                        // A missing url480 key alone marks the whole 480 set as absent: size480,
                        // quality480, audio480 and url480 all become "na", even if some of them
                        // were stored.
                        if (!child.hasChild("url480")) {
                            movieItem.setSize480("na");
                            movieItem.setQuality480("na");
                            movieItem.setAudio480("na");
                            movieItem.setUrl480("na");
                        }

                        if (!child.hasChild("onedurl")) {
                            movieItem.setOnedurl("na");
                        }

                        if (!child.hasChild("onedurl480")) {
                            movieItem.setOnedurl480("na");
                        }
                    }


                    // A fresh adapter on each change shows the full list, so text already in the
                    // search box is applied again only on its next edit.
                    adapter = new MovieAdapter(view.getContext(), movies);
                    recyclerView.setAdapter(adapter);

                    progressDialog.dismiss();
                }
                progressDialog.dismiss();      // an empty or missing list ends the wait too

            }

        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FirebaseDatabase.getInstance().getReference("movies").removeEventListener(listener);      // the list stops listening with its view
    }

    // filtering the movies according to the entered text
    // the characters entered in the EditText are matched with the movie titles
    // whichever match, are added to the filtered list and sent to the RecyclerView adapter
    // to display the movie covers on the RecyclerView
    private void filter(String text) {
        List<MovieItem> filteredList = new ArrayList<>();

        for (MovieItem item : movies) {
            // Case-insensitive substring match: the text "man" keeps the title "Batman Begins"
            // because "batman begins" contains "man". Every item needs a non-null title here.
            if (item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
                noResults.setVisibility(View.GONE);
            }

            // This check sits inside the loop, so noResults shows as soon as the items seen so far
            // have no match, and a later match hides it again.
            if(filteredList.isEmpty()) {
                noResults.setVisibility(View.VISIBLE);
            }
        }

        if (adapter == null) return;      // nothing has loaded
        // Writes the adapter's list directly, with the same effect as MovieAdapter.setFilter.
        adapter.movies = filteredList;
        adapter.notifyDataSetChanged();
    }

}
