/*
 * Lists movies from the movies node of the Firebase Realtime Database in a three-column grid and
 * filters them by title as the user types. The value listener replaces the whole list on every
 * change, fills missing fields with "na", builds a new MovieAdapter, and writes the search text
 * back into the field. Writing that text triggers filterMovies through the TextWatcher. A "title"
 * extra becomes the first query, and onDestroy removes the listener.
 */
package com.torvitra.nightowl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import app.browse.LoadingMessages;
import app.browse.MovieItem;
import app.browse.MovieAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MoviesSearch extends AppCompatActivity {

    public RecyclerView recyclerView;
    public List<MovieItem> movies = new ArrayList<>();
    public MovieAdapter adapter;
    public GridLayoutManager layoutManager;
    public EditText searchField;
    public ProgressDialog progressDialog;
    /**
     * Stays null when the intent has no "title" extra; setText(null) then leaves the field empty.
     */
    public String initialQuery;
    public TextView noResultsView;
    public ValueEventListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String s;
        LoadingMessages messageProvider = new LoadingMessages();
        Random random = new Random();
        s = messageProvider.messages[random.nextInt(messageProvider.messages.length)];
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(s);
        progressDialog.setCancelable(false);
        // Shown before setContentView and dismissed only by the database callbacks, so it covers
        // the screen until the first data or error arrives.
        progressDialog.show();

        setContentView(R.layout.movies_search);
        noResultsView = (TextView)findViewById(R.id.noResults);
        noResultsView.setVisibility(View.GONE);

        Intent i = getIntent();
        // toString accepts an extra of any type, and trim drops surrounding spaces, so " Heat "
        // searches for "Heat".
        if (i.hasExtra("title")) {
            initialQuery = i.getExtras().get("title").toString().trim();
        }

        searchField = (EditText)findViewById(R.id.searchField);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String text = editable.toString();
                filterMovies(text);
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // Reference to Firebase Database
        listener = FirebaseDatabase.getInstance().getReference("movies").addValueEventListener(new ValueEventListener() {

            // If error occurs in retrieval
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On error the dialog closes with a message, and the list stays empty.
                progressDialog.dismiss();
                Toast.makeText(MoviesSearch.this, "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
            }

            // Called with the movie list, and again whenever it changes
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                movies.clear();      // the new list replaces the old one

                if (dataSnapshot.exists()) {

                    Iterator<DataSnapshot> iterator = dataSnapshot.getChildren()
                            .iterator();

                    while (iterator.hasNext()) {

                        DataSnapshot obj = iterator.next();
                        // Each child is mapped onto MovieItem, and the checks below set "na" on
                        // fields whose keys are absent. One missing url480 marks all four 480
                        // fields as "na".
                        MovieItem item = obj.getValue(MovieItem.class);
                        movies.add(item);

                        if (!obj.hasChild("choice"))
                            item.setChoice("na");
                        if (!obj.hasChild("imdb"))
                            item.setImdb("na");
                        if (!obj.hasChild("url480")) {
                            item.setSize480("na");
                            item.setQuality480("na");
                            item.setAudio480("na");
                            item.setUrl480("na");
                        }
                        if (!obj.hasChild("onedurl"))
                            item.setOnedurl("na");
                        if (!obj.hasChild("onedurl480"))
                            item.setOnedurl480("na");

                    }

                    adapter = new MovieAdapter(MoviesSearch.this, movies);
                    recyclerView.setAdapter(adapter);
                    if (searchField.length() > 0) initialQuery = searchField.getText().toString();      // what the user typed stays
                    // setText fires afterTextChanged, so the new adapter is filtered at once: with
                    // "war", only titles containing "war" in any case stay shown.
                    searchField.setText(initialQuery);

                    progressDialog.dismiss();
                }
                progressDialog.dismiss();      // an empty or missing list ends the wait too


            }
        });

    }

    /**
     * Matches by case-insensitive substring, so "dark" matches "The Dark Knight", and empty text
     * matches every title. The filtered copy goes to the adapter, and movies itself is left whole
     * so each search starts from the full list.
     */
    private void filterMovies(String text) {
        ArrayList<MovieItem> filteredMovies = new ArrayList<>();
        for (MovieItem m : movies) {

            if (m.getTitle().toLowerCase().contains(text.toLowerCase())) {
                filteredMovies.add(m);
                noResultsView.setVisibility(View.GONE);
            }

            if (filteredMovies.isEmpty()) {
                noResultsView.setVisibility(View.VISIBLE);
            }
        }
        if (adapter == null) return;      // nothing has loaded
        adapter.setFilter(filteredMovies);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference("movies").removeEventListener(listener);      // the screen stops listening when it goes
    }
}
