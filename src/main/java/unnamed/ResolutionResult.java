/*
 * Carries a status code and an optional result Intent as a parcelable Result. getStatus reports
 * success or cancellation from the code.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ResolutionResult extends AbstractSafeParcelable implements Result {
    final int versionCode;
    private int statusCode;
    private Intent resultIntent;
    public static final Parcelable.Creator<ResolutionResult> CREATOR = new ParcelIntentCreator();
    
    public ResolutionResult() {
        // Defaults: versionCode 2, status code 0 (reported as Status.RESULT_SUCCESS), no intent.
        this(2, 0, null);
    }

    ResolutionResult(int versionCode, int statusCode, Intent resultIntent) {
        super();
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resultIntent = resultIntent;
    }

    @Override
    public final Status getStatus() {
        // Only status code 0 maps to Status.RESULT_SUCCESS; any other code maps to Status.RESULT_CANCELED.
        return statusCode == 0 ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields go out with ids 1 to 3 inside an object header that finishObjectHeader completes
        // from pos. A creator reading this parcel has to use the same ids.
        int pos = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, versionCode);
        SafeParcelWriter.writeInt(parcel, 2, statusCode);
        // With the last argument false, a null resultIntent writes no field 3 at all.
        SafeParcelWriter.writeParcelable(parcel, 3,resultIntent, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, pos);
    }
}
