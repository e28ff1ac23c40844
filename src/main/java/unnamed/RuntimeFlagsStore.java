package unnamed;

/** A measurement runtime flag with no flag service here: it reads its default, off. */
final class RuntimeFlagsStore implements RuntimeFlags {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
