/*
 * Value object for one bank branch, filled through its setters by the search parser and passed
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order, and CREATOR connects that constructor to the
 * framework. The object owns its two service lists, which are filled in place through their
 * getters. getDistanceFromLocation measures the distance from another point using the stored
 * coordinates.
 */
package hu.galneto.otpdirekt.functions.other.map.search.branch;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Branch implements Parcelable {

    /**
     * The id is not written to or read from the parcel, so a Branch rebuilt from a Parcel has a
     * null id.
     */
    private Long    id;
    private String  fiok;
    private String  regio;      // regio
    private String  megye;      // megye
    private String  varos;      // varos
    private String  irsz;       // irsz
    private String  kerulet;    // kerulet
    /**
     * After AtmAndBranchParser runs, this holds the full address with postal code and city in
     * front, not just the street.
     */
    private String  cim;        // cim
    private Double  latitude;
    private Double  longitude;
    /**
     * Distance taken from the server's tavolsag attribute. Like the coordinates it is unboxed when
     * parcelled, so it must be non-null by then.
     */
    private Double  tavolsag;
    private String  tel;
    private String  fax;
    /**
     * Set from the fiok element's atm attribute.
     */
    private boolean atm;
    private boolean akadalymentes;
    /**
     * Opening hours for each weekday, Monday to Sunday, kept as raw strings from the ny*
     * attributes.
     */
    private String  nyitvatartasHetfo;      // nyH
    private String  nyitvatartasKedd;       // nyK
    private String  nyitvatartasSzerda;     // nySze
    private String  nyitvatartasCsutortok;  // nyCs
    private String  nyitvatartasPentek;     // nyP
    private String  nyitvatartasSzombat;    // nySzo
    private String  nyitvatartasVasarnap;   // nyV
    private String  munkaSzunet;
    private String  megjCim;
    private String  megj;       // megjegyzes
    /**
     * Created here and never replaced. The getters return these live lists, the parser adds names
     * to them, and the Parcel constructor reads into them.
     */
    private List<String> residentalServices = new ArrayList<String>();
    private List<String> businessServices   = new ArrayList<String>();

    /**
     * Android calls this to recreate Branch objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Branch> CREATOR = new Parcelable.Creator<Branch>() {
        public Branch createFromParcel(Parcel in) {
            return new Branch(in);
        }

        public Branch[] newArray(int size) {
            return new Branch[size];
        }
    };

    public Branch(){}

    /**
     * Reads in writeToParcel's exact order: seven strings, three doubles, tel and fax, the atm and
     * akadalymentes bytes, ten strings, then the two lists. Any mismatch shifts every later value.
     */
    private Branch(Parcel in) {
        fiok = in.readString();
        regio = in.readString();
        megye = in.readString();
        varos = in.readString();
        irsz = in.readString();
        kerulet = in.readString();
        cim = in.readString();
        // Latitude is read before longitude here, the reverse of ATM's parcel layout, so parcels
        // of the two classes cannot be swapped.
        latitude = in.readDouble();
        longitude = in.readDouble();
        tavolsag = in.readDouble();
        tel = in.readString();
        fax = in.readString();
        // A byte of 1 means true; any other byte reads as false.
        atm = in.readByte() == 1;
        akadalymentes = in.readByte() == 1;

        nyitvatartasHetfo = in.readString();
        nyitvatartasKedd = in.readString();
        nyitvatartasSzerda = in.readString();
        nyitvatartasCsutortok = in.readString();
        nyitvatartasPentek = in.readString();
        nyitvatartasSzombat = in.readString();
        nyitvatartasVasarnap = in.readString();
        munkaSzunet = in.readString();
        megjCim = in.readString();
        megj = in.readString();

        // readStringList fills the lists that already exist instead of replacing them.
        in.readStringList(residentalServices);
        in.readStringList(businessServices);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFiok() {
        return fiok;
    }

    public void setFiok(String fiok) {
        this.fiok = fiok;
    }

    public String getRegio() {
        return regio;
    }

    public void setRegio(String regio) {
        this.regio = regio;
    }

    public String getMegye() {
        return megye;
    }

    public void setMegye(String megye) {
        this.megye = megye;
    }

    public String getVaros() {
        return varos;
    }

    public void setVaros(String varos) {
        this.varos = varos;
    }

    public String getIrsz() {
        return irsz;
    }

    public void setIrsz(String irsz) {
        this.irsz = irsz;
    }

    public String getKerulet() {
        return kerulet;
    }

    public void setKerulet(String kerulet) {
        this.kerulet = kerulet;
    }

    public String getCim() {
        return cim;
    }

    public void setCim(String cim) {
        // The parser calls this twice per branch, first with the street and then with the composed
        // full address.
        this.cim = cim;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getTavolsag() {
        return tavolsag;
    }

    public void setTavolsag(Double tavolsag) {
        this.tavolsag = tavolsag;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public boolean isAtm() {
        return atm;
    }

    public void setAtm(boolean atm) {
        this.atm = atm;
    }

    public boolean isAkadalymentes() {
        return akadalymentes;
    }

    public void setAkadalymentes(boolean akadalymentes) {
        this.akadalymentes = akadalymentes;
    }

    public String getNyitvatartasHetfo() {
        return nyitvatartasHetfo;
    }

    public void setNyitvatartasHetfo(String nyitvatartasHetfo) {
        this.nyitvatartasHetfo = nyitvatartasHetfo;
    }

    public String getNyitvatartasKedd() {
        return nyitvatartasKedd;
    }

    public void setNyitvatartasKedd(String nyitvatartasKedd) {
        this.nyitvatartasKedd = nyitvatartasKedd;
    }

    public String getNyitvatartasSzerda() {
        return nyitvatartasSzerda;
    }

    public void setNyitvatartasSzerda(String nyitvatartasSzerda) {
        this.nyitvatartasSzerda = nyitvatartasSzerda;
    }

    public String getNyitvatartasCsutortok() {
        return nyitvatartasCsutortok;
    }

    public void setNyitvatartasCsutortok(String nyitvatartasCsutortok) {
        this.nyitvatartasCsutortok = nyitvatartasCsutortok;
    }

    public String getNyitvatartasPentek() {
        return nyitvatartasPentek;
    }

    public void setNyitvatartasPentek(String nyitvatartasPentek) {
        this.nyitvatartasPentek = nyitvatartasPentek;
    }

    public String getNyitvatartasSzombat() {
        return nyitvatartasSzombat;
    }

    public void setNyitvatartasSzombat(String nyitvatartasSzombat) {
        this.nyitvatartasSzombat = nyitvatartasSzombat;
    }

    public String getNyitvatartasVasarnap() {
        return nyitvatartasVasarnap;
    }

    public void setNyitvatartasVasarnap(String nyitvatartasVasarnap) {
        this.nyitvatartasVasarnap = nyitvatartasVasarnap;
    }

    public String getMunkaSzunet() {
        return munkaSzunet;
    }

    public void setMunkaSzunet(String munkaSzunet) {
        this.munkaSzunet = munkaSzunet;
    }

    public String getMegjCim() {
        return megjCim;
    }

    public void setMegjCim(String megjCim) {
        this.megjCim = megjCim;
    }

    public String getMegj() {
        return megj;
    }

    public void setMegj(String megj) {
        this.megj = megj;
    }

    /**
     * Returns the live list, so adding to it changes this branch and what gets parcelled.
     */
    public List<String> getResidentalServices() {
        return residentalServices;
    }

    public List<String> getBusinessServices() {
        return businessServices;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any failure while writing, such as unboxing a null latitude, longitude or tavolsag, is
        // rethrown as an IllegalStateException with the original cause attached.
        try {
            dest.writeString(fiok);
            dest.writeString(regio);
            dest.writeString(megye);
            dest.writeString(varos);
            dest.writeString(irsz);
            dest.writeString(kerulet);
            dest.writeString(cim);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeDouble(tavolsag);
            dest.writeString(tel);
            dest.writeString(fax);
            // Flags are written as single bytes, 1 for true and 0 for false, which matches the
            // constructor's check.
            dest.writeByte((byte) (atm ? 1 : 0));
            dest.writeByte((byte) (akadalymentes ? 1 : 0));

            dest.writeString(nyitvatartasHetfo);
            dest.writeString(nyitvatartasKedd);
            dest.writeString(nyitvatartasSzerda);
            dest.writeString(nyitvatartasCsutortok);
            dest.writeString(nyitvatartasPentek);
            dest.writeString(nyitvatartasSzombat);
            dest.writeString(nyitvatartasVasarnap);
            dest.writeString(munkaSzunet);
            dest.writeString(megjCim);
            dest.writeString(megj);

            // Both lists come last, residential before business, matching the constructor's read
            // order.
            dest.writeStringList(residentalServices);
            dest.writeStringList(businessServices);
        } catch (Exception e) {
            throw new IllegalStateException("Branch could not be written to the parcel", e);
        }
    }

    /**
     Calculates the distance from the given location
     @param center: The location to which we want to calculate the distance
     @return: The distance in Meters
     */
    public float getDistanceFromLocation(Location center) {
        // The helper Location carries only the coordinates. getLatitude and getLongitude are
        // unboxed, so both must be set; distanceTo returns metres as a float.
        Location location = new Location("iter");
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        return center.distanceTo(location);
    }

    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
