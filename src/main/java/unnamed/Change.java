package unnamed;

/**
 * What session listeners are handed when something of a session changed.
 */
public interface Change extends StatefulComponent<Change, Enum> {
}
