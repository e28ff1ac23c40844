package unnamed;

import com.softproduct.mylbw.model.SearchQuery;

import java.util.List;

/** A search being run: its query, the hits found so far and its state. */
public interface SearchJob extends Stateful {
    SearchQuery getQuery();

    List<ResultItem> getResult();

    boolean isDone();

    void cancel();
}
