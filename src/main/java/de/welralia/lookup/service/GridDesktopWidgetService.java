/*
 * Supplies the rows of the widget grid. The factory loads the library's versions on creation and
 * on each data-set change. Each row shows a version's cover bitmap and carries a fill-in intent
 * with its version id, which is merged into the widget's click template.
 */
package de.welralia.lookup.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChangeNotifier;

public class GridDesktopWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new GridViewsFactory(this.getApplicationContext(), intent);
    }

    class GridViewsFactory implements RemoteViewsService.RemoteViewsFactory {

        private Context context;
        /**
         * Starts empty, so getCount returns 0 before onCreate; later it is reassigned to the list
         * returned by the library.
         */
        private List<Version> versions = new ArrayList<>();

        public GridViewsFactory(Context context, Intent intent) {
            this.context = context;
        }

        @Override
        public void onCreate() {
            versions = App.getLibrary().getVersions();
        }

        @Override
        public void onDestroy() {
            versions.clear();
        }

        @Override
        public int getCount() {
            return versions.size();
        }

        @Override
        public long getItemId(int position) {
            // The version id serves as the row id, consistent with hasStableIds returning true.
            return versions.get(position).getVersionId();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Version version = versions.get(position);
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.view_library_item);
            Intent fillInIntent = new Intent();
            // Merged into the template PendingIntent set by DesktopAppWidgetProvider, so tapping a
            // cover opens the reader with this version id.
            fillInIntent.putExtra("EXTRA_VERSION_ID", version.getVersionId());
            row.setOnClickFillInIntent(R.id.library_item_cover, fillInIntent);
            row.setImageViewBitmap(R.id.library_item_cover, ChangeNotifier.loadBitmap("file://" + version.getCoverPath(), version.getDocumentType()));
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the widget host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Every row uses the single view_library_item layout.
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onDataSetChanged() {
            // Runs when the host is told the data changed and reloads the list from the library.
            versions = App.getLibrary().getVersions();
        }
    }
}
