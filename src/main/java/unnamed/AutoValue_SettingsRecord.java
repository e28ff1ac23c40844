/*
 * Holds one immutable SettingsRecord built by the nested Builder, which keeps each value in a
 * nullable field, refuses null in the setters and checks completeness in build before calling the
 * private constructor. Equality and hashing cover all six properties and accept any SettingsRecord
 * implementation; the values map is compared with Map.equals, so entry order does not matter.
 */
package unnamed;

import com.google.android.datatransport.runtime.EncodedPayload;

import java.util.Map;
import java.util.Objects;

/**
 * The value class AutoValue generates for {@link SettingsRecord}: every property is required, a
 * null argument is refused and build names the properties left unset.
 */
final class AutoValue_SettingsRecord extends SettingsRecord {
    private final String name;
    private final EncodedPayload state;
    private final Integer sequence;
    private final long timestamp;
    private final long createdAt;
    /**
     * The map is stored as passed to setValues and returned as is by getValues.
     */
    private final Map<String, String> values;

    private AutoValue_SettingsRecord(String name, EncodedPayload state, Integer sequence,
                                     long timestamp, long createdAt, Map<String, String> values) {
        this.name = name;
        this.state = state;
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.createdAt = createdAt;
        this.values = values;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public EncodedPayload getState() {
        return state;
    }

    @Override
    public Integer getSequence() {
        return sequence;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    protected Map<String, String> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SettingsRecord)) {
            return false;
        }
        SettingsRecord that = (SettingsRecord) o;
        // Compares through the other record's getters, so a different SettingsRecord class with
        // equal values is equal to this one.
        return name.equals(that.getName()) && state.equals(that.getState())
                && sequence.equals(that.getSequence()) && timestamp == that.getTimestamp()
                && createdAt == that.getCreatedAt() && values.equals(that.getValues());
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, state, sequence, timestamp, createdAt, values);
    }

    @Override
    public String toString() {
        return "SettingsRecord{name=" + name + ", state=" + state + ", sequence=" + sequence
                + ", timestamp=" + timestamp + ", createdAt=" + createdAt + ", values=" + values + "}";
    }

    static final class Builder extends SettingsRecord.Builder {
        private String name;
        private EncodedPayload state;
        private Integer sequence;
        /**
         * timestamp and createdAt are boxed here so that null marks a value never set, while their
         * setters take any long.
         */
        private Long timestamp;
        private Long createdAt;
        private Map<String, String> values;

        @Override
        public SettingsRecord.Builder setName(String name) {
            this.name = Objects.requireNonNull(name, "Null name");
            return this;
        }

        @Override
        public SettingsRecord.Builder setState(EncodedPayload state) {
            this.state = Objects.requireNonNull(state, "Null state");
            return this;
        }

        @Override
        public SettingsRecord.Builder setSequence(Integer sequence) {
            // Null is refused here, so a null sequence in build means the setter was never called.
            this.sequence = Objects.requireNonNull(sequence, "Null sequence");
            return this;
        }

        @Override
        public SettingsRecord.Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public SettingsRecord.Builder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        @Override
        protected Map<String, String> getValues() {
            // values is the only property the builder lets callers read back before build; reading
            // it while unset throws instead of returning null.
            if (values == null) {
                throw new IllegalStateException("Property \"values\" has not been set");
            }
            return values;
        }

        @Override
        protected SettingsRecord.Builder setValues(Map<String, String> values) {
            this.values = Objects.requireNonNull(values, "Null values");
            return this;
        }

        @Override
        public SettingsRecord build() {
            // Lists every unset property in declaration order: with only name and state set, build
            // throws "Missing required properties: sequence timestamp createdAt values".
            String missing = (name == null ? " name" : "") + (state == null ? " state" : "")
                    + (sequence == null ? " sequence" : "") + (timestamp == null ? " timestamp" : "")
                    + (createdAt == null ? " createdAt" : "") + (values == null ? " values" : "");
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_SettingsRecord(name, state, sequence, timestamp, createdAt, values);
        }
    }
}
