/*
 * Parses an approval-send answer whose answer element wraps a nested answer document. parseData
 * first cuts the nested document out of the raw text, then runs innerParse on the whole text.
 * There the element callbacks read transactionid, workflowname, regisztracio_statusz and
 * jovahagyo_eszkoz from the outer resultset only. The workflow name then picks the parser for the
 * nested document, falling back to ParserTemplate. That parser's output becomes the answer,
 * carrying the outer transaction id.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.util.EQLLogger;

import org.xml.sax.Attributes;

public class Parser_JOVAHAGYASKULDES extends ParserTemplate {

	private String workflowname = null;
	private String answer = "";
	private String transactionid = null;
	private String regisztracioStatusz = null;
	private String jovahagyoeszkoz = null;
	private boolean inResultset = false;
	private boolean inSecondResultset = false;
	private int dsr1 = 0;
	private int dsr2 = 0;

	@Override
	public OutputAncestor parseData(String value) {
		int i1 = value.indexOf("<answer>");

		EQLLogger.logDebug("i1: " + i1);
		int a1 = 0;
		int a2 = 0;
		// Cut out the nested answer document embedded in the outer answer element
		if (i1 >= 0) {
			// Example: for <answer><answer>A</answer></answer>, the text after the first tag is
			// <answer>A</answer></answer>. Dropping everything from the last closing tag leaves
			// <answer>A</answer>, which the final cut keeps whole. At least one closing tag must
			// follow the first opening tag, or substring throws.
			i1 += 8;
			answer = value.substring(i1, value.length());

			a1 = answer.indexOf("<answer>");
			a2 = answer.lastIndexOf("</answer>");

			answer = answer.substring(0, a2);

			a2 = answer.lastIndexOf("</answer>");

			if (a1 >= 0 && a2 >= 0) {
				answer = answer.substring(a1, a2 + 9);
			}

		} else
			answer = "";

		innerParse(value);
		Output_JOVAHAGYASKULDES output = new Output_JOVAHAGYASKULDES();

		// A lone SIKER message is replaced by the success resource key.
		if (errorMessages.size() == 1 && "SIKER".equals(errorMessages.get(0))) {
			errorMessages.clear();
			errorMessages.add("jsp.staticinfo.RESULT_SUCCESS");
		}

		addErrorMessagesToValueObject(output);
		output.setWorkflowname(workflowname);
		output.setJovahagyoEszkoz(jovahagyoeszkoz);
		output.setRegisztracioStatusz(regisztracioStatusz);

		// At most one workflow name matches; any other name is parsed by the plain ParserTemplate.
		if (answer.length() > 0) {
			ParserTemplate parser = null;

			if ("HB_BEJELENTKEZES".equals(workflowname)) {
				parser = new Parser_HB_BEJELENTKEZES();
			}

			if ("AUTOPALYAMATRICAVASARLAS".equals(workflowname)) {
				parser = new Parser_AUTOPALYAMATRICAVASARLAS();
			}

			if ("060B".equals(workflowname)) {
				parser = new Parser_060B();
			}

			if ("SBREGISZTRACIO".equals(workflowname)) {
				parser = new Parser_SBREGISTRACIO();
			}

			if ("WEBKARTYAADATOKLEKERDEZES".equals(workflowname)) {
				parser = new Parser_WEBKARTYAADATOKLEKERDEZES();
			}

			if (parser == null) {
				parser = new ParserTemplate();
			}

			EQLLogger.logError("answerxxx: " + answer.length());
			OutputAncestor ancestor = parser.parseData(answer);

			ancestor.setTransactionId(transactionid);
			output.setAnswer(ancestor);
		} else {
			output.setAnswer(new OutputAncestor());
			output.getAnswer().setTransactionId(transactionid);
		}
		return output;
	}

	@Override
	protected void didStartElement(String qName, Attributes attributes) {
		// The depth at each resultset open is kept; a resultset opened while the first is open
		// marks the nested one.
		if ("resultset".equals(qName)) {
			if (inResultset) {
				inSecondResultset = true;
				dsr2 = depth;
			} else {
				inResultset = true;
				dsr1 = depth;
			}
		}
	}

	@Override
	protected void didEndElement(String qName) {

		// The nested flag is cleared first, and only when the depth matches the one recorded at
		// its open. The return keeps resultset closes from being checked as fields.
		if ("resultset".equals(qName)) {
			if (inSecondResultset) {
				EQLLogger.log("DEPTH: " + depth + " - " + dsr2 + "  (dsr2)");
				if (depth == dsr2)
					inSecondResultset = false;
			} else {
				EQLLogger.log("DEPTH: " + depth + " - " + dsr1 + "  (dsr1)");
				if (depth == dsr1)
					inResultset = false;
			}
			return;
		}

		// Fields are taken only in the outer resultset, and only when isCurrentPropertyValid
		// accepts the text.
		if (inResultset && !inSecondResultset) {

			if ("transactionid".equals(qName) && isCurrentPropertyValid())
				transactionid = currentProperty;

			if ("workflowname".equals(qName) && isCurrentPropertyValid())
				workflowname = currentProperty;

			if ("regisztracio_statusz".equals(qName) && isCurrentPropertyValid())
				regisztracioStatusz = currentProperty;

			if ("jovahagyo_eszkoz".equals(qName) && isCurrentPropertyValid())
				jovahagyoeszkoz = currentProperty;
		}
	}
}
