package hk.com.lanberel.xml.model;

/** One row of a key/value form: type "text" shows value, "input" and "password" edit it. */
public class KeyValueInputListEntryModel {
    public String key;
    public String title;
    public String value;
    public String type = "text";

    public KeyValueInputListEntryModel() {
    }

    public KeyValueInputListEntryModel(String key, String title, String value, String type) {
        this.key = key;
        this.title = title;
        this.value = value;
        this.type = type;
    }
}
