/*
 * Rebuilds a sign-in configuration from a safe parcel, reading the consumer package name from
 * field 2 and the sign-in options from field 5.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new SignInConfiguration[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String consumerPackageName = null;
        GoogleSignInOptions googleSignInOptions = null;
        // end is the position just past this object's data; the loop reads field headers until it
        // is reached.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 5) {
                    // Unknown field ids are skipped, so parcels with extra fields still decode; a
                    // field that is absent leaves its value null.
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    googleSignInOptions = SafeParcelReader.createParcelable(parcel, header, GoogleSignInOptions.CREATOR);
                }
            } else {
                consumerPackageName = SafeParcelReader.createString(parcel, header);
            }
        }
        // Checks that reading stopped exactly at end, so the parcel is left positioned after this
        // object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInConfiguration(consumerPackageName, googleSignInOptions);
    }
}
