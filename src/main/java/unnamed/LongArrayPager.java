/*
 * Task runner that pulls id arrays from a queue reader and turns them into IdRequest tasks, with
 * parallelism set to 5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LongArrayPager extends TaskRunner {

  private Long[] ids;
  private final QueueReader<Long[]> source;

  public LongArrayPager(RequestContext context, QueueReader<Long[]> source) {
    super(context);
    this.source = source;
    setParallelism(5);
  }

  @Override
  protected List<Request> getTasks() {
    // The count is capped at both the batch size and the array length; for example, batch size 10
    // with 4 ids gives 4 requests.
    int count = Math.min(getContext().getSettings().getBatchSize(), ids.length);
    List<Request> requests = new ArrayList<Request>(count);
    for (int i = 0; i < count; i++) {
      requests.add(new IdRequest(getContext(), ids[i]));
    }
    return requests;
  }

  @Override
  protected void loadNext() {
    super.loadNext();
    // Fetched after the base step; a null or empty array makes isExhausted true.
    this.ids = source.getNext();
  }

  @Override
  protected boolean isExhausted() {
    return ids == null || ids.length == 0;
  }
}
