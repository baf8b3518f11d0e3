/*
 * Base SAX handler that turns an XML answer string into an OutputAncestor. parseData calls
 * innerParse, which wraps bare text in an answer root and drives this handler. startElement,
 * characters and endElement track the depth and the current element's text in currentProperty,
 * collect message and info texts under second-level messagelist and infolist elements, and pass
 * each element to the didStartElement and didEndElement hooks. Afterwards,
 * addErrorMessagesToValueObject turns the collected texts into messages tagged with a severity.
 * Subclasses read currentProperty inside didEndElement, where it holds the text of the element
 * just closed.
 */
package hu.galneto.szepkartya.communication.parser;

import hu.galneto.szepkartya.communication.OutputMessage;
import hu.galneto.szepkartya.communication.output.OutputAncestor;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParserTemplate extends DefaultHandler {

	/**
	 * Codes that become INFO rather than ERROR messages. They are matched case-sensitively, unlike
	 * the other code checks in this class.
	 */
	public static final String[] sikeresmsgs = { "SIKER", "SIKERESBEJELENTKEZES", "PARKOLAS", "ALAIRASSZUKSEGES",
			"jsp.staticinfo.RESULT_SUCCESS" };

	protected String currentProperty = null;
	protected int depth = 0;
	/**
	 * These hold String codes from parsing and OutputMessage objects added when parsing fails.
	 * startDocument replaces both lists on each parse.
	 */
	protected List<Object> errorMessages = null;
	protected List<Object> infoMessages = null;
	private boolean inMessagelist = false;
	private boolean inInfolist = false;
	protected boolean showInfoMsgsToo = false;

	@Override
	public void startDocument() throws SAXException {
		errorMessages = new ArrayList<Object>();
		infoMessages = new ArrayList<Object>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Depth is raised before the hook runs. With the answer wrapper, the root is at depth 1
		// and its children at depth 2.
		depth++;
		// The qualified name is preferred because a parser that is not namespace aware, which is
		// the SAXParserFactory default, may pass an empty localName.
		if (qName != null)
			localName = qName;
		// Text gathered before a child element starts is dropped here, so an element's buffer only
		// keeps text that follows its last start or end tag.
		currentProperty = null;

		didStartElement(localName, attributes);

		// Only a messagelist or infolist that is a direct child of the root turns collection on.
		// Deeper ones are ignored.
		if (depth == 2 && "messagelist".equalsIgnoreCase(localName))
			inMessagelist = true;
		if (depth == 2 && "infolist".equalsIgnoreCase(localName))
			inInfolist = true;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName != null)
			localName = qName;
		// A message or info element is kept only when its text is non-empty. Whitespace-only text
		// still counts as non-empty.
		if (inMessagelist && "message".equalsIgnoreCase(localName) && isCurrentPropertyValid())
			errorMessages.add(currentProperty);
		if (inInfolist && "info".equalsIgnoreCase(localName) && isCurrentPropertyValid())
			infoMessages.add(currentProperty);
		if (depth == 2 && "messagelist".equalsIgnoreCase(localName))
			inMessagelist = false;
		if (depth == 2 && "infolist".equalsIgnoreCase(localName))
			inInfolist = false;

		didEndElement(localName);

		// Reset after the hook so that the next element's text, or whitespace between tags, does
		// not append to this one.
		currentProperty = null;
		depth--;
	}

	protected boolean isCurrentPropertyValid() {
		return currentProperty != null && currentProperty.length() > 0;
	}

	protected void didStartElement(String elementName, Attributes attributes) {
	}

	protected void didEndElement(String elementName) {
	}

	/**
	 * SAX may deliver one text node in several chunks, so chunks are appended until the next start
	 * or end tag resets the buffer.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentProperty != null)
			currentProperty += new String(ch, start, length);
		else
			currentProperty = new String(ch, start, length);
	}


	/**
	 * Fills output from the collected lists and sets jovahagyasszukseges. Info messages are
	 * handled first, and only when showInfoMsgsToo is on and no error code starts with CRM. Each
	 * error code then becomes INFO if it is in sikeresmsgs and ERROR otherwise. OutputMessage
	 * objects from failed parses are copied unchanged.
	 */
	protected void addErrorMessagesToValueObject(OutputAncestor output) {
		output.setJovahagyasszukseges(false);
		boolean offlineFeltorve = false;
		if (showInfoMsgsToo) {
			boolean beginsCRMErrorMsg = false;
			for (Object o : errorMessages) {
				if (o instanceof String) {
					String s = (String) o;
					// The length check needs more than three characters, so a bare CRM does not
					// count but CRM1 does, in either case.
					if (s != null && s.length() > 3 && "CRM".equalsIgnoreCase(s.substring(0, 3)))
						beginsCRMErrorMsg = true;
				}
			}
			if (!beginsCRMErrorMsg) {
				for (Object o : infoMessages) {
					if (o instanceof String) {
						String s = (String) o;
						// Recorded so that a later PARKOLAS error code is skipped.
						if ("OFFLINEFELTORVE".equalsIgnoreCase(s))
							offlineFeltorve = true;
						// getMessage here returns its argument, so the raw code is used unless a
						// subclass overrides getMessage to return a different text for the
						// mw.-prefixed key.
						String str = "mw." + s;
						String str2 = getMessage(str);
						String message = str.equals(str2) ? s : str2;

						output.addMessage(new OutputMessage(OutputMessage.Severity.INFO, message));
					} else if (o instanceof OutputMessage) {
						output.addMessage(((OutputMessage) o));
					}
				}
			}
		}
		for (Object o : errorMessages) {
			if (o instanceof String) {
				String s = (String) o;

				// JOVAHAGYASSZUKSEGES overrides everything else. The error list is cleared, a
				// single ERROR message is added, and the return leaves the loop. Messages added
				// earlier stay, but later codes are not processed.
				if ("JOVAHAGYASSZUKSEGES".equalsIgnoreCase(s)) {
					errorMessages.clear();
					output.addMessage(new OutputMessage(OutputMessage.Severity.ERROR, getMessage("mw.JOVAHAGYASSZUKSEGES")));
					output.setJovahagyasszukseges(true);
					return;
				} else if ("PARKOLAS".equalsIgnoreCase(s)) {
					// PARKOLAS is dropped only after an OFFLINEFELTORVE info was seen, which needs
					// showInfoMsgsToo on and no error code starting with CRM.
					if (offlineFeltorve)
						continue;
				}

				String str = "mw." + s;
				String str2 = getMessage(str);
				String message = str.equals(str2) ? s : str2;

				if ("jsp.staticinfo.RESULT_SUCCESS".equalsIgnoreCase(s)) {
					// This code is looked up without the mw. prefix.
					message = getMessage(s);
				}

				boolean siker = false;
				for (String sikermsg : sikeresmsgs) {
					if (sikermsg.equals(s)) {
						siker = true;
						break;
					}
				}

				if (siker) {
					output.addMessage(new OutputMessage(OutputMessage.Severity.INFO, message));
				} else {
					output.addMessage(new OutputMessage(OutputMessage.Severity.ERROR, message));
				}
			}
			if (o instanceof OutputMessage) {
				output.addMessage(((OutputMessage) o));
			}
		}
		String str = "";
		for (OutputMessage om : output.getMessages()) {
			str += "\t" + om.getType() + ": " + om.getMessage();
		}
	}

	/**
	 * Wraps the answer in an answer element unless it already starts with <answer or <?xml, so a
	 * payload with several top-level elements still parses. Any failure, including a null answer
	 * failing at trim, is printed and stored as an ERROR OutputMessage for
	 * addErrorMessagesToValueObject to report.
	 */
	protected void innerParse(String realAnswer) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				// External entity resolution is switched off where the parser allows it. Parsers
				// that reject these feature names continue with their defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support switching these features
			}
			xr.setContentHandler(this);

			String s = realAnswer.trim();
			String s1 = s.startsWith("<answer") || s.startsWith("<?xml") ? s : "<answer>" + s + "</answer>";

			xr.parse(new InputSource(new StringReader(s1)));
		} catch (Exception e) {
			e.printStackTrace();
			// errorMessages can still be null when the failure happens before startDocument, for
			// example on a null answer or a parser setup error.
			if (errorMessages == null)
				errorMessages = new ArrayList<Object>();
			errorMessages.add(new OutputMessage(OutputMessage.Severity.ERROR, e.toString()));
		}
	}

	/**
	 * Base version for answers that carry only messages. Subclasses override it to build their own
	 * output type around the same sequence of innerParse followed by
	 * addErrorMessagesToValueObject.
	 */
	public OutputAncestor parseData(String realAnswer) {
		innerParse(realAnswer);
		OutputAncestor oa = new OutputAncestor();
		addErrorMessagesToValueObject(oa);
		return oa;
	}

	protected Double doubleFromString(String parametervalue) {
		// Accepts a comma as the decimal separator, so 12,5 gives 12.5. A value that does not
		// parse gives null after the stack trace is printed.
		String s = parametervalue.replace(",", ".");
		Double d;
		try {
			d = new Double(Double.parseDouble(s));
		} catch (Exception e) {
			e.printStackTrace();
			d = null;
		}
		return d;
	}

	protected Double doubleFromCP() {
		return doubleFromString(currentProperty);
	}

	protected Date dateFromCP() {
		Date date = null;
		try {
			// Values whose last four characters are 0000, which is the year field in dd/MM/yyyy,
			// give null without parsing. Parse failures also give null.
			if (!currentProperty.endsWith("0000")) {
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				date = format.parse(currentProperty);
			}
		} catch (ParseException e) {
		}
		return date;
	}

	protected Date longDateFromCP() {
		Date date = null;
		try {
			// Expects 17 digits: year, month, day, hour, minute, second and milliseconds. Returns
			// null when parsing fails.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			date = format.parse(currentProperty);
		} catch (ParseException e) {
		}
		return date;
	}

	protected Date longDateFromCP_dateVersion() {
		Date date = null;
		try {
			// Same as longDateFromCP but without milliseconds, so it expects 14 digits.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			date = format.parse(currentProperty);
		} catch (ParseException e) {
		}
		return date;
	}

	protected boolean booleanFromCurrentProperty() {
		// Anything other than N or n counts as true, including null or empty text.
		return !"N".equalsIgnoreCase(currentProperty);
	}

	protected boolean convertPropertyToBoolean() {
		// Only true, in any case, or 1 count as true. Null gives false.
		return "true".equalsIgnoreCase(currentProperty) || "1".equalsIgnoreCase(currentProperty);
	}

	public void setShowInfoMsgsToo(boolean b) {
		this.showInfoMsgsToo = b;
	}

	protected String getMessage(String string) {
		// Returns its argument unchanged, and callers treat a result equal to the input as no
		// translation found.
		return string;
	}

}
