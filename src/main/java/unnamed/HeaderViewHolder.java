package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A text row of AnnotationAdapter, e.g. the note under an empty group. */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(CharSequence text) {
        ((TextView) itemView).setText(text);
    }
}
