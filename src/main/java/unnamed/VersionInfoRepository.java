package unnamed;

import com.softproduct.mylbw.model.VersionInfo;

/** Document info of versions. */
public interface VersionInfoRepository extends Repository<VersionInfo> {
    VersionInfo findById(long id);
}
