/*
 * Registers a CurrencyTextBinder chain for XmlModel once, when the class is initialized, and
 * exposes one shared INSTANCE. Three nested bind calls start from FieldTag(1), with next applied
 * using 2 and then 3.
 */
package app.receiver;

import encoding.BindingWriter;
import encoding.TypeBinding;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import util.StringUtils;

public final class XmlBindingShort implements TypeBinding {
    public static final XmlBindingShort INSTANCE = new XmlBindingShort();

    static {
        Class<XmlModel> c = XmlModel.class;
        Class<XmlModel> c1 = XmlModel.class;
        CurrencyTextBinder.register(CurrencyTextBinder.bind(XmlModel.class,
                CurrencyTextBinder.next(CurrencyTextBinder.bind(c1,
                CurrencyTextBinder.next(CurrencyTextBinder.bind(c, new FieldTag(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object value, Object context) {
        StringUtils.checkValue(value);
        BindingWriter writer = (BindingWriter) context;
        throw null;
    }
}
