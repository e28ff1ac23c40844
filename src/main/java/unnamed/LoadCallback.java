/*
 * Callbacks for a load's start, failure, notices and finish.
 */
package unnamed;

public interface LoadCallback {

    void onStart();

    void onFailure(AnnotationResult error);

    void onNotice(ErrorInfo error);

    void onFinish();
}
