/*
 * Holds one movie record with public fields, a no-argument constructor, getters and setters, which
 * is the shape Firebase's DataSnapshot.getValue fills from a database child. Fields ending in 480
 * hold a second set of url, size, audio, quality and onedurl values. Setters exist only for the
 * eight fields MoviesSearchFragment may replace with "na" after loading.
 */
package app.browse;

public class MovieItem {
    /**
     * MovieAdapter compares this with "na" to decide whether the star icon shows.
     */
    public String choice;
    public String imdb;
    public String image;
    public String title;
    public String size;
    public String size480;
    public String audio;
    public String audio480;
    /**
     * Integer rather than int, so it can hold null when no year is stored.
     */
    public Integer year;
    public String url;
    public String onedurl;
    public String url480;
    public String onedurl480;
    public String quality;
    public String quality480;
    public String youtube;

    /**
     * Firebase's getValue needs this empty constructor to create the instance before it fills the
     * fields.
     */
    public MovieItem() {
    }

    /**
     * The parameter order differs from the field order: youtube, imdb and choice come first, and
     * year sits between audio480 and quality, so callers must pass arguments by this order.
     */
    public MovieItem(String youtube, String imdb, String choice, String url, String onedurl, String url480, String onedurl480, String image, String title, String size, String size480, String audio, String audio480, Integer year, String quality, String quality480) {
        this.choice = choice;
        this.imdb = imdb;
        this.image = image;
        this.title = title;
        this.size = size;
        this.size480 = size480;
        this.audio = audio;
        this.audio480 = audio480;
        this.year = year;
        this.url = url;
        this.onedurl = onedurl;
        this.url480 = url480;
        this.onedurl480 = onedurl480;
        this.quality = quality;
        this.quality480 = quality480;
        this.youtube = youtube;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getAudio() {
        return audio;
    }

    public String getAudio480() {
        return audio480;
    }

    public String getChoice() {
        return choice;
    }

    public String getUrl480() {
        return url480;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getSize480() {
        return size480;
    }

    public Integer getYear() {
        return year;
    }

    public String getUrl() {
        return url;
    }

    public String getQuality() {
        return quality;
    }

    public String getQuality480() {
        return quality480;
    }

    public String getImdb() {
        return imdb;
    }

    public String getOnedurl() {
        return onedurl;
    }

    public String getOnedurl480() {
        return onedurl480;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
    }

    public void setOnedurl(String onedurl) {
        this.onedurl = onedurl;
    }

    public void setUrl480(String url480) {
        this.url480 = url480;
    }

    public void setQuality480(String quality480) {
        this.quality480 = quality480;
    }

    public void setAudio480(String audio480) {
        this.audio480 = audio480;
    }

    public void setSize480(String size480) {
        this.size480 = size480;
    }

    public void setOnedurl480(String onedurl480) {
        this.onedurl480 = onedurl480;
    }
}
