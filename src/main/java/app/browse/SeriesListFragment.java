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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.g.c.j.a;
import b.g.c.j.b_2;
import b.g.c.j.h_2;
import b.g.c.j.r;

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
    public List<SeriesItem> allSeries = new ArrayList<>();


    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.series_search_fragment, container, false);

        String text = LoadingMessages.messages[new Random().nextInt(LoadingMessages.messages.length)];
        progressDialog = new ProgressDialog(view.getContext(), R.style.MyAlertDialogStyle);
        progressDialog.setMessage(text);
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
                keywordSearchAlgo(editable.toString());
            }
        });



        // Initialize RecyclerView

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(view.getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        h_2 firestore = h_2.b();
        firestore.d("series")
                .a(new r() {
                    @Override
                    public void a(b_2 error) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void b(a querySnapshot) {
                        if (querySnapshot.a()) {
                            for (a document : querySnapshot.b()) {

                                SeriesItem seriesItem = b.g.c.j.v.z0.o.a.b(document.a_4.c.getValue(), SeriesItem.class);
                                allSeries.add(seriesItem);


                                if(!document.c("choice")){
                                    seriesItem.setChoice("");
                                }
                                if (!document.c("")) {
                                    seriesItem.setImdb("");
                                }
                            }
                            adapter = new SeriesAdapter(view.getContext(), allSeries);
                            recyclerView.setAdapter(adapter);

                            progressDialog.dismiss();
                        }
                    }
                });

        return view;
    }

    private void keywordSearchAlgo(String query) {
        List<SeriesItem> filteredList = new ArrayList<>();

        // Iterate over the list of series and filter based on the search query
        for (SeriesItem item : allSeries) {
            if (item.getTitle().toLowerCase().contains(query.toLowerCase())) {
                filteredList.add(item);
                noResultsView.setVisibility(View.GONE);
            }

            if (filteredList.isEmpty()) {
                noResultsView.setVisibility(View.VISIBLE);
            }
        }

        // Update the adapter with the filtered list
        adapter.items = filteredList;
        adapter.a.b();
    }
}
