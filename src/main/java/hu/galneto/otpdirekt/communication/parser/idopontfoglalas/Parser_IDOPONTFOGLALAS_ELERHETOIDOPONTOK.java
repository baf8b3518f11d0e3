/*
 * Turns an XML answer into a list of time-slot records held by one output object. parseData passes
 * the text to innerParse and then adds error messages to that same output. The overridden element
 * callbacks open a record on a record start tag. They copy the time and day_section_id text from
 * currentProperty into it when isCurrentPropertyValid agrees, and append it when the record tag
 * closes.
 */
package hu.galneto.otpdirekt.communication.parser.idopontfoglalas;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_ELERHETOIDOPONTOK;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.Record_ELERHETOIDOPONTOK;

import org.xml.sax.Attributes;

public class Parser_IDOPONTFOGLALAS_ELERHETOIDOPONTOK extends ParserTemplate {

    private Output_IDOPONTFOGLALAS_ELERHETOIDOPONTOK output = new Output_IDOPONTFOGLALAS_ELERHETOIDOPONTOK();

    /**
     * Stays null outside record elements, so time or day_section_id tags found there are ignored.
     */
    private Record_ELERHETOIDOPONTOK record = null;

    @Override
    protected void didStartElement(String elementName, Attributes attributes) {
        if ("record".equals(elementName)) {
            record = new Record_ELERHETOIDOPONTOK();
        }
    }

    @Override
    protected void didEndElement(String elementName) {
        if (record != null) {
            if ("record".equals(elementName)) {
                output.getRecords().add(record);
                // Clearing it keeps any later field tag from touching a record already in the
                // list.
                record = null;
            } else if ("time".equals(elementName) && isCurrentPropertyValid()) {
                record.setTime(currentProperty);
            } else if ("day_section_id".equals(elementName) && isCurrentPropertyValid()) {
                record.setDaySectionId(currentProperty);
            }
        }
    }

    @Override
    public OutputAncestor parseData(String data) {
        innerParse(data);
        addErrorMessagesToValueObject(output);

        return output;
    }

}
