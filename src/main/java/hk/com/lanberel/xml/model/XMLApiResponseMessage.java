package hk.com.lanberel.xml.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Base of every trading-server reply. type is the reply's element name (several element names can
 * share one class, e.g. order_response); status "0" means success and msg carries the server's
 * text otherwise. __fields keeps every simple value the reply carried, by element name.
 */
public class XMLApiResponseMessage {
    public String type;
    public String status;
    public String msg;
    /** When the reply was read (yyyy-MM-dd HH:mm:ss), unless it carries its own __lastUpdated. */
    public String __lastUpdated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    public final LinkedHashMap<String, String> __fields = new LinkedHashMap<String, String>();

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == null || "0".equals(status);
    }

    public String getLastUpdated() {
        return __lastUpdated;
    }

    /** A value the reply carried under this element name, or null. */
    public String get(String name) {
        return __fields.get(name);
    }

    @Override
    public String toString() {
        return type + __fields;
    }
}
