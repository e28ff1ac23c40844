package unnamed;

/** The widget part a dependency is anchored to. */
public interface WidgetAnchor {
}
