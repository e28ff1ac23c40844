package unnamed;

/** A measurement flag with no flag service here: it reads its default, off. */
final class ConfigSource implements ConfigValue {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
