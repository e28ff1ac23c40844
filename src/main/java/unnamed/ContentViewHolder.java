/*
 * Holds the views of one annotation row and turns taps into Listener calls that carry the row's
 * adapter position. The constructor looks up the display views once and wires the row and its
 * three buttons. bind then fills those views each time the adapter reuses the row. Because rows
 * are recycled, each visibility in bind is set on both branches, so a row never keeps a hidden or
 * shown state from an earlier item.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.R;

/** An annotation row of AnnotationAdapter: a tap opens it; its buttons edit groups, share and delete. */
public class ContentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Callbacks receive the adapter position of the tapped row rather than the annotation, so the
     * implementer looks up the item itself.
     */
    public interface Listener {
        void onTagsEdit(int position);

        void onAnnotationEdit(int position);

        void onAnnotationShare(int position);

        /** The delete button. */
        void onAnnotationDelete(int position);
    }

    private final View colorView;
    private final TextView titleView;
    private final TextView textView;
    private final TextView positionView;
    private final TextView dateView;
    private final TextView groupsView;

    public ContentViewHolder(View itemView, Listener listener) {
        super(itemView);
        colorView = itemView.findViewById(R.id.annotation_color);
        titleView = itemView.findViewById(R.id.annotation_title);
        textView = itemView.findViewById(R.id.annotation_text);
        positionView = itemView.findViewById(R.id.annotation_position);
        dateView = itemView.findViewById(R.id.annotation_date);
        groupsView = itemView.findViewById(R.id.annotation_groups);
        // The position is read when the tap happens, not at construction, because the holder is
        // rebound to other items. It is RecyclerView.NO_POSITION (-1) while the row has no bound
        // item, and it is passed on unchanged.
        itemView.setOnClickListener(v -> listener.onAnnotationEdit(getBindingAdapterPosition()));
        itemView.findViewById(R.id.annotation_tags).setOnClickListener(v -> listener.onTagsEdit(getBindingAdapterPosition()));
        itemView.findViewById(R.id.annotation_share).setOnClickListener(v -> listener.onAnnotationShare(getBindingAdapterPosition()));
        itemView.findViewById(R.id.annotation_delete).setOnClickListener(v -> listener.onAnnotationDelete(getBindingAdapterPosition()));
    }

    /** The group names show only in the flat list; a favorite (visible) annotation is drawn opaque. */
    public void bind(CharSequence text, CharSequence position, int sortIndex, CharSequence date, int color,
            CharSequence title, boolean listMode, CharSequence groupNames, boolean favorite) {
        textView.setText(text);
        // A null or empty text hides the view so the row collapses; a recycled row that gets text
        // again is made visible here.
        textView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        positionView.setText(position);
        dateView.setText(date);
        colorView.setBackgroundColor(color);
        titleView.setText(title);
        groupsView.setText(groupNames);
        groupsView.setVisibility(listMode ? View.VISIBLE : View.GONE);
        // Rows that are not favorites are drawn at half opacity (0.5).
        itemView.setAlpha(favorite ? 1f : 0.5f);
    }
}
