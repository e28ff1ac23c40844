/*
 * Declares a one-method interface whose implementers release something when dispose is called.
 */
package unnamed;

public interface Disposable {
  void dispose();
}
