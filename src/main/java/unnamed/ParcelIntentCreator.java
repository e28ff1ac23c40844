/*
 * Rebuilds a ResolutionResult from a Parcel in the SafeParcelReader format. The object header
 * gives the end position. Fields are then read by id until that position: field 1 and field 2 are
 * ints and field 3 is an Intent. Any field that is absent keeps its default of 0 or null.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelIntentCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    int version = 0;
    Intent intent = null;
    int hash = 0;
    // Unknown field ids are skipped rather than rejected, so a parcel carrying extra fields still
    // parses.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          version = SafeParcelReader.readInt(parcel, header);
          break;
        case 2:
          hash = SafeParcelReader.readInt(parcel, header);
          break;
        case 3:
          intent = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }
    // Throws if reading did not finish exactly at the end of the object.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ResolutionResult(version, hash, intent);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ResolutionResult[size];
  }
}
