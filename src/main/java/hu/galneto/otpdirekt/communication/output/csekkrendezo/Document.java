/*
 * Describes one document attached to a bill by five strings: an identifier, document type, file
 * type, file name and display name. It implements Parcelable so it can be stored inside a
 * Csekkrendezo Parcel and rebuilt from it.
 */
package hu.galneto.otpdirekt.communication.output.csekkrendezo;

import android.os.Parcel;
import android.os.Parcelable;

public class Document implements Parcelable {

    /**
     * Lowercase on purpose, because Csekkrendezo lowercases each file type before comparing it
     * with this value.
     */
    public static final String PDF = "pdf";

    private String saperionazonosito;
    private String dokumentumtipus;
    private String fajltipus;
    private String fajlnev;
    private String megjelenitesinev;

    public String getSaperionazonosito() {
        return saperionazonosito;
    }

    public void setSaperionazonosito(String saperionazonosito) {
        this.saperionazonosito = saperionazonosito;
    }

    public String getDokumentumtipus() {
        return dokumentumtipus;
    }

    public void setDokumentumtipus(String dokumentumtipus) {
        this.dokumentumtipus = dokumentumtipus;
    }

    public String getFajltipus() {
        return fajltipus;
    }

    public void setFajltipus(String fajltipus) {
        this.fajltipus = fajltipus;
    }

    public String getFajlnev() {
        return fajlnev;
    }

    public void setFajlnev(String fajlnev) {
        this.fajlnev = fajlnev;
    }

    public String getMegjelenitesinev() {
        return this.megjelenitesinev;
    }

    public void setMegjelenitesinev(String megjelenitesinev) {
        this.megjelenitesinev = megjelenitesinev;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written in this fixed order, and the Parcel constructor reads them
        // in the same order; the two must change together.
        dest.writeString(saperionazonosito);
        dest.writeString(dokumentumtipus);
        dest.writeString(fajltipus);
        dest.writeString(fajlnev);
        dest.writeString(megjelenitesinev);
    }

    public Document(Parcel in) {
        saperionazonosito = in.readString();
        dokumentumtipus = in.readString();
        fajltipus = in.readString();
        fajlnev = in.readString();
        megjelenitesinev = in.readString();
    }

    public Document() {

    }

    /**
     * Csekkrendezo's readList reaches this factory through the class loader it passes.
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
