/*
 * Wraps the records of one ALAIRASVISSZAVONAS response in a list that starts empty. setRecords
 * replaces the reference outright, so whatever list, or null, the caller passes is what getRecords
 * returns.
 */
package hu.galneto.otpdirekt.communication.output.alairasvisszavonas;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_ALAIRASVISSZAVONAS extends OutputAncestor {
    List<Record_ALAIRASVISSZAVONAS> records = new ArrayList<Record_ALAIRASVISSZAVONAS>();

    public List<Record_ALAIRASVISSZAVONAS> getRecords() {
        return records;
    }

    public void setRecords(List<Record_ALAIRASVISSZAVONAS> records) {
        this.records = records;
    }
}
