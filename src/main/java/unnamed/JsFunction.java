package unnamed;

import java.util.List;

/** A named function scripts can call. */
abstract class JsFunction {
    final String name;

    JsFunction(String name) {
        this.name = name;
    }

    public abstract JsValue call(JsContext ctx, List<JsValue> args);
}
