/*
 * Callback that receives one ResultValue through onResult.
 */
package unnamed;

interface ResultValueCallback {

    void onResult(ResultValue result);
}
