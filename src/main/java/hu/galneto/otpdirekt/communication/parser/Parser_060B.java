/*
 * Parses a payment response into Output_060B and then rewrites its first message for display. Only
 * posresponsecode and authorizationcode are read, matched by name ignoring case and wherever they
 * appear, and empty values are skipped.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.Output_060B;
import hu.galneto.otpdirekt.util.GUIUtil;

public class Parser_060B extends ParserTemplate {
	
	private Output_060B output;

	@Override
	protected void didEndElement(String uri) {
		if (currentProperty != null && currentProperty.length() > 0) {
			if ("posresponsecode".equalsIgnoreCase(uri)) {
				output.setPosresponsecode(currentProperty);
			}
			if ("authorizationcode".equalsIgnoreCase(uri)) {
				output.setAuthorizationcode(currentProperty);
			}
		}
	}
	

	@Override
	public Output_060B parseData(String messageContent) {
		output = new Output_060B();
		innerParse(messageContent);
		
		OutputMessage o = null;
		String firstMessage = null;
		
		// The first collected error is turned into text before errors are copied to the output, so
		// it can be compared with the copied message below. Entries of any other type leave
		// firstMessage null.
		Object firstError = errorMessages.get(0);
		if (firstError instanceof String) {
			firstMessage = (String) firstError;
		} else if (firstError instanceof OutputMessage) {
			firstMessage = ((OutputMessage) firstError).getMessage();
		}

		addErrorMessagesToValueObject(output);
		if (output.getMessages().size() > 0) {
			o = output.getMessages().get(0);
			if (output.isError()) {
				// The first message is replaced by the generic failure text when no text was
				// captured or when it matches the captured one, ignoring case.
				if (firstMessage == null
						|| firstMessage
								.equalsIgnoreCase(output
										.getMessages().get(0).getMessage())) {
					o.setMessage(GUIUtil.getValue("mw.WEBSHOPFIZETES_BASE24HIBA",
							"A tranzakció sikertelen volt."));
				}
			} else {
				// Only code 000 with a non-empty authorization code counts as success. For
				// example, 000 with code ABC puts ABC in place of {0}, and code 05 puts 05 into
				// the error text.
				if ("000".equalsIgnoreCase(output.getPosresponsecode())) {
					if (output.getAuthorizationcode() != null
							&& output.getAuthorizationcode().length() > 0) {
						o.setMessage(GUIUtil
								.getValue(
										"mobilalkalmazas.ui.qrwebshop.successfull",
										"A tranzakció sikeresen végrehajtva. A tranzakció autentikációs kódja: {0}")
								.replace("{0}", output.getAuthorizationcode()));
					} else {
						o.setMessage(GUIUtil.getValue(
								"mobilalkalmazas.ui.qrwebshop.error",
										"A tranzakció sikertelen volt. A hiba kódja: {0}")
								.replace("{0}", "Autentikációs kód hiányzik"));
					}
				} else {
					o.setMessage(GUIUtil.getValue(
							"mobilalkalmazas.ui.qrwebshop.error",
									"A tranzakció sikertelen volt. A hiba kódja: {0}")
							.replace("{0}", output.getPosresponsecode()));
				}
			}
		}
		return output;
	}

}
