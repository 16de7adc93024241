/*
 * Holds one movie record: title, year, image, imdb and choice markers, a youtube value, and two
 * parallel sets of download data. One set has no suffix and the other is suffixed 480, and each
 * has url, onedurl, size, audio and quality. MoviesSearchFragment creates instances from database
 * snapshots and then overwrites absent fields with "na" through the setters. MoviesAdapter reads
 * the getters to draw a tile and to pass every field on to the detail screen.
 */
package com.torvitra.nightowl;

public class Movie {

    /**
     * The 480-suffixed fields mirror the unsuffixed ones as a second download option. The value
     * "na" marks a field that was absent from the source record.
     */
    private String choice, imdb, image, title, size, size480, audio, audio480, url, youtube, onedurl, url480, onedurl480, quality, quality480;
    private Integer year;

    /**
     * Left empty so a Movie can be created first and filled afterwards, as getValue in
     * MoviesSearchFragment requires.
     */
    public Movie() {

    }

    /**
     * The parameter order differs from the field order, with youtube first and year near the end,
     * so callers must follow this signature and not the field list.
     */
    public Movie(String youtube, String imdb, String choice, String url, String onedurl, String url480, String onedurl480, String image, String title, String size, String size480, String audio, String audio480, Integer year, String quality, String quality480) {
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

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public String getImdb() {
        return imdb;
    }

    public void setImdb(String imdb) {
        this.imdb = imdb;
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

    public String getAudio() {
        return audio;
    }

    public Integer getYear() {
        return year;
    }

    public String getUrl() {
        return url;
    }

    public String getOneDurl() {
        return onedurl;
    }

    public void setOneDurl(String onedurl) {
        this.onedurl = onedurl;
    }

    public String getQuality() {
        return quality;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getAudio480() {
        return audio480;
    }

    public void setAudio480(String audio480) {
        this.audio480 = audio480;
    }

    public String getSize480() {
        return size480;
    }

    public void setSize480(String size480) {
        this.size480 = size480;
    }

    public String getUrl480() {
        return url480;
    }

    public String getOneDurl480() {
        return onedurl480;
    }

    public void setUrl480(String url480) {
        this.url480 = url480;
    }

    public void setOneDurl480(String onedurl480) {
        this.onedurl480 = onedurl480;
    }

    public String getQuality480() {
        return quality480;
    }

    public void setQuality480(String quality480) {
        this.quality480 = quality480;
    }
}
