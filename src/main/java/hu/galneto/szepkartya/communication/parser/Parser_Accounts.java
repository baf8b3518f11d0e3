/*
 * Parses the account balance answer into an Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES. Top-level
 * amount and status tags are normalised into fields as their end tags arrive. Each record element
 * gets a fresh Record_AccountHistory, which is filled from child tags inside a resultset and
 * appended at the record's end tag. parseData then sorts the records, builds the output with a
 * current timestamp and adds the messages.
 */
package hu.galneto.szepkartya.communication.parser;

import hu.galneto.szepkartya.communication.output.Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES;
import hu.galneto.szepkartya.communication.output.Record_AccountHistory;
import hu.galneto.szepkartya.util.MathUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_Accounts extends ParserTemplate {

	private String osszeg1;
	private String osszeg2;
	private String osszeg3;
	private String egyenleg_datum;
	private String tir_statusz;

	private List<Record_AccountHistory> records;

	Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES output;

	private boolean inResultSet = false;
	private boolean inRecord = false;

	private Record_AccountHistory record;

	public Parser_Accounts() {
		// The list is created once per instance, so reusing the instance appends to the same list.
		records = new ArrayList<Record_AccountHistory>();
	}

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("resultset".equals(elementName))
			inResultSet = true;
		if ("record".equals(elementName)) {
			inRecord = true;
			record = new Record_AccountHistory();
		}
	}

	@Override
	protected void didEndElement(String elementName) {

		// The resultset and record end tags only close state. Every other end tag falls through to
		// the field handling below.
		if ("resultset".equals(elementName))
			inResultSet = false;
		else if ("record".equals(elementName)) {
			inRecord = false;
			records.add(record);
			record = null;

		}

		else {
			// Empty or whitespace-only text becomes 0. Otherwise, a run of plus signs followed by
			// one zero is stripped: +0012345 becomes 012345 and parses to 12345, while +12345 is
			// left as it is, since parseInt accepts the sign. Text that is not an int, or is
			// outside the int range, throws, and innerParse records that as an error. An empty
			// element leaves currentProperty null, so the matches call throws in the same way.
			if ("szamla_osszeg7".equals(elementName)) {
				osszeg1 = currentProperty;
				if ("".equals(osszeg1) || osszeg1.matches("^\\s+$")) {
					osszeg1 = "0";
				} else {
					osszeg1 = osszeg1.replaceAll("^\\++?0", "");
					osszeg1 = "" + MathUtil.divideNumberWithSpaces(Integer.parseInt(osszeg1));
				}
			}

			// Same normalisation and failure path as osszeg1.
			if ("szamla_osszeg8".equals(elementName)) {
				osszeg2 = currentProperty;
				if ("".equals(osszeg2) || osszeg2.matches("^\\s+$")) {
					osszeg2 = "0";
				} else {
					osszeg2 = osszeg2.replaceAll("^\\++?0", "");
					osszeg2 = "" + MathUtil.divideNumberWithSpaces(Integer.parseInt(osszeg2));
				}
			}

			// Same normalisation and failure path as osszeg1.
			if ("szamla_osszeg9".equals(elementName)) {
				osszeg3 = currentProperty;
				if ("".equals(osszeg3) || osszeg3.matches("^\\s+$")) {
					osszeg3 = "0";
				} else {
					osszeg3 = osszeg3.replaceAll("^\\++?0", "");
					osszeg3 = "" + MathUtil.divideNumberWithSpaces(Integer.parseInt(osszeg3));
				}
			}

			if ("egyenleg_datum".equals(elementName)) {
				egyenleg_datum = currentProperty;
			}
			if ("tir_statusz".equals(elementName)) {
				tir_statusz = currentProperty;
			}

			// Record fields are set only inside a record within a resultset. A record that closes
			// outside a resultset is still appended, but with empty fields.
			if (inResultSet && inRecord) {
				// Same normalisation and failure path as the top-level amounts.
				if ("osszeg".equals(elementName)) {
					record.setOsszeg(currentProperty);
					if ("".equals(record.getOsszeg()) || record.getOsszeg().matches("^\\s+$")) {
						record.setOsszeg("0");
					} else {
						record.setOsszeg(record.getOsszeg().replaceAll("^\\++?0", ""));
						String osszeg = MathUtil.divideNumberWithSpaces(Integer.parseInt(record.getOsszeg()));
						record.setOsszeg(osszeg);
					}
				}
				if ("erteknap".equals(elementName)) {
					// A trailing dot is appended. The sort in parseData compares these strings as
					// they are.
					record.setErteknap(currentProperty + ".");
				}
				if ("ellenoldali_nev".equals(elementName)) {
					record.setEllenoldali_nev(currentProperty);
				}
				if ("alszamla".equals(elementName)) {
					record.setAlszamla(currentProperty);
				}
			}
		}

	}

	@Override
	public Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES parseData(String realAnswer) {
		innerParse(realAnswer);
		final String DATE_FORMAT_NOW = "yyyy.MM.dd HH:mm";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		// Sorted before the output is built, with the greatest erteknap string first, through
		// Record_AccountHistory.compareTo.
		Collections.sort(records);
		// The balance date given to the output is the moment of parsing, in yyyy.MM.dd HH:mm
		// format. Amounts whose tags never appeared stay null.
		output = new Output_BANKKARTYASZAMLAEGYENLEGLEKERDEZES(osszeg1, osszeg2, osszeg3, sdf.format(cal.getTime()), tir_statusz);
		output.setRecords(records);
		// Messages are added after construction because addErrorMessagesToValueObject needs an
		// existing output to write into.
		addErrorMessagesToValueObject(output);
		return output;
	}
}
