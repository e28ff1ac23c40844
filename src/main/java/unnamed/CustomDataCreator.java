package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class CustomDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop compares this value with dataPosition, so it marks where this object's data
        // ends.
        int arbitraryObjectHeader = d21.u(parcel);
        boolean booleanField = false;
        String strField1 = null;
        String strField2 = null;
        String strField3 = null;
        Bundle bundleField = null;
        String strField4 = null;
        // Fields missing from the parcel keep these defaults: 0, false or null.
        long longField1 = 0L;
        long longField2 = 0L;
        while (parcel.dataPosition() < arbitraryObjectHeader) {
            int fieldHeader = d21.n(parcel);
            // Fields are matched by number, not position, so their order in the parcel does not
            // matter.
            switch (d21.i(fieldHeader)) {
                case 1:
                    longField1 = d21.q(parcel, fieldHeader);
                    break;

                case 2:
                    longField2 = d21.q(parcel, fieldHeader);
                    break;

                case 3:
                    booleanField = d21.j(parcel, fieldHeader);
                    break;

                case 4:
                    strField1 = d21.d(parcel, fieldHeader);
                    break;

                case 5:
                    strField2 = d21.d(parcel, fieldHeader);
                    break;

                case 6:
                    strField3 = d21.d(parcel, fieldHeader);
                    break;

                case 7:
                    bundleField = d21.a(parcel, fieldHeader);
                    break;

                case 8:
                    strField4 = d21.d(parcel, fieldHeader);
                    break;

                default:
                    // Unknown field numbers are skipped, so parcels with extra fields can still be
                    // read.
                    d21.t(parcel, fieldHeader);
                    break;
            }
        }
        // Checked only after every field up to the end position has been read.
        d21.h(parcel, arbitraryObjectHeader);
        return new k02(longField1, longField2, booleanField, strField1, strField2, strField3, bundleField, strField4);
    }

    @Override
    public final Object[] newArray(int i) {
        return new k02[i];
    }
}
