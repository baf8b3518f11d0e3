package hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The resultset of the branch list answer: its counties.
 */
public class Resultset {

    @SerializedName("countylist")
    @Expose
    private List<County> countylist;

    public List<County> getCountylist() { return countylist; }
    public void setCountylist(List<County> countylist) { this.countylist = countylist; }
}
