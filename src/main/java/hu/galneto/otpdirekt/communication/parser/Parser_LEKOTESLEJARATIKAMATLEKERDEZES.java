/*
 * Reads a single futamidoVegiKamat value from a response and returns it with the error messages.
 * parseData creates the output first, then innerParse drives the start and end callbacks, which
 * track whether parsing is inside resultset and copy the value only there.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_LEKOTESLEJARATIKAMATLEKERDEZES;

import org.xml.sax.Attributes;

public class Parser_LEKOTESLEJARATIKAMATLEKERDEZES extends ParserTemplate {
  Output_LEKOTESLEJARATIKAMATLEKERDEZES output = null;
  boolean              inAnswerResultSet = false;

  @Override
  protected void didStartElement(String elementName, Attributes attributes) {
    if ("resultset".equals(elementName)) {
      inAnswerResultSet = true;
    }
  }

  @Override
  protected void didEndElement(String elementName) {
    if ("resultset".equals(elementName)) {
      inAnswerResultSet = false;
    } else if (inAnswerResultSet) {
      // A futamidoVegiKamat outside resultset is ignored, since this branch runs only while the
      // resultset flag is set.
      if ("futamidoVegiKamat".equals(elementName) && isCurrentPropertyValid()) {
        output.setFutamidoVegiKamat(currentProperty);
      }
    }
  }

  @Override
  public Output_LEKOTESLEJARATIKAMATLEKERDEZES parseData(String parseString) {
    output = new Output_LEKOTESLEJARATIKAMATLEKERDEZES();
    innerParse(parseString);
    addErrorMessagesToValueObject(output);
    return output;
  }
}
