package unnamed;

/**
 * PostprocessingTaskRunner's request for a session with a trial token. The first commit shows no
 * more of it than that it is built from the context, and nothing in the app creates the runner, so
 * it sends nothing.
 */
public class TrialRequest extends UpdateTask {

    public TrialRequest(RequestContext context) {
    }
}
