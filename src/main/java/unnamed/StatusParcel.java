/*
 * Parcelable holder for a connection result, an extra value and a version code, written as a safe
 * parcel object with three numbered fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.zav;

public final class StatusParcel extends AbstractSafeParcelable {
    /**
     * Rebuilds instances from parcels through a separate creator class.
     */
    public static final Parcelable.Creator<StatusParcel> CREATOR = new StatusParcelCreator();
    final int versionCode;
    private final zav extraInfo;
    private final ConnectionResult status;

    StatusParcel(int versionCode, ConnectionResult status, zav extraInfo) {
        this.versionCode = versionCode;
        this.status = status;
        this.extraInfo = extraInfo;
    }

    public final ConnectionResult getStatus() {
        return this.status;
    }

    public final zav getExtra() {
        return this.extraInfo;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header position is kept so finishObjectHeader can complete the object once all
        // fields are written.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Ids 1, 2 and 3 identify version code, status and extra within the written object.
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, this.status, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, this.extraInfo, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
