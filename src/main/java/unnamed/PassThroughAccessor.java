package unnamed;

final class PassThroughAccessor extends AbstractRecord {
    PassThroughAccessor(FlagConfig flagConfig, String name, String defaultValue, boolean flag) {
        // The flag argument is ignored; super always receives true.
        super(flagConfig, name, defaultValue, true);
    }

    @Override
    final Object transform(Object stored) {
        return stored;
    }
}
