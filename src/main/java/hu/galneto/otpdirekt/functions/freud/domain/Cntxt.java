/*
 * Holds a Gson-mapped JSON object with two lists and two nested objects, each bound to the key
 * named in its @SerializedName; the getters and setters only read and write the fields.
 */
package hu.galneto.otpdirekt.functions.freud.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cntxt {

    /**
     * Stays null, not empty, when the JSON has no psu-http-Hdr key, so callers must check before
     * iterating.
     */
    @SerializedName("psu-http-Hdr")
    @Expose
    private List<PsuHttpHdr> psuHttpHdr = null;
    @SerializedName("Devc")
    @Expose
    private List<Devc> devc = null;
    @SerializedName("Extnl")
    @Expose
    private Extnl extnl;
    @SerializedName("psu")
    @Expose
    private Psu psu;

    public List<PsuHttpHdr> getPsuHttpHdr() {
        return psuHttpHdr;
    }

    public void setPsuHttpHdr(List<PsuHttpHdr> psuHttpHdr) {
        this.psuHttpHdr = psuHttpHdr;
    }

    public List<Devc> getDevc() {
        return devc;
    }

    public void setDevc(List<Devc> devc) {
        this.devc = devc;
    }

    public Extnl getExtnl() {
        return extnl;
    }

    public void setExtnl(Extnl extnl) {
        this.extnl = extnl;
    }

    public Psu getPsu() {
        return psu;
    }

    public void setPsu(Psu psu) {
        this.psu = psu;
    }

}
