package unnamed;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.background.greedy.GreedyScheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps at most one pending delayed run per request id. When it fires, the request goes to
 * scheduler.
 */
public class DelayedWorkTracker {
  static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

  final GreedyScheduler scheduler;
  private final RunnableScheduler executor;
  private final Map<String, Runnable> scheduledRunnables;

  public DelayedWorkTracker(GreedyScheduler scheduler, RunnableScheduler executor) {
    this.scheduler = scheduler;
    this.executor = executor;
    scheduledRunnables = new HashMap<>();
  }

  /**
   * Schedules the {@link WorkSpec} in the future.
   *
   * @param request The {@link WorkSpec} to schedule in the future
   */
  public void schedule(final WorkSpec request) {
    Runnable runnable = scheduledRunnables.remove(request.id);
    if (runnable != null) {
      // Drop the run that was scheduled earlier for the same work.
      executor.cancel(runnable);
    }

    // A fired runnable stays in the map until cancel or the next schedule for the same id.
    runnable = new Runnable() {
      @Override
      public void run() {
        Logger
            .get()
            .debug(TAG, String.format("Scheduling work %s", request.id));
        scheduler.schedule(request);
      }
    };

    scheduledRunnables.put(request.id, runnable);
    // The delay is relative to wall-clock now. A nextRunTime 5000 ms ahead gives 5000; a past time
    // gives a negative delay.
    long triggerTime = request.calculateNextRunTime() - System.currentTimeMillis();
    executor.scheduleWithDelay(triggerTime, runnable);
  }

  /**
   * Cancels any scheduled work for the {@code workSpecId}.
   */
  public void cancel(String workSpecId) {
    Runnable runnable = scheduledRunnables.remove(workSpecId);
    if (runnable != null) {
      executor.cancel(runnable);
    }
  }
}
