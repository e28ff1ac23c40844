package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.softproduct.mylbw.model.Version;

import java.util.Collections;
import java.util.List;

import de.welralia.lookup.R;

/**
 * The versions of one document as rows. A tap on a row opens its version, or, for the print shop
 * only, selects it for the print shop. Otherwise a row's buttons download the version (select),
 * cancel its download (remove), delete its downloaded data, or order its print, and its check box
 * puts it on the desk or takes it off.
 */
public class VersionsAdapter extends RecyclerView.Adapter<VersionsAdapter.Holder> {

    public interface Listener {
        void onOpen(Version version);

        void onSelect(Version version);

        void onPrintShopSelect(Version version);

        void onRemove(Version version);

        void onDelete(Version version);

        void onToggleOnDesk(Version version);
    }

    private final LayoutInflater inflater;
    private final Listener listener;
    private final boolean printShopOnly;
    private final boolean showDocumentTitle;
    private String documentTitle;
    private List<Version> versions = Collections.emptyList();

    /** With showDocumentTitle each row's title starts with the document's. */
    public VersionsAdapter(Context context, Listener listener, boolean printShopOnly, boolean showDocumentTitle) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.printShopOnly = printShopOnly;
        this.showDocumentTitle = showDocumentTitle;
    }

    /** A version without a title of its own shows the document's. */
    public void setVersions(String documentTitle, List<Version> versions) {
        this.documentTitle = documentTitle;
        this.versions = versions;
        refresh();
    }

    /** Binds all rows again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return versions.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_library_version, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Version version = versions.get(position);
        String title = TextUtils.isEmpty(version.getTitle()) ? documentTitle : version.getTitle();
        holder.title.setText(showDocumentTitle ? documentTitle + ": " + title : title);
        holder.itemView.setOnClickListener(v -> {
            if (printShopOnly) {
                listener.onPrintShopSelect(version);
            } else {
                listener.onOpen(version);
            }
        });
        holder.actions.setVisibility(printShopOnly ? View.GONE : View.VISIBLE);
        int state = version.getState().getDbValue();
        bind(holder.select, state < Version.VersionState.DOWNLOAD_REQUESTED.getDbValue(), v -> listener.onSelect(version));
        bind(holder.remove, version.getState() == Version.VersionState.DOWNLOAD_REQUESTED, v -> listener.onRemove(version));
        bind(holder.delete, version.isDownloaded(), v -> listener.onDelete(version));
        bind(holder.print, version.isPrintShop(), v -> listener.onPrintShopSelect(version));
        holder.desk.setChecked(version.isOnDesk());
        holder.desk.setOnClickListener(v -> listener.onToggleOnDesk(version));
    }

    private static void bind(View button, boolean shown, View.OnClickListener onClick) {
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(onClick);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final View actions;
        final View select;
        final View remove;
        final View delete;
        final View print;
        final CheckBox desk;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.version_title);
            actions = view.findViewById(R.id.version_actions);
            select = view.findViewById(R.id.version_select);
            remove = view.findViewById(R.id.version_remove);
            delete = view.findViewById(R.id.version_delete);
            print = view.findViewById(R.id.version_print);
            desk = view.findViewById(R.id.version_desk);
        }
    }
}
