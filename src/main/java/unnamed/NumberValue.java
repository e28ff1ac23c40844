/*
 * Wraps a double as a script number value, turning a null input into NaN so later calls never see
 * null. It converts to text, to a truth value and back to a number, and it answers a call only for
 * toString.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/** A number value; null stands for NaN. Prints as JavaScript prints numbers. */
public final class NumberValue implements JsValue {
    private final Double value;

    public NumberValue(Double value) {
        this.value = value == null ? Double.NaN : value;
    }

    @Override
    public JsValue copy() {
        return new NumberValue(value);
    }

    @Override
    public Double toNumber() {
        return value;
    }

    @Override
    public String toStringValue() {
        if (value.isNaN()) {
            return "NaN";
        }
        if (value.isInfinite()) {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        double abs = Math.abs(value);
        // Zero and magnitudes from 1e-6 up to below 1e21 print in plain decimal without trailing
        // zeros, so 1.0 gives "1" and 0.5 gives "0.5".
        if (abs == 0 || (abs >= 1e-6 && abs < 1e21)) {
            return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        }
        // Outside that range the exponent is written in lower case with an explicit sign: 1.5e-7
        // stays "1.5e-7", and 2.5e22 becomes "2.5e+22".
        String s = Double.toString(value).replace("E", "e");
        return s.contains("e-") ? s : s.replace("e", "e+");
    }

    @Override
    public Boolean toBoolean() {
        // NaN and zero both count as false.
        return !value.isNaN() && value != 0;
    }

    @Override
    public Iterator<JsValue> keys() {
        return null;
    }

    @Override
    public JsValue invokeMethod(String name, JsContext env, List<JsValue> args) {
        if (!"toString".equals(name)) {
            throw new IllegalArgumentException(String.format("%s is not a function.", name));
        }
        return new JsString(toStringValue());
    }
}
