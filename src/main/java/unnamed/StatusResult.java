package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public class StatusResult extends ParcelableBase {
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
        // The position returned here must be passed to finishObjectHeader to close the object.
        int i = ParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 3 are the wire format. The Creator must read the same ids, so existing
        // numbers must not change.
        ParcelWriter.writeInt(parcel, 1, this.version);
        ParcelWriter.writeInt(parcel, 2, getStatus());
        ParcelWriter.writeBundle(parcel, 3, this.extras, false);
        ParcelWriter.finishObjectHeader(parcel, i);
    }

    public int getStatus() {
        return this.status;
    }
}
