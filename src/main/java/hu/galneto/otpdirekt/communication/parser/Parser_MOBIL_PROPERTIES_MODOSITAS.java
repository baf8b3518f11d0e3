/*
 * Parses the response to a properties change, which carries no result fields, and returns just the
 * error messages after each translatable string message is swapped for its text from
 * languageInstance().getMessage.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;

public class Parser_MOBIL_PROPERTIES_MODOSITAS extends ParserTemplate {

  @Override
  public OutputAncestor parseData(String parseString) {
    innerParse(parseString);
    OutputAncestor returnValue = new OutputAncestor();
    // Iterating a snapshot lets errorMessages be edited inside the loop. A message that getMessage
    // returns unchanged stays in place; a translated one is removed and its translation added.
    for(Object uzenet: new ArrayList<Object>(errorMessages)) {
      if((uzenet!=null) && (uzenet instanceof String)) {
        String uzenetStr = (String)uzenet;
        String replacedUzenet = OTPCommunicationFactory.languageInstance().getMessage(uzenetStr);
        EQLLogger.logError(uzenetStr+" - "+replacedUzenet);
        if(!uzenetStr.equals(replacedUzenet)) {
          errorMessages.remove(uzenet);
          errorMessages.add(replacedUzenet);
        }
      }
    }
    addErrorMessagesToValueObject(returnValue);
    return returnValue;
  }

}//endclass
