/*
 * Callback that receives the finished PendingTask when it completes.
 */
package unnamed;

public interface CompleteListener<ResultT> {

    void onComplete(PendingTask<ResultT> result);
}
