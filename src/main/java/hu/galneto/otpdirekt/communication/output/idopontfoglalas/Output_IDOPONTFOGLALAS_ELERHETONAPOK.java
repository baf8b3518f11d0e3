/*
 * Holds the ELERHETONAPOK call result, a list of Record_Date days plus a session identifier
 * string, each read and written through its own getter and setter.
 */
package hu.galneto.otpdirekt.communication.output.idopontfoglalas;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.Record_Date;

import java.util.ArrayList;
import java.util.List;

public class Output_IDOPONTFOGLALAS_ELERHETONAPOK extends OutputAncestor {
    /**
     * Stays null until setIsSessionId is called.
     */
    private String isSessionId;


    /**
     * Initialized empty so getDays returns a list rather than null before setDays runs; setDays
     * swaps in the caller's list reference.
     */
    private List<Record_Date> days = new ArrayList<>();

    //--------------------------------------------------------------------------------------------
    public List<Record_Date> getDays() {
        return days;
    }

    //--------------------------------------------------------------------------------------------
    public void setDays(List<Record_Date> days) {
        this.days = days;
    }

    public String getIsSessionId() {
        return isSessionId;
    }

    public void setIsSessionId(String isSessionId) {
        this.isSessionId = isSessionId;
    }
}
