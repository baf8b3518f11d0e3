/*
 * Holds the phone-number records of one response. Unlike the other outputs here, the list field
 * starts as null and stays null until setRecords is called, so callers must check before
 * iterating.
 */
package hu.galneto.otpdirekt.communication.output.ceciltelefonszamlekerdezes;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.List;

public class Output_CECILTELEFONSZAMOKLEKERDEZES extends OutputAncestor {

	private List<Record_CECILTELEFONSZAMOKLEKERDEZES> records;

	public List<Record_CECILTELEFONSZAMOKLEKERDEZES> getRecords() {
		return records;
	}

	public void setRecords(List<Record_CECILTELEFONSZAMOKLEKERDEZES> records) {
		this.records = records;
	}

}
