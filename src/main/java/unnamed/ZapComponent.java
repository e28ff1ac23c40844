/*
 * ComponentBase subclass that passes a fixed identifier to super and returns a constant tag from
 * getTag.
 */
package unnamed;

public class ZapComponent extends ComponentBase {
    private static final String TAG = "bn1";

    public ZapComponent() {
        super("de.welralia.zap");
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
