package unnamed;

/** A double flag; a stored string is parsed as a double. */
final class DoubleFlag extends AbstractRecord<Double> {
    DoubleFlag(FlagConfig config, String name, Double defaultValue, boolean flag) {
        super(config, name, defaultValue, flag);
    }

    @Override
    Double transform(Object stored) {
        return stored instanceof Double ? (Double) stored : Double.valueOf(String.valueOf(stored));
    }
}
