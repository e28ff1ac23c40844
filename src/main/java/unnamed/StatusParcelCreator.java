/*
 * Rebuilds a StatusParcel from its SafeParcel form. The object header gives the end position, and
 * each field header is read and dispatched by its id. ensureAtEnd then checks that nothing is left
 * over.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.zav;

/** Reads a StatusParcel: field 1 the version, 2 the status, 3 the extra; other ids are skipped. */
final class StatusParcelCreator implements Parcelable.Creator<StatusParcel> {
    @Override
    public StatusParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        // Absent fields keep these defaults: version 0, and null for status and extra, so the
        // StatusParcel constructor may get nulls.
        ConnectionResult status = null;
        zav extra = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1 -> version = SafeParcelReader.readInt(parcel, header);
                // Nested parcelables are read through their own CREATORs.
                case 2 -> status = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                case 3 -> extra = SafeParcelReader.createParcelable(parcel, header, zav.CREATOR);
                default -> SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StatusParcel(version, status, extra);
    }

    @Override
    public StatusParcel[] newArray(int size) {
        return new StatusParcel[size];
    }
}
