package unnamed;

import com.softproduct.mylbw.model.VersionInfo;

/** Document info of versions in table version_info, keyed by version id. */
public class VersionInfoDao extends AbstractDao<VersionInfo> implements VersionInfoRepository {
    public VersionInfoDao(ServiceContext context) {
        super(context, VersionInfo.class);
    }
}
