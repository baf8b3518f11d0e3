/*
 * Collects the records of one FKSZLISTALEKERDEZES response in a list that starts empty and grows
 * through addRecord. getRecords returns the field itself rather than a copy, so changes made
 * through it show up here.
 */
package hu.galneto.otpdirekt.communication.output.FKSZLISTALEKERDEZES;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_FKSZLISTALEKERDEZES extends OutputAncestor {

    List<Record_FKSZLISTALEKERDEZES> records = new ArrayList<Record_FKSZLISTALEKERDEZES>();

    public List<Record_FKSZLISTALEKERDEZES> getRecords() {
        return records;
    }

    public void addRecord(Record_FKSZLISTALEKERDEZES record) {
        records.add(record);
    }
}
