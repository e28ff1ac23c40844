package unnamed;

import android.os.Parcel;

/** Booleans in binder calls, written and read as the ints 1 and 0. */
final class ParcelHelper2 {
    private ParcelHelper2() {
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
