/*
 * Implements a two-argument script function named getValue that maps its first argument, as a
 * string, through a string mapper and returns the mapped string, or the evaluated second argument
 * when the mapper gives null.
 */
package unnamed;

import java.util.List;

final class GetValueFunction extends JsFunction {
    /** Lookup Values for indexed items */
    final StringMapper lookup;

    GetValueFunction(JsEnvironment environment, String name, StringMapper mapper) {
        super("getValue");
        this.lookup = mapper;
    }

    @Override
    public final JsValue call(JsContext ctx, List<JsValue> args) {
        ArgChecks.requireCount("getValue", 2, args);
        JsValue index = ctx.evaluate(args.get(0));
        JsValue defValue = ctx.evaluate(args.get(1));

        String valueIndex = index.toStringValue();
        String value = lookup.map(valueIndex);

        return value != null ? new JsString(value) : defValue;
    }
}
