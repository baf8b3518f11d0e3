/*
 * Reads mobile settings from inside resultset: the qr_token_hibas_pin_max integer, four boolean
 * flags, the sysdate timestamp and an MWTimeStamp string. A start tag raises the flag for its
 * element, and the matching end tag converts currentProperty into a field and lowers the flag.
 * parseData then sets the registration state from the messages and, when the output reports
 * success, copies the fields and a clock difference in milliseconds onto it.
 */
package hu.galneto.otpdirekt.communication.parser;

import hu.galneto.otpdirekt.communication.output.OutputMessage;
import hu.galneto.otpdirekt.communication.output.Output_MOBIL_PROPERTIES_LEKERDEZES;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;

public class Parser_MOBIL_PROPERTIES_LEKERDEZES extends ParserTemplate {

	private Output_MOBIL_PROPERTIES_LEKERDEZES output;

	private int maxPin;
	private boolean isTouchEnabled;
	private boolean isNonSecretPaymentQREnabled;
	private boolean isPPLekerdezesEnabled;
	private boolean isPPAjanlatokEnabled;
	private Date sysDate;
	private String MWTimeStamp;
	/**
	 * The fixed UK locale makes English day and month abbreviations parse whatever the default
	 * locale is; the instance is static and shared by every parser object.
	 */
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("E MMM dd HH:mm:ss ZZZZ yyyy",
			Locale.UK);
	private boolean inResultSet = false;
	private boolean inQrTokenHibasPinMax = false;
	private boolean inTouchIdEnabled = false;
	private boolean inNonSecretPaymentQREnabled = false;
	private boolean inPPLekerdezesMenuEnabled = false;
	private boolean inPPAjnalatokMenuEnabled = false;
	private boolean inSysDate = false;
	private boolean inMWTimeStamp = false;

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		// Element names not listed fall through the switch without effect.
		switch (elementName) {
			case "resultset" : {
				inResultSet = true;
				break;
			}
			case "qr_token_hibas_pin_max" : {
				inQrTokenHibasPinMax = true;
				break;
			}
			case "touch_id_enabled" : {
				inTouchIdEnabled = true;
				break;
			}
			case "non_secret_payment_qr_enabled" : {
				inNonSecretPaymentQREnabled = true;
				break;
			}
			case "pp_lekerdezes_menu_enabled" : {
				inPPLekerdezesMenuEnabled = true;
				break;
			}
			case "pp_lekerdezes_ajanlatokmenu_enabled" : {
				inPPAjnalatokMenuEnabled = true;
				break;
			}
			case "sysdate" : {
				inSysDate = true;
				break;
			}
			case "MWTimeStamp" : {
				inMWTimeStamp = true;
				break;
			}
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		// End tags are handled only while inside resultset, and the else-if chain applies at most
		// one conversion per end tag.
		if (inResultSet) {
			if (inQrTokenHibasPinMax && elementName.equals("qr_token_hibas_pin_max")) {
				// Integer.parseInt throws NumberFormatException on text that is not an integer,
				// and the exception leaves this callback.
				maxPin = Integer.parseInt(currentProperty);
				inQrTokenHibasPinMax = false;
			} else if (inTouchIdEnabled && elementName.equals("touch_id_enabled")) {
				// Boolean.parseBoolean yields true only for "true" in any letter case; any other
				// text, including null, gives false.
				isTouchEnabled = Boolean.parseBoolean(currentProperty);
				inTouchIdEnabled = false;
			} else if (inNonSecretPaymentQREnabled && elementName.equals("non_secret_payment_qr_enabled")) {
				isNonSecretPaymentQREnabled = Boolean.parseBoolean(currentProperty);
				inNonSecretPaymentQREnabled = false;
			} else if (inPPLekerdezesMenuEnabled && elementName.equals("pp_lekerdezes_menu_enabled")) {
				isPPLekerdezesEnabled = Boolean.parseBoolean(currentProperty);
				inPPLekerdezesMenuEnabled = false;
			} else if (inPPAjnalatokMenuEnabled && elementName.equals("pp_lekerdezes_ajanlatokmenu_enabled")) {
				isPPAjanlatokEnabled = Boolean.parseBoolean(currentProperty);
				inPPAjnalatokMenuEnabled = false;
			} else if (inSysDate && elementName.equals("sysdate")) {
				try {
					// Unparsable text falls back to the current local time, which makes the later
					// date difference close to zero.
					sysDate = dateFormatter.parse(currentProperty);
				} catch (ParseException e) {
					e.printStackTrace();
					sysDate = new Date();
				}
				inSysDate = false;
				inSysDate = false;
			} else if (inMWTimeStamp && elementName.equals("MWTimeStamp")) {
				// Kept as text here and parsed with Long.parseLong in parseData.
				MWTimeStamp = currentProperty;
				inMWTimeStamp = false;
			} else if (elementName.equals("resultset")) {
				inResultSet = false;
			}
		}

	}

	@Override
	public Output_MOBIL_PROPERTIES_LEKERDEZES parseData(String parseString) {
		output = new Output_MOBIL_PROPERTIES_LEKERDEZES();
		innerParse(parseString);
		addErrorMessagesToValueObject(output);
		boolean noregistration = false;
		// NEMLETEZOREGISZTRACIO marks the output as notregistered and stores that message as the
		// status. The loop reads output.getMessages(), so it comes after
		// addErrorMessagesToValueObject.
		for (OutputMessage uzMessage : output.getMessages()) {
			if (uzMessage.getMessage().equals("NEMLETEZOREGISZTRACIO")) {
				noregistration = true;
				output.setRegistrated("notregistered");
				output.setRegisztracioStatusz(uzMessage.getMessage());
			}
		}
		// The state is set to error only when no NEMLETEZOREGISZTRACIO message was found.
		if (!noregistration && output.isError()) {
			output.setRegistrated("error");
		}
		if (output.isSiker()) {
			output.setMaxPin(maxPin);
			output.setTouchEnabled(isTouchEnabled);
			output.setPPAjanlatokEnabled(isPPAjanlatokEnabled);
			output.setPPLekerdezesEnabled(isPPLekerdezesEnabled);
			output.setNonSecretPaymentQREnabled(isNonSecretPaymentQREnabled);
			// The difference is local time minus server time in milliseconds, and MWTimeStamp is
			// preferred over sysdate. For example, a local clock 2000 ms ahead of MWTimeStamp
			// gives 2000; with neither value the difference is 0.
			if (MWTimeStamp == null) {
				output.setDateDifference(sysDate == null ? 0l : (new Date().getTime() - sysDate.getTime()));
			} else {
				output.setDateDifference(new Date().getTime() - Long.parseLong(MWTimeStamp));
			}
		}
		// MWTime is set even when the request did not succeed, and it is 0 when no sysdate was
		// parsed.
		output.setMWTime(sysDate!=null?sysDate.getTime():0l);
		return output;
	}

}//endclass
