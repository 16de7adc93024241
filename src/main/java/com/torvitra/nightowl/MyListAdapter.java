/*
 * Displays saved watchlist rows as tiles, each with a title, a Glide-loaded image and a remove
 * button. The remove button deletes the row by id through DBHelper, drops the item from the shown
 * list, and shows a Snackbar naming the title. Tapping a tile opens MoviesSearch when the item's
 * type is "movie" and SeriesSearch for any other type, passing the title in both cases.
 */
package com.torvitra.nightowl;

import app.browse.WatchlistItem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.MyListViewHolder> {

    private Context mContext;
    private List<WatchlistItem> modelList;
    /**
     * This field is reassigned on every bind and shared by all remove listeners.
     */
    private DBHelper dbHelper;

    public MyListAdapter(Context mContext, List<WatchlistItem> modelList) {
        this.mContext = mContext;
        this.modelList = modelList;
    }

    @Override
    public MyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mylist_layout, parent, false);
        return new MyListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyListViewHolder holder, int position) {
        final WatchlistItem model = modelList.get(position);

        holder.titleText.setText(model.getTitle());
        Glide.with(mContext).load(model.getImage()).into(holder.image);

        // Each bind creates a new helper and stores it in the shared field. Every listener reads
        // the field when clicked, so it uses the helper created most recently.
        dbHelper = new DBHelper(mContext);
        // Alpha 170 out of 255 makes the button background partly transparent.
        holder.removeMyList.getBackground().setAlpha(170);
        holder.removeMyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeData returns true in every case, so this branch always runs after the
                // delete.
                if (dbHelper.removeData(model.getId())) {
                    notifyDataSetChanged();
                    // The list entry is removed by the position captured when this tile was bound.
                    modelList.remove(position);

                    Snackbar.make(v, "Removed '" + model.getTitle() + "' from your watchlist!", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String title = model.getTitle();

                // getType must be non-null. The comparison is exact and case-sensitive, so a type
                // of "Movie" opens SeriesSearch.
                if (model.getType().equals("movie")) {
                    Intent intent = new Intent(mContext, MoviesSearch.class);
                    intent.putExtra("title", title);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, SeriesSearch.class);
                    intent.putExtra("title", title);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


    public class MyListViewHolder extends RecyclerView.ViewHolder{

        TextView titleText;
        ImageView image;
        ImageButton removeMyList;

        public MyListViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.coverImage);
            removeMyList = itemView.findViewById(R.id.remove_icon);

        }
    }

    /**
     * Keeps filteredList as the new backing list and redraws every tile.
     */
    public void filterList(ArrayList<WatchlistItem> filteredList) {
        modelList = filteredList;
        notifyDataSetChanged();
    }
}
