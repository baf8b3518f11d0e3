/*
 * Data holder for one country entry, filled by Gson from the JSON keys id, name, alpha2 and
 * alpha3.
 */
package hu.galneto.otpdirekt.functions.purchase.motorwayticket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("alpha2")
    @Expose
    public String alpha2;
    @SerializedName("alpha3")
    @Expose
    public String alpha3;

}
