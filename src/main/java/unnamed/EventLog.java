package unnamed;

/**
 * The log of events a session manager keeps for its sessions.
 */
public class EventLog {
}
