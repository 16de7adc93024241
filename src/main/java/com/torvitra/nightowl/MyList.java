/*
 * Shows the saved watchlist from MyListDbHelper in a three-column grid and narrows it as the user
 * types in the search field. onResume decides whether to load. InitialLoadTask runs when models is
 * still null, ReloadModelsTask runs when the last load came back empty, and neither runs when
 * items are already loaded. Both tasks read the database into the shared models list on a
 * background thread, then build a new adapter and set the empty-list views on the UI thread.
 * filterList reads models and replaces the adapter's items, so it does nothing until a load has
 * finished.
 */
package com.torvitra.nightowl;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browse.MyListDbHelper;
import app.browse.WatchlistAdapter;
import app.browse.WatchlistItem;

import com.airbnb.lottie.LottieAnimationView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MyList extends AppCompatActivity {
    public MyListDbHelper dataSource;
    public RecyclerView recyclerView;
    public WatchlistAdapter adapter;
    public List<WatchlistItem> models;
    public GridLayoutManager gridLayoutManager;
    public EditText searchField;
    public LottieAnimationView emptyAnim;
    public TextView emptyListText;
    public TextView searchErrorText;

    /**
     * Matching is a case-insensitive substring test on each title, so an empty filter keeps every
     * item. The models list itself is never changed; only the adapter's items are swapped, so
     * clearing the search restores the full list. The empty-search views are shown while nothing
     * has matched and hidden once an item does. After the loop they therefore reflect whether any
     * item matched, provided models has at least one item.
     */
    public static void filterList(MyList filteredList, String filterString){
        if(filteredList.adapter == null) return;      // nothing has loaded
        List<WatchlistItem> filteredModels = new ArrayList<>();
        for(WatchlistItem model: filteredList.models){
            final String filteredTitle = model.getTitle().toLowerCase();
            if(filteredTitle.contains(filterString.toLowerCase())){
                filteredModels.add(model);
                filteredList.emptyAnim.setVisibility(View.GONE);
                filteredList.searchErrorText.setVisibility(View.GONE);
            }
            if(filteredModels.isEmpty()){
                filteredList.emptyAnim.setVisibility(View.VISIBLE);
                filteredList.searchErrorText.setVisibility(View.VISIBLE);
            }
        }
        // Assigning the list directly and calling notifyDataSetChanged redraws the whole grid,
        // with no per-item change events.
        filteredList.adapter.items = filteredModels;
        filteredList.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_list);
        emptyAnim = findViewById(R.id.empty_watchlist_anim);
        emptyAnim.setVisibility(View.GONE);
        searchErrorText = findViewById(R.id.search_error_text);
        searchErrorText.setVisibility(View.GONE);
        emptyListText = findViewById(R.id.empty_list_text);
        emptyListText.setVisibility(View.GONE);
        searchField = findViewById(R.id.searchField);
        // Filtering runs on the UI thread after each edit, against whatever models holds at that
        // moment.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //after search field is changed call filter list
                filterList(MyList.this, s.toString());
            }
        });
        // The helper is only read by the load tasks started from onResume, which runs after
        // onCreate.
        dataSource = new MyListDbHelper(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * The first load. Because the empty views start hidden from onCreate, only the empty case
     * needs handling here.
     */
    public class InitialLoadTask extends AsyncTask<Void, Void, Void>{
        public Void doInBackground(Void... arg){
            models = dataSource.getAll();
            return null;
        }
        public void onPostExecute(Void result){
            super.onPostExecute(result);
            adapter = new WatchlistAdapter(MyList.this, models);
            recyclerView.setAdapter(adapter);
            if(adapter.getItemCount() == 0){
                emptyAnim.setVisibility(View.VISIBLE);
                emptyListText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does the same load as InitialLoadTask, but it also hides the empty views when items are now
     * present, since the earlier empty load left them visible.
     */
    public class ReloadModelsTask extends AsyncTask<Void, Void, Void>{
        public void onPreExecute(){
            super.onPreExecute();
        }
        public Void doInBackground(Void... arg){
            models = dataSource.getAll();
            return null;
        }
        public void onPostExecute(Void result){
            super.onPostExecute(result);
            adapter = new WatchlistAdapter(MyList.this, models);
            recyclerView.setAdapter(adapter);
            if(adapter.getItemCount() == 0){
                emptyAnim.setVisibility(View.VISIBLE);
                emptyListText.setVisibility(View.VISIBLE);
            }
            if(adapter.getItemCount() > 0){      // items saved since the empty load
                emptyAnim.setVisibility(View.GONE);
                emptyListText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list means the previous load found nothing, so the database is read again. A
        // non-empty list is kept as it is and not re-read on return to this screen.
        if (models != null) {
            if (models.isEmpty()) {
                // Model list is empty
                new ReloadModelsTask().execute();
                Log.d("TAG", "onResume: model list is empty");
            } else {
                // Model list is NOT empty
                Log.d("TAG", "onResume: model list is NOT empty");
            }
        } else {
            // Model list is null
            Log.d("TAG", "onResume: model list NULL");
            new InitialLoadTask().execute();
        }
    }
}
