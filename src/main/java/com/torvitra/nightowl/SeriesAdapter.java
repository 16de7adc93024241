/*
 * Shows SeriesItem objects as grid tiles by reusing the movie_layout tile. Each tile has a
 * Glide-loaded image, the title, and a star that is hidden when choice is "na". Tapping a tile
 * starts SeriesInfo with the choice, title, url, image and imdb values. SeriesSearchFragment calls
 * filterList after each search edit to replace the shown list.
 */
package com.torvitra.nightowl;

import app.browse.SeriesItem;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder> {

    Context mCtx;
    List<SeriesItem> seriesList;

    public SeriesAdapter(Context mCtx, List<SeriesItem> seriesList) {
        this.mCtx = mCtx;
        this.seriesList = seriesList;
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Series tiles share movie_layout with MoviesAdapter, so both depend on the same
        // editor_star, coverImage and title view ids.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.movie_layout, parent, false);
        return new SeriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        SeriesItem series = seriesList.get(position);

        // getChoice must be non-null here. SeriesSearchFragment fills in "na" when a record has no
        // choice.
        if (series.getChoice().equals("na")){
            holder.editorStar.setVisibility(View.GONE);
        } else {
            holder.editorStar.setVisibility(View.VISIBLE);
        }

        Glide.with(mCtx).load(series.getImage()).into(holder.imageView);
        final String title = series.getTitle();
        holder.textView.setText(title);

        // The listener is rebuilt on each bind and captures this series and its title, so a
        // recycled tile opens the item it shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = series.getUrl();
                String image = series.getImage();
                String imdb = series.getImdb();
                String choice = series.getChoice();

                Intent intent = new Intent(mCtx, SeriesInfo.class);
                intent.putExtra("choice", choice);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                // The image travels under the key "poster", not "image" as in MoviesAdapter.
                intent.putExtra("poster", image);
                intent.putExtra("imdb", imdb);

                mCtx.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    public class SeriesViewHolder extends RecyclerView.ViewHolder {

        ImageView editorStar;
        ImageView imageView;
        TextView textView;
        public SeriesViewHolder(View itemView) {
            super(itemView);

            editorStar = itemView.findViewById(R.id.editor_star);
            imageView = itemView.findViewById(R.id.coverImage);
            textView = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Keeps filteredList as the new backing list and redraws every tile.
     */
    public void filterList(ArrayList<SeriesItem> filteredList) {
        seriesList = filteredList;
        notifyDataSetChanged();
    }

}
