/*
 * Top-level Gson wrapper whose single field holds the Cntxt object under the JSON key Cntxt, or
 * null when that key is absent.
 */
package hu.galneto.otpdirekt.functions.freud.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeonDatas {

    @SerializedName("Cntxt")
    @Expose
    private Cntxt cntxt;

    public Cntxt getCntxt() {
        return cntxt;
    }

    public void setCntxt(Cntxt cntxt) {
        this.cntxt = cntxt;
    }

}
