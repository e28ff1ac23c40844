/*
 * Holds print settings (copies, double-sided, color and paper size) as final fields and writes
 * them to a Parcel in SafeParcel format. CREATOR supplies the reading side.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class SettingsParcel extends AbstractSafeParcelable {
    private final int copies;

    private final boolean doubleSided;

    private final boolean color;

    /**
     * Paper dimensions are plain ints, and this class fixes no unit for them.
     */
    private final int paperWidth;

    private final int paperHeight;


    public SettingsParcel(int copies, boolean doubleSided, boolean color, int paperWidth, int paperHeight) {
        this.copies = copies;
        this.doubleSided = doubleSided;
        this.color = color;
        this.paperWidth = paperWidth;
        this.paperHeight = paperHeight;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public int getPaperHeight() {
        return paperHeight;
    }

    public boolean isDoubleSided() {
        return doubleSided;
    }

    public boolean isColor() {
        return color;
    }

    public int getCopies() {
        return copies;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel out, int flags) {
        // beginObjectHeader reserves the header and returns its position. finishObjectHeader then
        // fills in the length, so a reader can find the object's end and skip unknown ids.
        int header = SafeParcelWriter.beginObjectHeader(out);
        // Field ids must match the reader: 1 copies, 2 double-sided, 3 color, 4 width, 5 height.
        SafeParcelWriter.writeInt(out, 1, getCopies());
        SafeParcelWriter.writeBoolean(out, 2, isDoubleSided());
        SafeParcelWriter.writeBoolean(out, 3, isColor());
        SafeParcelWriter.writeInt(out, 4, getPaperWidth());
        SafeParcelWriter.writeInt(out, 5, getPaperHeight());
        SafeParcelWriter.finishObjectHeader(out, header);
    }

    /**
     * Parcelable needs a public static CREATOR field, and this one is a SettingsParcelCreator.
     */
    @RecentlyNonNull
    public static final Parcelable.Creator<SettingsParcel> CREATOR = new SettingsParcelCreator();

}
