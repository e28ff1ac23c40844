package unnamed;

/** A bundle of named values held as the value of another bundle's key (a nested JSON object). */
public interface ParameterMap extends ParameterBundle {
}
