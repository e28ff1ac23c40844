package de.welralia.lookup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;
import unnamed.LoadCallback;
import unnamed.Request;
import unnamed.ScheduledSyncTask;
import unnamed.TaskScheduler;

/**
 * For tests: the backend stand-in started from stubs/server/seed.json with App pointed at it on a
 * Wi-Fi network (heavy requests need an unmetered one), waiting for the app's background work, and
 * the library's sync run to its end.
 */
public final class StandIn {

    private StandIn() {
    }

    public static BackendServer start() throws IOException {
        BackendServer server;
        try (FileReader seed = new FileReader("stubs/server/seed.json")) {
            server = BackendServer.start(seed);
        }
        App.getAppContext().getSharedPreferences("api_config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.getBaseUrl()).commit();
        shadowOf(App.getAppContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        return server;
    }

    /** Runs the main looper until done holds (at most 10 s), which it then asserts. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the scheduler has run every submitted request, then runs the main looper. */
    public static void await() throws InterruptedException {
        TaskScheduler scheduler = App.getRequestContext().getScheduler();
        for (int i = 0; i < 200 && !scheduler.getTasksOfType(Request.class).isEmpty(); i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the library's sync to its end: the requests already submitted (a pak's activation and
     * the sync it asks for) end first, and the wait lasts until no sync is left to run.
     */
    public static void syncLibrary() throws InterruptedException {
        await();
        List<String> calls = new CopyOnWriteArrayList<>();
        App.getLibrary().scheduleSync(true, (LoadCallback) Proxy.newProxyInstance(StandIn.class.getClassLoader(),
                new Class<?>[]{LoadCallback.class}, (proxy, method, args) -> calls.add(method.getName())));
        await(() -> calls.contains("onFinish") && librarySynced());
    }

    /** No library sync runs or waits to run: the last one has written the library. */
    public static boolean librarySynced() {
        return App.getRequestContext().getScheduler().getTasksOfType(ScheduledSyncTask.class).isEmpty();
    }
}
