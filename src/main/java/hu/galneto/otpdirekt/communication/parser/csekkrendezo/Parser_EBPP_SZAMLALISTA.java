/*
 * Parses an XML bill-list response into Csekkrendezo entries, each holding its own Document
 * entries. Flags track the position: a record directly inside resultset becomes a Csekkrendezo,
 * while a record inside a dokumentum element becomes a Document attached to the current
 * Csekkrendezo when it closes. Closing field tags copy currentProperty into whichever object is
 * open. The two date fields are parsed from text or, in simulated-server mode, set relative to
 * now. parseData attaches the list and derives a registration state from the default messages.
 */
package hu.galneto.otpdirekt.communication.parser.csekkrendezo;

import hu.galneto.otpdirekt.communication.output.csekkrendezo.Csekkrendezo;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Document;
import hu.galneto.otpdirekt.communication.output.csekkrendezo.Output_EBPP_SZAMLALISTA;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_EBPP_SZAMLALISTA extends ParserTemplate {

    private Csekkrendezo actCsekkrendezo;

    private Document actDocument;

    /**
     * Filled as outer records close; it lives as long as the parser and parseData does not reset
     * it.
     */
    private List<Csekkrendezo> cekkrendezoList = new ArrayList<>();

    private Output_EBPP_SZAMLALISTA output = null;

    private boolean inResultSet = false;

    private boolean inRecord = false;

    private boolean inDocumentum = false;

    private boolean inDocuRecord = false;


    @Override
    protected void didStartElement(String name, Attributes attributes) {
        if ("resultset".equals(name)) {
            inResultSet = true;
        }

        // inDocumentum decides which kind of record opens: outside a dokumentum element it is a
        // bill, inside it a document belonging to the bill still open.
        if (inResultSet && !inDocumentum && "record".equals(name)) {
            inRecord = true;
            actCsekkrendezo = new Csekkrendezo();
        }

        if (inResultSet && inDocumentum && "record".equals(name)) {
            inDocuRecord = true;
            actDocument = new Document();
        }

        if (inResultSet && "dokumentum".equals(name)) {
            inDocumentum = true;
        }

    }

    @Override
    protected void didEndElement(String name) {
        if (inResultSet) {
            if ("resultset".equals(name)) {
                inResultSet = false;
                return;
            }

            // Document fields are handled under inRecord too, because the dokumentum block sits
            // inside an outer record that stays open until its own closing tag.
            if (inRecord) {
                if (!inDocumentum && "record".equals(name)) {
                    cekkrendezoList.add(actCsekkrendezo);
                    inRecord = false;
                    return;
                } else if (inDocumentum && "record".equals(name)) {
                    actCsekkrendezo.addDocument(actDocument);
                    inDocuRecord = false;
                    return;
                }

                // No return is needed because this name matches none of the fields below. Clearing
                // the flag makes the next record close count as the outer one.
                if ("dokumentum".equals(name)) {
                    inDocumentum = false;
                }

                // Document fields are stored without the isCurrentPropertyValid check. The
                // !inDocumentum guards on the bill fields below keep any tag inside dokumentum
                // from overwriting bill data.
                if (inDocuRecord && "saperionazonosito".equals(name)) actDocument.setSaperionazonosito(currentProperty);
                if (inDocuRecord && "dokumentumtipus".equals(name)) actDocument.setDokumentumtipus(currentProperty);
                if (inDocuRecord && "fajltipus".equals(name)) actDocument.setFajltipus(currentProperty);
                if (inDocuRecord && "fajlnev".equals(name)) actDocument.setFajlnev(currentProperty);
                if (inDocuRecord && "megjelenitesinev".equals(name)) actDocument.setMegjelenitesinev(currentProperty);

                if (!inDocumentum && "azonosito".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setAzonosito(currentProperty);
                if (!inDocumentum && "szolgaltatoazonosito".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setSzolgaltatoazonosito(currentProperty);
                if (!inDocumentum && "szamlakelte".equals(name) && isCurrentPropertyValid()) {
                    // simulated server: dates are relative to today
                    if (WebServiceCall.isSimulateServer()) {
                        Date d = new Date();
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        c.add(Calendar.DATE, -7);
                        actCsekkrendezo.setSzamlakelte(c.getTime());
                    } else {
                        actCsekkrendezo.setSzamlakelte(getDateFromProperty(currentProperty));
                    }
                }
                if (!inDocumentum && "fizetesihatarido".equals(name) && isCurrentPropertyValid()) {
                    if (WebServiceCall.isSimulateServer()) {
                        Date d = new Date();
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        c.add(Calendar.DATE, 7);
                        actCsekkrendezo.setFizetesihatarido(c.getTime());
                    } else {
                        actCsekkrendezo.setFizetesihatarido(getDateFromProperty(currentProperty));
                    }
                }
                if (!inDocumentum && "szolgaltatoalias".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setSzolgaltatoalias(currentProperty);
                if (!inDocumentum && "ugyfelnev".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setUgyfelnev(currentProperty);
                if (!inDocumentum && "ugyfelcim".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setUgyfelcim(currentProperty);
                if (!inDocumentum && "ugyfelszam".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setUgyfelszam(currentProperty);
                if (!inDocumentum && "szolgaltatasnev".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setSzolgaltatasnev(currentProperty);
                if (!inDocumentum && "szamlanev".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setSzamlanev(currentProperty);
                if (!inDocumentum && "sorszam".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setSorszam(currentProperty);
                if (!inDocumentum && "statusz".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setStatusz(currentProperty);
                if (!inDocumentum && "osszeg".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setOsszeg(currentProperty);
                if (!inDocumentum && "kozlemeny".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setKozlemeny(currentProperty);
                if (!inDocumentum && "dokumentumstatusz".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setDokumentumstatusz(currentProperty);
                if (!inDocumentum && "fizetesmodja".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setFizetesmodja(currentProperty);
                if (!inDocumentum && "fizeteskartyaval".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setFizeteskartyaval(currentProperty);
                if (!inDocumentum && "fizetesutalassal".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setFizetesutalassal(currentProperty);
                if (!inDocumentum && "vandokumentum".equals(name) && isCurrentPropertyValid()) actCsekkrendezo.setVandokumentum(currentProperty);
            }
        }
    }


    @Override
    public Output_EBPP_SZAMLALISTA parseData(String data) {

        // Output is new per call, but the list attached to it is the field that accumulates across
        // calls.
        output = new Output_EBPP_SZAMLALISTA();

        innerParse(data);

        output.setSzamlak(cekkrendezoList);

        addErrorMessagesToValueObject(output);

        boolean error = false;
        // Either code marks the customer as not registered; if several match, the last one decides
        // the stored status.
        for (String message : output.getDefaultMessages()) {
            if (message.equals("NEMLETEZOREGISZTRACIO") || message.equals("WEBTARHIBA1101")) {
                error = true;
                output.setRegistrated("notregistered");
                output.setRegisztracioStatusz(message);
            }
        }

        // Any other reported error yields error, but only when no registration code matched, so
        // notregistered is never overwritten.
        if (!error && output.isError()) {
            output.setRegistrated("error");
        }

        return output;

    }


    /**
     * Expects eight digits in year-month-day order. On ParseException the trace is printed and
     * null is returned, so the bill date becomes null instead of the parse failing. A new
     * SimpleDateFormat per call avoids sharing that non-thread-safe class.
     */
    private Date getDateFromProperty(String property) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        try {
            return dateFormat.parse(property);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
