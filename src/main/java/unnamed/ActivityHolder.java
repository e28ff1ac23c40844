package unnamed;

/** The activity lifecycle side of an ActivityHelper: its tasks forward pauses and resumes to the host's service. */
final class ActivityHolder {
    final ActivityHelper host;

    ActivityHolder(ActivityHelper host) {
        this.host = host;
    }
}
