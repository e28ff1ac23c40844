package unnamed;

/** A measurement flag with no flag service here: it reads its default, off. */
final class ConfigProvider2 implements Condition {
    @Override
    public boolean isMet() {
        return false;
    }
}
