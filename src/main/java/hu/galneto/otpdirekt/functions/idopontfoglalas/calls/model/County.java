package hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One county of the branch list (FIOKLISTA) with its cities.
 */
public class County {

    @SerializedName("county_id")
    @Expose
    private String countyId;
    @SerializedName("county_name")
    @Expose
    private String countyName;
    @SerializedName("citylist")
    @Expose
    private List<City> citylist;

    public String getCountyId() { return countyId; }
    public void setCountyId(String countyId) { this.countyId = countyId; }
    public String getCountyName() { return countyName; }
    public void setCountyName(String countyName) { this.countyName = countyName; }
    public List<City> getCitylist() { return citylist; }
    public void setCitylist(List<City> citylist) { this.citylist = citylist; }
}
