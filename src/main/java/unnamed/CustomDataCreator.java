/*
 * Rebuilds a MeasurementClientParams from a Parcel written in the SafeParcel field-id format, and
 * allocates typed arrays for Parcelable bulk reads.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class CustomDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // validateObjectHeader reads the object header and returns the parcel position where this
        // object's fields end, and the loop below stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults: false, null or 0L.
        boolean booleanField = false;
        String strField1 = null;
        String strField2 = null;
        String strField3 = null;
        Bundle bundleField = null;
        String strField4 = null;
        long longField1 = 0L;
        long longField2 = 0L;
        while (parcel.dataPosition() < end) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            // Each case only assigns its own variable, so fields may come in any order, and a
            // repeated id keeps the last value read.
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    longField1 = SafeParcelReader.readLong(parcel, fieldHeader);
                    break;

                case 2:
                    longField2 = SafeParcelReader.readLong(parcel, fieldHeader);
                    break;

                case 3:
                    booleanField = SafeParcelReader.readBoolean(parcel, fieldHeader);
                    break;

                case 4:
                    strField1 = SafeParcelReader.createString(parcel, fieldHeader);
                    break;

                case 5:
                    strField2 = SafeParcelReader.createString(parcel, fieldHeader);
                    break;

                case 6:
                    strField3 = SafeParcelReader.createString(parcel, fieldHeader);
                    break;

                case 7:
                    bundleField = SafeParcelReader.createBundle(parcel, fieldHeader);
                    break;

                case 8:
                    strField4 = SafeParcelReader.createString(parcel, fieldHeader);
                    break;

                default:
                    // Unknown ids are skipped using the size in their header, so a parcel with
                    // extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        // Fails if the reads did not land exactly on the end position given by the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in field-id order, 1 through 8.
        return new MeasurementClientParams(longField1, longField2, booleanField, strField1, strField2, strField3, bundleField, strField4);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MeasurementClientParams[size];
    }
}
