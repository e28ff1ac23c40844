/*
 * Carries eight measurement client values across a Parcel in the SafeParcelable format.
 * writeToParcel writes each field under its own numbered id inside an object header, and CREATOR
 * reads them back. The ids are the contract with the reading side, so renumbering a field breaks
 * the match.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/** Parcelable parameters of a measurement client, written as the fields CustomDataCreator reads. */
final class MeasurementClientParams extends AbstractSafeParcelable {
    public static final CustomDataCreator CREATOR = new CustomDataCreator();
    final long longField1;
    final long longField2;
    final boolean booleanField;
    final String strField1;
    final String strField2;
    final String strField3;
    final Bundle bundleField;
    final String strField4;

    MeasurementClientParams(long longField1, long longField2, boolean booleanField, String strField1, String strField2, String strField3, Bundle bundleField, String strField4) {
        this.longField1 = longField1;
        this.longField2 = longField2;
        this.booleanField = booleanField;
        this.strField1 = strField1;
        this.strField2 = strField2;
        this.strField3 = strField3;
        this.bundleField = bundleField;
        this.strField4 = strField4;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves the header and returns its position. finishObjectHeader then
        // fills in the total size, so every field must be written between the two calls.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, longField1);
        SafeParcelWriter.writeLong(parcel, 2, longField2);
        SafeParcelWriter.writeBoolean(parcel, 3, booleanField);
        // With false, a null string is left out of the parcel instead of being written as a null
        // entry.
        SafeParcelWriter.writeString(parcel, 4, strField1, false);
        SafeParcelWriter.writeString(parcel, 5, strField2, false);
        SafeParcelWriter.writeString(parcel, 6, strField3, false);
        SafeParcelWriter.writeBundle(parcel, 7, bundleField, false);
        SafeParcelWriter.writeString(parcel, 8, strField4, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
