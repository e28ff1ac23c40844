/*
 * Binds one group's title and checked state, and reports a tap on the row to the listener with the
 * row's current adapter position. The listener decides what toggling means.
 */
package unnamed;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

/** One row of the group picker (layout item_group, a CheckedTextView): a tap toggles its group. */
public class GroupViewHolder extends RecyclerView.ViewHolder {
    private final CheckedTextView title;

    public GroupViewHolder(View view, GroupSelectionListener listener) {
        super(view);
        title = (CheckedTextView) view;
        view.setOnClickListener(v -> {
            // The position is looked up at click time, not captured in bind. NO_POSITION, given
            // while the row is being removed or not yet laid out, is ignored.
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.toggleSelection(position);
            }
        });
    }

    public void bind(String groupTitle, boolean selected) {
        title.setText(groupTitle);
        title.setChecked(selected);
    }

    public interface GroupSelectionListener {
        void toggleSelection(int position);
    }
}
