package unnamed;

/**
 * Handler for SignInTask.
 *
 */
interface TaskHandler<TResult> {

    /**
     * Receives a sign-in task whose result type matches this handler's.
     */
    void handle(SignInTask<TResult> task);
}
