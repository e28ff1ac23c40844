/*
 * A dialog that lets the user choose the groups of one annotation and hands the result to an
 * OnGroupsPickedListener. The starting selection comes from the arguments, or from saved state
 * after recreation, and the groups come from the annotation store, sorted. The listener lives only
 * in a field, so after the dialog is recreated the caller must attach it again through
 * setListenerIfAttached, which finds the dialog by FRAGMENT_TAG. Save reports the adapter's
 * selection and Clear reports an empty one. Cancel reports nothing, and all three close the
 * dialog.
 */
package de.welralia.lookup.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.softproduct.mylbw.model.Group;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.base.BaseFixedSizedDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import unnamed.AnnotationHelper;
import unnamed.GroupSelectionAdapter;

public class AnnotationGroupPickerFragment extends BaseFixedSizedDialogFragment implements View.OnClickListener {

    private static final String ARG_GROUPS = "ARG_GROUPS";
    private static final String ARG_ANNOTATION_UUID = "ARG_ANNOTATION_UUID";
    /**
     * show() uses this tag and setListenerIfAttached looks it up, so the two must match.
     */
    private static final String FRAGMENT_TAG = "AnnotationGroupPickerFragment";
    private static final String STATE_GROUPS = "STATE_GROUPS";

    private GroupSelectionAdapter adapter;
    private OnGroupsPickedListener listener;

    @SuppressWarnings("SameParameterValue")
    private static AnnotationGroupPickerFragment newInstance(List<String> selectedGroups, String annotationUuid, OnGroupsPickedListener listener) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_GROUPS, new ArrayList<>(selectedGroups));
        args.putString(ARG_ANNOTATION_UUID, annotationUuid);
        AnnotationGroupPickerFragment groupPickerFragment = new AnnotationGroupPickerFragment();
        groupPickerFragment.setArguments(args);
        groupPickerFragment.setListener(listener);
        return groupPickerFragment;
    }

    /**
     * Returns true only when a picker with this tag is present and got the listener. Callers use
     * false to know no dialog is open.
     */
    public static boolean setListenerIfAttached(OnGroupsPickedListener listener, FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof AnnotationGroupPickerFragment) {
            ((AnnotationGroupPickerFragment) fragment).setListener(listener);
            return true;
        }
        return false;
    }

    public static void show(List<String> selectedGroups, String annotationUuid, OnGroupsPickedListener listener, FragmentManager fragmentManager) {
        newInstance(selectedGroups, annotationUuid, listener)
                .show(fragmentManager, FRAGMENT_TAG);
    }

    private static String getAnnotationUuid(Bundle arguments) {
        return arguments.getString(ARG_ANNOTATION_UUID);
    }

    private static List<String> getGroupUuids(Bundle arguments) {
        // Fails fast with a NullPointerException if the group list is missing from the bundle.
        return Objects.requireNonNull(arguments.getStringArrayList(ARG_GROUPS));
    }

    private List<Group> loadGroups() {
        List<Group> groups = App.getAnnotationStore().getGroups();
        // Sorts, in place, the list instance the store returned.
        Collections.sort(groups, AnnotationHelper.groupComparator);
        return groups;
    }

    public void setListener(OnGroupsPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_annotation_group_picker, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the adapter's current selection lets a recreated dialog restore the user's picks
        // rather than the original argument list.
        outState.putStringArrayList(STATE_GROUPS, new ArrayList<>(adapter.getSelectedUuids()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // not every layout has a cancel button
        View cancelButton = view.findViewById(R.id.cancel_button);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        View saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
        View clearButton = view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        List<String> selectedGroups;
        // Saved state takes precedence over the arguments, so changes made before recreation
        // survive.
        if (savedInstanceState != null) {
            selectedGroups = Objects.requireNonNull(savedInstanceState.getStringArrayList(STATE_GROUPS));
        } else {
            selectedGroups = getGroupUuids(Objects.requireNonNull(getArguments()));
        }
        String emptyPlaceholder = getString(R.string.group_selection_empty_placeholder);
        RecyclerView groupsList = view.findViewById(R.id.groups_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        groupsList.setHasFixedSize(true);
        groupsList.setLayoutManager(layoutManager);
        groupsList.addItemDecoration(new DividerItemDecoration(view.getContext(), layoutManager.getOrientation()));
        adapter = new GroupSelectionAdapter(loadGroups(), selectedGroups, emptyPlaceholder);
        groupsList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_button:
                // Without a listener the selection is dropped, but the dialog still closes through
                // the fall-through.
                if (listener != null) {
                    List<String> selectedUuids = adapter.getSelectedUuids();
                    listener.onGroupsPicked(selectedUuids, getAnnotationUuid(Objects.requireNonNull(getArguments())));
                }
                // falls through
            case R.id.cancel_button:
                dismiss();
                break;
            // Clear reports an empty selection, so the annotation loses all its groups.
            case R.id.clear_button:
                if (listener != null) {
                    listener.onGroupsPicked(new ArrayList<>(), getAnnotationUuid(Objects.requireNonNull(getArguments())));
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives the chosen group UUIDs, which may be empty after Clear, together with the UUID of
     * the annotation they belong to.
     */
    public interface OnGroupsPickedListener {
        void onGroupsPicked(List<String> selectedGroups, String annotationUuid);
    }
}
