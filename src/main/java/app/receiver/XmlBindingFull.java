/*
 * Registers a CurrencyTextBinder chain for XmlModel once, when the class is initialized, and
 * exposes one shared INSTANCE. The chain nests seven bind calls on XmlModel.class, starting from
 * FieldTag(1), with next applied between them using the numbers 2 through 7.
 */
package app.receiver;

import encoding.BindingWriter;
import encoding.TypeBinding;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import util.StringUtils;

public final class XmlBindingFull implements TypeBinding {
    public static final XmlBindingFull INSTANCE = new XmlBindingFull();

    static {
        Class<XmlModel> c = XmlModel.class;
        Class<XmlModel> c1 = XmlModel.class;
        Class<XmlModel> c2 = XmlModel.class;
        Class<XmlModel> c3 = XmlModel.class;
        Class<XmlModel> c4 = XmlModel.class;
        Class<XmlModel> c5 = XmlModel.class;
        // Evaluated from the inside out: bind with FieldTag(1) runs first, then next and bind
        // alternate, and register receives the outermost bind.
        CurrencyTextBinder.register(CurrencyTextBinder.bind(XmlModel.class,
                CurrencyTextBinder.next(CurrencyTextBinder.bind(c5,
                CurrencyTextBinder.next(CurrencyTextBinder.bind(c4,
                CurrencyTextBinder.next(CurrencyTextBinder.bind(c3,
                CurrencyTextBinder.next(CurrencyTextBinder.bind(c2,
                CurrencyTextBinder.next(CurrencyTextBinder.bind(c1,
                CurrencyTextBinder.next(CurrencyTextBinder.bind(c, new FieldTag(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void encode(Object value, Object context) {
        StringUtils.checkValue(value);
        BindingWriter writer = (BindingWriter) context;
        throw null;
    }
}
