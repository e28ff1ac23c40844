package unnamed;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches one constraint through a tracker for the work specs that carry it, and tells its
 * listener whether those specs' constraint is met each time the tracked value or the specs change.
 */
public abstract class ConstraintController<T> implements androidx.work.impl.constraints.ConstraintListener<T> {

    /** Hears the ids of the watched work specs whose constraint became met or not met. */
    public interface ConstraintListener {
        void onConstraintsMet(List<String> workSpecIds);

        void onConstraintsNotMet(List<String> workSpecIds);
    }

    private final List<String> matchingIds = new ArrayList<>();
    private final ConstraintTracker<T> tracker;
    private T currentValue;
    private ConstraintListener listener;

    ConstraintController(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    /** Whether the work spec carries the constraint this controller watches. */
    abstract boolean hasConstraint(WorkSpec workSpec);

    /** Whether the tracked value holds back the work that carries the constraint. */
    abstract boolean isConstrained(T value);

    public void setListener(ConstraintListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            notifyListener();
        }
    }

    /** Watches the given specs that carry the constraint; the tracker runs only while there are some. */
    public void replace(Iterable<WorkSpec> workSpecs) {
        matchingIds.clear();
        for (WorkSpec workSpec : workSpecs) {
            if (hasConstraint(workSpec)) {
                matchingIds.add(workSpec.id);
            }
        }
        if (matchingIds.isEmpty()) {
            tracker.removeListener(this);
        } else {
            tracker.addListener(this);
        }
        notifyListener();
    }

    public void reset() {
        if (!matchingIds.isEmpty()) {
            matchingIds.clear();
            tracker.removeListener(this);
        }
    }

    /** Whether the watched spec with this id is held back by the current value. */
    public boolean isWorkSpecConstrained(String workSpecId) {
        return currentValue != null && isConstrained(currentValue) && matchingIds.contains(workSpecId);
    }

    @Override
    public void onConstraintChanged(T newValue) {
        currentValue = newValue;
        notifyListener();
    }

    private void notifyListener() {
        if (matchingIds.isEmpty() || listener == null) {
            return;
        }
        // No value yet counts as not met.
        if (currentValue == null || isConstrained(currentValue)) {
            listener.onConstraintsNotMet(matchingIds);
        } else {
            listener.onConstraintsMet(matchingIds);
        }
    }
}
