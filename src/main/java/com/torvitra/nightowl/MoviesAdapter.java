/*
 * Shows Movie objects as grid tiles. Each tile has a cover image loaded by Glide, the title, and a
 * star that appears unless the movie's choice is "na". Tapping a tile copies all sixteen Movie
 * fields into an Intent and starts MovieInfo with them. filterList swaps the backing list for a
 * filtered one and redraws, which is how MoviesSearchFragment applies its search text.
 */
package com.torvitra.nightowl;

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

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MovieViewHolder> {

    Context mCtx;
    /**
     * Holds the list passed to the constructor by reference until filterList replaces it.
     */
    List<Movie> movieList;

    public MoviesAdapter(Context mCtx, List<Movie> movieList) {
        this.mCtx = mCtx;
        this.movieList = movieList;
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.movie_layout, parent,false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        Movie movie = movieList.get(position);

        // getChoice must be non-null here. Only the exact value "na", which MoviesSearchFragment
        // sets for records without a choice, hides the star.
        if (movie.getChoice().equals("na")) {
            holder.editorStar.setVisibility(View.GONE);
        } else {
            holder.editorStar.setVisibility(View.VISIBLE);
        }

        Glide.with(mCtx).load(movie.getImage()).into(holder.imageView);
        final String title = movie.getTitle();
        holder.textView.setText(title);

        // The listener is rebuilt on each bind and captures this position's movie, so a recycled
        // tile opens the movie it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer year = movie.getYear();
                String url = movie.getUrl();
                String onedurl = movie.getOneDurl();
                String url480 = movie.getUrl480();
                String onedurl480 = movie.getOneDurl480();
                String youtube = movie.getYoutube();
                String title = movie.getTitle();
                String size = movie.getSize();
                String size480 = movie.getSize480();
                String audio = movie.getAudio();
                String audio480 = movie.getAudio480();
                String quality = movie.getQuality();
                String quality480 = movie.getQuality480();
                String image = movie.getImage();
                String imdb = movie.getImdb();
                String choice = movie.getChoice();

                // Each field travels under a key equal to its field name. year goes in as an
                // Integer extra and every other field as a String.
                Intent intent = new Intent(mCtx, MovieInfo.class);
                intent.putExtra("choice", choice);
                intent.putExtra("year", year);
                intent.putExtra("url", url);
                intent.putExtra("onedurl", onedurl);
                intent.putExtra("url480", url480);
                intent.putExtra("onedurl480", onedurl480);
                intent.putExtra("youtube", youtube);
                intent.putExtra("title", title);
                intent.putExtra("size", size);
                intent.putExtra("size480", size480);
                intent.putExtra("audio", audio);
                intent.putExtra("audio480", audio480);
                intent.putExtra("quality", quality);
                intent.putExtra("quality480", quality480);
                intent.putExtra("image", image);
                intent.putExtra("imdb", imdb);

                mCtx.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    /**
     * Keeps the three views of movie_layout so a bind does not look them up again.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder {

        ImageView editorStar;
        ImageView imageView;
        TextView textView;
        public MovieViewHolder(View itemView) {
            super(itemView);

            editorStar = itemView.findViewById(R.id.editor_star);
            imageView = itemView.findViewById(R.id.coverImage);
            textView = itemView.findViewById(R.id.title);

        }
    }

    /**
     * Keeps filteredList as the new backing list and redraws every tile. The caller holds the full
     * list and filters from it each time.
     */
    public void filterList(ArrayList<Movie> filteredList) {
        movieList = filteredList;
        notifyDataSetChanged();
    }
}
