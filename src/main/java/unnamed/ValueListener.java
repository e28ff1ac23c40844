/*
 * Callback that receives updated azimuth, pitch and roll values together.
 */
package unnamed;

public interface ValueListener {
    void onValuesChanged(float azimuth, float pitch, float roll);
}
