/*
 * Holds one record of three strings (bicBeiCode, name, fogadasiLimit) and implements Android's
 * Parcelable contract so a record can be written to a Parcel and rebuilt from it. The no-argument
 * constructor leaves all three fields null until the setters fill them.
 */
package hu.galneto.otpdirekt.communication.output.FKSZLISTALEKERDEZES;

import android.os.Parcel;
import android.os.Parcelable;

public class Record_FKSZLISTALEKERDEZES implements Parcelable {

    String bicBeiCode;
    String name;
    String fogadasiLimit;

    public Record_FKSZLISTALEKERDEZES() {

    }

    public Record_FKSZLISTALEKERDEZES(String bicBeiCode, String name, String fogadasiLimit) {
        this.bicBeiCode = bicBeiCode;
        this.name = name;
        this.fogadasiLimit = fogadasiLimit;
    }

    public String getBicBeiCode() {
        return bicBeiCode;
    }

    public void setBicBeiCode(String bicBeiCode) {
        this.bicBeiCode = bicBeiCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFogadasiLimit() {
        return fogadasiLimit;
    }

    public void setFogadasiLimit(String fogadasiLimit) {
        this.fogadasiLimit = fogadasiLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in a fixed order and read back in the same order by the
        // Parcel constructor, so adding, removing or reordering a field means changing both
        // methods together.
        dest.writeString(bicBeiCode);
        dest.writeString(name);
        dest.writeString(fogadasiLimit);
    }

    public Record_FKSZLISTALEKERDEZES(Parcel in) {
        bicBeiCode = in.readString();
        name = in.readString();
        fogadasiLimit = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Creator<Record_FKSZLISTALEKERDEZES> CREATOR = new Creator<Record_FKSZLISTALEKERDEZES>() {
        @Override
        public Record_FKSZLISTALEKERDEZES createFromParcel(Parcel in) {
            return new Record_FKSZLISTALEKERDEZES(in);
        }

        @Override
        public Record_FKSZLISTALEKERDEZES[] newArray(int size) {
            return new Record_FKSZLISTALEKERDEZES[size];
        }
    };
}
