/*
 * Exposes the generated R.id.toolbar resource id as a constant.
 */
package unnamed;

import de.welralia.lookup.R;

public final class ToolbarResIds {
  public static final int RESOURCE_ID = R.id.toolbar;
}
