package unnamed;

/**
 * PostprocessingTaskRunner's request for one of the library's extra names. It carries only the
 * name and sends nothing; nothing in the app creates the runner.
 */
public class ExtraNameRequest extends UpdateTask {

    public ExtraNameRequest(RequestContext context, String name) {
        setAttribute("name", name);
    }
}
