/*
 * Wraps a list of Record_ACSTRANZAKCIOKLEKERDEZESE rows together with the inherited messages and
 * flags.
 */
package hu.galneto.otpdirekt.communication.output;

import hu.galneto.otpdirekt.functions.cardtransactionapprove.Record_ACSTRANZAKCIOKLEKERDEZESE;

import java.util.ArrayList;
import java.util.List;

public class Output_ACSTRANZAKCIOKLEKERDEZESE extends OutputAncestor
{
	List<Record_ACSTRANZAKCIOKLEKERDEZESE> records = new ArrayList<Record_ACSTRANZAKCIOKLEKERDEZESE>();

	public Output_ACSTRANZAKCIOKLEKERDEZESE()
	{

	}

	/**
	 * Stores the given list reference, not a copy. Passing null leaves records null, whereas the
	 * no-arg constructor keeps an empty list.
	 */
	public Output_ACSTRANZAKCIOKLEKERDEZESE(List<Record_ACSTRANZAKCIOKLEKERDEZESE> records)
	{
		this.records = records;
	}

	public List<Record_ACSTRANZAKCIOKLEKERDEZESE> getRecords()
	{
		return records;
	}

	public void setRecords(List<Record_ACSTRANZAKCIOKLEKERDEZESE> records)
	{
		this.records = records;
	}
}
