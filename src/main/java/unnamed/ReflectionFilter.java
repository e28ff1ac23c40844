/*
 * Decides which fields and classes Gson skips, by modifier, version annotations, @Expose, inner,
 * anonymous or local type, and the registered exclusion strategies. As a TypeAdapterFactory, it
 * returns an adapter only for excluded types: that adapter skips or nulls excluded values and
 * hands everything else to the next factory's adapter.
 */
package unnamed;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

public final class ReflectionFilter implements TypeAdapterFactory, Cloneable {
    /**
     * Shared instance; withRequireExpose returns a modified clone, so this default is never
     * changed through it.
     */
    public static final ReflectionFilter DEFAULT_FILTER = new ReflectionFilter();
    private boolean requireExpose;
    private double version = -1.0d;
    /**
     * By default, a field that is transient or static is excluded.
     */
    private int modifierMask = Modifier.TRANSIENT | Modifier.STATIC;
    private boolean serializeInnerClasses = true;
    private List<ExclusionStrategy> serializationExclusions = Collections.emptyList();
    /**
     * clone is shallow, so clones share these lists; they are immutable empty lists here.
     */
    private List<ExclusionStrategy> deserializationExclusions = Collections.emptyList();

    @Override
    protected ReflectionFilter clone() {
        try {
            return (ReflectionFilter) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public ReflectionFilter withRequireExpose() {
        ReflectionFilter clone = clone();
        clone.requireExpose = true;
        return clone;
    }

    public boolean excludeField(Field field, boolean serialize) {
        if ((this.modifierMask & field.getModifiers()) != 0) {
            return true;
        }
        // With version 1.5, @Since(2.0) is excluded because 2.0 > 1.5, @Until(1.5) is excluded
        // because 1.5 <= 1.5, and @Since(1.0) with @Until(2.0) is kept.
        if (this.version != -1.0d && !isVersionValid(field.getAnnotation(Since.class), field.getAnnotation(Until.class))) {
            return true;
        }
        if (field.isSynthetic()) {
            return true;
        }
        if (this.requireExpose) {
            Expose annotation = field.getAnnotation(Expose.class);
            // When @Expose is required, a field without it is always excluded; @Expose(serialize =
            // false) excludes the field only while serializing.
            if (annotation == null || (serialize ? !annotation.serialize() : !annotation.deserialize())) {
                return true;
            }
        }
        if (!this.serializeInnerClasses && isInnerClass(field.getType())) {
            return true;
        }
        // Enums are exempt, because an enum constant with a body is compiled as an anonymous class
        // and would otherwise be dropped.
        if (isAnonymousOrLocal(field.getType())) {
            return true;
        }
        List<ExclusionStrategy> filters = serialize ? this.serializationExclusions : this.deserializationExclusions;
        if (!filters.isEmpty()) {
            // FieldAttributes is built once per field, and only when at least one strategy applies
            // to this direction.
            FieldAttributes attributes = new FieldAttributes(field);
            for (ExclusionStrategy filter : filters) {
                if (filter.shouldSkipField(attributes)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean excludeClass(Class<?> cls, boolean serialize) {
        return isExcludedClass(cls) || isExcludedByStrategy(cls, serialize);
    }

    /**
     * Class checks that do not depend on direction, so create can share them between reading and
     * writing.
     */
    private boolean isExcludedClass(Class<?> cls) {
        if (this.version != -1.0d && !isVersionValid(cls.getAnnotation(Since.class), cls.getAnnotation(Until.class))) {
            return true;
        }
        if (!this.serializeInnerClasses && isInnerClass(cls)) {
            return true;
        }
        if (isAnonymousOrLocal(cls)) {
            return true;
        }
        return false;
    }

    private boolean isExcludedByStrategy(Class<?> cls, boolean serialize) {
        for (ExclusionStrategy filter : serialize ? this.serializationExclusions : this.deserializationExclusions) {
            if (filter.shouldSkipClass(cls)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAnonymousOrLocal(Class<?> cls) {
        return !Enum.class.isAssignableFrom(cls) && (cls.isAnonymousClass() || cls.isLocalClass());
    }

    private boolean isInnerClass(Class<?> cls) {
        // A member class without the static modifier, which needs an outer instance.
        return cls.isMemberClass() && !isStaticClass(cls);
    }

    private boolean isStaticClass(Class<?> cls) {
        return (cls.getModifiers() & Modifier.STATIC) != 0;
    }

    private boolean isVersionValid(Since since, Until untilAnnotation) {
        return isSinceValid(since) && isUntilValid(untilAnnotation);
    }

    private boolean isSinceValid(Since since) {
        return since == null || !(since.value() > this.version);
    }

    private boolean isUntilValid(Until untilAnnotation) {
        return untilAnnotation == null || !(untilAnnotation.value() <= this.version);
    }

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
        // Returns null for types included in both directions, so Gson moves on to its other
        // factories.
        Class<? super T> rawType = typeToken.getRawType();
        boolean isExcludedClass = isExcludedClass(rawType);
        final boolean skipSerialize = isExcludedClass || isExcludedByStrategy(rawType, true);
        final boolean skipDeserialize = isExcludedClass || isExcludedByStrategy(rawType, false);
        if (skipSerialize || skipDeserialize) {
            // Skips excluded values when reading and writes null for them; otherwise delegates.
            return new TypeAdapter<T>() {
                // Resolved lazily, on the first use in a direction that is not skipped;
                // getDelegateAdapter skips this factory, so the adapter never delegates to itself.
                private TypeAdapter<T> delegate;

                @Override
                public T read(JsonReader jsonReader) throws IOException {
                    if (skipDeserialize) {
                        jsonReader.skipValue();
                        return null;
                    }
                    return delegate().read(jsonReader);
                }

                @Override
                public void write(JsonWriter jsonWriter, T t) throws IOException {
                    if (skipSerialize) {
                        jsonWriter.nullValue();
                    } else {
                        delegate().write(jsonWriter, t);
                    }
                }

                private TypeAdapter<T> delegate() {
                    TypeAdapter<T> typeAdapter = this.delegate;
                    if (typeAdapter != null) {
                        return typeAdapter;
                    }
                    typeAdapter = gson.getDelegateAdapter(ReflectionFilter.this, typeToken);
                    this.delegate = typeAdapter;
                    return typeAdapter;
                }
            };
        }
        return null;
    }
}
