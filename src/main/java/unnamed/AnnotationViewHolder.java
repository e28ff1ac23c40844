/*
 * Looks up four child views once and wires their clicks to the Listener. It reads
 * getBindingAdapterPosition() at click time, so a reused or moved row reports its current position
 * rather than the one it had when created. The expand toggle and the title both call
 * onGroupExpandToggle, and the favourite button calls onGroupSelect. The menu button passes itself
 * so it can anchor the menu. bind resets every piece of visible state, because the RecyclerView
 * hands the same holder to different groups.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.R;

/**
 * A group row of AnnotationAdapter: the toggle expands it, the radio makes it the current group,
 * the menu button opens the group's menu.
 */
public class AnnotationViewHolder extends RecyclerView.ViewHolder {

    public interface Listener {
        void onGroupSelect(int position);

        void onGroupExpandToggle(int position);

        void onGroupMenu(int position, View menu);
    }

    private final CompoundButton expandView;
    private final TextView titleView;
    private final CompoundButton favoriteView;
    private final View menuView;

    public AnnotationViewHolder(View itemView, Listener listener) {
        super(itemView);
        expandView = itemView.findViewById(R.id.group_expand);
        titleView = itemView.findViewById(R.id.group_title);
        favoriteView = itemView.findViewById(R.id.group_favorite);
        menuView = itemView.findViewById(R.id.group_menu);
        // The position is RecyclerView.NO_POSITION (-1) if the row is clicked while its item is
        // being removed, and it reaches the listener as is.
        expandView.setOnClickListener(v -> listener.onGroupExpandToggle(getBindingAdapterPosition()));
        titleView.setOnClickListener(v -> listener.onGroupExpandToggle(getBindingAdapterPosition()));
        favoriteView.setOnClickListener(v -> listener.onGroupSelect(getBindingAdapterPosition()));
        menuView.setOnClickListener(v -> listener.onGroupMenu(getBindingAdapterPosition(), v));
    }

    /** A group the reader only joined (not master) is marked as not activated. */
    public void bind(CharSequence title, boolean expanded, boolean hasMenu, boolean master, boolean favorite) {
        setTitle(title);
        setExpanded(expanded);
        setFavorite(favorite);
        // GONE rather than INVISIBLE, so the row's layout takes back the button's space.
        menuView.setVisibility(hasMenu ? View.VISIBLE : View.GONE);
        itemView.setActivated(master);
    }

    public void setExpanded(boolean expanded) {
        expandView.setChecked(expanded);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setFavorite(boolean favorite) {
        favoriteView.setChecked(favorite);
    }
}
