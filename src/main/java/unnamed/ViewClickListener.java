/*
 * Callback for a click on a given Android View.
 */
package unnamed;

import android.view.View;

public interface ViewClickListener {
    void onViewClicked(View view);
}
