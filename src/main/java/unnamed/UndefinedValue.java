/*
 * Gives fixed conversions for undefined: NaN as a number, "undefined" as text and false as a
 * boolean. Any method call fails with an IllegalStateException naming the property.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/** JavaScript's undefined. */
final class UndefinedValue implements JsValue {
    @Override
    public JsValue copy() {
        // It holds no state, so the same instance serves as its own copy.
        return this;
    }

    @Override
    public Double toNumber() {
        return Double.NaN;
    }

    @Override
    public String toStringValue() {
        return "undefined";
    }

    @Override
    public Boolean toBoolean() {
        return false;
    }

    @Override
    public Iterator<JsValue> keys() {
        return null;
    }

    @Override
    public JsValue invokeMethod(String name, JsContext env, List<JsValue> args) {
        throw new IllegalStateException(String.format("Cannot read property '%s' of undefined.", name));
    }
}
