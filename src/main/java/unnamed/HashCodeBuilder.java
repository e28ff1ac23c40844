/*
 * Folds each added value into a running hash as PRIME times the hash plus the value's code,
 * starting from 1.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

public class HashCodeBuilder {

    /**
     * PRIME is a non-final static, so changing it changes the result for every builder.
     */
    static int PRIME = 31;
    private int hash = 1;

    @RecentlyNonNull
    public HashCodeBuilder addObject(Object field) {
        // A null field adds 0.
        hash = PRIME * hash + (field == null ? 0 : field.hashCode());
        return this;
    }

    public int getHash() {
        return hash;
    }

    @RecentlyNonNull
    public final HashCodeBuilder addBoolean(boolean field) {
        hash = PRIME * hash + (field ? 1 : 0);
        return this;
    }
}
