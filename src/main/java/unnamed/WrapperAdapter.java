/*
 * An AnchorComponent subclass that only passes its WidgetAnchor to the superclass.
 */
package unnamed;

class WrapperAdapter extends AnchorComponent {
    public WrapperAdapter(WidgetAnchor widgetAnchor) {
        super(widgetAnchor);
    }
}
