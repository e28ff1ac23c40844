/*
 * Rebuilds a SettingsParcel from a parcel in the SafeParcel layout. The object header gives the
 * position where the object ends, and each field header is read in turn and dispatched on its id.
 * A final check confirms the reader stopped exactly at that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads a SettingsParcel: fields 1 to 5 as SettingsParcel writes them; other ids are skipped. */
final class SettingsParcelCreator implements Parcelable.Creator<SettingsParcel> {
    @Override
    public SettingsParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: 0 copies, one-sided, no color and a 0
        // by 0 paper size.
        int copies = 0;
        boolean doubleSided = false;
        boolean color = false;
        int paperWidth = 0;
        int paperHeight = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1 -> copies = SafeParcelReader.readInt(parcel, header);
                case 2 -> doubleSided = SafeParcelReader.readBoolean(parcel, header);
                case 3 -> color = SafeParcelReader.readBoolean(parcel, header);
                case 4 -> paperWidth = SafeParcelReader.readInt(parcel, header);
                case 5 -> paperHeight = SafeParcelReader.readInt(parcel, header);
                // Skipping by the field's header lets a parcel with extra field ids still be read.
                default -> SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SettingsParcel(copies, doubleSided, color, paperWidth, paperHeight);
    }

    @Override
    public SettingsParcel[] newArray(int size) {
        return new SettingsParcel[size];
    }
}
