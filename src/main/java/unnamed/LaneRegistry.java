package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Chooses the lane of a task (runners on their own lane, tasks by their mode) and knows, per
 * request class, how to find an already running equivalent.
 */
public class LaneRegistry {
    private final Map<Class<? extends Request>, FirstMatchFinder> matchers = new HashMap<>();

    public LaneRegistry() {
        // a page is downloaded once however often it is asked for
        matchers.put(PageDownloadTask.class, new FirstMatchFinder(PageDownloadTask.class, "pageId"));
    }

    public LaneType getLaneType(RunningTask task) {
        Request request = task.getCurrent();
        if (request instanceof UpdateTask) {
            return LaneType.RUNNER;
        }
        return request instanceof Task ? LaneType.of(((Task) request).getMode()) : LaneType.LOCAL;
    }

    /** The finder of a running equivalent of this request, or null when duplicates are allowed. */
    public FirstMatchFinder findMatcher(Request request) {
        return matchers.get(request.getClass());
    }
}
