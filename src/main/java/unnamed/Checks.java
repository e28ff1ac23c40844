/*
 * Static precondition helpers that throw IllegalArgumentException or NullPointerException when a
 * check fails. The helpers that check a value return it, so they can wrap an argument inline.
 */
package unnamed;

import java.util.Objects;

public final class Checks {
  public static void checkArgument(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
    if (!expression) {
      // String.valueOf turns a null message into the text "null" instead of failing.
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  public static int checkNonNegative(int n) {
    if (n < 0) {
      throw new IllegalArgumentException();
    }
    return n;
  }

  public static <T> T checkNotNull(T reference) {
    // Objects.requireNonNull throws a NullPointerException with no message.
    return Objects.requireNonNull(reference);
  }

  public static <T> T checkNotNullWithMessage(T reference, Object errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }
}
