/*
 * Exposes the Post style resource id as a shared constant.
 */
package unnamed;

import de.welralia.lookup.R;

public final class ThemeIds {
    public static final int THEME_ID = R.style.Post;
}
