/*
 * Rebuilds a StatusResult from its SafeParcel form. The object header gives the end position, and
 * each field is read by its id until that end. ensureAtEnd confirms the reader stopped exactly
 * there.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a StatusResult: field 1 the version, 2 the status, 3 the extras; other ids are skipped. */
final class StatusResultCreator implements Parcelable.Creator<StatusResult> {
    @Override
    public StatusResult createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        // Here the status is a plain int, not an object; absent fields leave version and status at
        // 0 and extras null.
        int status = 0;
        Bundle extras = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1 -> version = SafeParcelReader.readInt(parcel, header);
                case 2 -> status = SafeParcelReader.readInt(parcel, header);
                case 3 -> extras = SafeParcelReader.createBundle(parcel, header);
                default -> SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StatusResult(version, status, extras);
    }

    @Override
    public StatusResult[] newArray(int size) {
        return new StatusResult[size];
    }
}
