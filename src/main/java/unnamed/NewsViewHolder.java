package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.welralia.lookup.R;

/** A row of the news list: title, date and short text on the row's colour; a tap goes to the listener. */
public class NewsViewHolder extends RecyclerView.ViewHolder {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final TextView titleView;
    private final TextView dateView;
    private final TextView contentView;

    public NewsViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.news_title);
        dateView = itemView.findViewById(R.id.news_date);
        contentView = itemView.findViewById(R.id.news_content);
        itemView.setOnClickListener(v -> listener.onItemClick(getBindingAdapterPosition()));
    }

    /** Highlighted rows show their title in bold. */
    public void bind(String title, String date, String content, int backgroundColor, boolean highlighted) {
        titleView.setText(title);
        titleView.setTypeface(null, highlighted ? Typeface.BOLD : Typeface.NORMAL);
        dateView.setText(date);
        contentView.setText(content);
        itemView.setBackgroundColor(backgroundColor);
    }
}
