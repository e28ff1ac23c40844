package unnamed;

/** A measurement flag with no flag service here: it reads its default, off. */
final class ConditionSource implements Condition {
    @Override
    public boolean isMet() {
        return false;
    }
}
