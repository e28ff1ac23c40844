/*
 * Shows exactly one row inflated from a layout resource. Creating the row and binding it are
 * handed to a Binder, so one adapter class serves any header.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A list's one header row, inflated from a layout; the binder finds its views and fills them. */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Binder {
        /** Once per inflated row. */
        void initView(View item);

        void bindView(View item);
    }

    private final int layout;
    private final Binder binder;

    public HeaderAdapter(int layout, Binder binder) {
        this.layout = layout;
        this.binder = binder;
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the binder holds.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // initView runs only when a row is inflated, while bindView runs on every bind. View
        // lookups belong in initView and data refresh in bindView.
        binder.initView(view);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binder.bindView(holder.itemView);
    }
}
