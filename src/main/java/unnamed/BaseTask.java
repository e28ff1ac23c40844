package unnamed;

import de.welralia.lookup.App;

/** A local task on the app's services: running it runs {@link #execute()}, which returns its result code. */
public abstract class BaseTask extends Request {

    protected RequestContext getServices() {
        return App.getRequestContext();
    }

    protected abstract int execute();

    @Override
    public void run() {
        execute();
    }
}
