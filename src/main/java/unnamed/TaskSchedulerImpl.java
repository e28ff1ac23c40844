package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of task scheduler service. Tasks go to a {@link Lane lane} chosen by the
 * {@link LaneRegistry lane registry}.
 *
 * Manages the following:
 *      <ul>
 *          <li>Sends task to the lane chosen for it by the lane registry.</li>
 *          <li>Prevents task duplication. Returns the running equivalent and registers the callback on it if the same task is already running.</li>
 *          <li>Maps between a task and associated callbacks</li>
 *      </ul>
 */
public class TaskSchedulerImpl implements TaskScheduler {
    private static final SessionLogger LOG = LoggerFactory.getLogger(TaskSchedulerImpl.class);

    /**
     * The default listener forwards only failures, and only to an error callback that is set.
     * Start, notice and finish are ignored.
     */
    private final LoadCallback listener = new LoadCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(AnnotationResult result) {
            ErrorCallback callbacks = getCallbacks();
            if (callbacks != null) {
                callbacks.onError(result.getRequest(), result);
            }
        }

        @Override
        public void onNotice(ErrorInfo info) {
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * List of running tasks to fight the same task duplication
     */
    private final Map<Request, RunningTask> runningTasks = new HashMap<>();

    /**
     * Collection of available lanes
     */
    private final Map<LaneType, Lane> lanes = new HashMap<>();

    /**
     * Registry to associate tasks with lanes
     */
    private final LaneRegistry laneRegistry = new LaneRegistry();

    /**
     * Scheduler client
     */
    private final RequestContext host;

    /**
     * Create scheduler for specified client.
     * @param host client
     */
    public TaskSchedulerImpl(RequestContext host) {
        this.host = host;
    }

    /**
     * @param request is to be searched
     * @return task if {@code request} is registered as running or {@code null} otherwise.
     */
    private RunningTask findRunning(Request request) {
        // Every access to runningTasks holds its monitor. The monitor is reentrant, so
        // submitWithListener can call this while holding it.
        synchronized (runningTasks) {
            return runningTasks.get(request);
        }
    }

    /**
     * Return specified lane. If it does not exist yet, create it from the values of {@code type}.
     * @param type of the lane
     * @return lane
     */
    private Lane getLane(LaneType type) {
        // Lanes are created lazily, one per LaneType, with that type's name and pool size.
        Lane lane = lanes.get(type);
        if (lane == null) {
            lane = new Lane(type.getName(), type.getPoolSize(), this);
            lanes.put(type, lane);
        }
        return lane;
    }

    /**
     * Submit a request to begin its processing.
     * @param request is to be submitted
     * @param <T> type of request
     * @return {@code request} or its equivalent element that is already running
     */
    @Override
    public <T extends Request> T submit(T request) {
        // A null listener means the default one, so it is attached even to an already running
        // equivalent.
        return submitWithListener(request, null);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void cancel(Request request) {
        // Only requests still in runningTasks can be cancelled; anything else is a no-op.
        RunningTask task = findRunning(request);

        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Submit specified {@code request} with the given {@code listener}.
     * @param request to be submitted
     * @param listener callback; the default one is used if {@code null}
     * @param <T> type of {@code request}
     * @return equivalent running task with registered listener or {@code request} if nothing running
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Request> T submitWithListener(T request, LoadCallback listener) {
        if (listener == null) {
            listener = this.listener;
        }
        // Built before locking; if a duplicate is found, it serves only for matching.
        RunningTask task = new RunningTask(request, listener, this);

        synchronized (runningTasks) {
            // Two duplicate checks: the registry's matcher may find an equivalent task, otherwise
            // an equal request already in the map counts as running.
            FirstMatchFinder finder = laneRegistry.findMatcher(request);
            Request runningTask = finder == null ? null : finder.findFirst(task);
            // special case for already running tasks
            runningTask = (runningTask != null || !runningTasks.keySet().contains(request)) ? runningTask : request;

            // On a duplicate the caller gets the running request instead of its own, and the
            // listener is added to that one.
            if (runningTask != null) {
                LOG.i("{} is already running", runningTask);
                if (listener != null) {
                    findRunning(runningTask).addListener(listener);
                }
                return (T)runningTask;
            }

            LaneType laneType = laneRegistry.getLaneType(task);
            Lane lane = getLane(laneType);
            int queueSize = lane.getQueueSize();
            // When the lane is full the request is neither registered nor enqueued, onSubmit is
            // not called, and the lane's current task is returned in its place.
            if (queueSize == laneType.getMaxQueueSize()) {
                LOG.i("dropping {}, there is already {}", request, queueSize);

                return (T) lane.getCurrent();
            } else {
                LOG.i("task {} goes to lane {}", request, lane);
                // Registered before enqueueing and under the lock, so an equal request submitted
                // meanwhile is seen as running.
                runningTasks.put(request, task);
                request.onSubmit();
                lane.enqueue(task);
                return request;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends Request> List<T> getTasksOfType(Class<T> type) {
        // The copy is made under the lock so callers can iterate it freely. isAssignableFrom also
        // admits subclasses of type.
        List<T> tasks = new ArrayList<>();
        synchronized (runningTasks) {
            for (Request task : runningTasks.keySet()) {
                if (type.isAssignableFrom(task.getClass())) {
                    tasks.add((T) task);
                }
            }
        }
        return tasks;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeTask(Request request) {
        // Only removes the task from its lane; the map entry stays until forget is called.
        synchronized (runningTasks) {
            RunningTask task = runningTasks.get(request);
            laneOf(task).remove(task);
        }
    }

    @Override
    public <T extends Request> T prepare(T request) {
        request.onSubmit();
        return request;
    }

    @Override
    public void run(Request request) throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        request.run();
    }

    /**
     * Returns lane registry associated with scheduler.
     * @return the lane registry
     */
    LaneRegistry getLaneRegistry() {
        return laneRegistry;
    }

    /**
     * Returns lane that used by {@code task}.
     * @param task for which to get a lane
     * @return lane that contains {@code task}
     */
    public Lane laneOf(RunningTask task) {
        // The lane is looked up again through the registry, not stored on the task, and is created
        // if it is missing.
        return getLane(laneRegistry.getLaneType(task));
    }

    ErrorCallback getCallbacks() {
        return host.getErrorCallback();
    }

    /**
     * Removes task from scheduler
     *
     * @param request to remove from scheduler
     */
    void forget(Request request) {
        // After this an equal request can be submitted again as new.
        synchronized (runningTasks) {
            runningTasks.remove(request);
        }
    }

    /**
     * Hands the task over to the host's dispatcher.
     * @param task is to be started
     */
    void dispatch(RunningTask task) {
        host.getDispatcher().execute(task);
    }
}
