package unnamed;

/** A library's name and version, as one entry of the component set ComponentFactory registers. */
final class NamedEntry {
    private final String name;
    private final String version;

    private NamedEntry(String name, String version) {
        this.name = name;
        this.version = version;
    }

    static NamedEntry of(String name, String version) {
        return new NamedEntry(name, version);
    }
}
