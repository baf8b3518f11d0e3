/*
 * Turns an XML answer into a list of available days plus a session id on one output object. A
 * record start tag creates a fresh Record_Date, and a closing date tag stores currentProperty as
 * its day, without the validity check used for other fields. The closing record tag appends it,
 * and bss_sessionid is copied wherever it closes.
 */
package hu.galneto.otpdirekt.communication.parser.idopontfoglalas;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.idopontfoglalas.Output_IDOPONTFOGLALAS_ELERHETONAPOK;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.functions.idopontfoglalas.calls.model.Record_Date;

import org.xml.sax.Attributes;

public class Parser_IDOPONTFOGLALAS_ELERHETONAPOK extends ParserTemplate {

    Output_IDOPONTFOGLALAS_ELERHETONAPOK output = new Output_IDOPONTFOGLALAS_ELERHETONAPOK();
    /**
     * Starts non-null, so a date closed before the first record tag is written here and then
     * dropped when a record opens.
     */
    Record_Date record = new Record_Date();

    @Override
    protected void didStartElement(String elementName, Attributes attributes) {
        if ("record".equals(elementName)) {
            this.record = new Record_Date();
        }
    }

    @Override
    protected void didEndElement(String elementName) {
        if ("bss_sessionid".equals(elementName)) {
            output.setIsSessionId(currentProperty);
        }
        if (record != null) {
            if ("record".equals(elementName)) {
                output.getDays().add(record);
                record = null;
            } else if ("date".equals(elementName)) {
                record.setDay(currentProperty);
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
