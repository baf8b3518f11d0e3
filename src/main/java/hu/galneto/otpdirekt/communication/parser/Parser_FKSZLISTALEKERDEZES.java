/*
 * Builds a list of records from a server XML reply; each record holds a BIC/BEI code, a name and
 * an acceptance limit as text. A record start tag creates a new record, child end tags fill it,
 * and the record end tag adds it to the output.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.FKSZLISTALEKERDEZES.Output_FKSZLISTALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.FKSZLISTALEKERDEZES.Record_FKSZLISTALEKERDEZES;

import org.xml.sax.Attributes;

public class Parser_FKSZLISTALEKERDEZES extends ParserTemplate {

	public static final String RECORD_KEY = "record";

	public static final String BIC_BEI_CODE_KEY = "bicBeiCode";

	public static final String NAME_KEY = "name";

	public static final String FOGADASI_LIMIT_KEY = "fogadasiLimit";

	private Output_FKSZLISTALEKERDEZES output = new Output_FKSZLISTALEKERDEZES();

	/**
	 * Created up front so child elements that close before any record start tag still have a
	 * record to write to.
	 */
	private Record_FKSZLISTALEKERDEZES record = new Record_FKSZLISTALEKERDEZES();

	@Override
	protected void didStartElement(String localName, Attributes atts) {

		if (RECORD_KEY.equals(localName)) {
			record = new Record_FKSZLISTALEKERDEZES();

		}
	}

	@Override
	protected void didEndElement(String localName) {

		if (BIC_BEI_CODE_KEY.equals(localName) && isCurrentPropertyValid()) {
			record.setBicBeiCode(currentProperty);
		}
		if (NAME_KEY.equals(localName) && isCurrentPropertyValid()) {
			record.setName(currentProperty);
		}
		if (FOGADASI_LIMIT_KEY.equals(localName) && isCurrentPropertyValid()) {
			record.setFogadasiLimit(currentProperty);
		}
		// The record is added only when isCurrentPropertyValid holds at its end tag.
		if (RECORD_KEY.equals(localName) && isCurrentPropertyValid()) {
			output.addRecord(record);
		}
	}

	/**
	 * A szerver válaszának feldolgozása.
	 */
	@Override
	public Output_FKSZLISTALEKERDEZES parseData(String xml) {

		// Recreated for each parse, so records from an earlier parse are not carried into the new
		// output.
		output = new Output_FKSZLISTALEKERDEZES();
		innerParse(xml);

		addErrorMessagesToValueObject(output);
		return output;
	}

}
