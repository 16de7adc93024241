/*
 * Shows a three-column grid of every series stored under the "series" node of Firebase Realtime
 * Database, narrowed as the user types. onCreate shows a non-cancelable loading dialog and
 * attaches a value listener; each snapshot rebuilds allSeries, fills "na" defaults for missing
 * fields, installs a new adapter and writes the search text back into the field. Writing that text
 * fires the TextWatcher, which calls filter, so the current search is applied to each fresh list.
 * onDestroy detaches the listener.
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
import app.browse.SeriesAdapter;
import app.browse.SeriesItem;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SeriesSearch extends AppCompatActivity {

    public GridLayoutManager gridManager;
    public SeriesAdapter seriesAdapter;
    public RecyclerView resultsList;
    public EditText searchField;
    /**
     * Holds the full unfiltered list; filter reads from it and only the adapter's items are
     * replaced.
     */
    public List<SeriesItem> allSeries = new ArrayList<>();
    public TextView noResultsView;
    public ProgressDialog loadingDialog;
    /**
     * Optional starting search from the launching intent; later overwritten by whatever the user
     * has typed.
     */
    public String searchTitle;
    /**
     * Kept so onDestroy can detach the same listener instance.
     */
    public ValueEventListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String[] messages = LoadingMessages.messages;
        // nextInt(length) picks an index from 0 to length - 1.
        String choice = messages[new Random().nextInt(messages.length)];
        loadingDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        loadingDialog.setMessage(choice);
        // Back presses cannot close the dialog; only the database callbacks below dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        setContentView(R.layout.series_search);
        noResultsView = findViewById(R.id.noResults);
        noResultsView.setVisibility(View.GONE); // Initially make it gone
        Intent intent = getIntent();
        if(intent.hasExtra("title")) {
            // Trimmed, so a passed title of " Lost " searches for "Lost".
            searchTitle = intent.getExtras().get("title").toString().trim();
        }
        searchField = findViewById(R.id.searchField);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit and also when setText is called in onDataChange.
                filter(SeriesSearch.this, s.toString());
            }
        });

        resultsList = findViewById(R.id.recyclerView);
        resultsList.setHasFixedSize(true);
        gridManager = new GridLayoutManager(this, 3);
        resultsList.setLayoutManager(gridManager);

        FirebaseDatabase firebaseDb = FirebaseDatabase.getInstance();
        // addValueEventListener returns the listener it was given, which is stored for removal.
        listener = firebaseDb.getReference("series").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                loadingDialog.dismiss();
                Toast.makeText(SeriesSearch.this, "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                allSeries.clear();      // called again whenever the list changes: the new list replaces the old
                if(dataSnapshot.exists()){
                    for (DataSnapshot item : dataSnapshot.getChildren()){
                        // Maps the child's fields onto a SeriesItem; the "na" defaults below are
                        // the values SeriesInfo checks for no editor and no IMDb id.
                        SeriesItem series = item.getValue(SeriesItem.class);
                        allSeries.add(series);
                        if(!item.hasChild("choice"))
                            series.setChoice("na");
                        if(!item.hasChild("imdb"))
                            series.setImdb("na");
                    }
                    seriesAdapter = new SeriesAdapter(SeriesSearch.this, allSeries);
                    resultsList.setAdapter(seriesAdapter);
                    if (searchField.length() > 0) searchTitle = searchField.getText().toString();      // what the user typed stays
                    // setText fires the TextWatcher, so filter runs against the new list; a null
                    // searchTitle leaves the field empty, which matches every title.
                    searchField.setText(searchTitle);
                    loadingDialog.dismiss();
                }
                loadingDialog.dismiss();      // an empty or missing list ends the wait too
            }
        });
    }

    /**
     * Keeps each series whose title contains text, ignoring case, then swaps that list into the
     * adapter.
     */
    public static void filter(SeriesSearch search, String text){
        // Filtering logic
        List<SeriesItem> filteredList = new ArrayList<>();
        for(SeriesItem series : search.allSeries){
            if(series.getTitle().toLowerCase().contains(text.toLowerCase())){
                filteredList.add(series);
                search.noResultsView.setVisibility(View.GONE);
            }
            if(filteredList.isEmpty())
                search.noResultsView.setVisibility(View.VISIBLE);
        }
        // Before the first snapshot there is no adapter, so the matches are dropped and nothing is
        // shown.
        if (search.seriesAdapter == null) return;      // nothing has loaded
        // Replaces the adapter's list and redraws everything; allSeries itself is never changed
        // here.
        search.seriesAdapter.items = filteredList;
        search.seriesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener from the same "series" reference, so no further snapshots reach the
        // closed screen.
        FirebaseDatabase.getInstance().getReference("series").removeEventListener(listener);      // the screen stops listening when it goes
    }
}
