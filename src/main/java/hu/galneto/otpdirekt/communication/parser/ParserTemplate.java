/*
 * Base SAX handler for server XML answers. It collects each element's text into currentProperty,
 * and gathers the root's paramlist, messagelist, infolist and qrtoken children into lists and
 * fields. parseData then turns these into an OutputAncestor with INFO or ERROR messages, success
 * and approval flags. Subclasses read their own fields through the didStartElement/didEndElement
 * hooks and the typed *FromCP helpers. innerParse must run before addErrorMessagesToValueObject,
 * because startDocument creates the lists that it reads.
 */
package hu.galneto.otpdirekt.communication.parser;

import android.app.Activity;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.framework.IntroActivity;
import hu.galneto.otpdirekt.framework.RegistrationActivity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;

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

public class ParserTemplate extends DefaultHandler
{

	/**
	 * When true, info codes become INFO output messages, but only if errorMessages holds no String
	 * entry. It is also the only way the offline flag can be set.
	 */
	protected boolean showInfoMsgsToo;
	/**
	 * Text of the innermost open element. It is cleared at every start and end tag, so a parent's
	 * text after a child closes starts empty.
	 */
	protected String currentProperty = null;
	/**
	 * The root element is depth 1 and its direct children are depth 2. paramlist, messagelist and
	 * qrtoken are recognised only at depth 2.
	 */
	protected int depth = 0;
	/**
	 * Typed as Object because the loops below handle both String codes and OutputMessage entries.
	 */
	protected List<Object> errorMessages = null;
	protected List<String> infoMessages = null;
	protected List<String> parameters = null;
	protected String qrtoken = null;
	private boolean inMessagelist = false;
	private boolean inInfolist = false;
	private boolean inInfo = false;
	private boolean inParamList = false;

	// Sikeres mögötti tranzakciók kódjai
	public final static String[] sikeresmsgs = { "SIKER",
			"SIKERESBEJELENTKEZES", "PARKOLAS", "ALAIRASSZUKSEGES",
			"jsp.staticinfo.RESULT_SUCCESS" };

	
	@Override
	public void startDocument() throws SAXException
	{
		// Fresh lists for each document, so entries from an earlier parse with the same handler
		// are dropped.
		errorMessages = new ArrayList<Object>();
		infoMessages = new ArrayList<String>();
		parameters = new ArrayList<String>();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String elementName, Attributes attributes) throws SAXException
	{
		depth++;
		// Prefers the qualified name, because a non-namespace-aware SAX reader may pass an empty
		// localName.
		localName = (elementName != null) ? elementName : localName;
		// Clearing here keeps whitespace or parent text before the child from being glued onto the
		// child's text.
		currentProperty = null;
		didStartElement(localName, attributes);
		if (depth == 2 && "paramlist".equalsIgnoreCase(localName))
		{
			inParamList = true;
		}
		if (depth == 2 && "messagelist".equalsIgnoreCase(localName))
		{
			inMessagelist = true;
		}
		// infolist and info are matched at any depth, unlike paramlist and messagelist.
		if ("infolist".equalsIgnoreCase(localName))
		{
			inInfolist = true;
		}
		if ("info".equalsIgnoreCase(localName) && inInfolist)
		{
			inInfo = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName,
			String elementName) throws SAXException
	{

		localName = (elementName != null) ? elementName : localName;

		// param
		if (inParamList && "param".equalsIgnoreCase(localName)
				&& isCurrentPropertyValid())
		{
			parameters.add(currentProperty);
		}

		// message
		if (inMessagelist && "message".equalsIgnoreCase(localName)
				&& isCurrentPropertyValid())
		{
			errorMessages.add(currentProperty);
		}

		// info
		if (inInfolist && "info".equalsIgnoreCase(localName)
				&& isCurrentPropertyValid())
		{
			infoMessages.add(currentProperty);
		}

		// Stored even when the element had no text, in which case qrtoken becomes null.
		if (depth == 2 && "qrtoken".equalsIgnoreCase(localName))
		{
			qrtoken = currentProperty;
		}

		// The hook runs while currentProperty still holds this element's text, so subclasses can
		// read it through the *FromCP helpers before the reset.
		didEndElement(localName);
		currentProperty = null;
		depth--;
	}

	protected boolean isCurrentPropertyValid()
	{
		return (currentProperty != null && currentProperty.length() > 0);
	}

	protected void didEndElement(String elementName)
	{

	}

	protected void didStartElement(String elementName, Attributes attributes)
	{

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		// SAX may deliver one element's text in several chunks, so chunks are concatenated until
		// the next tag resets the value.
		if (currentProperty != null)
		{
			currentProperty = currentProperty.concat(new String(ch, start,
					length));
		}
		else
		{
			currentProperty = new String(ch, start, length);
		}

	}

	@SuppressWarnings("unchecked")
	protected void addErrorMessagesToValueObject(OutputAncestor valueObject)
	{
		valueObject.setJovahagyasszukseges(false);

		if (qrtoken != null)
		{
			valueObject.setQrtoken(qrtoken);
			EQLLogger.logError("qrtoken received");
		}
		boolean hibaVanhibaMsgek = false; // jelzi ha van hibaüzenet közöttük
		boolean offline = false; // offline feltöltés van-e

		// The first loop sets hibaVanhibaMsgek as soon as any String entry exists. The CRM prefix
		// check changes nothing.
		if (showInfoMsgsToo)
		{

			for (Object messageCode : errorMessages)
			{
				if (messageCode instanceof String)
				{
					String msgCode = ((String) messageCode);
					if (msgCode != null && msgCode.length() > 3)
					{
						if ("CRM".equalsIgnoreCase(msgCode.substring(0, 3)))
						{
							// CRM kezdetű kódok itt nem kapnak külön kezelést
						}
					}
					hibaVanhibaMsgek = true;
				}
			}

			for (String infoCode : infoMessages)
			{
				if ("OFFLINEFELTORVE".equalsIgnoreCase(infoCode))
				{
					offline = true;
				}
			}

			if (!hibaVanhibaMsgek)
			{
				// Each info code is looked up as "mw."+code. If the lookup returns the key itself,
				// the raw code is kept as the message text.
				for (Object messageCode : infoMessages)
				{
					if (messageCode instanceof String)
					{
						String msgCode = ((String) messageCode);
						if ("OFFLINEFELTORVE".equalsIgnoreCase(msgCode))
						{
							offline = true;
						}
						String prefmsgCode = "mw." + msgCode;
						String brandedMessage = getMessage(prefmsgCode);
						// ha mw. előtaggal sincs szöveg, marad a kód
						if (!prefmsgCode.equals(brandedMessage))
						{
							msgCode = brandedMessage;
						}
						valueObject.addMessage(new OutputMessage(
								OutputMessage.Severity.INFO, msgCode));
					}
					else
					{
						if (messageCode instanceof OutputMessage)
						{
							valueObject.addMessage((OutputMessage) messageCode);
						}
					}
				}
			}
		}

		// An empty or null list, for example after a failed parse or an answer without
		// messagelist, is replaced by a generic communication error code, so the result always
		// carries at least one message.
		if (errorMessages == null || errorMessages.size() == 0)
		{
			errorMessages = new ArrayList<Object>();
			errorMessages.add("mw.IOSCOMMUNICATIONERROR");
		}

		for (Object messageCode : errorMessages)
		{
			// Reset on every entry and set true only for a success code. The last processed String
			// decides: ["SIKER","X"] ends false, ["X","SIKER"] ends true.
			valueObject.setSiker(false);
			if (messageCode instanceof String)
			{
				String errorMessage = (String) messageCode;

				// The raw code is kept as a default string, and parseData checks the first one for
				// NEMLETEZOCSATORNA.
				valueObject.addDefaultString(errorMessage);

				// These two codes stop the loop at once. They return before any later code is
				// handled and before the final log.
				if ("JOVAHAGYASSZUKSEGES".equalsIgnoreCase(errorMessage))
				{
					errorMessages.clear();
					valueObject.addMessage(new OutputMessage(
							OutputMessage.Severity.ERROR,
							getMessage("mw.JOVAHAGYASSZUKSEGES")));
					valueObject.setJovahagyasszukseges(true);
					EQLLogger.log(this.getClass().getSimpleName()
							+ " errors: \n" + "\tJOVAHAGYASSZUKSEGES");
					return;
				}
				else if ("DEVICEBLACKLISTED".equalsIgnoreCase(errorMessage))
				{
					errorMessages.clear();
					valueObject.addMessage(new OutputMessage(
							OutputMessage.Severity.ERROR,
							getMessage("mw.DEVICEBLACKLISTED")));
					return;
				}
				else if ("PARKOLAS".equalsIgnoreCase(errorMessage) && offline) // OFFLINE
																				// feltöltésnél
																				// a
																				// hibaüzenetek
																				// közül
																				// a
																				// PARKOLAS-t
																				// kivesszük
				{
					continue;
				}

				boolean siker = false;

				String placeholderOrMsg = errorMessage;
				String maybePrefixed = "mw." + placeholderOrMsg;
				String brandedMessage = getMessage(maybePrefixed);

				// With no "mw." text, the plain code or the generic bank-unavailable text is used
				// instead.
				if (maybePrefixed.equals(brandedMessage))
				{
					brandedMessage = checkMissingAfirMessage(placeholderOrMsg);
				}

				// This success code is looked up under its own key, without the "mw." prefix.
				if ("jsp.staticinfo.RESULT_SUCCESS"
						.equalsIgnoreCase(placeholderOrMsg))
				{
					brandedMessage = getMessage(placeholderOrMsg);
				}

				for (String s : sikeresmsgs)
				{
					if (s.equals(placeholderOrMsg))
					{
						siker = true;
						break;
					}
				}

				// {i} is replaced by the i-th collected param. With "Limit {0}" and params
				// ["5000"], the result is "Limit 5000".
				String message = addParametersToMessage(brandedMessage,
						parameters);

				if (siker)
				{
					valueObject.addMessage(new OutputMessage(
							OutputMessage.Severity.INFO, message));
					valueObject.setSiker(true);
				}
				else
				{
					valueObject.addMessage(new OutputMessage(
							OutputMessage.Severity.ERROR, message));

				}
			}
			if (messageCode instanceof OutputMessage)
			{
				valueObject.addMessage((OutputMessage) messageCode);
			}
		}
		String messages = "";
		for (OutputMessage msg : valueObject.getMessages())
		{
			messages += "\t" + msg.getType() + ": " + msg.getMessage();
		}
		EQLLogger.log(this.getClass().getSimpleName() + " errors: \n"
				+ messages);
	}

	/**
	 * Returns the translation of the code if one exists. Otherwise it returns the configured
	 * mw.EP_HIBA.9 text, or the built-in Hungarian default when that is missing too.
	 */
	public String checkMissingAfirMessage(String placeholderOrMessage)
	{
		return getValue(placeholderOrMessage, GUIUtil.getValue("mw.EP_HIBA.9",
				"Pillanatnyilag a banki rendszer nem elérhető. Kérjük, tranzakcióját ismételje meg később!"));
	}

	/**
	 * Returns def when the lookup yields null, echoes the key back, or throws.
	 */
	public static String getValue(String key, String def)
	{
		String result = def;
		try
		{
			String temp;
			temp = OTPCommunicationFactory.languageInstance().getMessage(key);
			if (temp != null && !temp.equals(key))
			{
				result = temp;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	private String addParametersToMessage(String message,
			List<String> parameters)
	{
		if (parameters != null && parameters.size() > 0)
		{
			for (int i = 0; i < parameters.size(); i++)
			{
				message = message.replace("{" + i + "}", parameters.get(i));
			}
		}
		return message;
	}

	/**
	 * External entities are switched off where the reader supports it. Any parse failure is logged
	 * with the raw answer, and whatever was collected before the failure is kept.
	 */
	protected void innerParse(String data)
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			try
			{
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				// a parser nem támogatja ezeket a beállításokat
			}
			xmlReader.setContentHandler(this);
			xmlReader.parse(new InputSource(new StringReader(data)));

		}
		catch (Exception e)
		{
			EQLLogger.logError("real answer: " + data);
			e.printStackTrace();
		}
	}

	public OutputAncestor parseData(String data)
	{

		innerParse(data);
		OutputAncestor valueObject = new OutputAncestor();
		addErrorMessagesToValueObject(valueObject);
		// A first default code of NEMLETEZOCSATORNA deletes the registration. The activity is
		// looked up in order: outer frame, inner frame, registration, intro. Nothing is deleted if
		// all four are null.
		if (valueObject.getDefaultMessages() != null
				&& valueObject.getDefaultMessages().size() > 0
				&& "NEMLETEZOCSATORNA".equals(valueObject.getDefaultMessages()
						.get(0)))
		{

			Activity currentActivity = SBOuterFrameActivity
					.getStaticActivity();
			if (currentActivity == null)
			{
				currentActivity = SBInnerFrameActivity.getContext();

				if (currentActivity == null)
				{
					currentActivity = RegistrationActivity
							.getStaticActivity();
					if (currentActivity == null)
					{

						currentActivity = IntroActivity.getStaticActivity();
					}
				}
			}

			if (currentActivity != null)
			{
				AppUtil.deleteRegistrationNEMLETEZOCSATORNA(currentActivity,
						true, null, null);
			}

		}
		// Info codes are copied raw whatever the value of showInfoMsgsToo.
		for (int i = 0; i < infoMessages.size(); i++)
			valueObject.addInfo(infoMessages.get(i));
		return valueObject;
	}

	protected Double doubleFromString(String string)
	{
		Double result = null;
		try
		{
			// Accepts a decimal comma, so "12,5" becomes 12.5. A null or non-numeric string yields
			// null after printing the stack trace.
			String modified = string.replace(",", ".");
			result = new Double(Double.parseDouble(modified));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	protected Double doubleFromCP()
	{
		return this.doubleFromString(this.currentProperty);
	}

	protected Integer integerFromString(String string)
	{
		Integer result = null;
		try
		{
			// Failure, including null input, returns null silently.
			result = Integer.valueOf(string);

		}
		catch (Exception e)
		{

		}
		return result;
	}

	protected Integer integerFromCP()
	{
		return this.integerFromString(this.currentProperty);
	}

	protected Date dateFromCP()
	{
		Date result = null;
		try
		{
			String dayStampString = currentProperty;
			// A stamp whose last four digits, month and day, are zeros means no date and returns
			// null.
			boolean emptyStamp = dayStampString.endsWith("0000");
			if (emptyStamp)
				return null;
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
			result = sdf1.parse(dayStampString);

		}
		catch (Exception e)
		{

		}
		return result;
	}

	protected Date longDateFromCP()
	{
		Date result = null;
		try
		{
			String dayStampString = currentProperty;
			// Expects 17 digits, ending in milliseconds. An unparsable value returns null.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");

			result = sdf1.parse(dayStampString);

		}
		catch (Exception e)
		{

		}
		return result;

	}

	protected Date longDateFromCP_dateVersion()
	{
		Date result = null;
		try
		{
			String dayStampString = currentProperty;
			// Same as longDateFromCP, but without milliseconds (14 digits).
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");

			result = sdf1.parse(dayStampString);

		}
		catch (ParseException e)
		{

		}
		return result;

	}

	protected boolean booleanFromCurrentProperty()
	{

		// Everything except "N" in any case, including null and empty, counts as true.
		return !"N".equalsIgnoreCase(currentProperty);
	}

	public void setShowInfoMsgsToo(boolean showInfoMsgsToo)
	{
		this.showInfoMsgsToo = showInfoMsgsToo;
	}

	protected String getMessage(String key)
	{

		// Callers treat a result equal to the key as meaning no text was found.
		return OTPCommunicationFactory.languageInstance().getMessage(key, false);
	}

}
