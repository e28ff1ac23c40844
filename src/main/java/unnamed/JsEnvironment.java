package unnamed;

/** The environment a script function is made in. */
interface JsEnvironment {
}
