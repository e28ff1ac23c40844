/*
 * Builds each requested home-screen widget with localized loading and empty-library texts, the
 * library's version count and a grid whose rows come from GridDesktopWidgetService. It also
 * attaches click intents that open the library or the reader. The sync state chooses what is
 * shown: while sync is started, one resource view is visible and the grid is hidden; otherwise the
 * grid is shown.
 */
package de.welralia.lookup.receiver;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.service.GridDesktopWidgetService;
import de.welralia.lookup.ui.activity.LibraryActivity;
import de.welralia.lookup.ui.activity.ReaderActivity;

import unnamed.LocaleUtils;
import unnamed.Prefs;
import unnamed.StartableState;

public class DesktopAppWidgetProvider extends AppWidgetProvider {

    private int getLibraryCount() {
        return App.getLibrary().getVersions().size();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] widgetIds) {

        // Strings come from a context wrapped with the language stored in preferences, so the
        // widget text follows that setting.
        ContextWrapper localizedContext = LocaleUtils.wrap(context, Prefs.getLanguage());

        for (int appWidgetId : widgetIds) {
            boolean isConnected = App.getSyncManager().getSyncState().getState() == StartableState.State.STARTED;
            String emptyLibText = localizedContext.getResources().getString(R.string.app_empty_lib);
            String loadingText = localizedContext.getResources().getString(R.string.app_loading);
            Intent openLibIntent = new Intent(context, LibraryActivity.class);
            // When launched, this removes any activities above an existing library activity in the
            // task.
            openLibIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
            PendingIntent openLibPendingIntent = PendingIntent.getActivity(context, 0, openLibIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            Intent gridIntent = new Intent(context, GridDesktopWidgetService.class);
            gridIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Writes the intent, including its widget id extra, into its data URI; intents
            // differing only in extras compare equal, and this keeps each widget's adapter intent
            // distinct.
            gridIntent.setData(Uri.parse(gridIntent.toUri(Intent.URI_INTENT_SCHEME)));
            Intent bookInfoDesktopIntent = new Intent(context, ReaderActivity.class);
            // The library sits under the reader in the back stack; grid rows fill in their version
            // id through this template, so it must be mutable.
            PendingIntent templatePendingIntent = TaskStackBuilder.create(context)
                    .addNextIntent(openLibIntent)
                    .addNextIntent(bookInfoDesktopIntent)
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.library_widget_layout);
            widgetView.setTextViewText(2131297475, loadingText);
            widgetView.setTextViewText(R.id.mylbw_appwidget_empty, emptyLibText);
            widgetView.setTextViewText(2131297472, String.valueOf(getLibraryCount()));
            // Rows come from the service's factory; while the grid has no items, the empty-text
            // view is shown in its place.
            widgetView.setRemoteAdapter(R.id.mylbw_appwidget_gridview, gridIntent);
            widgetView.setEmptyView(R.id.mylbw_appwidget_gridview, R.id.mylbw_appwidget_empty);
            widgetView.setPendingIntentTemplate(R.id.mylbw_appwidget_gridview, templatePendingIntent);
            widgetView.setOnClickPendingIntent(2131297475, openLibPendingIntent);

            if (isConnected) {
                widgetView.setViewVisibility(2131297476, View.VISIBLE);
                widgetView.setViewVisibility(R.id.mylbw_appwidget_gridview, View.GONE);
            } else {
                widgetView.setViewVisibility(2131297476, View.GONE);
                widgetView.setViewVisibility(R.id.mylbw_appwidget_gridview, View.VISIBLE);
            }
            // The new RemoteViews replace everything previously set on this widget.
            widgetManager.updateAppWidget(appWidgetId, widgetView);
        }
    }
}
