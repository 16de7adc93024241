package app.browse;

/**
 * One saved watchlist row: the SQLite id, and the title, image and type ("movie" or "series") that
 * the details screens save.
 */
public class WatchlistItem {
    public int id;
    public String title;
    public String image;
    public String type;

    public WatchlistItem() {
    }

    public WatchlistItem(String title, String image, String type) {
        this.title = title;
        this.image = image;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setType(String type) {
        this.type = type;
    }
}
