/*
 * Contract for a popup list: show, dismiss, query showing, get its ListView.
 */
package unnamed;

import android.widget.ListView;

public interface ListPopup {
    boolean isShowing();
    void show();
    void dismiss();
    ListView getListView();
}
