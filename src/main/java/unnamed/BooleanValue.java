/*
 * Wraps a boolean as a script value: it converts to 1 or 0 and to "true" or "false", has no keys,
 * and supports only the toString method.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class BooleanValue implements JsValue {
  private final boolean value;

  public BooleanValue(Boolean bool) {
    // A null Boolean is stored as false, so new BooleanValue(null) equals new BooleanValue(false).
    value = null == bool ? false : bool;
  }

  @Override
  public final JsValue copy() {
    return new BooleanValue(value);
  }

  @Override
  public final Double toNumber() {
    // true maps to 1.0 and false to 0.0.
    return value != true ? 0d : 1d;
  }

  @Override
  public final String toStringValue() {
    return Boolean.toString(value);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof BooleanValue)) return false;

    BooleanValue that = (BooleanValue) obj;

    return this.value == that.value;
  }

  @Override
  public final Boolean toBoolean() {
    return value;
  }

  @Override
  public final Iterator<JsValue> keys() {
    // Returns null rather than an empty iterator, so callers must check for null before iterating.
    return null;
  }

  @Override
  public final int hashCode() {
    return Boolean.valueOf(value).hashCode();
  }

  @Override
  public final JsValue invokeMethod(String name, JsContext env, List<JsValue> args) {
    // Any other name throws; for example, calling "foo" on true fails with "true.foo is not a
    // function."
    if (! "toString".equals(name)) {
      throw new IllegalArgumentException(String.format("%s.%s is not a function.", Boolean.toString(value), name));
    } else {
      return new JsString(Boolean.toString(this.value));
    }
  }

  @Override
  public final String toString() {
    return String.valueOf(value);
  }
}
