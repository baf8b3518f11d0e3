/*
 * Base SAX handler for the search XML: innerParse runs a string through a SAXParser with this
 * object as content handler, and subclasses react through the didStartElement and didEndElement
 * hooks. Element text gathers in currentProperty, which is cleared at every start and end tag,
 * while depth tracks nesting. Helpers turn the gathered text or an attribute value into numbers,
 * dates and booleans.
 */
package hu.galneto.otpdirekt.functions.other.map;

import hu.galneto.otpdirekt.util.EQLLogger;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Absztakt ős osztály keresési találatok fogadására.
 *
 */
public class SearchParserTemplate extends DefaultHandler {

	public SearchParserTemplate() {
		super();
	}
	
	protected String currentProperty = null;
	
	/**
	 * Raised on each start tag and lowered on each end tag, so it is 1 inside the root element.
	 */
	protected int depth = 0;
	
	protected void didEndElement(String name){
		
	}
	
	protected void didStartElement(String name, Attributes attributes){
		
	}
	
	protected Attributes attributes = null;

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		  depth++;
		  // Uses the qualified name when present, else the local name.
		  String tempName = (name != null) ? name: localName;
		  currentProperty = null;
		  // The hook runs before the attributes field is updated, so during it the field still
		  // holds the previous element's attributes; the parameter holds the current ones.
		  didStartElement(tempName,attributes);
		  this.attributes = attributes;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		  String tempName = (name != null) ? name: localName;
		  // The hook runs before currentProperty is cleared, so it can still read the element's
		  // text.
		  didEndElement(tempName);
		  currentProperty = null;
		  depth--;
	}
	
	/**
	 * Igaz, ha az aktuális elemhez már érkezett nem üres szöveg.
	 */
	protected boolean isCurrentPropertyValid(){
		return currentProperty != null && currentProperty.length() > 0;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Appends, since the parser may split an element's text across several calls.
		String chunk = new String(ch, start, length);
		currentProperty = (currentProperty == null) ? chunk : currentProperty + chunk;
	}

	protected void innerParse(String data){
		SAXParserFactory spf = SAXParserFactory.newInstance();

		SAXParser sp = null;
		XMLReader xr;

		try {
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			xr.setContentHandler(this);
			xr.parse(new InputSource(new StringReader(data)));
		} catch (Exception e) {
			EQLLogger.logError("real answer: " + data);
			e.printStackTrace();
		}
	}
	
	/**
	 * This version parses only for its effect on handler state and returns null.
	 */
	public List parseData(String data){
		innerParse(data);
		return null;
	}

	protected Double doubleFromCP(){
		// Accepts a decimal comma, so 12,5 becomes 12.5; null or non-numeric text throws.
		String temp = currentProperty.replace(",", ".");
		return Double.parseDouble(temp);
	}
	
	protected Date dateFromCP(){
		// Expects eight digits in year, month, day order; text that cannot be parsed returns null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			Date date = sdf.parse(this.currentProperty);
			return date;
		} catch (ParseException e) {
			return null;
		}
	}
	
	protected boolean attributeToBool(String val){
		// Compares ignoring case, so TRUE counts; null or any other text gives false.
		if("true".equalsIgnoreCase(val)){
			return true;
		}
		return false;
	}
	
	protected double attributeToDouble(String val) {
		// Any failure, including null or a decimal comma such as 1,5, returns 0.
		try {
			return Double.parseDouble(val);
		} catch (Exception e) {
			return 0d;
		}
	}

}
