/*
 * Turns branch-locator XML into a list of Branch objects. The start of each fiok element creates a
 * Branch from its attributes, nested lakossagiSzolgaltatas and vallalatiSzolgaltatas elements add
 * service names looked up by their ref in the shared service dictionaries, and the fiok end tag
 * appends the branch and clears the current one. parseData clears and returns the same list
 * instance on each call, so a caller's earlier result is emptied by the next parse.
 */
package hu.galneto.otpdirekt.functions.other.map.search.branch;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.functions.other.map.SearchParserTemplate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class BranchParser extends SearchParserTemplate {

	/**
	 * The branch being filled between a fiok start and end tag; it is null outside one.
	 */
	private Branch branch;
	/**
	 * Reused for every parse and handed out directly by parseData.
	 */
	private List<Branch> array = new ArrayList<Branch>();

	@Override
	protected void didStartElement(String localName, Attributes attributes) {
		if ("fiok".equals(localName)) {
			branch = new Branch();
			branch.setRegio(attributes.getValue("regio"));
			branch.setMegye(attributes.getValue("megye"));
			branch.setVaros(attributes.getValue("varos"));
			branch.setIrsz(attributes.getValue("irsz"));
			branch.setCim(attributes.getValue("cim"));
			branch.setTel(attributes.getValue("tel"));
			branch.setFax(attributes.getValue("fax"));
			branch.setAtm(attributeToBool(attributes.getValue("atm")));
			branch.setAkadalymentes(attributeToBool(attributes.getValue("akadalymentes")));
			branch.setLatitude(attributeToDouble(attributes.getValue("lat")));
			branch.setLongitude(attributeToDouble(attributes.getValue("lng")));
			branch.setTavolsag(attributeToDouble(attributes.getValue("tavolsag")));
			branch.setNyitvatartasHetfo(attributes.getValue("nyH"));
			branch.setNyitvatartasKedd(attributes.getValue("nyK"));
			branch.setNyitvatartasSzerda(attributes.getValue("nySze"));
			branch.setNyitvatartasCsutortok(attributes.getValue("nyCs"));
			branch.setNyitvatartasPentek(attributes.getValue("nyP"));
			branch.setNyitvatartasSzombat(attributes.getValue("nySzo"));
			branch.setNyitvatartasVasarnap(attributes.getValue("nyV"));
			// Replaces cim with a one-line address made from postal code, city and street, e.g.
			// irsz "1234", varos "Town", cim "Main St 1" gives "1234 Town Main St 1"; a missing
			// attribute shows up as the text "null".
			branch.setCim(branch.getIrsz() + " " + branch.getVaros() + " " + branch.getCim());
		} else if (branch != null && "lakossagiSzolgaltatas".equals(localName)) {
			String lakossagiSzolgaltatas = OTPCommunicationFactory.searchInstance().getResidentalServices()
					.objectForKey(attributes.getValue("ref"));
			// Refs with no dictionary entry, or an empty name, are dropped rather than added as
			// blanks.
			if (lakossagiSzolgaltatas != null && !lakossagiSzolgaltatas.equals("")) {
				branch.getResidentalServices().add(lakossagiSzolgaltatas);
			}
		}
		// This is a separate if rather than part of the else chain, but since each test checks a
		// different element name, at most one branch runs per element.
		if (branch != null && "vallalatiSzolgaltatas".equals(localName)) {
			String vallalatiSzolgaltatas = OTPCommunicationFactory.searchInstance().getBusinessServices()
					.objectForKey(attributes.getValue("ref"));
			if (vallalatiSzolgaltatas != null && !vallalatiSzolgaltatas.equals("")) {
				branch.getBusinessServices().add(vallalatiSzolgaltatas);
			}
		}
	}

	@Override
	protected void didEndElement(String localName) {
		// Only a closing fiok with a branch in progress adds an entry, so a stray end tag does
		// nothing.
		if (branch != null && "fiok".equals(localName)) {
			array.add(branch);
			branch = null;
		} 
	}

	@Override
	public List<Branch> parseData(String data) {
		// Null input returns null instead of an empty list, and the list from the previous parse
		// is left untouched.
		if (data == null) {
			return null;
		}
		array.clear();
		innerParse(data);
		return array;
	}

}
