package unnamed;

/** A boolean flag; a stored string reads as true or false. */
final class BooleanFlag extends AbstractRecord<Boolean> {
    BooleanFlag(FlagConfig config, String name, Boolean defaultValue, boolean flag) {
        super(config, name, defaultValue, flag);
    }

    @Override
    Boolean transform(Object stored) {
        return stored instanceof Boolean ? (Boolean) stored : Boolean.valueOf(String.valueOf(stored));
    }
}
