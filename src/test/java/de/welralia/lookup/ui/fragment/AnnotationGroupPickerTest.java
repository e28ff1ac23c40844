package de.welralia.lookup.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckedTextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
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
import unnamed.AnnotationHelper;
import unnamed.AnnotationService;

/** The group picker of an annotation: the picked groups are saved as the annotation's groups. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationGroupPickerTest {

    @Test
    public void pickedGroupIsSavedForTheAnnotation() throws Exception {
        BackendServer server = StandIn.start();
        try {
            group("g1", "Work");
            group("g2", "Family");
            AnnotationService annotations = App.getAnnotationStore();
            String uuid = AnnotationHelper.createAnnotation(Annotation.AnnotationType.MARKING, 11, 2, 2, 0, 3)
                    .getAnnotation().getUuid();
            annotations.setAnnotationTags(annotations.getAnnotation(uuid), List.of("g1"));

            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            AnnotationGroupPickerFragment.show(App.getRequestContext().getAnnotationStore().getGroupUuidsForAnnotation(uuid), uuid,
                    (groups, annotationUuid) -> annotations.setAnnotationTags(annotations.getAnnotation(annotationUuid), groups),
                    activity.getSupportFragmentManager());
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AnnotationGroupPickerFragment");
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
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(List.of("g2"), App.getRequestContext().getAnnotationStore().getGroupUuidsForAnnotation(uuid));
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("AnnotationGroupPickerFragment"));
        } finally {
            server.stop();
        }
    }

    private static void group(String uuid, String name) {
        Group group = new Group();
        group.setUuid(uuid);
        group.setName(name);
        App.getRequestContext().getGroupRepository().save(group);
    }
}
