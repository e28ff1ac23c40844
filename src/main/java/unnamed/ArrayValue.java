/*
 * Keeps elements in a TreeMap keyed by index, so holes take no space and indices come out in
 * ascending order for length, copy, printing and keys.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/** An array value: elements by index, possibly sparse; its keys are its indices. */
public final class ArrayValue implements JsValue {
    private final SortedMap<Integer, JsValue> elements = new TreeMap<>();

    /**
     * The highest index plus one, holes included: elements at 0 and 5 give 6; no elements give 0.
     */
    public int length() {
        return elements.isEmpty() ? 0 : elements.lastKey() + 1;
    }

    public void set(int index, JsValue value) {
        if (index < 0) {
            throw new IllegalArgumentException("Out of bounds index: " + index);
        }
        elements.put(index, value);
    }

    @Override
    public JsValue copy() {
        ArrayValue copy = new ArrayValue();
        for (Map.Entry<Integer, JsValue> e : elements.entrySet()) {
            // Each element is replaced by its own copy() result at the same index, so holes stay
            // holes.
            copy.set(e.getKey(), e.getValue().copy());
        }
        return copy;
    }

    @Override
    public Double toNumber() {
        if (elements.isEmpty()) {
            return 0d;
        }
        // A length of 1 means the only key is 0, so that element's number is used; any longer
        // array gives NaN.
        return length() == 1 ? elements.get(0).toNumber() : Double.NaN;
    }

    /** The elements joined by commas; holes, null and undefined print as nothing. */
    @Override
    public String toStringValue() {
        StringBuilder sb = new StringBuilder();
        // Walks every index below length, so a hole leaves an empty slot: 1 at 0 and 3 at 2 print
        // as "1,,3".
        for (int i = 0; i < length(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            JsValue v = elements.get(i);
            if (v != null && !(v instanceof UndefinedValue) && !(v instanceof NullValue)) {
                sb.append(v.toStringValue());
            }
        }
        return sb.toString();
    }

    @Override
    public Boolean toBoolean() {
        return true;
    }

    @Override
    public Iterator<JsValue> keys() {
        return new ChainedStringIterator(this, elements.keySet().iterator(), Collections.emptyIterator());
    }

    @Override
    public JsValue invokeMethod(String name, JsContext env, List<JsValue> args) {
        // toString is the only method; any other name throws.
        if (!"toString".equals(name)) {
            throw new IllegalArgumentException(String.format("%s is not a function.", name));
        }
        return new JsString(toStringValue());
    }
}
