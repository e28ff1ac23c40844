package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.softproduct.mylbw.api.impl.dto.GadgetNameAndMac;
import com.softproduct.mylbw.api.impl.dto.Localization;
import com.softproduct.mylbw.api.impl.dto.ReaderLoginDTO;
import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.Pak;

import de.welralia.lookup.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import backendstub.BackendServer;

/** Issue 7: paks, reader session and annotation sync through App's objects, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private BackendServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        try (FileReader seed = new FileReader("stubs/server/seed.json")) {
            server = BackendServer.start(seed);
        }
        App.getAppContext().getSharedPreferences("api_config", Context.MODE_PRIVATE).edit()
                .putString("base_url", server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits until the scheduler has run every submitted request. */
    private static void await() throws InterruptedException {
        TaskScheduler scheduler = App.getRequestContext().getScheduler();
        for (int i = 0; i < 200 && !scheduler.getTasksOfType(Request.class).isEmpty(); i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pakLoginDeviceListAndDisassociation() throws Exception {
        PakPresenter paks = App.getPakManager();
        List<GadgetNameAndMac> gadgets = new ArrayList<>();
        paks.registerListener(new PakListenerAdapter() {
            @Override
            public void onPakActivatedEvent(Pak pak, Boolean force) {
                events.add("activated " + pak.getLogin());
            }

            @Override
            public void onPakActivationFailedEvent(Pak pak, String message) {
                events.add(message);
            }

            @Override
            public void onAssociatedGadgetsLoaded(String login, List<GadgetNameAndMac> list) {
                gadgets.addAll(list);
            }

            @Override
            public void onGadgetDisassociatedEvent(String login, String mac) {
                events.add("removed " + mac);
            }
        });
        paks.activatePak("pak-1", "wrong");
        await();
        assertTrue(App.getPakStore().getPaks().isEmpty());
        paks.activatePak("pak-1", "secret");
        await();
        assertEquals(List.of("wrong.credentials", "activated pak-1"), events);
        assertEquals(List.of("pak-1"), paks.getActivatedPaks());

        paks.loadGadgets("pak-1", "secret");
        await();
        assertEquals(2, gadgets.size());
        assertEquals("ifv-anna", gadgets.get(0).getIfv());
        paks.disassociateGadget("pak-1", "secret", "ifv-anna");
        await();
        assertEquals("removed ifv-anna", events.get(2));
        assertFalse(server.getState().paks.get("pak-1").devices.containsKey("ifv-anna"));
    }

    @Test
    public void readerLoginSyncAndLogoutWipeTheSessionAndTheAnnotationComesBack() throws Exception {
        ReaderSessionManager session = App.getReaderManager();
        session.addListener(new GadgetListener() {
            @Override
            public void onLoginResult(AnnotationResult result, ReaderLoginDTO login) {
                events.add(result.getMessage());
            }
        });
        session.registerUser("anna@example.org", "bad", Localization.EN);
        await();
        assertEquals(List.of("wrong.account.credentials"), events);
        assertFalse(session.isConnected());

        session.registerUser("anna@example.org", "pw-anna", Localization.EN);
        await();
        assertTrue(session.isConnected());
        assertEquals("anna@example.org", session.getUserId());

        AnnotationItem item = AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING, 11, 2, 2, 0, 3);
        String uuid = item.getAnnotation().getUuid();
        assertEquals(1, session.getAnnotationPlaces(11, 2).size());
        assertFalse(session.updateSyncState());
        session.syncAnnotations(0, null, Localization.EN, null, null);
        await();
        assertTrue(server.getState().readers.get("anna@example.org").store.get("annotations").containsKey(uuid));
        assertTrue(session.updateSyncState());

        session.logout();
        await();
        assertNull(session.getUserId());
        assertFalse(session.isConnected());
        assertNull(session.getAnnotation(uuid));
        assertTrue(session.getAnnotationPlaces(11, 2).isEmpty());

        session.registerUser("anna@example.org", "pw-anna", Localization.EN);
        await();
        session.syncAnnotations(0, null, Localization.EN, null, null);
        await();
        assertNotNull(session.getAnnotation(uuid));
        assertEquals(uuid, session.getAnnotationPlaces(11, 2).get(0).getAnnotationUuid());
        assertEquals(List.of(uuid), session.getAnnotationIds("personal"));
    }

    @Test
    public void blockedReaderIsDisconnectedAndLosesItsReaderPaks() throws Exception {
        App.getRequestContext().getSettings().setFeatureEnabled(Feature.READER_PAKS, true);
        ReaderSessionManager session = App.getReaderManager();
        session.registerUser("anna@example.org", "pw-anna", Localization.EN);
        await();
        await();
        assertTrue(App.getPakStore().getPaks().get(0).isReader());

        server.getState().readers.get("anna@example.org").blocked = true;
        session.syncAnnotations(0, null, Localization.EN, null, null);
        await();
        assertFalse(session.isConnected());
        assertTrue(App.getPakStore().getPaks().isEmpty());
    }
}
