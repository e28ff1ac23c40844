package unnamed;

/** A value with no JSON form of its own; JsonUtil hands it to its ObjectConverter. */
public interface ConvertibleValue {
}
