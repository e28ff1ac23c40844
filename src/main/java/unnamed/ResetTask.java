package unnamed;

/** Ends the current reader's session: the logout of {@link LogoutTask}, started by a reset. */
public class ResetTask extends LogoutTask {

    public ResetTask(RequestContext context) {
        super(context);
    }
}
