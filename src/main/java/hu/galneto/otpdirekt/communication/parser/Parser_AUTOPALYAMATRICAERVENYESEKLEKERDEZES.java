/*
 * Builds the list of already purchased motorway tickets from a server XML reply. Start tags raise
 * one flag per element of interest, and each record start tag also creates a new
 * PurchasedMotorwayTicket. End tags copy the element's text onto that ticket. The type code is
 * mapped to a Hungarian label, and the ticket joins the shared list either at its tipus end tag
 * or, for county year tickets, at its county end tag. The list and the output are built once in
 * the constructor and reused by every parseData call on the instance.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES;
import hu.galneto.otpdirekt.util.PurchasedMotorwayTicket;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_AUTOPALYAMATRICAERVENYESEKLEKERDEZES extends ParserTemplate {

    Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES output;

    private boolean inRecord = false;

    private boolean inKategoria = false;

    private boolean inValidFrom = false;

    private boolean inValidTo = false;

    private boolean inTipus = false;

    private boolean inCounty = false;

    /**
     * Set only by a YEAR_COUNTY type, which lets the following county end tag finish and list the
     * ticket. The other known types clear it.
     */
    boolean countyTagExists = false;

    private static final String RECORD = "record";

    private static final String KATEGORIRA = "kategoria";

    private static final String VALIDFROM = "validfrom";

    private static final String VALIDTO = "validto";

    private static final String TIPUS = "tipus";

    private static final String COUNTY = "county";

    String fetchedCounty;

    String fetchedTipus;

    List<PurchasedMotorwayTicket> alreadyPurchasedTicketList;

    /**
     * The ticket being filled. It is replaced at each record start tag; the previous object stays
     * in the list if it was added.
     */
    PurchasedMotorwayTicket alreadyPurchasedMotorwayTicket;

    @Override
    protected void didStartElement(String localName, Attributes atts) {

        if (localName.equals(RECORD)) {
            inRecord = true;
            alreadyPurchasedMotorwayTicket = new PurchasedMotorwayTicket();
        }
        if (localName.equals(KATEGORIRA)) {
            inKategoria = true;
        }
        if (localName.equals(VALIDFROM)) {
            inValidFrom = true;
        }
        if (localName.equals(VALIDTO)) {
            inValidTo = true;
        }
        if (localName.equals(TIPUS)) {
            inTipus = true;
        }
        if (localName.equals(COUNTY)) {
            inCounty = true;
        }
    }

    @Override
    protected void didEndElement(String localName) {

        if (inRecord && RECORD.equals(localName) && isCurrentPropertyValid()) {
            inRecord = false;

        }
        // Each field is stored only if its start tag raised the flag and the text is valid; the
        // flag is then lowered, so a stray end tag with the same name is ignored.
        if (inKategoria && KATEGORIRA.equals(localName)
                && isCurrentPropertyValid()) {
            alreadyPurchasedMotorwayTicket.setKategoria(currentProperty);
            inKategoria = false;
        }
        if (inValidFrom && VALIDFROM.equals(localName)
                && isCurrentPropertyValid()) {
            alreadyPurchasedMotorwayTicket.setValidFrom(currentProperty);
            inValidFrom = false;
        }
        if (inValidTo && VALIDTO.equals(localName)
                && isCurrentPropertyValid()) {
            alreadyPurchasedMotorwayTicket.setValidTo(currentProperty);
            inValidTo = false;
        }
        // YEAR maps to EVES, MONTH to HAVI and WEEK to HETI, and each of these adds the ticket at
        // once. YEAR_COUNTY maps to EVES_MEGYEI but waits for the county element. Any other code
        // leaves the ticket unlisted.
        if (inTipus && TIPUS.equals(localName) && isCurrentPropertyValid()) {
            String type = currentProperty;
            if ("YEAR".equals(type)) {
                countyTagExists = false;
                alreadyPurchasedMotorwayTicket.setTipus("EVES");
                alreadyPurchasedTicketList
                        .add(alreadyPurchasedMotorwayTicket);
                // The same list object is passed to the output each time, so the output always
                // sees every ticket added so far.
                output.setAlreadyPurchasedMotorwayTicketList(alreadyPurchasedTicketList);

            } else if ("MONTH".equals(type)) {
                alreadyPurchasedMotorwayTicket.setTipus("HAVI");
                alreadyPurchasedTicketList
                        .add(alreadyPurchasedMotorwayTicket);
                output.setAlreadyPurchasedMotorwayTicketList(alreadyPurchasedTicketList);
                countyTagExists = false;
            } else if ("WEEK".equals(type)) {

                alreadyPurchasedMotorwayTicket.setTipus("HETI");
                alreadyPurchasedTicketList
                        .add(alreadyPurchasedMotorwayTicket);
                output.setAlreadyPurchasedMotorwayTicketList(alreadyPurchasedTicketList);
                countyTagExists = false;
            } else if ("YEAR_COUNTY".equals(type)) {

                alreadyPurchasedMotorwayTicket.setTipus("EVES_MEGYEI");
                countyTagExists = true;
            }

            inTipus = false;
        }
        // Example: a record whose tipus is YEAR_COUNTY, followed by a county element, gets that
        // county and is added here. This needs county to close after tipus, since countyTagExists
        // is set only at the tipus end tag. A county after YEAR, MONTH or WEEK is ignored, so
        // those tickets are not added twice.
        if (inCounty && COUNTY.equals(localName) && countyTagExists
                && isCurrentPropertyValid()) {
            alreadyPurchasedMotorwayTicket.setCounty(currentProperty);
            alreadyPurchasedTicketList
                    .add(alreadyPurchasedMotorwayTicket);
            output.setAlreadyPurchasedMotorwayTicketList(alreadyPurchasedTicketList);
            inCounty = false;

        }
    }

    /**
     * A szerver válaszának feldolgozása.
     */
    @Override
    public Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES parseData(String xml) {

        // The output is not recreated here; it is the one built in the constructor.
        innerParse(xml);

        // hibaüzenetek hozzáadása a kimenetet leíró objektumhoz
        addErrorMessagesToValueObject(output);
        return output;
    }

    /**
     * Creates the shared list and output once, so a second parseData on this instance appends to
     * the same list.
     */
    public Parser_AUTOPALYAMATRICAERVENYESEKLEKERDEZES() {

        this.alreadyPurchasedTicketList = new ArrayList<PurchasedMotorwayTicket>();
        this.output = new Output_AUTOPALYAMATRICAERVENYESEKLEKERDEZES();

    }

}
