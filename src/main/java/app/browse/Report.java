/*
 * Holds one issue report as four public string fields with setters. Nothing checks or trims the
 * values, so a null or empty string is stored exactly as given.
 */
package app.browse;

/**
 * An issue report as ReportActivty stores it under "reports".
 */
public class Report {
    public String title;
    public String name;
    public String info;
    public String category;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
