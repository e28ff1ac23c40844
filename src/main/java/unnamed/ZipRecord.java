package unnamed;

/** A record of a zip buffer: its head, its tail or its checksum. */
public interface ZipRecord {
}
