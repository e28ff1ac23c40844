package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;

public final class SignInConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new SignInConfiguration[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        GoogleSignInOptions googleSignInOptions = null;
        // end is where this object's fields stop; the loop reads up to it.
        int end = ParcelHelper.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = ParcelHelper.readHeader(parcel);
            int fieldId = ParcelHelper.getFieldId(header);
            // Field 2 is the string and field 5 the options. Other ids are skipped so extra fields
            // still parse. Missing fields stay null.
            if (fieldId != 2) {
                if (fieldId != 5) {
                    ParcelHelper.skipUnknownField(parcel, header);
                } else {
                    googleSignInOptions = ParcelHelper.createParcelable(parcel, header, GoogleSignInOptions.CREATOR);
                }
            } else {
                str = ParcelHelper.createString(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the object's end.
        ParcelHelper.ensureAtEnd(parcel, end);
        return new SignInConfiguration(str, googleSignInOptions);
    }
}
