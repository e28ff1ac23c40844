/*
 * Maps every Result to null. toVoidTask uses it to produce a Task<Void>.
 */
package unnamed;

import com.google.android.gms.common.api.Result;

final class NullResultMapper implements PendingResultTasks.ResultMapper {
    @Override
    public final Object map(Result result) {
        return null;
    }
}
