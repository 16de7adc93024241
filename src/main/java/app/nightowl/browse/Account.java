package app.nightowl.browse;

/**
 * A premium account enquiry as AccountsTab stores it under "accounts".
 */
public class Account {
    public String name;
    public String phone;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
