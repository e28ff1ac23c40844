package unnamed;

import com.softproduct.mylbw.model.Version;
import com.softproduct.mylbw.model.VersionInfo;

/** The screen that shows a version: its data and which of its pages may be opened. */
public interface VersionHost {
    Version getVersion();

    /** The version's links and page info; null when none is stored. */
    VersionInfo getVersionInfo();

    boolean isPageAvailable(int pageNumber);
}
