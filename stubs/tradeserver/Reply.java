// Part of the trading-server stand-in (see TradingServer): builds one reply line in the app's
// wire format (hk.com.lanberel.xml.XMLWire): <name id="N"><field>value</field>...</name>.
package tradeserver;

import java.util.Map;

import hk.com.lanberel.xml.XMLWire;

final class Reply {
    private final String name;
    private final StringBuilder body = new StringBuilder();

    Reply(String name) {
        this.name = name;
    }

    Reply f(String field, Object value) {
        if (value != null) {
            XMLWire.element(body, field, String.valueOf(value));
        }
        return this;
    }

    /** A nested element (a list entry), e.g. one product_pos of a portfolio. */
    Reply child(Reply child) {
        body.append(child.inner());
        return this;
    }

    /** A quote-style element: <f t="tag">value</f> per entry. */
    Reply tags(Map<Integer, String> fields) {
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            if (e.getValue() != null) {
                body.append("<f t=\"").append(e.getKey()).append("\">").append(XMLWire.escape(e.getValue())).append("</f>");
            }
        }
        return this;
    }

    private String inner() {
        return "<" + name + ">" + body + "</" + name + ">";
    }

    String line(int id) {
        return "<" + name + " id=\"" + id + "\">" + body + "</" + name + ">";
    }

    static Reply ok(String msg) {
        return new Reply("response").f("status", "0").f("msg", msg);
    }

    static Reply error(int status, String msg) {
        return new Reply("response").f("status", status).f("msg", msg);
    }
}
