/*
 * Holds an unevaluated function call: a name and its argument values. Every value conversion and
 * method invocation throws IllegalStateException, so callers must have it evaluated before using
 * it as a value. copy returns the same object and keys returns null.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/** A call of a named function with its arguments: a statement a JsContext evaluates, not yet a value. */
public final class FunctionValue implements JsValue {
    private final String name;
    private final List<JsValue> args;

    public FunctionValue(String name, List<JsValue> args) {
        this.name = name;
        this.args = args;
    }

    @Override
    public JsValue copy() {
        // No new object is made, so a copy shares the same name and argument list.
        return this;
    }

    @Override
    public Double toNumber() {
        throw new IllegalStateException("Statement cannot be cast as Double");
    }

    @Override
    public String toStringValue() {
        throw new IllegalStateException("Statement cannot be cast as String");
    }

    @Override
    public Boolean toBoolean() {
        throw new IllegalStateException("Statement cannot be cast as Boolean");
    }

    @Override
    public Iterator<JsValue> keys() {
        // Null rather than an empty iterator, so callers must check before iterating.
        return null;
    }

    @Override
    public JsValue invokeMethod(String name, JsContext env, List<JsValue> args) {
        throw new IllegalStateException("Statement is not an evaluated entity");
    }
}
