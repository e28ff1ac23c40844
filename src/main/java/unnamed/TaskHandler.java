/*
 * A callback with one method that takes a Play services Task.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * Handler for SignInTask.
 *
 */
interface TaskHandler<TResult> {

    void handle(Task<TResult> task);
}
