/*
 * Parcelable pair of a version id and a page, created only through forPage. writeToParcel writes
 * the long and then the int, and CREATOR reads them back in that same order. If one side changed
 * without the other, the values would be read into the wrong fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Where the reader is to go: a page of a version. */
public class Destination implements Parcelable {

    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: versionId, then page.
            return new Destination(in.readLong(), in.readInt());
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };

    private final long versionId;
    private final int page;

    private Destination(long versionId, int page) {
        this.versionId = versionId;
        this.page = page;
    }

    public static Destination forPage(long versionId, int page) {
        return new Destination(versionId, page);
    }

    public long getVersionId() {
        return versionId;
    }

    /** The page number, counted from 0. */
    public int getPage() {
        return page;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(versionId);
        dest.writeInt(page);
    }
}
