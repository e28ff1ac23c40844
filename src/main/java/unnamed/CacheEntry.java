/*
 * Immutable AutoValue value type describing a cached piece of content. It holds an optional
 * version, an offset and length, a connection-info key, a timestamp, and a payload that is either
 * text in name or raw bytes in data. Instances come only from the builder returned by ofText or
 * ofBytes. Each of those presets one payload field; the caller sets the other fields and then
 * calls build.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CacheEntry {
    @AutoValue.Builder
    public abstract static class CacheEntryBuilder {
        public abstract CacheEntry build();

        public abstract CacheEntryBuilder setVersion(Integer value);

        public abstract CacheEntryBuilder setOffset(long value);

        public abstract CacheEntryBuilder setLength(long value);

        public abstract CacheEntryBuilder setKey(NetworkConnectionInfo value);

        /**
         * Package-private, so code outside this package can supply bytes only through ofBytes.
         */
        abstract CacheEntryBuilder setData(byte[] value);

        abstract CacheEntryBuilder setName(String value);

        public abstract CacheEntryBuilder setTimestamp(long value);
    }

    private static CacheEntryBuilder newBuilder() {
        // AutoValue_CacheEntry.Builder is the builder class AutoValue generates for this type.
        return new AutoValue_CacheEntry.Builder();
    }

    public static CacheEntryBuilder ofText(String text) {
        return newBuilder().setName(text);
    }

    public static CacheEntryBuilder ofBytes(byte[] data) {
        return newBuilder().setData(data);
    }

    public abstract Integer getVersion();

    public abstract long getOffset();

    public abstract long getLength();

    public abstract NetworkConnectionInfo getKey();

    public abstract byte[] getData();

    public abstract String getName();

    public abstract long getTimestamp();
}
