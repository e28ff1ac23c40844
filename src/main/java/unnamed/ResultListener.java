package unnamed;

/**
 * Callback that receives the Task2 once it completes.
 */
interface ResultListener<ResultT> {
    void onComplete(Task2<ResultT> task);
}
