/*
 * Holds a list of Record_FIZETESIKERELMEKLISTA entries on top of what OutputAncestor provides.
 */
package hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_FIZETESIKERELMEKLISTA extends OutputAncestor {

	List<Record_FIZETESIKERELMEKLISTA> records = new ArrayList<Record_FIZETESIKERELMEKLISTA>();

	public Output_FIZETESIKERELMEKLISTA() {

	}

	/**
	 * Returns the live list, not a copy, so records are added by changing it. It starts out empty.
	 */
	public List<Record_FIZETESIKERELMEKLISTA> getRecords() {
		return records;
	}
	
	

}
