/*
 * Gson-mapped JSON object mixing String, Integer and Boolean fields, each bound to the key in its
 * @SerializedName; the accessors only read and write the fields, with no checks or conversion.
 */
package hu.galneto.otpdirekt.functions.freud.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Psu {

    /**
     * JSON keys are matched case-sensitively, so a payload spelling this key as psuId leaves the
     * field null.
     */
    @SerializedName("PsuId")
    @Expose
    private Integer psuId;
    @SerializedName("PsuIdTp")
    @Expose
    private String psuIdTp;
    @SerializedName("Nm")
    @Expose
    private String nm;
    @SerializedName("IpAdr")
    @Expose
    private String ipAdr;
    @SerializedName("GeoLoc")
    @Expose
    private String geoLoc;
    /**
     * Boolean wrappers give three states: true, false, or null when the key is missing, so
     * unboxing into a plain boolean without a null check throws NullPointerException.
     */
    @SerializedName("PsuIntd")
    @Expose
    private Boolean psuIntd;
    @SerializedName("LoginTknFlg")
    @Expose
    private Boolean loginTknFlg;
    /**
     * An Integer, so a JSON number with a fraction or one outside the int range makes Gson throw
     * instead of storing it.
     */
    @SerializedName("Psu2FaCd")
    @Expose
    private Integer psu2FaCd;
    @SerializedName("AuthOK")
    @Expose
    private Boolean authOK;

    public String getIpAdr() {
        return ipAdr;
    }

    public void setIpAdr(String ipAdr) {
        this.ipAdr = ipAdr;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getGeoLoc() {
        return geoLoc;
    }

    public void setGeoLoc(String geoLoc) {
        this.geoLoc = geoLoc;
    }

    public Boolean getPsuIntd() {
        return psuIntd;
    }

    public void setPsuIntd(Boolean psuIntd) {
        this.psuIntd = psuIntd;
    }

    public Boolean getLoginTknFlg() {
        return loginTknFlg;
    }

    public void setLoginTknFlg(Boolean loginTknFlg) {
        this.loginTknFlg = loginTknFlg;
    }

    public Integer getPsuId() {
        return psuId;
    }

    public void setPsuId(Integer psuId) {
        this.psuId = psuId;
    }

    public String getPsuIdTp() {
        return psuIdTp;
    }

    public void setPsuIdTp(String psuIdTp) {
        this.psuIdTp = psuIdTp;
    }

    public Integer getPsu2FaCd() {
        return psu2FaCd;
    }

    public void setPsu2FaCd(Integer psu2FaCd) {
        this.psu2FaCd = psu2FaCd;
    }

    public Boolean getAuthOK() {
        return authOK;
    }

    public void setAuthOK(Boolean authOK) {
        this.authOK = authOK;
    }

}
