/*
 * Holds one file as two strings, its file type and its content, and implements Parcelable so it
 * can be written to a Parcel and rebuilt from it. The no-argument constructor leaves both fields
 * null.
 */
package hu.galneto.otpdirekt.communication.output.csekkrendezo;

import android.os.Parcel;
import android.os.Parcelable;

public class PDF implements Parcelable{
    private String fajltipus;
    private String fajl;

    public String getFajltipus() {
        return fajltipus;
    }

    public void setFajltipus(String fajltipus) {
        this.fajltipus = fajltipus;
    }

    public String getFajl() {
        return fajl;
    }

    public void setFajl(String fajl) {
        this.fajl = fajl;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The file type is written before the content, and the Parcel constructor reads them in
        // that same order; the two must stay in step.
        dest.writeString(fajltipus);
        dest.writeString(fajl);
    }

    public PDF(Parcel in) {
        fajltipus = in.readString();
        fajl = in.readString();
    }

    public PDF(){

    }
    /**
     * Android locates this factory by the field name CREATOR. newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<PDF> CREATOR = new Creator<PDF>() {
        @Override
        public PDF createFromParcel(Parcel in) {
            return new PDF(in);
        }

        @Override
        public PDF[] newArray(int size) {
            return new PDF[size];
        }
    };
}
