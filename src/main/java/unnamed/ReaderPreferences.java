package unnamed;

import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.model.ReaderInfo;

/**
 * Reader login state and sync counters, such as user name, web token, connected flag, server URL
 * and login provider.
 */
public interface ReaderPreferences {

    void setSyncCount(int count);

    void setToken(String token);

    String getUserName();

    String getToken();

    String getLoginName();

    void setNotificationsEnabled(boolean on);

    boolean isLoggedIn();

    int getLastSync();

    void setLoginToken(String token);

    void setLastSync(int count);

    int getSyncCount();

    void setPendingMedia(int count);

    String getServerUrl();

    ReaderLoginProvider getLoginProvider();

    void setLoginProvider(ReaderLoginProvider provider);

    void setUserName(String user);

    int getPendingMedia();

    void setReaderInfo(ReaderInfo readerInfo);

}
