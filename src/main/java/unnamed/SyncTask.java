package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SyncTask extends TaskRunner {

    /**
     * The newest news id of the last complete sync, where the count starts from. Null until
     * loadAccountId runs; getTasks passes it on as it is.
     */
    private Long newestNewsId;

    public SyncTask(RequestContext context) {
        super(context);
    }

    @Override
    protected List<Request> getTasks() {
        NewsfeedCountRequest count = new NewsfeedCountRequest(getContext(), newestNewsId);
        NewsfeedFollowUpRequest newsIds = new NewsfeedFollowUpRequest(getContext(), count);
        LongArrayPager loadNews = new LongArrayPager(getContext(), newsIds);
        SyncRequest newest = new SyncRequest(getContext());
        SyncFollowUpRequest storeNewest = new SyncFollowUpRequest(getContext(), newest);

        List<Request> tasks = new ArrayList<Request>();
        tasks.add(count);
        tasks.add(newsIds);
        tasks.add(loadNews);
        tasks.add(newest);
        tasks.add(storeNewest);
        return tasks;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        getContext().getNotifier().notifySyncFinished();
    }

    @Override
    protected void loadAccountId() {
        newestNewsId = getContext().getAccountStore().getLastNewsId();
    }

}
