package hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the transaction query (TRANZAKCIOKLEKERDEZESE and 097): the parser adds each record to
 * the live list returned by getRecords.
 */
public class Output_TRANZAKCIOKLEKERDEZESE extends OutputAncestor {

	private List<Record_TRANZAKCIOKLEKERDEZESE> records = new ArrayList<Record_TRANZAKCIOKLEKERDEZESE>();

	public List<Record_TRANZAKCIOKLEKERDEZESE> getRecords() {
		return records;
	}

	public void setRecords(List<Record_TRANZAKCIOKLEKERDEZESE> records) {
		this.records = records;
	}
}
