package unnamed;

import com.softproduct.mylbw.api.impl.dto.ReaderLoginProvider;
import com.softproduct.mylbw.model.ReaderInfo;

/**
 * Reader settings and login state, such as font size, last page, theme, server URL and login
 * token.
 */
public interface ReaderPreferences {

    void setAge(int age);

    void setLanguage(String language);

    String getUserName();

    String getToken();

    String getLoginName();

    void setNotificationsEnabled(boolean on);

    boolean isLoggedIn();

    int getLastPage();

    void setLoginToken(String token);

    void setLastPage(int page);

    int getPageCount();

    void setFontSize(int fontSize);

    String getServerUrl();

    ReaderLoginProvider getLoginProvider();

    void setLoginProvider(ReaderLoginProvider provider);

    void setTheme(String theme);

    int getFontSize();

    void setReaderInfo(ReaderInfo readerInfo);

}
