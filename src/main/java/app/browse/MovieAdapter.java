/*
 * Binds a list of MovieItem records to grid cells inflated from movie_layout, each showing a cover
 * loaded with Glide, a title and a star icon. Every bind attaches a MovieClickListener for that
 * item. setFilter swaps the backing list and redraws every cell.
 */
package app.browse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.torvitra.nightowl.R;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<MovieItem> movies;

    public MovieAdapter(Context context, List<MovieItem> movies) {
        this.context = context;
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.movie_layout, parent, false);
        MovieViewHolder viewHolder = new MovieViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder movieViewHolder = (MovieViewHolder) holder;
        MovieItem movieItem = movies.get(position);

        // choice must be non-null here, and MoviesSearchFragment sets "na" when a record has none.
        // Only the exact value "na" hides the star; any other string, including an empty one,
        // shows it.
        if(movieItem.getChoice().equals("na")) {
            movieViewHolder.starIcon.setVisibility(View.GONE);
        } else {
            // The explicit VISIBLE is needed because a recycled holder may still carry GONE from
            // the item it showed before.
            movieViewHolder.starIcon.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(movieItem.getImage()).into(movieViewHolder.coverImage);
        movieViewHolder.titleView.setText(movieItem.getTitle());

        // A new listener on each bind captures this position's item, so a recycled cell opens the
        // movie it now shows.
        movieViewHolder.itemView.setOnClickListener(new MovieClickListener(MovieAdapter.this, movieItem));
    }

    @Override
    public int getItemCount() {
        // Counts whatever list is current, so after setFilter the count is that of the filtered
        // list.
        return movies.size();
    }

    /**
     * Shows the given list in place of the current one; MoviesSearch keeps the full list.
     */
    public void setFilter(List<MovieItem> filtered) {
        movies = filtered;
        notifyDataSetChanged();
    }

    /**
     * Finds the three child views once per inflated cell, so binding does not search the layout
     * again.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImage;
        public TextView titleView;
        public ImageView starIcon;

        public MovieViewHolder(View itemView) {
            super(itemView);

            starIcon = itemView.findViewById(R.id.editor_star);
            coverImage = itemView.findViewById(R.id.coverImage);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
