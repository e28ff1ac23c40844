package unnamed;

/**
 * Named float accessor on T; subclasses define how the value is read and written.
 */
public abstract class FloatProperty<T> {
    final String name;

    public FloatProperty(String str) {
        this.name = str;
    }

    public abstract float getValue(T t);

    public abstract void setValue(T t, float f);
}
