/*
 * Binds WatchlistItem rows to cells from mylist_layout, each showing a title, a Glide-loaded cover
 * and a remove button. Each bind attaches a WatchlistRemoveListener, which deletes the row through
 * dbHelper, and a WatchlistClickListener, which opens a search for the title. dbHelper is shared:
 * binding sets it and the remove listener reads it later.
 */
package app.browse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.torvitra.nightowl.R;

import java.util.List;

public class WatchlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<WatchlistItem> items;
    /**
     * Set in onBindViewHolder, not the constructor, so it is null until the first cell binds;
     * WatchlistRemoveListener reads it only after a click on a bound cell.
     */
    public MyListDbHelper dbHelper;

    public WatchlistAdapter(Context context, List<WatchlistItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mylist_layout, parent, false);
        WatchlistViewHolder viewHolder = new WatchlistViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WatchlistViewHolder watchlistViewHolder = (WatchlistViewHolder) holder;
        // The remove listener keeps this position, so it refers to the list as it was when the
        // cell was bound.
        WatchlistItem watchlistItem = items.get(position);

        watchlistViewHolder.title.setText(watchlistItem.getTitle());
        Glide.with(context).load(watchlistItem.getImage()).into(watchlistViewHolder.coverImage);

        // Each bind replaces dbHelper with a new helper for the same context and database file.
        dbHelper = new MyListDbHelper(context);

        // Set transparency for remove_icon
        watchlistViewHolder.removeButton.getBackground().setAlpha(170);

        // Set onClickListener for remove_icon
        watchlistViewHolder.removeButton.setOnClickListener(new WatchlistRemoveListener(WatchlistAdapter.this, watchlistItem, position));

        // Set onClickListener for the item to open a search for its title
        watchlistViewHolder.itemView.setOnClickListener(new WatchlistClickListener(WatchlistAdapter.this, watchlistItem));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the title, cover and remove-button views, found once when the cell is inflated.
     */
    public class WatchlistViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView coverImage;
        public ImageButton removeButton;

        public WatchlistViewHolder(View itemView) {
            super(itemView);

            // Finding title textview, coverImage imageview and remove button
            title = itemView.findViewById(R.id.title);
            coverImage = itemView.findViewById(R.id.coverImage);
            removeButton = itemView.findViewById(R.id.remove_icon);

        }
    }
}
