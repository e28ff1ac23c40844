/*
 * Wraps a platform PointerIcon as a plain Object. On API 24 (N) and above, create looks up the
 * system icon for the given type. On older versions the wrapped icon is null.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.PointerIcon;

public final class PointerIconCompat {
  private Object platformIcon;

  private PointerIconCompat(Object icon) {
    this.platformIcon = icon;
  }

  public Object getPlatformIcon() {
    return platformIcon;
  }

  public static PointerIconCompat create(Context context, int type) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return new PointerIconCompat(PointerIcon.getSystemIcon(context, type));
    } else {
      return new PointerIconCompat(null);
    }
  }
}
