/*
 * Plain record for one series entry as read from the database. Its fields are public and each has
 * a getter; only choice and imdb have setters, which the loaders use to fill in "na" when a record
 * lacks them.
 */
package app.browse;

public class SeriesItem {
    public String choice;
    public String image;
    public String title;
    public String url;
    public String imdb;


    public SeriesItem() {
        // Default constructor needed for Firestore deserialization
    }

    /**
     * Note the argument order: imdb comes first, before choice.
     */
    public SeriesItem(String imdb,String choice, String url, String image, String title) {
        this.choice = choice;
        this.image = image;
        this.title = title;
        this.url = url;
        this.imdb = imdb;
    }

    public String getChoice() {
        return choice;
    }

    public String getImage() {
        return image;
    }
    public String getImdb() {
        return imdb;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }
    public void setImdb(String imdb) {
        this.imdb = imdb;
    }
}
