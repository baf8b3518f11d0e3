/*
 * Returns one Output_OTPUGYFELADATAI per parser instance, flagged as having a QR approval device
 * when the response closes any qrtoken element.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_OTPUGYFELADATAI;

public class Parser_OTPUGYFELADATAI extends ParserTemplate {

	Output_OTPUGYFELADATAI output = new Output_OTPUGYFELADATAI();

	@Override
	protected void didEndElement(String elementName) {
		// Only the element's presence counts, matched ignoring case; its text is not read.
		if ("qrtoken".equalsIgnoreCase(elementName)) {
			output.setQRApprovalDevice(true);
		}
	}

	@Override
	public Output_OTPUGYFELADATAI parseData(String parseString) {
		innerParse(parseString);
		addErrorMessagesToValueObject(output);
		return output;
	}

}
