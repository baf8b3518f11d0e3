/*
 * Carries one branch record that Gson parses from snake_case JSON keys into camel-case fields.
 * Every field is a string, including the id and the house number, so no numeric parsing or
 * validation happens here. Besides the identity fields, the record keeps a one-line address and
 * the site's separate parts (site id, postal code, street, house number) side by side, and nothing
 * here keeps the two forms consistent. toString lists every field in declaration order for
 * logging.
 */
package hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Branch {

    /**
     * Kept as a string, so an id such as "0012" keeps its leading zeros, and comparisons must use
     * equals rather than numeric order.
     */
    @SerializedName("branch_id")
    @Expose
    private String branchId;
    @SerializedName("branch_name")
    @Expose
    private String branchName;
    @SerializedName("branch_code")
    @Expose
    private String branchCode;
    /**
     * The full address as one string, stored independently of the four site fields below; changing
     * one does not update the others.
     */
    @SerializedName("branch_address")
    @Expose
    private String branchAddress;
    @SerializedName("branch_site_id")
    @Expose
    private String branchSiteId;
    /**
     * The field name and the JSON key "branch_site_po" are linked only by SerializedName. Gson
     * matches on the annotation value, so renaming the field is harmless, but changing the
     * annotation breaks parsing.
     */
    @SerializedName("branch_site_po")
    @Expose
    private String branchSitePo;
    @SerializedName("branch_site_street")
    @Expose
    private String branchSiteStreet;
    /**
     * Held as a string rather than a number, so house numbers containing letters or ranges survive
     * parsing unchanged.
     */
    @SerializedName("branch_site_housenumber")
    @Expose
    private String branchSiteHousenumber;

    /**
     * @return The branchId
     */
    public String getBranchId() {
        return branchId;
    }

    /**
     * @param branchId The branch_id
     */
    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    /**
     * @return The branchName
     */
    public String getBranchName() {
        return branchName;
    }

    /**
     * @param branchName The branch_name
     */
    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    /**
     * @return The branchCode
     */
    public String getBranchCode() {
        return branchCode;
    }

    /**
     * @param branchCode The branch_code
     */
    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    /**
     * @return The branchAddress
     */
    public String getBranchAddress() {
        return branchAddress;
    }

    /**
     * @param branchAddress The branch_address
     */
    public void setBranchAddress(String branchAddress) {
        this.branchAddress = branchAddress;
    }

    /**
     * @return The branchSiteId
     */
    public String getBranchSiteId() {
        return branchSiteId;
    }

    /**
     * @param branchSiteId The branch_site_id
     */
    public void setBranchSiteId(String branchSiteId) {
        this.branchSiteId = branchSiteId;
    }

    /**
     * @return The branchSitePo
     */
    public String getBranchSitePo() {
        return branchSitePo;
    }

    /**
     * @param branchSitePo The branch_site_po
     */
    public void setBranchSitePo(String branchSitePo) {
        this.branchSitePo = branchSitePo;
    }

    /**
     * @return The branchSiteStreet
     */
    public String getBranchSiteStreet() {
        return branchSiteStreet;
    }

    /**
     * @param branchSiteStreet The branch_site_street
     */
    public void setBranchSiteStreet(String branchSiteStreet) {
        this.branchSiteStreet = branchSiteStreet;
    }

    /**
     * @return The branchSiteHousenumber
     */
    public String getBranchSiteHousenumber() {
        return branchSiteHousenumber;
    }

    /**
     * @param branchSiteHousenumber The branch_site_housenumber
     */
    public void setBranchSiteHousenumber(String branchSiteHousenumber) {
        this.branchSiteHousenumber = branchSiteHousenumber;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, so a null field appears as 'null' and an empty
        // one as ''. This lets the two cases be told apart in logs.
        return "Branch{" +
                "branchId='" + branchId + '\'' +
                ", branchName='" + branchName + '\'' +
                ", branchCode='" + branchCode + '\'' +
                ", branchAddress='" + branchAddress + '\'' +
                ", branchSiteId='" + branchSiteId + '\'' +
                ", branchSitePo='" + branchSitePo + '\'' +
                ", branchSiteStreet='" + branchSiteStreet + '\'' +
                ", branchSiteHousenumber='" + branchSiteHousenumber + '\'' +
                '}';
    }
}
