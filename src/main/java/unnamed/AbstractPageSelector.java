package unnamed;

/**
 * Subclasses decide whether a connection is handled and which ApiFeature items to pick from it.
 */
public abstract class AbstractPageSelector extends TaskApiCall {

    public AbstractPageSelector(int connectionFeature) {
        super(connectionFeature);
    }

	public abstract ApiFeature[] selectItems(ApiConnection<?> conn);

	public abstract boolean accepts(ApiConnection<?> conn);
}
