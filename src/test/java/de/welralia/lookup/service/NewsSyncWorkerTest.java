/*
 * Checks that setting up LibraryActivity enqueues the unique work "news_sync" and that the worker
 * stores every news item the server returns. The batch size is set to 2 before the activity
 * starts, so the worker must fetch more than one page to get all three items. The test waits until
 * exactly one work info under that name has SUCCEEDED. It then checks the stored ids and the last
 * news id in the account store.
 */
package de.welralia.lookup.service;

import android.content.Context;

import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.softproduct.mylbw.model.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.LibraryActivity;

/** The news sync: the library screen enqueues the worker, which loads the backend's news. */
@RunWith(RobolectricTestRunner.class)
public class NewsSyncWorkerTest {

    @Test
    public void libraryStartSyncsTheNewsAsAWorkManagerJob() throws Exception {
        BackendServer server = StandIn.start();
        try {
            // two news a page: the three come in two pages
            App.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("batch_size", 2).commit();
            Robolectric.buildActivity(LibraryActivity.class).setup();
            WorkManager work = WorkManager.getInstance(App.getAppContext());
            // The future's checked exceptions are wrapped in IllegalStateException because the
            // condition lambda cannot throw them.
            StandIn.await(() -> {
                try {
                    List<WorkInfo> infos = work.getWorkInfosForUniqueWork("news_sync").get();
                    return infos.size() == 1 && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });

            // The ids are sorted before comparing, so the check does not depend on the order the
            // DAO returns them in.
            assertEquals(List.of(1L, 2L, 3L), App.getRequestContext().getDatabase().getNewsDao().findAll().stream()
                    .map(News::getId).sorted().toList());
            // The stored last news id is the highest id received, 3.
            assertEquals(Long.valueOf(3), App.getRequestContext().getAccountStore().getLastNewsId());
        } finally {
            server.stop();
        }
    }
}
