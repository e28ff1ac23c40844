package unnamed;

/** A component that belongs to one {@link WidgetAnchor}. */
class AnchorComponent {
    final WidgetAnchor anchor;

    AnchorComponent(WidgetAnchor anchor) {
        this.anchor = anchor;
    }
}
