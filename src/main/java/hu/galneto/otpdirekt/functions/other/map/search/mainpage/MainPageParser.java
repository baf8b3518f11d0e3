/*
 * Parses one main-page XML reply into a single MainPageObject, which it returns wrapped in a
 * one-element list. Start tags copy the atm and fiok attributes, create the rate and message lists
 * for arfolyamok and uzenetek, and begin a new item for each arfolyam or uzenet. End tags read
 * element text from currentProperty into the status, the date or the current rate, then append the
 * finished item to its list. The XML must nest each arfolyam inside arfolyamok, each uzenet inside
 * uzenetek, and the deviza-vetel and deviza-eladas elements inside an arfolyam, because otherwise
 * the list or item written to is null.
 */
package hu.galneto.otpdirekt.functions.other.map.search.mainpage;

import hu.galneto.otpdirekt.functions.other.alert.AlertMessage;
import hu.galneto.otpdirekt.functions.other.map.SearchParserTemplate;
import hu.galneto.otpdirekt.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class MainPageParser extends SearchParserTemplate {

	AlertMessage alertMessage;
	/**
	 * Created once per parser, so repeated parseData calls on the same parser fill and return the
	 * same object.
	 */
	MainPageObject result = new MainPageObject();
	MainPageCurrency mainPageCurrency = null;

	@Override
	protected void didStartElement(String localName, Attributes attributes) {
		if ("statusz".equals(localName)) {
			// the status text is read when the element ends
		} else if ("atm".equals(localName)) {
			result.ATMCity = attributes.getValue("varos");
			result.ATMStreet = attributes.getValue("cim");
			result.ATMDistance = attributeToDouble(attributes.getValue("tavolsag"));
		} else if ("fiok".equals(localName)) {
			result.BranchCity = attributes.getValue("varos");
			result.BranchStreet = attributes.getValue("cim");
			result.BranchDistance = attributeToDouble(attributes.getValue("tavolsag"));
		} else if ("arfolyamok".equals(localName)) {
			result.currencies = new ArrayList<MainPageCurrency>();
		} else if ("uzenetek".equals(localName)) {
			result.alertMessages = new ArrayList<AlertMessage>();
		} else if ("arfolyam".equals(localName)) {
			mainPageCurrency = new MainPageCurrency();
			mainPageCurrency.setCurrency(attributes.getValue("deviza"));
		} else if ("uzenet".equals(localName)) {
			alertMessage = new AlertMessage();
			alertMessage.setId(attributes.getValue("id"));
			alertMessage.setPlatform(attributes.getValue("platform"));
			alertMessage.setCimHu(attributes.getValue("cimHu"));
			alertMessage.setCimEn(attributes.getValue("cimEn"));
			alertMessage.setUzenetHu(attributes.getValue("uzenetHu"));
			alertMessage.setUzenetEn(attributes.getValue("uzenetEn"));
		}
	}

	@Override
	protected void didEndElement(String localName) {
		if ("statusz".equals(localName)) {
			result.status = currentProperty;
		} 
		if ("ido".equals(localName)) {
			// The ido text is converted with DateUtil's dotted-date format.
			result.currencyDate = DateUtil.inputDateDottedFormat(currentProperty);
		} 
		if ("deviza-vetel".equals(localName)) {
			mainPageCurrency.setBuying(doubleFromCP());
		} 
		if ("deviza-eladas".equals(localName)) {
			mainPageCurrency.setSelling(doubleFromCP());
		} 
		// Appending also clears the current rate, so a price element outside an arfolyam finds no
		// item to write to.
		if ("arfolyam".equals(localName)) {
			result.currencies.add(mainPageCurrency);
			mainPageCurrency = null;
		} 
		if ("uzenet".equals(localName)) {
			result.alertMessages.add(alertMessage);
			alertMessage = null;
		} 
	}

	@Override
	public List<MainPageObject> parseData(String data) {
		// The list is new on each call, but the object it holds is the shared result.
		List<MainPageObject> array = new ArrayList<MainPageObject>();
		innerParse(data);
		array.add(result);
		return array;
	}
}
