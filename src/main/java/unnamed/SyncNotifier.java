package unnamed;

/** Tells the views showing the news (key {@link #NEWS}) that a news sync has finished. */
public class SyncNotifier {
    public static final String NEWS = "news";

    public void notifySyncFinished() {
        ChangeNotifier.notifyChanged(NEWS);
    }
}
