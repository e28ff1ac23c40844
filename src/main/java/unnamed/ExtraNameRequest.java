package unnamed;

/**
 * PostprocessingTaskRunner's request for one of the library's extra names. The first commit shows
 * no more of it than that it is built from the context and a name, and nothing in the app creates
 * the runner, so it sends nothing.
 */
public class ExtraNameRequest extends UpdateTask {

    public ExtraNameRequest(RequestContext context, String name) {
        setAttribute("name", name);
    }
}
