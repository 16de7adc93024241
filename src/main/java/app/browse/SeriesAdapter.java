/*
 * Binds a list of SeriesItem objects to grid cells built from movie_layout. Each cell shows a
 * cover image loaded through Glide, the title and a star icon, and tapping it opens the item's
 * details through SeriesClickListener. The list is held by reference, so callers either append to
 * it and notify, or replace the items field and notify.
 */
package app.browse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.torvitra.nightowl.R;

import java.util.List;

public class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesViewHolder> {
    public Context context;
    public List<SeriesItem> items;

    public SeriesAdapter(Context context, List<SeriesItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public SeriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.movie_layout, parent, false);
        return new SeriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesAdapter.SeriesViewHolder holder, int position) {
        SeriesItem item = items.get(position);
        // The loaders store "na" when a record has no choice field, so the star shows only for
        // items that carry one.
        if (item.getChoice().equals("na")) {
            holder.starIcon.setVisibility(View.GONE);
        } else {
            holder.starIcon.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(item.getImage()).into(holder.coverImage);
        String title = item.getTitle();
        holder.titleView.setText(title);
        // A new listener is made on each bind, so a recycled cell always opens the item it
        // currently shows.
        holder.itemView.setOnClickListener(new SeriesClickListener(this, item, title));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SeriesViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView titleView;

        public ImageView starIcon;
        public SeriesViewHolder(@NonNull View itemView) {
            super(itemView);
            starIcon = itemView.findViewById(R.id.editor_star);
            coverImage = itemView.findViewById(R.id.coverImage);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
