package unnamed;

/**
 * Hands out sessions by id, with the settings and event log they share; listeners are told of
 * changes of any of its sessions.
 */
public interface SessionManager {
    void addListener(ChangeListener<Change> listener);

    EventLog getEventLog();

    SettingsStore getSettings();

    Session getSession(Long id);
}
