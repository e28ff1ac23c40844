/*
 * Receives one query's outcome: cancellation, a result, or an error.
 */
package unnamed;

public interface OutcomeCallback<RESULT> {
    void onCancel();

    void onResult(RESULT result);

    void onError(ErrorInfo error);
}
