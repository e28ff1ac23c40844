package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SyncTask extends TaskRunner {

    /**
     * Null until loadAccountId runs; getTasks passes it on as it is.
     */
    private Long accountId;

    public SyncTask(RequestContext context) {
        super(context);
    }

    @Override
    protected List<Request> getTasks() {
        NewsfeedCountRequest task = new NewsfeedCountRequest(getContext(), accountId);
        NewsfeedFollowUpRequest task2 = new NewsfeedFollowUpRequest(getContext(), task);
        LongArrayPager task3 = new LongArrayPager(getContext(), task2);
        SyncRequest task4 = new SyncRequest(getContext());
        SyncFollowUpRequest task5 = new SyncFollowUpRequest(getContext(), task4);

        List<Request> tasks = new ArrayList<Request>();
        tasks.add(task);
        tasks.add(task2);
        tasks.add(task3);
        tasks.add(task4);
        tasks.add(task5);
        return tasks;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        getContext().getNotifier().notifySyncFinished();
    }

    @Override
    protected void loadAccountId() {
        accountId = getContext().getAccountStore().getLastNewsId();
    }

}
