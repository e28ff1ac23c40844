package de.welralia.lookup.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.softproduct.mylbw.model.AnnotationContent;
import com.softproduct.mylbw.model.Group;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.List;

import unnamed.AnnotationAdapter;
import unnamed.AnnotationHelper;
import unnamed.AnnotationItem;
import unnamed.PdfHost;
import unnamed.VersionHost;

/**
 * Lists the annotations of the host's version (a {@link VersionHost} and {@link PdfHost.Callback})
 * with AnnotationAdapter as a flat list; a tap on one shows its page in the reader, its buttons
 * delete and share it.
 */
public class AnnotationsFragment extends Fragment implements AnnotationAdapter.ActionListener, AnnotationAdapter.DisplayFormatter {

    /** Which annotations the list shows: all, those with an image, a sound, no content or a note. */
    public enum Filter {
        ALL, IMAGE, AUDIO, MARK, TEXT
    }

    private AnnotationAdapter adapter;
    private View emptyView;
    private Bundle savedState;

    private List<AnnotationItem> annotations;
    private List<Group> groups;

    /** Picked groups become the annotation's groups, in the store and in the list. */
    private final AnnotationGroupPickerFragment.OnGroupsPickedListener onGroupsPicked = (picked, uuid) -> {
        App.getAnnotationStore().setAnnotationTags(App.getAnnotationStore().getAnnotation(uuid), picked);
        adapter.updateAnnotationTags(uuid, picked);
    };

    public AnnotationsFragment() {
        super(R.layout.fragment_annotations);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.annotations_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new AnnotationAdapter(this, this);
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.annotations_empty);
        savedState = savedInstanceState;
        AnnotationGroupPickerFragment.setListenerIfAttached(onGroupsPicked, getChildFragmentManager());
        if (annotations != null) {
            showAnnotations();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            adapter.saveState(outState);
        }
    }

    /** The lists may come before the view exists; they are shown once it does. */
    public void setAnnotations(List<AnnotationItem> annotations, List<Group> groups) {
        this.annotations = annotations;
        this.groups = groups;
        if (adapter != null) {
            showAnnotations();
        }
    }

    private void showAnnotations() {
        adapter.setData(annotations, groups, getString(R.string.administration_personal_group), 101, Filter.ALL, savedState);
        emptyView.setVisibility(annotations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Hands the annotation's first page to the host, if that page may be opened. */
    public void showAnnotation(AnnotationItem annotation) {
        int page = annotation.getPlace().getStartPage();
        if (((VersionHost) requireActivity()).isPageAvailable(page)) {
            ((PdfHost.Callback) requireActivity()).onDestinationSelected(page);
        }
    }

    @Override
    public void onDeleteAnnotation(String uuid) {
        AnnotationHelper.deleteAnnotationByUuid(uuid);
        adapter.removeAnnotation(uuid);
        annotations.removeIf(item -> item.getAnnotation().getUuid().equals(uuid));
        emptyView.setVisibility(annotations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEditAnnotation(AnnotationItem annotationItem) {
        showAnnotation(annotationItem);
    }

    @Override
    public void onEditTags(List<String> groupUuids, String annotationUuid) {
        AnnotationGroupPickerFragment.show(groupUuids, annotationUuid, onGroupsPicked, getChildFragmentManager());
    }

    @Override
    public void onGroupMenuOpen(Group group, View view) {
        PopupMenu menu = new PopupMenu(requireContext(), view);
        menu.getMenu().add(R.string.administration_delete);
        menu.setOnMenuItemClickListener(item -> {
            App.getAnnotationService().deleteGroup(group);
            adapter.removeGroup(group.getUuid());
            return true;
        });
        menu.show();
    }

    @Override
    public void onGroupSelected(Group group) {
        App.getAnnotationService().selectGroup(group);
    }

    @Override
    public void onShareAnnotation(AnnotationItem annotationItem) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getAnnotationTitle(annotationItem))
                .putExtra(Intent.EXTRA_TEXT, getAnnotationTitle(annotationItem) + "\n" + getAnnotationText(annotationItem));
        startActivity(Intent.createChooser(send, getString(R.string.administration_share)));
    }

    @Override
    public CharSequence getAnnotationDate(AnnotationItem annotationItem) {
        return DateFormat.getDateFormat(requireContext()).format(annotationItem.getAnnotation().getUpdateTime());
    }

    @Override
    public int getAnnotationPosition(AnnotationItem annotationItem) {
        return annotationItem.getPlace().getStartPage();
    }

    @Override
    public CharSequence getAnnotationSubtitle(AnnotationItem annotationItem) {
        return getString(R.string.administration_page, String.valueOf(annotationItem.getPlace().getStartPage() + 1));
    }

    /** The annotation's notes, one a line. */
    @Override
    public CharSequence getAnnotationText(AnnotationItem annotationItem) {
        StringBuilder text = new StringBuilder();
        for (AnnotationItem.ContentItem note : annotationItem.getContentsOfType(AnnotationContent.ContentType.Text)) {
            text.append(text.length() > 0 ? "\n" : "").append(note.getContent().getNote());
        }
        return text.toString();
    }

    /** The marked text. */
    @Override
    public CharSequence getAnnotationTitle(AnnotationItem annotationItem) {
        return annotationItem.getPlace().getAnnotatedText();
    }

    @Override
    public int getAnnotationColor(AnnotationItem annotationItem) {
        if (annotationItem.getAnnotation().getColor() == null) {
            return requireContext().getColor(R.color.annotation_highlight);
        }
        switch (annotationItem.getAnnotation().getColor()) {
            case GREEN:
                return Color.rgb(0x81, 0xC7, 0x84);
            case BLUE:
                return Color.rgb(0x64, 0xB5, 0xF6);
            case RED:
                return Color.rgb(0xE5, 0x73, 0x73);
            default:
                return requireContext().getColor(R.color.annotation_highlight);
        }
    }

    /** The group new annotations go to. */
    @Override
    public String getCurrentGroupUuid() {
        return App.getAnnotationService().getDefaultGroup();
    }

    @Override
    public CharSequence getEmptyGroupText(boolean filtered) {
        return getString(filtered ? R.string.administration_group_empty_filtered : R.string.administration_group_empty);
    }
}
