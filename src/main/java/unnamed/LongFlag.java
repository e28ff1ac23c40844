package unnamed;

/** A long flag; a stored string is parsed as a long. */
final class LongFlag extends AbstractRecord<Long> {
    LongFlag(FlagConfig config, String name, Long defaultValue, boolean flag) {
        super(config, name, defaultValue, flag);
    }

    @Override
    Long transform(Object stored) {
        return stored instanceof Long ? (Long) stored : Long.valueOf(String.valueOf(stored));
    }
}
