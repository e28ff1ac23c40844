/*
 * The script runtime's null value. copy returns the same instance. It converts to 0, "null" and
 * false, and any method call on it throws with a JavaScript-style message.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/** JavaScript's null. */
final class NullValue implements JsValue {
    @Override
    public JsValue copy() {
        return this;
    }

    @Override
    public Double toNumber() {
        return 0d;
    }

    @Override
    public String toStringValue() {
        return "null";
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
        throw new IllegalStateException(String.format("Cannot read property '%s' of null.", name));
    }
}
