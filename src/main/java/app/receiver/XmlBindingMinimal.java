/*
 * Registers, once when the class is initialized, a single CurrencyTextBinder binding of XmlModel
 * to FieldTag(1) with no next steps, and exposes one shared INSTANCE.
 */
package app.receiver;

import encoding.BindingWriter;
import encoding.TypeBinding;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import util.StringUtils;

public final class XmlBindingMinimal implements TypeBinding {
    public static final XmlBindingMinimal INSTANCE = new XmlBindingMinimal();

    static {
        CurrencyTextBinder.register(CurrencyTextBinder.bind(XmlModel.class, new FieldTag(1)));
    }

    @Override
    public final void encode(Object value, Object context) {
        StringUtils.checkValue(value);
        BindingWriter writer = (BindingWriter) context;
        throw null;
    }
}
