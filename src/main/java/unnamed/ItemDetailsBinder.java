package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Version;

import de.welralia.lookup.R;

/**
 * Fills the detail views of a library item from its document and version. A detail the library
 * does not hold (author, year, ISBN, language, size, series, price) hides its view.
 */
public final class ItemDetailsBinder {

    private ItemDetailsBinder() {
    }

    public static void bindDetails(Context context, SortableItem.Kind kind, Document document, Version version,
                                   TextView title, TextView author, TextView publisher, TextView year,
                                   TextView isbn, TextView pages, TextView language, TextView format,
                                   TextView size, TextView edition, TextView series, TextView price) {
        // a version without a title of its own shows its document's
        String versionTitle = kind == SortableItem.Kind.VERSION ? version.getTitle() : null;
        title.setText(TextUtils.isEmpty(versionTitle) ? document.getTitle() : versionTitle);
        show(context, publisher, R.string.purchase_publisher, version.getPublisherName());
        show(context, pages, R.string.purchase_pages, version.getPageCount() > 0 ? String.valueOf(version.getPageCount()) : null);
        show(context, format, R.string.purchase_format, document.getFormat().name());
        show(context, edition, R.string.purchase_edition, version.getEditionShort());
        for (TextView unknown : new TextView[]{author, year, isbn, language, size, series, price}) {
            unknown.setVisibility(View.GONE);
        }
    }

    private static void show(Context context, TextView view, int format, String value) {
        view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        view.setText(TextUtils.isEmpty(value) ? null : context.getString(format, value));
    }
}
