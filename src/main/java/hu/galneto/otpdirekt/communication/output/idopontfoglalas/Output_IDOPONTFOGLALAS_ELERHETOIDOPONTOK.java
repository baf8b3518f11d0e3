/*
 * Carries the result of the ELERHETOIDOPONTOK call as a list of Record_ELERHETOIDOPONTOK entries,
 * reached through one plain getter and setter pair.
 */
package hu.galneto.otpdirekt.communication.output.idopontfoglalas;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.Record_ELERHETOIDOPONTOK;

import java.util.ArrayList;
import java.util.List;

public class Output_IDOPONTFOGLALAS_ELERHETOIDOPONTOK extends OutputAncestor
{
    /**
     * Starts as an empty ArrayList so a reader gets an empty list rather than null until
     * setRecords replaces it; the setter stores the given reference as is, so null can still be
     * set.
     */
    private List<Record_ELERHETOIDOPONTOK> records = new ArrayList<>();

    //--------------------------------------------------------------------------------------------
    public List<Record_ELERHETOIDOPONTOK> getRecords()
    {
        return records;
    }

    //--------------------------------------------------------------------------------------------
    public void setRecords(List<Record_ELERHETOIDOPONTOK> records)
    {
        this.records = records;
    }

}
