/*
 * Passes a forwarded string on to the subclass hook only when it equals one of the constructor's
 * values; other strings are dropped.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

public abstract class AllowListFilter implements StringListener {
    private final Collection<String> allowed;

    public AllowListFilter(String... allowList) {
        this.allowed = new HashSet<>(Arrays.asList(allowList));
    }

    @Override
    public void forward(String value) {
        if (this.allowed.contains(value)) {
            onAllowed(value);
        }
    }

    protected abstract void onAllowed(String value);
}
