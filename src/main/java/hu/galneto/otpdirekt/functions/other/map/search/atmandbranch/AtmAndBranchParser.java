/*
 * Parses a mixed response of ATMs and branches into one list of Parcelables, using the element
 * callbacks of SearchParserTemplate. Besides the atm and fiok records, it builds id-to-name
 * dictionaries for residential and corporate services. Outside a branch, a service element opens a
 * definition by id, and the next closing element stores its text; inside a branch, the same
 * element looks the name up by ref. Definitions must therefore come before the branches that refer
 * to them, and the current atm, branch and pending id fields carry state between the start and end
 * callbacks.
 */
package hu.galneto.otpdirekt.functions.other.map.search.atmandbranch;

import android.os.Parcelable;

import hu.galneto.otpdirekt.functions.other.map.SearchParserTemplate;
import hu.galneto.otpdirekt.functions.other.map.search.atm.ATM;
import hu.galneto.otpdirekt.functions.other.map.search.branch.Branch;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class AtmAndBranchParser extends SearchParserTemplate {

    /**
     * Records being built; each is non-null only between its start and end element.
     */
    private ATM               atm;
    private Branch            branch;
    /**
     * Pending dictionary ids, set at a definition's start element and used up by the next end
     * element.
     */
    private String            privateService;
    private String            corporateService;
    private String            service;
    private List<Parcelable>  array             = new ArrayList<Parcelable>();   // az eredmeny adat
    private Map<String,String>services          = new HashMap<String,String>();
    /**
     * parseData does not clear these maps, so definitions from earlier parses remain available for
     * later lookups.
     */
    private Map<String,String>privateServices   = new HashMap<String,String>();
    private Map<String,String>corporateServices = new HashMap<String,String>();

    @Override
    protected void didStartElement(String elementName, Attributes attributes) {

        // atm node-ok atalakitasa
        if ("atm".equals(elementName)) {
            atm = new ATM();
            atm.setCounty  (attributes.getValue("megye"));
            atm.setCity    (attributes.getValue("varos"));
            atm.setDistinct(attributes.getValue("kerulet"));
            atm.setAddress (attributes.getValue("cim"));
            atm.setLongitude(attributeToDouble(attributes.getValue("lng")));
            atm.setLatitude (attributeToDouble(attributes.getValue("lat")));
            atm.setDistance (attributeToDouble(attributes.getValue("tavolsag")));
            atm.setEuro(attributeToBool(attributes.getValue("eur")));
            atm.setAkadalymentes(attributeToBool(attributes.getValue("akadalymentes")));

            // Same code-to-label mapping as the ATM-only parser, except that this response carries
            // the code in the hozzafer attribute.
            String access = attributes.getValue("hozzafer");
            if (access != null && access.length() > 0) {
                if ("SZ_HOZZAFER-nyitv. tart.".equals(access)) {
                    access = GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.open.depending", "Nyitva tartáshoz igazodik");
                    atm.setAccess(access);
                } else if ("SZ_HOZZAFER-0-24".equals(access)) {
                    access = GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.open.h24", "0-24");
                    atm.setAccess(access);
                } else if ("SZ_HOZZAFER-zárt".equals(access)) {
                    access = GUIUtil.getValue("mobilalkalmazas.ui.mapsearch.open.restricted", "Zárt helyen");
                    atm.setAccess(access);
                } else
                    atm.setAccess(access); // ismeretlen ertek: valtozatlanul megtartjuk
            }
        }

        // fiok node-ok atalakitasa
        if ("fiok".equals(elementName)) {
            branch = new Branch();
            branch.setRegio     (attributes.getValue("regio"));
            branch.setMegye     (attributes.getValue("megye"));
            branch.setVaros     (attributes.getValue("varos"));
            branch.setIrsz      (attributes.getValue("irsz"));
            branch.setCim       (attributes.getValue("cim"));
            branch.setTel       (attributes.getValue("tel"));
            branch.setFax       (attributes.getValue("fax"));
            branch.setAtm       (attributeToBool(attributes.getValue("atm")));
            branch.setLatitude  (attributeToDouble(attributes.getValue("lat")));
            branch.setLongitude (attributeToDouble(attributes.getValue("lng")));
            branch.setTavolsag  (attributeToDouble(attributes.getValue("tavolsag")));

            branch.setNyitvatartasHetfo   (attributes.getValue("nyH"));
            branch.setNyitvatartasKedd    (attributes.getValue("nyK"));
            branch.setNyitvatartasSzerda  (attributes.getValue("nySze"));
            branch.setNyitvatartasCsutortok(attributes.getValue("nyCs"));
            branch.setNyitvatartasPentek  (attributes.getValue("nyP"));
            branch.setNyitvatartasSzombat (attributes.getValue("nySzo"));
            branch.setNyitvatartasVasarnap(attributes.getValue("nyV"));

            // Replaces the street address with the full address; for example irsz "1051", varos
            // "Budapest" and cim "Fo utca 1" give "1051 Budapest Fo utca 1".
            branch.setCim(branch.getIrsz() + " " + branch.getVaros() + " " + branch.getCim());
            branch.setMegj(attributes.getValue("megjegyzes"));
            branch.setAkadalymentes(attributeToBool(attributes.getValue("akadalymentes")));
            // Returning here keeps the fiok element from reaching the service checks below.
            return;
        }

        // Inside a branch the element is a reference. Refs whose name is missing or empty are
        // skipped.
        if (branch != null && "lakossagiSzolgaltatas".equals(elementName)) {
            String refId = attributes.getValue("ref");
            String value = privateServices.get(refId);
            if (value != null && !value.equals("")) {
                branch.getResidentalServices().add(value);
            }
        }

        if (branch != null && "vallalatiSzolgaltatas".equals(elementName)) {
            String refId = attributes.getValue("ref");
            String value = corporateServices.get(refId);
            if (value != null && !value.equals("")) {
                branch.getBusinessServices().add(value);
            }
        }

        // Outside a branch the element defines a dictionary entry. Its name arrives as text and is
        // stored by didEndElement.
        if (branch == null && "lakossagiSzolgaltatas".equals(elementName)) {
            privateService = attributes.getValue("id");
        }

        if (branch == null && "vallalatiSzolgaltatas".equals(elementName)) {
            corporateService = attributes.getValue("id");
        }

        if (atm == null && "szolgaltatas".equals(elementName)) {
            service = attributes.getValue("id");
            return;
        }
    }

    @Override
    protected void didEndElement(String elementName) {

        // atm node vege
        if (atm != null && "atm".equals(elementName)) {
            // Closing an atm or fiok appends the finished record in document order and clears it,
            // so later elements no longer attach to it.
            array.add(atm);
            atm = null;
            return;
        }

        // fiok node vege
        if (branch != null && "fiok".equals(elementName)) {
            array.add(branch);
            branch = null;
            return;
        }

        // Each pending id is paired with currentProperty at the first closing element after its
        // start. For example, a lakossagiSzolgaltatas with id "7" and text "Hitel" stores "7" ->
        // "Hitel".
        if (service != null) {
            services.put(service, currentProperty);
            service = null;
        }

        if (privateService != null) {
            privateServices.put(privateService, currentProperty);
            privateService = null;
        }

        if (corporateService != null) {
            corporateServices.put(corporateService, currentProperty);
            corporateService = null;
        }
    }

    @Override
    public List<Parcelable> parseData(String data) {
        // Only the result list is reset; the dictionaries keep their entries.
        array.clear();
        innerParse(data);
        return array;
    }

}
