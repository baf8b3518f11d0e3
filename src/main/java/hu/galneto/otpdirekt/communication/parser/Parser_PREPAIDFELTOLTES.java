/*
 * Parses a prepaid top-up response that carries no data, only messages. After innerParse, each
 * string error message is looked up under the "mw.prepaidfeltoltes." prefix. A message that has a
 * translation is swapped for the translated text. The messages are then attached to a plain
 * OutputAncestor.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;

public class Parser_PREPAIDFELTOLTES extends ParserTemplate {

	@Override
	public OutputAncestor parseData(String result) {
		innerParse(result);
		OutputAncestor rv = new OutputAncestor();
		// The loop walks a copy, so it can remove entries from errorMessages and add to it while
		// iterating.
		ArrayList<Object> shallowList = new ArrayList<Object>(errorMessages);
		for (Object o : shallowList)
		{
			if (o!=null && o instanceof String)
			{
				String originalString = (String)o;
				String fullPattern = "mw.prepaidfeltoltes."+originalString;
				String translated = OTPCommunicationFactory.languageInstance().getMessage( fullPattern);
				EQLLogger.logError(fullPattern+" - "+translated);
				// A lookup that returns the key itself means no translation exists, so the
				// original message is kept. For example, for "X" a result equal to
				// "mw.prepaidfeltoltes.X" leaves "X" in place.
				if (!fullPattern.equals(translated))
				{
					errorMessages.remove(originalString);
					// Because the translated text is appended at the end, it moves behind the
					// messages that were not translated.
					errorMessages.add(translated);
				}
			}
		}
		addErrorMessagesToValueObject(rv);
		return rv;
	}

}
