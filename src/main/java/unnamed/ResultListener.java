package unnamed;

/**
 * Callback that receives the PendingTask once it completes.
 */
interface ResultListener<ResultT> {
    void onComplete(PendingTask<ResultT> task);
}
