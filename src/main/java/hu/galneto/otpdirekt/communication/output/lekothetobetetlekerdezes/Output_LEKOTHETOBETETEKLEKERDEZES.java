/*
 * Output of the LEKOTHETOBETETEKLEKERDEZES call: a list of Record_LekothetoBetet entries and a
 * success flag. The list starts as null and the flag as false until their setters run.
 */
package hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.List;

/**
 * Kimenő paraméterek LEKOTHETOBETETEKLEKERDEZES hívásért
 */
public class Output_LEKOTHETOBETETEKLEKERDEZES extends OutputAncestor {

    private List<Record_LekothetoBetet> lekothetoBetetList;

    private boolean success;


    public List<Record_LekothetoBetet> getLekothetoBetetList() {
        return lekothetoBetetList;
    }

    public void setLekothetoBetetList(List<Record_LekothetoBetet> lekothetoBetetList) {
        this.lekothetoBetetList = lekothetoBetetList;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
