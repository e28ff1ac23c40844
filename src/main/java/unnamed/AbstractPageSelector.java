package unnamed;

import com.google.android.gms.common.Feature;

/**
 * Subclasses decide whether a connection is handled and which Feature items to pick from it.
 */
public abstract class AbstractPageSelector extends TaskApiCall {

    public AbstractPageSelector(int connectionFeature) {
        super(connectionFeature);
    }

	public abstract Feature[] selectItems(ApiConnection<?> conn);

	public abstract boolean accepts(ApiConnection<?> conn);
}
