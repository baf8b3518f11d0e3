/*
 * Parses an XML service-provider list response into Szolgaltato objects. Start tags set flags for
 * resultset and record and open a new Szolgaltato per record. Closing field tags inside a record
 * copy currentProperty into the matching setter, and closing the record appends the object to
 * szolgaltatoList. parseData runs innerParse, attaches that list, and copies error messages. It
 * turns a NEMLETEZOREGISZTRACIO message into a notregistered state and any other reported error
 * into an error state.
 */
package hu.galneto.otpdirekt.communication.parser.csekkrendezo;

import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_SZOLGALTATOLISTA;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Szolgaltato;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_EBPP_SZOLGALTATOLISTA extends ParserTemplate {

    private Szolgaltato actSzolgaltato;

    /**
     * Created once per parser and not cleared by parseData, so repeated calls on one instance add
     * to the same list.
     */
    private List<Szolgaltato> szolgaltatoList = new ArrayList<>();

    private Output_EBPP_SZOLGALTATOLISTA output = null;

    private boolean inResultSet = false;

    private boolean inRecord = false;


    @Override
    protected void didStartElement(String name, Attributes attributes) {
        if ("resultset".equals(name)) {
            inResultSet = true;
        }

        // Records only count inside a resultset, and each one starts from an empty Szolgaltato.
        if (inResultSet && "record".equals(name)) {
            inRecord = true;
            actSzolgaltato = new Szolgaltato();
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
                // Returning here keeps the record tag from reaching the field checks below.
                if ("record".equals(name)) {
                    szolgaltatoList.add(actSzolgaltato);
                    inRecord = false;
                    return;
                }

                // Each setter runs on the closing tag, where currentProperty holds the element
                // text. Values rejected by isCurrentPropertyValid leave the field untouched, and
                // tags not listed here are ignored.
                if ("azonosito".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setAzonosito(currentProperty);
                if ("statusz".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setStatusz(currentProperty);
                if ("nev".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setNev(currentProperty);
                if ("rovidnev".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setRovidnev(currentProperty);
                if ("cim".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setCim(currentProperty);
                if ("telefon".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setTelefon(currentProperty);
                if ("logo".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setLogo(currentProperty);
                if ("szamlaszam".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setSzamlaszam(currentProperty);
                if ("vposid".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setVposid(currentProperty);
                if ("fizeteskartyaval".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setFizeteskartyaval(currentProperty);
                if ("fizetesutalassal".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setFizetesutalassal(currentProperty);
                if ("kiterjesztesszoveges".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setKiterjesztesszoveges(currentProperty);
                if ("kiterjeszteselektronikus".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setKiterjeszteselektronikus(currentProperty);
                if ("kiterjesztesmelleklet".equals(name) && isCurrentPropertyValid()) actSzolgaltato.setKiterjesztesmelleklet(currentProperty);
            }
        }

    }

    @Override
    public Output_EBPP_SZOLGALTATOLISTA parseData(String data) {

        output = new Output_EBPP_SZOLGALTATOLISTA();

        innerParse(data);

        output.setSzolgaltatok(szolgaltatoList);

        addErrorMessagesToValueObject(output);

        boolean error = false;
        // Matching on the message text sets the not-registered state; the error flag keeps the
        // check below from replacing it with error.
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
