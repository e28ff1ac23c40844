/*
 * Runs one ExtraNameRequest per library name, plus a TrialRequest when the session holds a trial
 * token. If any finished task was an enforced PostprocessRequest, it then calls a postprocessor.
 * prepare fills extraNames and hasTrialRequest, which getTasks and isNothingToDo read, so prepare
 * has to run before either. The postprocessor runs on the calling thread after super.run returns,
 * and any throwable from it is logged, not rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the given postprocessor after all tasks when a finished task enforced it.
 */
public class PostprocessingTaskRunner extends TaskRunner {
    private final Runnable postprocessor;

    private List<String> extraNames;
    private boolean hasTrialRequest;
    /**
     * Set to true in onTaskFinished and never cleared in this class.
     */
    private boolean postprocessorRequested;

    public PostprocessingTaskRunner(
            RequestContext context,
            Runnable postprocessor
    ) {
        super(context);
        this.postprocessor = postprocessor;
    }

    @Override
    protected List<Request> getTasks() {
        List<Request> result = new ArrayList<>();
        for (String extraName : extraNames) {
            result.add(new ExtraNameRequest(getContext(), extraName));
        }
        if (hasTrialRequest) {
            result.add(new TrialRequest(getContext()));
        }
        return result;
    }

    @Override
    protected void onTaskFinished(Request task) {
        super.onTaskFinished(task);
        if (!postprocessorRequested
                && task instanceof PostprocessRequest
                && ((PostprocessRequest) task).isEnforced()
        ) {
            postprocessorRequested = true;
        }
    }

    @Override
    public void run() {
        super.run();
        // A null postprocessor is allowed and is simply not called.
        if (postprocessorRequested && postprocessor != null) {
            try {
                postprocessor.run();
            } catch (Throwable e) {
                AppLog.error("error during the enforced postprocessor call", this, e);
            }
        }
    }

    @Override
    protected void prepare() {
        super.prepare();
        extraNames = getContext().getLibrary().getNames();
        hasTrialRequest = getContext().getSession().getTrialToken() != null;
    }

    @Override
    protected boolean isNothingToDo() {
        return extraNames.isEmpty() && !hasTrialRequest;
    }
}
