/*
 * Value object for one ATM search result, filled through its setters by the map search parsers and
 * passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the fields in exactly the same order, and CREATOR connects that
 * constructor to the framework. getDistanceFromLocation turns the stored coordinates into a
 * straight-line distance from another point.
 */
package hu.galneto.otpdirekt.functions.other.map.search.atm;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ATM implements Parcelable {

    /**
     * The field comments give the matching server attribute names. The Double fields are unboxed
     * when parcelled, so longitude, latitude and distance must be set before writeToParcel runs.
     */
    private Double  longitude;          // lng
    private Double  latitude;           // lat
    private String  address;            // cim
    private String  county;             // megye
    private String  city;               // varos
    private String  distinct;           // kerulet
    private Double  distance;           // tavolsag
    private boolean euro;               // eur
    private String  access;             // hozzaferes
    private boolean akadalymentes;      // akadalymentes

    /**
     * getServices returns this list live, so callers edit it in place. It is parcelled between the
     * euro flag and access.
     */
    List<String> services = new ArrayList<String>();    // szolgaltatas

    /**
     * Android uses this creator to rebuild ATM objects and arrays from a Parcel, delegating to the
     * private constructor.
     */
    public static final Creator<ATM> CREATOR = new Creator<ATM>() {

        public ATM createFromParcel(Parcel source) {
            return new ATM(source);
        }

        public ATM[] newArray(int size) {
            return new ATM[size];
        }

    };

    public ATM(){}

    /**
     * Reads values back in writeToParcel's order: two coordinates, four strings, distance, the
     * euro byte, services, access, then the accessibility byte. Reordering only one side shifts
     * every later value.
     */
    private ATM(Parcel in) {
        longitude = in.readDouble();
        latitude = in.readDouble();
        address = in.readString();
        county = in.readString();
        city = in.readString();
        distinct = in.readString();
        distance = in.readDouble();
        // A byte of 1 means true; any other byte reads as false.
        euro = in.readByte() == 1;

        in.readStringList(services);

        access = in.readString();
        akadalymentes = in.readByte() == 1;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistinct() {
        return distinct;
    }

    public void setDistinct(String distinct) {
        this.distinct = distinct;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public boolean isEuro() {
        return euro;
    }

    public void setEuro(boolean euro) {
        this.euro = euro;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public List<String> getServices() {
        return services;
    }

    public boolean isAkadalymentes() {
        return akadalymentes;
    }

    public void setAkadalymentes(boolean akadalymentes) {
        this.akadalymentes = akadalymentes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(address);
        dest.writeString(county);
        dest.writeString(city);
        dest.writeString(distinct);
        dest.writeDouble(distance);
        dest.writeByte((byte) (euro ? 1 : 0));

        dest.writeStringList(services);

        dest.writeString(access);
        dest.writeByte((byte) (akadalymentes ? 1 : 0));
    }

    /**
     Calculates the distance from the given location
     @param center: The location to which we want to calculate the distance
     @return: The distance in Meters
     */
    public float getDistanceFromLocation(Location center) {
        // The temporary Location carries only the coordinates, and distanceTo returns the distance
        // in metres as a float.
        Location location = new Location("iter");
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        return center.distanceTo(location);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

}
