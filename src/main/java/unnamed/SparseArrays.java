package unnamed;

import android.util.SparseIntArray;

/** Helpers for sparse arrays. */
public final class SparseArrays {
    private SparseArrays() {
    }

    /** The key with the highest count (the first of equal ones), or 0 when the array is empty. */
    public static int mostFrequentKey(SparseIntArray counts) {
        int key = 0;
        int best = -1;
        for (int i = 0; i < counts.size(); i++) {
            if (counts.valueAt(i) > best) {
                best = counts.valueAt(i);
                key = counts.keyAt(i);
            }
        }
        return key;
    }
}
