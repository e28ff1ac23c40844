package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelIntentCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelHelper.beginHeader(parcel);
    int version = 0;
    Intent intent = null;
    int hash = 0;
    while (parcel.dataPosition() < end) {
      int header = ParcelHelper.readFieldHeader(parcel);
      switch (ParcelHelper.getFieldId(header)) {
        case 1:
          version = ParcelHelper.readInt(parcel, header);
          break;
        case 2:
          hash = ParcelHelper.readInt(parcel, header);
          break;
        case 3:
          intent = ParcelHelper.readParcelable(parcel, header, Intent.CREATOR);
          break;
        default:
          ParcelHelper.skipField(parcel, header);
      }
    }
    ParcelHelper.checkEnd(parcel, end);
    return new ResolutionResult(version, hash, intent);
  }

  @Override
  public final Object[] newArray(int i) {
    return new ResolutionResult[i];
  }
}
