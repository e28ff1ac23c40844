package unnamed;

import com.google.android.gms.internal.measurement.i1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts measurement entities and plain objects into {@link JsValue} objects.
 */
public final class ValueConverter {

    /**
     * Returns a {@link JsValue} object which corresponds to the given {@link i1} param, or
     * throws an exception if its type is unknown.
     */
    public static JsValue fromEntity(i1 value) {
        if (value == null) {
            // Null input gets its own NULL_ENTITY, which is distinct from fromObject's
            // NULL_OBJECT.
            return JsValue.NULL_ENTITY;
        }
        // Type codes are shifted down by one before matching, and any code outside the four cases
        // throws.
        switch (value.I() - 1) {
            case 1:
                if (value.H()) {
                    return new JsString(value.B());
                }
                // An absent string maps to MISSING_STRING; absent numbers and booleans instead
                // hold null.
                return JsValue.MISSING_STRING;
            case 2:
                if (value.G()) {
                    return new NumberValue(value.y());
                }
                return new NumberValue(null);
            case 3:
                if (value.F()) {
                    return new BooleanValue(value.E());
                }
                return new BooleanValue(null);
            case 4:
                // Recover listed values, if any.
                List<i1> protoValues = value.D();
                List<JsValue> values = new ArrayList<>();
                for (i1 protoVal : protoValues) {
                    // Nested entities are converted recursively, so one unknown nested type makes
                    // the whole conversion fail.
                    values.add(fromEntity(protoVal));
                }

                // Recover function name.
                String functionName = value.A();
                return new FunctionValue(functionName, values);
            default:
                throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
        }
    }

    /**
     * Returns a {@link JsValue} object which corresponds to the input param.
     * Maps and lists are converted recursively; map entries with a null key are skipped.
     * Invalid input will result in an exception being raised.
     */
    public static JsValue fromObject(final Object o) {
        if (o == null) {
            return JsValue.NULL_OBJECT;
        }
        if (o instanceof String) {
            return new JsString((String) o);
        }
        if (o instanceof Double) {
            return new NumberValue((Double) o);
        }
        if (o instanceof Long) {
            // Long values above 2^53 lose precision; for example, 2^53+1 becomes 2^53.
            return new NumberValue(((Long) o).doubleValue());
        }
        if (o instanceof Integer) {
            return new NumberValue(((Integer) o).doubleValue());
        }
        if (o instanceof Boolean) {
            return new BooleanValue((Boolean) o);
        }
        if (o instanceof Map) {
            ObjectValue map = new ObjectValue();
            Map<?, ?> inputMap = (Map<?, ?>) o;
            for (Object keyObj : inputMap.keySet()) {
                // The value is converted before the key is checked, so an invalid value under a
                // null key still throws.
                JsValue v = fromObject(inputMap.get(keyObj));
                if (keyObj != null) {
                    // Non-string keys use toString, so two keys with equal strings collapse into
                    // one entry and the last one iterated wins.
                    String key = keyObj instanceof String ? (String) keyObj : keyObj.toString();
                    map.put(key, v);
                }
            }
            return map;
        }
        if (o instanceof List) {
            ArrayValue array = new ArrayValue();
            List<?> list = (List<?>) o;
            for (Object innerVal : list) {
                JsValue value = fromObject(innerVal);
                // Each element is appended at the current length, which keeps the list order.
                array.set(array.length(), value);
            }
            return array;
        }
        // Any other type, such as Float or Short, is rejected.
        throw new IllegalArgumentException("Invalid value type");
    }

}
