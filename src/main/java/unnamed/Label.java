/*
 * Parcelable wrapper around a single string that is built through LabelBuilder. writeToParcel
 * writes the value as one string, and the CREATOR reads it back through the Parcel constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class Label implements Parcelable {

    public static class LabelBuilder {
        private String value;

        public Label build() {
            return new Label(this);
        }

        /**
         * A null source leaves the builder unchanged.
         */
        public LabelBuilder copyFrom(Label other) {
            if (other == null) {
                return this;
            }
            return setValue(other.getValue());
        }

        /**
         * Reads a nested parcelable Label rather than a bare string, so it matches data written
         * with writeParcelable, not writeToParcel alone. A null result leaves the value as it was.
         */
        LabelBuilder readFromParcel(Parcel in) {
            return copyFrom((Label) in.readParcelable(Label.class.getClassLoader()));
        }

        public LabelBuilder setValue(String value) {
            this.value = value;
            return this;
        }
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel source) {
            return new Label(source);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
    private final String value;

    Label(Parcel in) {
        this.value = in.readString();
    }

    private Label(LabelBuilder builder) {
        this.value = builder.value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
    }
}
