/*
 * Search screen over every series in the Realtime Database "series" node. A value listener is
 * registered when the view is made and removed when the view is destroyed. On each change it
 * reloads the whole list into allSeries and puts a fresh SeriesAdapter on the grid, while a
 * progress dialog covers the first load. Each edit of the search field filters allSeries by title
 * and hands the result to the current adapter.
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
import java.util.List;
import java.util.Random;

public class SeriesListFragment extends Fragment {
    public RecyclerView recyclerView;
    public SeriesAdapter adapter;
    public TextView noResultsView;

    public EditText searchField;
    public GridLayoutManager layoutManager;
    /**
     * Full unfiltered list that every search filters from, so clearing the query brings every
     * series back.
     */
    public List<SeriesItem> allSeries = new ArrayList<>();


    public ProgressDialog progressDialog;
    /**
     * Kept so onDestroyView can detach this same listener from the "series" reference.
     */
    public ValueEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.series_search_fragment, container, false);

        // Picks a random entry of LoadingMessages.messages; nextInt(length) yields an index from 0
        // to length - 1.
        String text = LoadingMessages.messages[new Random().nextInt(LoadingMessages.messages.length)];
        progressDialog = new ProgressDialog(view.getContext(), R.style.MyAlertDialogStyle);
        progressDialog.setMessage(text);
        // Not cancelable, so the dialog stays up until a load result or an error dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        noResultsView = view.findViewById(R.id.noResults);
        noResultsView.setVisibility(View.GONE);


        searchField = view.findViewById(R.id.searchField);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs on every edit, deletions included, using the full current text.
                keywordSearchAlgo(editable.toString());
            }
        });



        // Initialize RecyclerView

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Three columns per row.
        layoutManager = new GridLayoutManager(view.getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        FirebaseDatabase firestore = FirebaseDatabase.getInstance();
        listener = firestore.getReference("series")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        progressDialog.dismiss();
                        // A cancelled read ends the wait and shows a message, and the grid stays
                        // as it was.
                        Toast.makeText(getContext(), "Unexpected error. Contact the Team.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDataChange(DataSnapshot querySnapshot) {
                        allSeries.clear();      // called again whenever the list changes: the new list replaces the old
                        if (querySnapshot.exists()) {
                            for (DataSnapshot document : querySnapshot.getChildren()) {

                                SeriesItem seriesItem = document.getValue(SeriesItem.class);
                                // The item is added before its defaults are set, but the list
                                // holds the same object, so the "na" values still appear in it.
                                allSeries.add(seriesItem);


                                if(!document.hasChild("choice")){
                                    seriesItem.setChoice("na");
                                }
                                if (!document.hasChild("imdb")) {
                                    seriesItem.setImdb("na");
                                }
                            }
                            // A new adapter is created on every change, so a filter typed earlier
                            // is dropped and the full list shows again.
                            adapter = new SeriesAdapter(view.getContext(), allSeries);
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
        FirebaseDatabase.getInstance().getReference("series").removeEventListener(listener);      // the list stops listening with its view
    }

    /**
     * Case-insensitive substring match on the title, e.g. "dark" matches "The Dark Hour". An empty
     * query matches every title, since every string contains the empty string.
     */
    private void keywordSearchAlgo(String query) {
        List<SeriesItem> filteredList = new ArrayList<>();

        // Iterate over the list of series and filter based on the search query
        for (SeriesItem item : allSeries) {
            if (item.getTitle().toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(item);
                // The no-results view is hidden once an item matches and shown while none has
                // matched yet. With no loaded series, its state is left as it was.
                noResultsView.setVisibility(View.GONE);
            }

            if (filteredList.isEmpty()) {
                noResultsView.setVisibility(View.VISIBLE);
            }
        }

        // Update the adapter with the filtered list
        if (adapter == null) return;      // nothing has loaded
        // The filtered list replaces the adapter's list; allSeries itself is not changed by a
        // search.
        adapter.items = filteredList;
        adapter.notifyDataSetChanged();
    }
}
