package hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One city of a county in the branch list, with the branches in it.
 */
public class City {

    @SerializedName("city_id")
    @Expose
    private String cityId;
    @SerializedName("city_name")
    @Expose
    private String cityName;
    @SerializedName("branchlist")
    @Expose
    private List<Branch> branchlist;

    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public List<Branch> getBranchlist() { return branchlist; }
    public void setBranchlist(List<Branch> branchlist) { this.branchlist = branchlist; }
}
