/*
 * Turns an XML document-query response into an output object holding a list of PDF entries. The
 * element callbacks track whether parsing is inside a resultset and inside a record. They build
 * one PDF per record from its fajltipus and fajl children and add it to pdfList when the record
 * closes. parseData then attaches the list, copies error messages, and sets a notregistered or
 * error state.
 */
package hu.galneto.otpdirekt.communication.parser.csekkrendezo;

import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_DOCUMENTUM_LEKERDEZES;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.PDF;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_EBPP_DOCUMENTUM_LEKERDEZES extends ParserTemplate {

    private PDF pdf;

    private List<PDF> pdfList = new ArrayList<>();

    private Output_EBPP_DOCUMENTUM_LEKERDEZES output = null;

    private boolean inResultSet = false;

    private boolean inRecord = false;


    @Override
    protected void didStartElement(String name, Attributes attributes) {
        if ("resultset".equals(name)) {
            inResultSet = true;
        }

        if (inResultSet && "record".equals(name)) {
            inRecord = true;
            // A fresh PDF on each record start keeps values from the previous record out, and a
            // record outside a resultset creates nothing.
            pdf = new PDF();
        }

    }

    @Override
    protected void didEndElement(String name) {
        if (inResultSet) {
            if ("resultset".equals(name)) {
                inResultSet = false;
                return;
            }

            if (inRecord) {
                if ("record".equals(name)) {
                    pdfList.add(pdf);
                    inRecord = false;
                    return;
                }

                // Setters run on the closing tag, when currentProperty holds that element's text;
                // values rejected by isCurrentPropertyValid are skipped and leave the field unset.
                if ("fajltipus".equals(name) && isCurrentPropertyValid()) pdf.setFajltipus(currentProperty);
                if ("fajl".equals(name) && isCurrentPropertyValid()) pdf.setFajl(currentProperty);
            }
        }
    }


    @Override
    public Output_EBPP_DOCUMENTUM_LEKERDEZES parseData(String data) {

        output = new Output_EBPP_DOCUMENTUM_LEKERDEZES();

        // pdfList is created once per parser and not cleared here, so a second call on the same
        // instance adds to the earlier records.
        innerParse(data);

        output.setPdfList(pdfList);

        addErrorMessagesToValueObject(output);

        boolean error = false;
        for (OutputMessage outputMessage : output.getMessages()) {
            if (outputMessage.getMessage().equals("NEMLETEZOREGISZTRACIO")) {
                error = true;
                output.setRegistrated("notregistered");
                output.setRegisztracioStatusz(outputMessage.getMessage());
            }
        }

        if (!error && output.isError()) {
            output.setRegistrated("error");
        }

        return output;

    }
}
