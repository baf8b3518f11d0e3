/*
 * Gson-mapped JSON object of four Integer fields and one String field, each bound to the exact key
 * in its @SerializedName.
 */
package hu.galneto.otpdirekt.functions.freud.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Extnl {

    /**
     * Boxed Integer fields stay null when their key is absent instead of defaulting to 0, and a
     * value Gson cannot read as an int makes parsing throw.
     */
    @SerializedName("TppId")
    @Expose
    private Integer tppId;
    @SerializedName("TxId")
    @Expose
    private Integer txId;
    @SerializedName("RqstId")
    @Expose
    private Integer rqstId;
    @SerializedName("BrchId")
    @Expose
    private Integer brchId;
    /**
     * The only String field here, so its value is kept as text exactly as sent.
     */
    @SerializedName("SsnId")
    @Expose
    private String ssnId;

    public Integer getTxId() {
        return txId;
    }

    public void setTxId(Integer txId) {
        this.txId = txId;
    }

    public Integer getRqstId() {
        return rqstId;
    }

    public void setRqstId(Integer rqstId) {
        this.rqstId = rqstId;
    }

    public String getSsnId() {
        return ssnId;
    }

    public void setSsnId(String ssnId) {
        this.ssnId = ssnId;
    }

    public Integer getTppId() {
        return tppId;
    }

    public void setTppId(Integer tppId) {
        this.tppId = tppId;
    }

    public Integer getBrchId() {
        return brchId;
    }

    public void setBrchId(Integer brchId) {
        this.brchId = brchId;
    }

}
