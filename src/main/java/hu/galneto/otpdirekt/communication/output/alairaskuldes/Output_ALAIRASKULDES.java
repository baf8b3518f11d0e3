/*
 * Wraps the records of one ALAIRASKULDES response in a list that starts empty. setRecords swaps in
 * the caller's list reference, so passing null there makes getRecords return null.
 */
package hu.galneto.otpdirekt.communication.output.alairaskuldes;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_ALAIRASKULDES extends OutputAncestor {

	List<Record_ALAIRASKULDES> records = new ArrayList<Record_ALAIRASKULDES>();

	public List<Record_ALAIRASKULDES> getRecords() {
		return records;
	}

	public void setRecords(List<Record_ALAIRASKULDES> records) {
		this.records = records;
	}

}
