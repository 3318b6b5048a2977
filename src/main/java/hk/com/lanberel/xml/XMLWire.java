/*
 * Turns request objects into one-line XML and parsed reply lines back into objects. encodeRequest
 * escapes every value and puts the request id and a_type into attributes. parse builds a DOM,
 * refusing a DOCTYPE where the parser allows, and id reads the correlation number. decodeReply
 * picks a reply class by element name and fills it recursively through fill and value. These match
 * child element names to public fields by reflection and keep leaf text in the reply's __fields
 * map.
 */
package hk.com.lanberel.xml;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * The trading-server wire format: plain XML, UTF-8, one message per line (characters that would
 * break the line are written as character references).
 *
 * Request:  {@code <request id="7" a_type="client_auth"><login_id>demo</login_id>...</request>}
 * Reply:    {@code <client_auth_response id="7"><status>0</status>...<product_pos>...</product_pos></client_auth_response>}
 *
 * id ties a reply to its request; pushes (quotes, order notifications) carry id="0". A reply is
 * read into the class hk.com.lanberel.xml.model.&lt;element name&gt; (or the class ALIASES names),
 * child elements into the public fields of the same name; a list field takes every child element
 * of its name, each read into the list's element class.
 */
public final class XMLWire {
    public static final String MODEL_PACKAGE = "hk.com.lanberel.xml.model.";

    /** Reply element names that share one reply class. */
    public static final Map<String, String> ALIASES = new LinkedHashMap<String, String>();

    static {
        ALIASES.put("client_order_response", "order_response");
        ALIASES.put("client_order_other_response", "order_response");
        ALIASES.put("os_order_response", "order_response");
        ALIASES.put("managed_client_acc_enq_response", "id_value_response");
        ALIASES.put("client_logout_response", "logout_log_enq_response");
    }

    private XMLWire() {
    }

    /**
     * Attributes written here are double-quoted, so an apostrophe is left as is. CR and LF become
     * character references so a message never spans lines. A null s throws. Example: a<b, a
     * newline, c becomes a&lt;b&#10;c.
     */
    public static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\n': b.append("&#10;"); break;
                case '\r': b.append("&#13;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** One request line (without the line end). */
    public static String encodeRequest(int id, XMLRequestMessage message) {
        // A null a_type is sent as an empty attribute.
        StringBuilder b = new StringBuilder("<request id=\"").append(id).append("\" a_type=\"")
                .append(escape(message.a_type == null ? "" : message.a_type)).append("\">");
        for (Map.Entry<String, String> e : message.toFieldMap().entrySet()) {
            // toFieldMap also holds a_type; skipping it keeps it out of the children, since it
            // already went into the attribute.
            if (!"a_type".equals(e.getKey())) {
                element(b, e.getKey(), e.getValue());
            }
        }
        return b.append("</request>").toString();
    }

    public static StringBuilder element(StringBuilder b, String name, String value) {
        // Only the value is escaped; name goes out as given, so it must already be a valid element
        // name.
        return b.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    public static Element parse(String line) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Entity references are left unexpanded. Where the parser supports the feature, any
        // DOCTYPE makes parsing fail.
        f.setExpandEntityReferences(false);
        try {
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception notSupported) {
            // a parser without the feature: the messages carry no DOCTYPE anyway
        }
        DocumentBuilder db = f.newDocumentBuilder();
        // The line is parsed as UTF-8 bytes; malformed XML throws from here.
        return db.parse(new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    public static int id(Element root) {
        String id = root.getAttribute("id");
        // A missing id attribute reads as empty text and becomes 0, the same as a push. A
        // non-numeric id throws NumberFormatException.
        return id.length() == 0 ? 0 : Integer.parseInt(id);
    }

    /** The simple children of an element as name to text (the last one wins). */
    public static Map<String, String> fields(Element e) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Element c : children(e)) {
            // getTextContent joins all nested text, so a child with its own children yields their
            // text run together.
            map.put(c.getTagName(), c.getTextContent());
        }
        return map;
    }

    public static List<Element> children(Element e) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // Only elements are kept; whitespace text and comments between them are skipped.
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** Reads a reply element into its reply class; null when no class has that name. */
    public static XMLApiResponseMessage decodeReply(Element root) {
        String name = root.getTagName();
        // Aliased names share a class, but the reply's type still gets the real element name, so
        // callers can tell them apart. Example: os_order_response builds order_response with type
        // os_order_response.
        String className = ALIASES.containsKey(name) ? ALIASES.get(name) : name;
        Class<?> c;
        try {
            c = Class.forName(MODEL_PACKAGE + className);
        } catch (ClassNotFoundException e) {
            return null;
        }
        // A class of that name that is not a reply type is treated as if no class existed.
        if (!XMLApiResponseMessage.class.isAssignableFrom(c)) {
            return null;
        }
        XMLApiResponseMessage reply = (XMLApiResponseMessage) fill(c, root);
        reply.type = name;
        return reply;
    }

    @SuppressWarnings("unchecked")
    static Object fill(Class<?> c, Element e) {
        Object target;
        try {
            // Every class filled needs a public no-argument constructor; without one, decoding
            // stops with IllegalStateException.
            target = c.getConstructor().newInstance();
        } catch (Exception ex) {
            throw new IllegalStateException("cannot build " + c.getName(), ex);
        }
        // Only reply objects keep raw text; nested objects get null here and keep just their
        // mapped fields.
        Map<String, String> raw = target instanceof XMLApiResponseMessage ? ((XMLApiResponseMessage) target).__fields : null;
        for (Element child : children(e)) {
            String n = child.getTagName();
            Field f;
            try {
                // getField sees only public fields, inherited ones included. Unknown and static
                // names fall through to the raw map.
                f = c.getField(n);
            } catch (NoSuchFieldException ex) {
                f = null;
            }
            try {
                if (f == null || Modifier.isStatic(f.getModifiers())) {
                    // Unmatched leaves are kept as raw text; unmatched children that have their
                    // own elements are dropped.
                    if (raw != null && children(child).isEmpty()) {
                        raw.put(n, child.getTextContent());
                    }
                } else if (List.class.isAssignableFrom(f.getType())) {
                    // The list is created on first use, and each repeated element appends to it,
                    // so list order follows the document.
                    List<Object> list = (List<Object>) f.get(target);
                    if (list == null) {
                        list = new ArrayList<Object>();
                        f.set(target, list);
                    }
                    Class<?> item = listItemClass(f);
                    list.add(item == String.class ? child.getTextContent() : fill(item, child));
                } else {
                    // A repeated non-list element overwrites, so the last one wins. Only String
                    // fields are mirrored into the raw map.
                    f.set(target, value(f.getType(), child));
                    if (raw != null && f.getType() == String.class) {
                        raw.put(n, child.getTextContent());
                    }
                }
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return target;
    }

    private static Object value(Class<?> t, Element child) {
        // Numbers are parsed from trimmed text, while Strings keep the text untrimmed. Empty text
        // gives zero, and bad numbers throw NumberFormatException.
        String s = child.getTextContent().trim();
        if (t == String.class) return child.getTextContent();
        if (t == int.class || t == Integer.class) return s.length() == 0 ? 0 : Integer.parseInt(s);
        if (t == long.class || t == Long.class) return s.length() == 0 ? 0L : Long.parseLong(s);
        if (t == double.class || t == Double.class) return s.length() == 0 ? 0d : Double.parseDouble(s);
        if (t == float.class || t == Float.class) return s.length() == 0 ? 0f : Float.parseFloat(s);
        // Only Y or true, in any case, counts as true; anything else, including empty text, is
        // false.
        if (t == boolean.class || t == Boolean.class) return "Y".equalsIgnoreCase(s) || "true".equalsIgnoreCase(s);
        // Any other type is read as a nested object from the element's children.
        return fill(t, child);
    }

    private static Class<?> listItemClass(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type a = ((ParameterizedType) g).getActualTypeArguments()[0];
            if (a instanceof Class) {
                return (Class<?>) a;
            }
        }
        // A raw List, or a type argument that is not a class such as a wildcard, reads items as
        // plain text.
        return String.class;
    }
}
