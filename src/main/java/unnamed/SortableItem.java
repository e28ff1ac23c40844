package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the library list: a document, or one version of it, with the ids of the versions it
 * stands for (a version item: its own id first). Parcelable, to be handed to a screen as argument.
 */
public class SortableItem implements Parcelable {
    public enum Kind {
        DOCUMENT,
        VERSION
    }

    private final Kind kind;
    private final Long documentId;
    private final List<Long> versionIds;

    public SortableItem(Kind kind, Long documentId, List<Long> versionIds) {
        this.kind = kind;
        this.documentId = documentId;
        this.versionIds = versionIds;
    }

    public Kind getKind() {
        return kind;
    }

    public Long getDocumentId() {
        return documentId;
    }

    /** The ids of the item's versions. */
    public List<Long> getVersionIds() {
        return versionIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind.name());
        dest.writeLong(documentId);
        dest.writeList(versionIds);
    }

    public static final Creator<SortableItem> CREATOR = new Creator<SortableItem>() {
        @Override
        public SortableItem createFromParcel(Parcel in) {
            Kind kind = Kind.valueOf(in.readString());
            long documentId = in.readLong();
            List<Long> versionIds = new ArrayList<>();
            in.readList(versionIds, Long.class.getClassLoader());
            return new SortableItem(kind, documentId, versionIds);
        }

        @Override
        public SortableItem[] newArray(int size) {
            return new SortableItem[size];
        }
    };
}
