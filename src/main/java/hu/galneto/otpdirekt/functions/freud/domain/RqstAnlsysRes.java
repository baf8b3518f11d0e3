/*
 * Gson-mapped JSON object with two Integer scores and two String fields, each bound to the key in
 * its @SerializedName; the accessors only read and write them.
 */
package hu.galneto.otpdirekt.functions.freud.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RqstAnlsysRes {

    /**
     * Both scores are boxed: a missing key leaves null, which stays distinct from a score of 0.
     */
    @SerializedName("RqstFrdScr")
    @Expose
    private Integer rqstFrdScr;
    @SerializedName("RqstPrxyScr")
    @Expose
    private Integer rqstPrxyScr;
    /**
     * Kept as a raw String, with no mapping to a fixed set of values.
     */
    @SerializedName("RqstRiskState")
    @Expose
    private String rqstRiskState;
    @SerializedName("RqstFrdAppldRls")
    @Expose
    private String rqstFrdAppldRls;

    public Integer getRqstFrdScr() {
        return rqstFrdScr;
    }

    public void setRqstFrdScr(Integer rqstFrdScr) {
        this.rqstFrdScr = rqstFrdScr;
    }

    public Integer getRqstPrxyScr() {
        return rqstPrxyScr;
    }

    public void setRqstPrxyScr(Integer rqstPrxyScr) {
        this.rqstPrxyScr = rqstPrxyScr;
    }

    public String getRqstRiskState() {
        return rqstRiskState;
    }

    public void setRqstRiskState(String rqstRiskState) {
        this.rqstRiskState = rqstRiskState;
    }

    public String getRqstFrdAppldRls() {
        return rqstFrdAppldRls;
    }

    public void setRqstFrdAppldRls(String rqstFrdAppldRls) {
        this.rqstFrdAppldRls = rqstFrdAppldRls;
    }

}
