/*
 * RecyclerView adapter for a list of News items. onCreateViewHolder inflates one item layout per
 * row. onBindViewHolder fills it with the title, formatted date, short content, a background
 * colour chosen by viewed state, and the shared highlighted flag. Clicks come back from the view
 * holder as a position through onItemClick and are forwarded to the NewsClickListener as the News
 * item. updateData swaps the list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.softproduct.mylbw.model.News;

import de.welralia.lookup.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements NewsViewHolder.ItemClickListener {

  private final Context context;
  private final DateFormat dateFormat;
  private final NewsClickListener listener;
  private List<News> news;
  private boolean highlighted;

  public NewsAdapter(Context context, List<News> news, boolean highlighted, NewsClickListener listener) {
    this.context = context;
    this.listener = listener;
    updateData(news, highlighted);

    // Day, month and four-digit year separated by dots, using the locale from LocaleUtils.
    dateFormat = new SimpleDateFormat("dd.MM.yyyy", LocaleUtils.getLocale(context.getResources()));
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero items, so an adapter with no data shows an empty list.
    return news == null ? 0 : news.size();
  }

  @Override
  public void onItemClick(int position) {
    listener.onNewsClick(news.get(position));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    News n = news.get(position);

    // Viewed items get the secondary background and unviewed ones the main background. Both
    // colours are resolved again on every bind.
    int readColor = ContextCompat.getColor(context, R.color.background_secondary);
    int unReadColor = ContextCompat.getColor(context, R.color.background);

    ((NewsViewHolder) holder).bind(n.getTitle(), dateFormat.format(n.getDate()), n.getShortContent(),
        n.isViewed() ? readColor : unReadColor, highlighted);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.village_news_item_view, parent, false);
    return new NewsViewHolder(view, this);
  }

  /**
   * Linear search that returns the first item with a matching id, or null if none matches. A null
   * list throws NullPointerException here.
   */
  public News findNewsById(long id) {
    for (News n : news) {
      if (n.getId() == id) {
        return n;
      }
    }

    return null;
  }

  public void updateData(List<News> news, boolean highlighted) {
    // Keeps the caller's list reference and then requests a full refresh rather than per-item
    // updates.
    this.news = news;
    this.highlighted = highlighted;
    notifyDataSetChanged();
  }

  public interface NewsClickListener {
    void onNewsClick(News news);
  }
}
