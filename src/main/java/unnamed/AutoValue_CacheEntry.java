/*
 * Holds one immutable CacheEntry built by the nested Builder, which gathers values in nullable
 * fields and checks them all in build before calling the private constructor. Equality and hashing
 * cover every property and accept any CacheEntry implementation, comparing the byte array by
 * content, so two entries with equal bytes are equal and hash alike.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;

import java.util.Arrays;
import java.util.Objects;

/**
 * The value class AutoValue generates for {@link CacheEntry}: every property is required, a null
 * argument is refused and build names the properties left unset.
 */
final class AutoValue_CacheEntry extends CacheEntry {
    private final Integer version;
    private final long offset;
    private final long length;
    private final NetworkConnectionInfo key;
    /**
     * The array is kept as given to the builder and returned as is by getData, so changes made to
     * it show in this entry.
     */
    private final byte[] data;
    private final String name;
    private final long timestamp;

    private AutoValue_CacheEntry(Integer version, long offset, long length, NetworkConnectionInfo key,
                                 byte[] data, String name, long timestamp) {
        this.version = version;
        this.offset = offset;
        this.length = length;
        this.key = key;
        this.data = data;
        this.name = name;
        this.timestamp = timestamp;
    }

    @Override
    public Integer getVersion() {
        return version;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public NetworkConnectionInfo getKey() {
        return key;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CacheEntry)) {
            return false;
        }
        CacheEntry that = (CacheEntry) o;
        // Compares through the other entry's getters, so any CacheEntry class holding the same
        // values is equal; the byte array is compared element by element.
        return version.equals(that.getVersion()) && offset == that.getOffset()
                && length == that.getLength() && key.equals(that.getKey())
                && Arrays.equals(data, that.getData()) && name.equals(that.getName())
                && timestamp == that.getTimestamp();
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode keeps the hash in line with the content comparison in equals.
        return Objects.hash(version, offset, length, key, Arrays.hashCode(data), name, timestamp);
    }

    @Override
    public String toString() {
        // The bytes print through Arrays.toString, one number per byte.
        return "CacheEntry{version=" + version + ", offset=" + offset + ", length=" + length
                + ", key=" + key + ", data=" + Arrays.toString(data) + ", name=" + name
                + ", timestamp=" + timestamp + "}";
    }

    static final class Builder extends CacheEntry.CacheEntryBuilder {
        private Integer version;
        /**
         * The long properties are boxed here so that null can mark a value never set; the setters
         * take any long, including 0.
         */
        private Long offset;
        private Long length;
        private NetworkConnectionInfo key;
        private byte[] data;
        private String name;
        private Long timestamp;

        @Override
        public CacheEntry build() {
            // Gathers the name of every unset property in declaration order: a builder with only
            // version and key set throws "Missing required properties: offset length data name
            // timestamp".
            String missing = (version == null ? " version" : "") + (offset == null ? " offset" : "")
                    + (length == null ? " length" : "") + (key == null ? " key" : "")
                    + (data == null ? " data" : "") + (name == null ? " name" : "")
                    + (timestamp == null ? " timestamp" : "");
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_CacheEntry(version, offset, length, key, data, name, timestamp);
        }

        @Override
        public CacheEntry.CacheEntryBuilder setVersion(Integer value) {
            // Null is refused at the setter, so build only sees null for properties that were
            // never set.
            this.version = Objects.requireNonNull(value, "Null version");
            return this;
        }

        @Override
        public CacheEntry.CacheEntryBuilder setOffset(long value) {
            this.offset = value;
            return this;
        }

        @Override
        public CacheEntry.CacheEntryBuilder setLength(long value) {
            this.length = value;
            return this;
        }

        @Override
        public CacheEntry.CacheEntryBuilder setKey(NetworkConnectionInfo value) {
            this.key = Objects.requireNonNull(value, "Null key");
            return this;
        }

        @Override
        CacheEntry.CacheEntryBuilder setData(byte[] value) {
            this.data = Objects.requireNonNull(value, "Null data");
            return this;
        }

        @Override
        CacheEntry.CacheEntryBuilder setName(String value) {
            this.name = Objects.requireNonNull(value, "Null name");
            return this;
        }

        @Override
        public CacheEntry.CacheEntryBuilder setTimestamp(long value) {
            this.timestamp = value;
            return this;
        }
    }
}
