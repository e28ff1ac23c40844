package unnamed;

/** Stores the reader's login and web token, e.g. from a login made outside the app. */
public class SetUserNameTask extends Request {
    private final RequestContext context;
    private final String name;
    private final String token;

    public SetUserNameTask(RequestContext context, String name, String token) {
        this.context = context;
        this.name = name;
        this.token = token;
    }

    @Override
    public void run() {
        context.getReaderPreferences().setUserName(name);
        context.getReaderPreferences().setToken(token);
    }
}
