/*
 * Parcelable result that carries a version, a status code and an extras Bundle. They are written
 * in the safe-parcel format under field ids 1, 2 and 3, and the StatusResultCreator exposed as
 * CREATOR reads them back.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class StatusResult extends AbstractSafeParcelable {
    @RecentlyNonNull
    public static final Parcelable.Creator<StatusResult> CREATOR = new StatusResultCreator();
    final int version;
    private int status;
    private Bundle extras;

    StatusResult(int version, int status, Bundle extras) {
        this.version = version;
        this.status = status;
        this.extras = extras;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        // The header written here is closed by finishObjectHeader once all fields are in, so the
        // three writes must stay between those two calls.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        // The status is written through getStatus, so a subclass that overrides it changes what
        // goes into the parcel.
        SafeParcelWriter.writeInt(parcel, 2, getStatus());
        SafeParcelWriter.writeBundle(parcel, 3, this.extras, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    public int getStatus() {
        return this.status;
    }
}
