/*
 * Parcelable base whose whole state is one Bundle, read from a parcel and written back unchanged.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BundleParcelable implements Parcelable {

    private final Bundle bundle;

    BundleParcelable(Parcel src) {
        bundle = src.readBundle();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

}
