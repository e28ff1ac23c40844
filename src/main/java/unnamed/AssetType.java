package unnamed;

/** The HTML documents of the external assets host: privacy statement (DSE) and imprint. */
public enum AssetType {
    DSE,
    IMPRESSUM
}
