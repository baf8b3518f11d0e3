/*
 * Models one bill with its provider, customer, amount, dates and attached documents, and can
 * travel through an Android Parcel. The status and payment-mode fields keep the raw codes, and
 * their getters translate those codes into Hungarian display text, with a fallback for unknown
 * codes. The yes/no flags are stored as strings and read as booleans. The document list can be
 * searched for the first PDF-type entry.
 */
package hu.galneto.otpdirekt.communication.output.csekkrendezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Csekkrendezo implements Parcelable {

    /**
     * The three flag getters return true only for exactly this uppercase string, so "y", null or
     * any other value reads as false.
     */
    private static final String YES = "Y";

    /**
     * Status codes run from "40" to "44". getStatusz maps each one to the display text paired with
     * it below.
     */
    public static final String NEM_FIZETHETO_KEY = "40";
    public static final String NEM_FIZETHETO_VALUE = "Nem fizethető";

    public static final String NEM_RENDEZETT_KEY = "41";
    public static final String NEM_RENDEZETT_VALUE = "Nem rendezett";

    public static final String FIZETES_ALATT_KEY = "42";
    public static final String FIZETES_ALATT_VALUE = "Fizetés alatt";

    public static final String FIZETVE_KEY = "43";
    public static final String FIZETVE_VALUE = "Fizetve";

    public static final String RENDEZETT_KEY = "44";
    public static final String RENDEZETT_VALUE = "Rendezett";

    /**
     * Payment-mode codes "A", "B" and "C" are matched case-sensitively by getFizetesmodja, so a
     * lowercase "a" falls through to the unknown text.
     */
    public static final String FIZETESI_MOD_KEY_A = "A";
    public static final String FIZETESI_MOD_VALUE_A = "átutalás";
    public static final String FIZETESI_MOD_KEY_B = "B";
    public static final String FIZETESI_MOD_VALUE_B = "csoportos beszedés";
    public static final String FIZETESI_MOD_KEY_C = "C";
    public static final String FIZETESI_MOD_VALUE_C = "csekk";


    private String azonosito;
    private String szolgaltatoazonosito;
    private String szolgaltatoalias;
    private String ugyfelnev;
    private String ugyfelcim;
    private String ugyfelszam;
    private String szolgaltatasnev;
    private String szamlanev;
    private String sorszam;
    private Date szamlakelte;
    /**
     * Stores the raw status code; only getStatusz turns it into display text, and writeToParcel
     * still sends the raw code.
     */
    private String statusz;
    private String osszeg;
    private String kozlemeny;
    private Date fizetesihatarido;
    private String dokumentumstatusz;
    private String fizetesmodja;
    private String fizeteskartyaval;
    private String fizetesutalassal;
    private String vandokumentum;
    /**
     * Starts as an empty list and is never reassigned by the shown code. Both addDocument and the
     * Parcel constructor append to this list.
     */
    private List<Document> document = new ArrayList<Document>();

    public String getAzonosito() {
        return azonosito;
    }

    public void setAzonosito(String azonosito) {
        this.azonosito = azonosito;
    }

    public String getSzolgaltatoazonosito() {
        return szolgaltatoazonosito;
    }

    public void setSzolgaltatoazonosito(String szolgaltatoazonosito) {
        this.szolgaltatoazonosito = szolgaltatoazonosito;
    }

    public String getSzolgaltatoalias() {
        return this.szolgaltatoalias;
    }

    public void setSzolgaltatoalias(String szolgaltatoalias) {
        this.szolgaltatoalias = szolgaltatoalias;
    }

    public String getUgyfelnev() {
        return ugyfelnev;
    }

    public void setUgyfelnev(String ugyfelnev) {
        this.ugyfelnev = ugyfelnev;
    }

    public String getUgyfelcim() {
        return ugyfelcim;
    }

    public void setUgyfelcim(String ugyfelcim) {
        this.ugyfelcim = ugyfelcim;
    }

    public String getUgyfelszam() {
        return ugyfelszam;
    }

    public void setUgyfelszam(String ugyfelszam) {
        this.ugyfelszam = ugyfelszam;
    }

    public String getSzolgaltatasnev() {
        return szolgaltatasnev;
    }

    public void setSzolgaltatasnev(String szolgaltatasnev) {
        this.szolgaltatasnev = szolgaltatasnev;
    }

    public String getSzamlanev() {
        return szamlanev;
    }

    public void setSzamlanev(String szamlanev) {
        this.szamlanev = szamlanev;
    }

    public String getSorszam() {
        return sorszam;
    }

    public void setSorszam(String sorszam) {
        this.sorszam = sorszam;
    }

    public String getOsszeg() {
        return osszeg;
    }

    public void setOsszeg(String osszeg) {
        this.osszeg = osszeg;
    }

    public String getKozlemeny() {
        return kozlemeny;
    }

    public void setKozlemeny(String kozlemeny) {
        this.kozlemeny = kozlemeny;
    }

    public Date getFizetesihatarido() {
        return fizetesihatarido;
    }

    public void setFizetesihatarido(Date fizetesihatarido) {
        this.fizetesihatarido = fizetesihatarido;
    }

    public String getDokumentumstatusz() {
        return dokumentumstatusz;
    }

    public void setDokumentumstatusz(String dokumentumstatusz) {
        this.dokumentumstatusz = dokumentumstatusz;
    }

    /**
     * Returns display text, never the stored code. For example, "B" yields "csoportos beszedés".
     * Null or any code other than A, B or C yields "Ismeretlen fizetési mód".
     */
    public String getFizetesmodja() {
        if (fizetesmodja != null) {
            switch (fizetesmodja) {
                case FIZETESI_MOD_KEY_A:
                    return FIZETESI_MOD_VALUE_A;
                case FIZETESI_MOD_KEY_B:
                    return FIZETESI_MOD_VALUE_B;
                case FIZETESI_MOD_KEY_C:
                    return FIZETESI_MOD_VALUE_C;
                default:
                    break;
            }
        }
        return "Ismeretlen fizetési mód";
    }

    public void setFizetesmodja(String fizetesmodja) {
        this.fizetesmodja = fizetesmodja;
    }

    /**
     * Case-sensitive comparison against "Y" that is null-safe because equals is called on the
     * constant.
     */
    public boolean isFizeteskartyaval() {
        return YES.equals(fizeteskartyaval);
    }

    public void setFizeteskartyaval(String fizeteskartyaval) {
        this.fizeteskartyaval = fizeteskartyaval;
    }

    public boolean isFizetesutalassal() {
        return YES.equals(fizetesutalassal);
    }

    public void setFizetesutalassal(String fizetesutalassal) {
        this.fizetesutalassal = fizetesutalassal;
    }

    public boolean isDokumentum() {
        return YES.equals(vandokumentum);
    }

    public void setVandokumentum(String vandokumentum) {
        this.vandokumentum = vandokumentum;
    }

    /**
     * Translates the stored code. For example, "41" yields NEM_RENDEZETT_VALUE, while null or "45"
     * yields "Ismeretlen státusz". Output_EBPP_SZAMLALISTA counts unpaid bills by comparing this
     * returned text with NEM_RENDEZETT_VALUE, so editing that constant or this mapping changes
     * that count.
     */
    public String getStatusz() {
        if (statusz != null) {
            switch (statusz) {
                case NEM_FIZETHETO_KEY:
                    return NEM_FIZETHETO_VALUE;
                case NEM_RENDEZETT_KEY:
                    return NEM_RENDEZETT_VALUE;
                case FIZETES_ALATT_KEY:
                    return FIZETES_ALATT_VALUE;
                case FIZETVE_KEY:
                    return FIZETVE_VALUE;
                case RENDEZETT_KEY:
                    return RENDEZETT_VALUE;
                default:
                    break;
            }
        }

        return "Ismeretlen státusz";
    }

    public void setStatusz(String statusz) {
        this.statusz = statusz;
    }

    public Date getSzamlakelte() {
        return szamlakelte;
    }

    public void setSzamlakelte(Date szamlakelte) {
        this.szamlakelte = szamlakelte;
    }

    /**
     * Returns the live internal list, so additions made through it change this bill.
     */
    public List<Document> getDocument() {
        return this.document;
    }

    /**
     * Returns the first document whose file type, lowercased, equals "pdf", so "PDF" and "Pdf"
     * both match. It returns null if none does. Every document checked before a match must have a
     * non-null file type, because it is lowercased without a null check.
     */
    public Document getPdfDocument() {
        if (this.document != null) {
            for (Document d : this.document) {
                if (d.getFajltipus().toLowerCase().equals(Document.PDF))
                    return d;
            }
        }
        return null;
    }

    public void addDocument(Document document) {
        this.document.add(document);
    }

    /**
     * Megvizsgalja, hogy van-e pdf tipusu dokumentum.
     */
    public boolean isPdfDocument() {
        // Applies the same test as getPdfDocument, including the need for non-null file types, but
        // only reports whether a match exists.
        if (document == null) {
            return false;
        } else {
            for (int i = 0; i < document.size(); ++i) {
                if (document.get(i).getFajltipus().toLowerCase().equals(Document.PDF))
                    return true;
            }
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(azonosito);
        dest.writeString(szolgaltatoazonosito);
        dest.writeString(szolgaltatoalias);
        dest.writeString(ugyfelnev);
        dest.writeString(ugyfelcim);
        dest.writeString(ugyfelszam);
        dest.writeString(szolgaltatasnev);
        dest.writeString(szamlanev);
        dest.writeString(sorszam);
        dest.writeSerializable(szamlakelte);
        dest.writeString(statusz);
        dest.writeString(osszeg);
        dest.writeString(kozlemeny);
        dest.writeSerializable(fizetesihatarido);
        dest.writeString(dokumentumstatusz);
        dest.writeString(fizetesmodja);
        dest.writeString(fizeteskartyaval);
        dest.writeString(fizetesutalassal);
        dest.writeString(vandokumentum);
        // writeList stores each Document through the Parcelable support of Parcel.
        dest.writeList(document);
    }

    /**
     * Field initializers run before this body, so document is already an empty list here, and
     * readList fills it in place.
     */
    public Csekkrendezo(Parcel in) {
        azonosito = in.readString();
        szolgaltatoazonosito = in.readString();
        szolgaltatoalias = in.readString();
        ugyfelnev = in.readString();
        ugyfelcim = in.readString();
        ugyfelszam = in.readString();
        szolgaltatasnev = in.readString();
        szamlanev = in.readString();
        sorszam = in.readString();
        // Reads back the date written by writeToParcel, which may be null.
        szamlakelte = (Date) in.readSerializable();
        statusz = in.readString();
        osszeg = in.readString();
        kozlemeny = in.readString();
        // Reads the due date back as Serializable, matching how writeToParcel wrote it.
        fizetesihatarido = (Date) in.readSerializable();
        dokumentumstatusz = in.readString();
        fizetesmodja = in.readString();
        fizeteskartyaval = in.readString();
        fizetesutalassal = in.readString();
        vandokumentum = in.readString();
        // Passing Document's class loader lets the Parcel locate Document's CREATOR when it
        // rebuilds each list entry.
        in.readList(document, Document.class.getClassLoader());
    }

    /**
     * Leaves every field null except the empty document list, so the getters return their
     * unknown-value texts and the flags read false until the setters run.
     */
    public Csekkrendezo() {

    }

    /**
     * Android looks up this field by name. createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<Csekkrendezo> CREATOR = new Creator<Csekkrendezo>() {
        @Override
        public Csekkrendezo createFromParcel(Parcel in) {
            return new Csekkrendezo(in);
        }

        @Override
        public Csekkrendezo[] newArray(int size) {
            return new Csekkrendezo[size];
        }
    };
}
