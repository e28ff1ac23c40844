/*
 * Holds one settings store, one event log and one Session per id. A session is created on first
 * request and kept afterwards, and each new one is handed the same listener list that addListener
 * fills.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SessionManagerImpl implements SessionManager {
  private final SettingsStore settings = new SettingsStore();
  private final EventLog eventLog = new EventLog();
  private final Map<Long, Session> sessionsById = new HashMap<>();
  private final ObserverList<Change> listeners = new ObserverList<>();

  @Override
  public void addListener(ChangeListener<Change> listener) {
    listeners.addObserver(listener);
  }

  @Override
  public EventLog getEventLog() {
    return eventLog;
  }

  @Override
  public SettingsStore getSettings() {
    return settings;
  }

  @Override
  public synchronized Session getSession(Long id) {
    Session session = sessionsById.get(id);
    if (session == null) {
      session = new Session(id);
      session.setObservers(listeners);
      sessionsById.put(id, session);
    }
    return session;
  }

}
