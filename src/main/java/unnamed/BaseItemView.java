package unnamed;

import android.view.View;

import java.io.File;

/** A row of an annotation's attachment list: one content item, its view and its clicks. */
public abstract class BaseItemView implements View.OnClickListener {
    private final AnnotationItem.ContentItem item;

    protected BaseItemView(PdfHost host, AttachmentAdapter adapter, AnnotationItem.ContentItem item) {
        this.item = item;
    }

    /** The attachment's file. */
    public File getFile() {
        return item.getFile();
    }

    /** The layout the row's view is inflated from. */
    public abstract int getLayoutResId();

    /** The row's view is inflated. */
    public void onViewCreated(View convertView) {
    }

    /** The row's view goes to another item. */
    public void onRecycle() {
    }

    @Override
    public void onClick(View view) {
    }
}
