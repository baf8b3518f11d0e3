/*
 * Carries four String values as a Parcelable so they can be passed between Android components. The
 * constructors and setters fill the fields directly. writeToParcel flattens the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order
 * to rebuild the object.
 */
package hu.galneto.otpdirekt.functions.idopontfoglalas.calls;

import android.os.Parcel;
import android.os.Parcelable;

public class Record_IDOPONTFOGLALAS_START implements Parcelable {
    private String topicId;
    private String topicName;
    private String defaultDuration;
    private String topicDescription;

    public Record_IDOPONTFOGLALAS_START(){}

    public Record_IDOPONTFOGLALAS_START( String topicId, String topicName, String defaultDuration, String topicDescription){
        this.topicId = topicId;
        this.topicName = topicName;
        this.defaultDuration = defaultDuration;
        this.topicDescription = topicDescription;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getDefaultDuration() {
        return defaultDuration;
    }

    public void setDefaultDuration(String defaultDuration) {
        this.defaultDuration = defaultDuration;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    public void setTopicDescription(String topicDescription) {
        this.topicDescription = topicDescription;
    }


    // PARCELABLE IMPLEMENTATION
    protected Record_IDOPONTFOGLALAS_START(Parcel in) {
        // Reads must follow the exact order of writeToParcel; because all four fields are Strings,
        // swapping two lines would silently put, say, topicName into topicId.
        topicId = in.readString();
        topicName = in.readString();
        defaultDuration = in.readString();
        topicDescription = in.readString();
    }

    /**
     * Android looks up a public static field named CREATOR to unmarshal this type, so renaming or
     * removing it breaks reading from a Parcel.
     */
    public static final Creator<Record_IDOPONTFOGLALAS_START> CREATOR = new Creator<Record_IDOPONTFOGLALAS_START>() {
        @Override
        public Record_IDOPONTFOGLALAS_START createFromParcel(Parcel in) {
            return new Record_IDOPONTFOGLALAS_START(in);
        }

        @Override
        public Record_IDOPONTFOGLALAS_START[] newArray(int size) {
            return new Record_IDOPONTFOGLALAS_START[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields round-trip as null.
        dest.writeString(topicId);
        dest.writeString(topicName);
        dest.writeString(defaultDuration);
        dest.writeString(topicDescription);
    }
}
