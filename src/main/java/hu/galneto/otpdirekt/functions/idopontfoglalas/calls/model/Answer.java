/*
 * Holds one response envelope that Gson maps from JSON: a session id string plus nested result-set
 * and message-list objects, each reachable through plain getters and setters. The JSON keys differ
 * from the Java names and come from SerializedName. Expose only matters when Gson is built to
 * honour that annotation, and then only the annotated fields are read or written.
 */
package hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Answer {

    /**
     * Stays null when the JSON has no "bss_sessionid" key, because Gson leaves absent keys at
     * their Java default.
     */
    @SerializedName("bss_sessionid")
    @Expose
    private String bssSessionid;
    @SerializedName("resultset")
    @Expose
    private Resultset resultset;
    @SerializedName("messagelist")
    @Expose
    private Messagelist messagelist;

    /**
     * @return The bssSessionid
     */
    public String getBssSessionid() {
        return bssSessionid;
    }

    /**
     * @param bssSessionid The bss_sessionid
     */
    public void setBssSessionid(String bssSessionid) {
        this.bssSessionid = bssSessionid;
    }

    /**
     * @return The resultset
     */
    public Resultset getResultset() {
        return resultset;
    }

    /**
     * @param resultset The resultset
     */
    public void setResultset(Resultset resultset) {
        this.resultset = resultset;
    }

    /**
     * @return The messagelist
     */
    public Messagelist getMessagelist() {
        return messagelist;
    }

    /**
     * @param messagelist The messagelist
     */
    public void setMessagelist(Messagelist messagelist) {
        this.messagelist = messagelist;
    }

    @Override
    public String toString() {
        // Nested objects are printed through their own toString, and a null field prints as
        // "null".
        return "Answer{" +
                "bssSessionid='" + bssSessionid + '\'' +
                ", resultset=" + resultset +
                ", messagelist=" + messagelist +
                '}';
    }
}
