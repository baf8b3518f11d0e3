package hu.galneto.otpdirekt.functions.freud.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the device in the fraud context: its ids, kind and system, and the device hash of
 * the fingerprint sent to the fingerprint service under the context's session id.
 */
public class Devc {

    @SerializedName("DevcId")
    @Expose
    private String devcId;
    @SerializedName("DevcTp")
    @Expose
    private String devcTp;
    @SerializedName("DevcMdl")
    @Expose
    private String devcMdl;
    @SerializedName("OpSys")
    @Expose
    private String opSys;
    @SerializedName("DevcHash")
    @Expose
    private String devcHash;

    public String getDevcId() {
        return devcId;
    }

    public void setDevcId(String devcId) {
        this.devcId = devcId;
    }

    public String getDevcTp() {
        return devcTp;
    }

    public void setDevcTp(String devcTp) {
        this.devcTp = devcTp;
    }

    public String getDevcMdl() {
        return devcMdl;
    }

    public void setDevcMdl(String devcMdl) {
        this.devcMdl = devcMdl;
    }

    public String getOpSys() {
        return opSys;
    }

    public void setOpSys(String opSys) {
        this.opSys = opSys;
    }

    public String getDevcHash() {
        return devcHash;
    }

    public void setDevcHash(String devcHash) {
        this.devcHash = devcHash;
    }
}
