package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Reading time of this run: the seconds spent on each page of a version, trial reading apart. */
public class ReadingStatistics {
    private static final AppLogger LOG = AppLoggers.forClass(ReadingStatistics.class);

    private final Map<String, Integer> seconds = new HashMap<>();

    /** Adds the seconds spent on a page (numbered from 1). */
    public synchronized void logPageReading(long versionId, int pageNumber, int secondsRead, boolean isTrial) {
        seconds.merge(key(versionId, pageNumber, isTrial), secondsRead, Integer::sum);
        LOG.info("page reading: version {}, page {}, {} s, trial {}", versionId, pageNumber, secondsRead, isTrial);
    }

    public synchronized int getSecondsRead(long versionId, int pageNumber, boolean isTrial) {
        return seconds.getOrDefault(key(versionId, pageNumber, isTrial), 0);
    }

    private static String key(long versionId, int pageNumber, boolean isTrial) {
        return versionId + "/" + pageNumber + (isTrial ? "/trial" : "");
    }
}
