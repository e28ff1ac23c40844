/*
 * Holds a single int constant, assigned once in the static initializer.
 */
package unnamed;

public final class DrawableResIds {
  public static final int RESOURCE_ID;

  static {
    RESOURCE_ID = 2131297442;
  }
}
