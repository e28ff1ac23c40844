/*
 * Models a script object as named properties kept in insertion order. It copies deeply, converts
 * to NaN, "[object Object]" and true, lists its property names as string values, and answers a
 * call only for toString.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An object value: named properties; its keys are their names. */
public final class ObjectValue implements JsValue {
    /**
     * Insertion order fixes the key order; putting an existing key replaces its value but keeps
     * its first position.
     */
    private final Map<String, JsValue> properties = new LinkedHashMap<>();

    public void put(String key, JsValue value) {
        properties.put(key, value);
    }

    @Override
    public JsValue copy() {
        ObjectValue copy = new ObjectValue();
        for (Map.Entry<String, JsValue> e : properties.entrySet()) {
            // Each property value is copied through its own copy, so nested objects are duplicated
            // rather than shared.
            copy.put(e.getKey(), e.getValue().copy());
        }
        return copy;
    }

    @Override
    public Double toNumber() {
        return Double.NaN;
    }

    @Override
    public String toStringValue() {
        return "[object Object]";
    }

    @Override
    public Boolean toBoolean() {
        return true;
    }

    @Override
    public Iterator<JsValue> keys() {
        // The iterator reads the live key set, so putting a new property while keys are being
        // walked makes the next step throw ConcurrentModificationException.
        Iterator<String> names = properties.keySet().iterator();
        return new Iterator<JsValue>() {
            @Override
            public boolean hasNext() {
                return names.hasNext();
            }

            @Override
            public JsValue next() {
                // Each name is wrapped in a new string value on every call to next.
                return new JsString(names.next());
            }
        };
    }

    @Override
    public JsValue invokeMethod(String name, JsContext env, List<JsValue> args) {
        if (!"toString".equals(name)) {
            throw new IllegalArgumentException(String.format("%s is not a function.", name));
        }
        return new JsString(toStringValue());
    }
}
