package unnamed;

import androidx.work.Operation;

/** A chain of work requests that can be handed to WorkManager as one unit. */
public abstract class Continuation {
    /** Enqueues the chain's work; the operation tells when that is done or why it failed. */
    public abstract Operation enqueue();
}
