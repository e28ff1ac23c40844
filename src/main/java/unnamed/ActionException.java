package unnamed;

/** Checked failure of a ThrowingAction. */
public class ActionException extends Exception {
}
