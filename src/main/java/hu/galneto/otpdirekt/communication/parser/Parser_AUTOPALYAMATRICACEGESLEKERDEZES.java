/*
 * Parses a server XML reply about motorway-sticker companies into an
 * Output_AUTOPALYAMATRICACEGESLEKERDEZES. parseData creates a fresh output and then runs
 * innerParse. During that parse, each company element opens a Record_AUTOPALYACEGESLEKERDEZES,
 * which collects the name and tax numbers and is appended to the output's records when the company
 * element closes. Address elements such as country, city and street are written straight onto the
 * output, wherever they close. Error messages gathered while parsing are attached to the output
 * last.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_AUTOPALYAMATRICACEGESLEKERDEZES;
import hu.galneto.otpdirekt.functions.purchase.motorwayticket.Record_AUTOPALYACEGESLEKERDEZES;

import org.xml.sax.Attributes;

public class Parser_AUTOPALYAMATRICACEGESLEKERDEZES extends
        ParserTemplate {

    // válaszban szereplő adatok
    private Output_AUTOPALYAMATRICACEGESLEKERDEZES output = null;
    /**
     * Non-null only between a company start tag and its end tag; didEndElement uses this to tell
     * record fields from output fields.
     */
    private Record_AUTOPALYACEGESLEKERDEZES record = null;


    @Override
    protected void didStartElement(String localName, Attributes atts) {
        if ("company".equals(localName)) {
            record = new Record_AUTOPALYACEGESLEKERDEZES();
        }
    }

    @Override
    protected void didEndElement(String localName) {
        if (record != null) {
            /* record */
            if ("company".equals(localName)) {
                // Returning after the append stops the company end tag from reaching the output
                // checks below. It also leaves record null, ready for the next company.
                output.getRecords().add(record);
                record = null;
                return;
            }
            if ("name".equals(localName) && isCurrentPropertyValid()) {
                record.setName(currentProperty);
            }
            if ("taxNumber".equals(localName) && isCurrentPropertyValid()) {
                record.setTaxNumber(currentProperty);
            }
            if ("groupTaxNumber".equals(localName) && isCurrentPropertyValid()) {
                record.setGroupTaxNumber(currentProperty);
            }
        }
        /* output */
        if ("country".equals(localName) && isCurrentPropertyValid()) {
            // The address checks run whether or not a record is open. An address element nested
            // inside a company therefore still lands on the output, not on the record.
            output.setCountry(currentProperty);
        }
        if ("city".equals(localName) && isCurrentPropertyValid()) {
            output.setCity(currentProperty);
        }
        if ("street".equals(localName) && isCurrentPropertyValid()) {
            output.setStreet(currentProperty);
        }
        if ("postalCode".equals(localName) && isCurrentPropertyValid()) {
            output.setPostalCode(currentProperty);
        }
        if ("doorNumber".equals(localName) && isCurrentPropertyValid()) {
            output.setDoorNumber(currentProperty);
        }
        if ("houseNumber".equals(localName) && isCurrentPropertyValid()) {
            output.setHouseNumber(currentProperty);
        }
        if ("floor".equals(localName) && isCurrentPropertyValid()) {
            output.setFloor(currentProperty);
        }
        if ("staircase".equals(localName) && isCurrentPropertyValid()) {
            output.setStairCase(currentProperty);
        }
        if ("utca".equals(localName) && isCurrentPropertyValid()) {
            output.setUtca(currentProperty);
        }
        if ("jellege".equals(localName) && isCurrentPropertyValid()) {
            output.setJellege(currentProperty);
        }
    }


    /**
     * A szerver válaszának feldolgozása.
     */
    @Override
    public Output_AUTOPALYAMATRICACEGESLEKERDEZES parseData(String xml) {

        // The output must exist before innerParse runs, because the end-element handler writes
        // into it on every matched tag.
        output = new Output_AUTOPALYAMATRICACEGESLEKERDEZES();

        innerParse(xml);

        // hibaüzenetek hozzáadása a kimenetet leíró objektumhoz
        addErrorMessagesToValueObject(output);

        return output;
    }

}
