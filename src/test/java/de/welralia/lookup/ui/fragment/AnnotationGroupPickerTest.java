/*
 * Runs one test of the group picker that the tag button of an annotations row opens in
 * AdministrationActivity. After the server starts, the pak is activated and the library synced,
 * the test saves two groups straight into the repository. It then creates a marking on version 11
 * with g1 as its only group and opens the annotations section. The picker lives in the child
 * fragment manager of the annotations fragment, and each show or dismiss needs a main-looper idle
 * before lookup. The test checks sorting and the starting checks, the rule that the last checked
 * group stays, the groups saved, the reopened state and clearing. The server is stopped in finally
 * whatever fails.
 */
package de.welralia.lookup.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckedTextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.softproduct.mylbw.model.Annotation;
import com.softproduct.mylbw.model.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backendstub.BackendServer;
import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.StandIn;
import de.welralia.lookup.ui.activity.administration.AdministrationActivity;
import unnamed.AnnotationHelper;
import unnamed.AnnotationService;
import unnamed.Prefs;

/** The group picker of an annotation in the annotations overview: the picked groups are saved as its groups. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationGroupPickerTest {

    @Test
    public void groupsPickedFromTheAnnotationsListAreSavedForTheAnnotation() throws Exception {
        BackendServer server = StandIn.start();
        try {
            App.getPakManager().activatePak("pak-1", "secret");
            StandIn.await(() -> !App.getRequestContext().getPakRepository().getPaks().isEmpty());
            StandIn.syncLibrary();
            group("g1", "Work");
            group("g2", "Family");
            AnnotationService annotations = App.getAnnotationStore();
            // All later lookups in the store use this uuid.
            String uuid = AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING, 11, 0, 0, 0, 3)
                    .getAnnotation().getUuid();
            // setAnnotationTags takes group uuids, so Work (g1) becomes the marking's only group
            // before the screen opens.
            annotations.setAnnotationTags(annotations.getAnnotation(uuid), List.of("g1"));
            Prefs.setAdministrationSection(AdministrationActivity.Section.ANNOTATIONS);

            AdministrationActivity screen = Robolectric.buildActivity(AdministrationActivity.class,
                    new Intent().putExtra("ARG_VERSION_ID", 11L)).setup().get();
            RecyclerView rows = screen.findViewById(R.id.annotations_list);
            StandIn.await(() -> {
                rows.measure(0, 0);
                rows.layout(0, 0, 1000, 3000);
                // findViewById on the RecyclerView searches its laid-out rows, so the result turns
                // non-null once the row with a tags button exists.
                return rows.findViewById(R.id.annotation_tags) != null;
            });
            rows.findViewById(R.id.annotation_tags).performClick();
            Fragment annotationsList = screen.getSupportFragmentManager().findFragmentById(R.id.frag_annotations);
            FragmentManager manager = annotationsList.getChildFragmentManager();
            // The dialog is added in a fragment transaction that only runs when the looper is
            // idled; without the idle, findFragmentByTag would return null.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment picker = (DialogFragment) manager.findFragmentByTag("AnnotationGroupPickerFragment");
            RecyclerView list = picker.requireView().findViewById(R.id.groups_list);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            // sorted by name: Family, Work; Work is checked
            CheckedTextView family = (CheckedTextView) list.getChildAt(0);
            CheckedTextView work = (CheckedTextView) list.getChildAt(1);
            assertEquals("Family", family.getText().toString());
            assertEquals(List.of(false, true), List.of(family.isChecked(), work.isChecked()));
            // the last checked group can't be unchecked; once Family is picked, Work can
            work.performClick();
            family.performClick();
            work.performClick();
            picker.requireView().findViewById(R.id.save_button).performClick();
            // Idling runs the save and the dismissal, so both the store and the fragment manager
            // show the result.
            shadowOf(Looper.getMainLooper()).idle();

            // Only g2 is stored now, and g1 is gone from the annotation.
            assertEquals(List.of("g2"), App.getRequestContext().getAnnotationStore().getGroupUuidsForAnnotation(uuid));
            assertNull(manager.findFragmentByTag("AnnotationGroupPickerFragment"));

            // the list took the picked groups: the picker opens with them
            rows.findViewById(R.id.annotation_tags).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            list = ((DialogFragment) manager.findFragmentByTag("AnnotationGroupPickerFragment")).requireView().findViewById(R.id.groups_list);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            assertEquals(List.of(true, false), List.of(((CheckedTextView) list.getChildAt(0)).isChecked(),
                    ((CheckedTextView) list.getChildAt(1)).isChecked()));

            // clear takes all its groups from the annotation
            ((DialogFragment) manager.findFragmentByTag("AnnotationGroupPickerFragment")).requireView()
                    .findViewById(R.id.clear_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(), App.getRequestContext().getAnnotationStore().getGroupUuidsForAnnotation(uuid));
        } finally {
            server.stop();
        }
    }

    /**
     * Saves a Group with only uuid and name set, straight into the request context's group
     * repository.
     */
    private static void group(String uuid, String name) {
        Group group = new Group();
        group.setUuid(uuid);
        group.setName(name);
        App.getRequestContext().getGroupRepository().save(group);
    }
}
