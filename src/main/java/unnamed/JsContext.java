package unnamed;

/** A scope of the measurement script interpreter. */
public interface JsContext {
    /** The value a statement or value gives in this scope. */
    JsValue evaluate(JsValue value);
}
