/*
 * Runs the parse for a request that returns no data fields and hands back only the error messages.
 * Each string message is first translated through languageInstance().getMessage.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;

public class Parser_MOBIL_GYORSSZAMLAEGYENLEG_BEALLITAS extends ParserTemplate {

	@Override
	public OutputAncestor parseData(String parseString) {
		innerParse(parseString);
		OutputAncestor returnValue = new OutputAncestor();
		// The loop walks a copy so errorMessages can be changed inside it. Each message is logged
		// with its translation, and only those whose translation differs are removed and replaced
		// by it.
		for (Object uzenet : new ArrayList<>(errorMessages)) {
			if ((uzenet != null) && (uzenet instanceof String)) {
				String uzenetStr = (String) uzenet;
				String replacedUzenet = OTPCommunicationFactory.languageInstance().getMessage(uzenetStr);
				EQLLogger.logError(uzenetStr + " - " + replacedUzenet);
				if (!uzenetStr.equals(replacedUzenet)) {
					errorMessages.remove(uzenet);
					errorMessages.add(replacedUzenet);
				}
			}
		}
		addErrorMessagesToValueObject(returnValue);
		return returnValue;
	}
}
