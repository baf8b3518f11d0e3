package hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The message codes of an answer (e.g. SIKER).
 */
public class Messagelist {

    @SerializedName("message")
    @Expose
    private List<String> message;

    public List<String> getMessage() { return message; }
    public void setMessage(List<String> message) { this.message = message; }
}
