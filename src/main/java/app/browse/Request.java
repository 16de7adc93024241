package app.browse;

/**
 * A title request as RequestActivity stores it under "requests".
 */
public class Request {
    public String title;
    public String name;
    public String category;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
