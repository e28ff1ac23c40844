package unnamed;

/** What a DAO needing page text is built with: the connection pool and the text of pages. */
public class DaoContext {
    private final ConnectionPool connectionPool;
    private final TextSource textSource;

    public DaoContext(ConnectionPool connectionPool, TextSource textSource) {
        this.connectionPool = connectionPool;
        this.textSource = textSource;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public TextSource getTextSource() {
        return textSource;
    }
}
