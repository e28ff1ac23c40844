package unnamed;

/** Posts an app event by name: whoever listens on that key ({@link ChangeNotifier}) hears it. */
public class NamedEventBus {
    public void post(String name, Object payload) {
        ChangeNotifier.notifyChanged(name);
    }
}
