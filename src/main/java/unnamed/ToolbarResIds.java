package unnamed;

public final class ToolbarResIds {
  /**
   * Holds R.id.toolbar under this class's name.
   */
  public static final int RESOURCE_ID = R.id.toolbar;
}
