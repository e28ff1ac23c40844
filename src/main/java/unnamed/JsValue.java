package unnamed;

import java.util.Iterator;
import java.util.List;

/** A value of the measurement script interpreter, with JavaScript's conversions. */
public interface JsValue {
    /** undefined: what a missing entity converts to. */
    JsValue NULL_ENTITY = new UndefinedValue();
    /** The empty string an entity without its string converts to. */
    JsValue MISSING_STRING = new JsString("");
    /** null: what a null object converts to. */
    JsValue NULL_OBJECT = new NullValue();

    JsValue copy();

    Double toNumber();

    String toStringValue();

    Boolean toBoolean();

    /** The value's enumerable keys, or null when it has none. */
    Iterator<JsValue> keys();

    JsValue invokeMethod(String name, JsContext env, List<JsValue> args);
}
