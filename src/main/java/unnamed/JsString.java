/*
 * A string value for the script interpreter, converted by JavaScript's rules. An empty string
 * gives 0 and false; any other text is parsed as a number or gives NaN. Its keys are the index
 * strings "0", "1" and so on. Only the toString method can be invoked.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** A string value; its keys are its character indices. */
public final class JsString implements JsValue {
    private final String value;

    public JsString(String value) {
        // A null becomes the empty string, so every conversion below can use value without a null
        // check.
        this.value = value == null ? "" : value;
    }

    @Override
    public JsValue copy() {
        return new JsString(value);
    }

    @Override
    public Double toNumber() {
        if (value.isEmpty()) {
            return 0d;
        }
        try {
            // For example "3.5" gives 3.5, while "abc" throws inside valueOf and falls to NaN.
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public String toStringValue() {
        return value;
    }

    @Override
    public Boolean toBoolean() {
        return !value.isEmpty();
    }

    @Override
    public Iterator<JsValue> keys() {
        return new Iterator<JsValue>() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < value.length();
            }

            @Override
            public JsValue next() {
                if (index >= value.length()) {
                    throw new NoSuchElementException();
                }
                // The index increments after use, so a two-character string yields "0" and then
                // "1".
                return new JsString(String.valueOf(index++));
            }
        };
    }

    @Override
    public JsValue invokeMethod(String name, JsContext env, List<JsValue> args) {
        if (!"toString".equals(name)) {
            throw new IllegalArgumentException(String.format("%s is not a function.", name));
        }
        return this;
    }
}
