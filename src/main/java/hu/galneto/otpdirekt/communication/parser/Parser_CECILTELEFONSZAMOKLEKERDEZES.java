/*
 * Collects phone numbers from a server XML reply into Output_CECILTELEFONSZAMOKLEKERDEZES. Each
 * item start tag creates a new record. A telefon end tag inside an item stores the text on that
 * record and appends the record to elements. parseData attaches error messages and then hands that
 * list to the output.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.ceciltelefonszamlekerdezes.Output_CECILTELEFONSZAMOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.ceciltelefonszamlekerdezes.Record_CECILTELEFONSZAMOKLEKERDEZES;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_CECILTELEFONSZAMOKLEKERDEZES extends ParserTemplate {

    public static final String ITEM = "item";

    public static final String TELEFON = "telefon";

    private Record_CECILTELEFONSZAMOKLEKERDEZES record;

    /**
     * Set at item start and cleared at item end, so telefon tags outside an item are ignored.
     */
    private boolean inItem = false;

    /**
     * Created with the parser and not cleared in parseData, so records from every parse on one
     * instance collect here.
     */
    private List<Record_CECILTELEFONSZAMOKLEKERDEZES> elements = new ArrayList<Record_CECILTELEFONSZAMOKLEKERDEZES>();

    @Override
    protected void didStartElement(String localName, Attributes atts) {

        if (localName.equals(ITEM)) {
            inItem = true;
            record = new Record_CECILTELEFONSZAMOKLEKERDEZES();
        }

    }

    @Override
    protected void didEndElement(String localName) {

        if (inItem && ITEM.equals(localName)) {
            inItem = false;
        }

        // The value is stored without an isCurrentPropertyValid check, so whatever currentProperty
        // holds is copied.
        if (inItem && TELEFON.equals(localName)) {
            record.setTelefon(currentProperty);
            elements.add(record);
        }
    }

    /**
     * A szerver válaszának feldolgozása.
     */
    @Override
    public Output_CECILTELEFONSZAMOKLEKERDEZES parseData(String xml) {

        Output_CECILTELEFONSZAMOKLEKERDEZES ceciltelefonszamoklekerdezes = new Output_CECILTELEFONSZAMOKLEKERDEZES();

        innerParse(xml);

        // hibaüzenetek hozzáadása a kimenetet leíró objektumhoz
        addErrorMessagesToValueObject(ceciltelefonszamoklekerdezes);
        ceciltelefonszamoklekerdezes.setRecords(elements);

        return ceciltelefonszamoklekerdezes;
    }

}
