package de.welralia.lookup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatImageView;

import de.welralia.lookup.R;

/**
 * The bookmark ribbon in a page's top corner. CLOSED shows its lower half only; a tap pulls it
 * OPEN and offers adding a bookmark, or, while the view is activated (the page has a bookmark),
 * editing and removing it. It is shown selected while its bookmark is being edited.
 */
public class BookmarkView extends AppCompatImageView {

    public enum State {
        CLOSED,
        OPEN
    }

    /**
     * Each action returns true to keep the ribbon open, false to close it.
     */
    public interface BookmarkViewListener {
        boolean onAddBookmark();

        boolean onRemoveBookmark();

        boolean onEditBookmark();
    }

    private State state = State.CLOSED;
    private BookmarkViewListener listener;
    private PopupMenu menu;
    private boolean keepOpen;

    public BookmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.bookmark_ribbon);
        setOnClickListener(v -> {
            if (state == State.CLOSED) {
                setState(State.OPEN, true);
                showActions();
            } else {
                setState(State.CLOSED, true);
            }
        });
    }

    public void setBookmarkViewListener(BookmarkViewListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void setState(State state, boolean animate) {
        this.state = state;
        if (state == State.CLOSED && menu != null) {
            menu.dismiss();
        }
        float translation = state == State.OPEN ? 0 : -getHeight() / 2f;
        if (animate) {
            animate().translationY(translation).setDuration(200);
        } else {
            animate().cancel();
            setTranslationY(translation);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setState(state, false);
    }

    private void showActions() {
        keepOpen = false;
        menu = new PopupMenu(getContext(), this);
        if (isActivated()) {
            menu.getMenu().add(Menu.NONE, R.id.bookmark_action_edit, Menu.NONE, R.string.bookmark_edit);
            menu.getMenu().add(Menu.NONE, R.id.bookmark_action_remove, Menu.NONE, R.string.bookmark_remove);
        } else {
            menu.getMenu().add(Menu.NONE, R.id.bookmark_action_add, Menu.NONE, R.string.bookmark_add);
        }
        menu.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                int id = item.getItemId();
                if (id == R.id.bookmark_action_add) {
                    keepOpen = listener.onAddBookmark();
                } else if (id == R.id.bookmark_action_edit) {
                    keepOpen = listener.onEditBookmark();
                } else {
                    keepOpen = listener.onRemoveBookmark();
                }
            }
            return true;
        });
        menu.setOnDismissListener(m -> {
            menu = null;
            if (!keepOpen && state == State.OPEN) {
                setState(State.CLOSED, true);
            }
        });
        menu.show();
    }
}
