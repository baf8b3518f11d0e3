package hu.galneto.otpdirekt.functions.freud.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one HTTP header the customer's (PSU's) client would send, as a name and value.
 */
public class PsuHttpHdr {

    @SerializedName("Nm")
    @Expose
    private String nm;
    @SerializedName("Val")
    @Expose
    private String val;

    public PsuHttpHdr() {
    }

    public PsuHttpHdr(String nm, String val) {
        this.nm = nm;
        this.val = val;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
