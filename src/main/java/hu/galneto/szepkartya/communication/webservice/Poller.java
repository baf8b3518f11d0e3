package hu.galneto.szepkartya.communication.webservice;

import android.util.Base64;

import hu.galneto.szepkartya.util.Base64Util;
import hu.galneto.szepkartya.util.ResourceUtil;
import hu.galneto.szepkartya.util.Settings;

/**
 * Polling utility.
 */
public class Poller {
	
	private static final String pollAnswerDataStart = "<result xsi:type=\"xsd:base64Binary\">";

	private static final String pollAnswerDataEnd = "</result>";
	
	private static final String pollAnswerInfoStart = "<return xsi:type=\"xsd:string\">";
	
	private static final String pollWSAnswerInfoStart = "<return>";

	private static final String pollWSAnswerInfoEnd = "</return>";
	
	private static final String pollWSAnswerDataStart = "<result xsi:type=\"xsd:base64Binary\">";

	private static final String pollWSAnswerDataEnd = "</result>";

	private static final String pollAnswerInfoEnd = "</return>";

	/**
	 * Poller metódus, elindítja a pollingot, és vár a válaszra. Ha nem jön
	 * válasz 60 mp-en belül, Exceptiont dob.
	 * 
	 * @param pollAnswer
	 *            a webszolgáltatás válasza, analizálni kell, és belőle megállapítani pl. a tranzakcióazonosítót.
	 * @return a szervertől jött válasz
	 * @throws Exception ha valamilyen okból lehetetlen lekérdezni az adatokat, pl. rossz a PollAnswer formátuma
	 */
	public static PollerAnswer startPolling(String pollAnswer, String wschoose) throws Exception {
		PollerAnswer answer = new PollerAnswer();
		
		if ("dummy".equals(wschoose)) {
			String pollString = createWSPollString(pollAnswer);
			answer.setAnswerStr(pollWSWhileAnswerComplete(pollString));
		} else {
			String pollString = createPollString(pollAnswer);
			answer.setTransactionId(getTransactionId(pollString));
			answer.setAnswerStr(pollWhileAnswerComplete(pollString));
		}
		
		return answer;
	}

	/**
	 * Lekérdezi a pollázó stringet a választ megvizsgálva. (kiszedi a részeket)
	 * 
	 * @param pollAnswer a válasz, amit az első üzenetre kaptunk.
	 * @return
	 * 
	 * @throws Exception ilyenkor a poll answer nem feltétlenül SAK. 
	 */
	private static String createPollString(String pollAnswer) throws Exception {
		return findSubString(pollAnswer,pollAnswerInfoStart,pollAnswerInfoEnd);
	}
	
	/**
	 * Lekérdezi a WS driverhez a pollázó stringet a választ megvizsgálva. (kiszedi a részeket)
	 * 
	 * @param a válasz, amit az első üzenetre kaptunk.
	 * @return
	 * 
	 * @throws Exception ilyenkor a poll answer nem feltétlenül SAK. 
	 */
	private static String createWSPollString(String pollAnswer) throws Exception {
		return findSubString(pollAnswer,pollWSAnswerInfoStart,pollWSAnswerInfoEnd);
	}
	
	/**
	 * Kinyeri a tranzakcióazonosítót a megadott pollstringből (az első és az utolsó ';' közötti rész).
	 * 
	 * @param pollString
	 * @return
	 * @throws Exception
	 */
	private static String getTransactionId(String pollString) throws Exception {
		return findSubString(pollString,";",";");
	}
	
	/**
	 * Hibakezelős substringet keres. 
	 * 
	 * @param text
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */
	private static String findSubString(String text, String start, String end) throws Exception {
		if (text==null || start==null || end==null) {
			throw new Exception("POLLANSWERERROR");
		}
		int startIndex = text.indexOf(start) + start.length();
		int endIndex = text.lastIndexOf(end);
		
		if (text.indexOf(start) < 0 || endIndex < 0 || startIndex == endIndex) {
			throw new Exception("POLLANSWERERROR");
		}

		String res = text.substring(startIndex, endIndex);
		return res;
	}

	/**
	 * Kérdezgeti a szervert, amíg érvényes választ nem kap, legfeljebb 60 másodpercig.
	 * 
	 * @param pollString
	 *            a lekérdezéshez kell.
	 * @return érvényes válasz.
	 * 
	 * @throws Exception
	 *             ha 60 mp-en belül nem kapunk érvényes választ.
	 */
	private static String pollWhileAnswerComplete(String pollString) throws Exception {
		String soapTemplate = ResourceUtil.inputStreamToString(ResourceUtil
				.getXmlResource("pollMain.xml"));
		String soapMessage = String.format(soapTemplate, pollString);

		String result;
		String answer = null;

		long time = System.currentTimeMillis();
		while ((answer == null) && (System.currentTimeMillis() - time) < Settings.POLLER_TIMEOUT) {
			result = WSUtil.getDataFromUrl(Settings.getWebServiceURL(), soapMessage);
			answer = getDataFromPollAnswer(result);
		}

		if (answer == null) {
			throw new Exception("POLLERNOANSWER");
		}
		return answer;
	}

	/**
	 * Kérdezgeti a szervert, amíg választ nem kap, legfeljebb 60 másodpercig.
	 * 
	 * @param pollString
	 *            a lekérdezéshez kell.
	 * @return érvényes válasz.
	 * 
	 * @throws Exception
	 *             ha 60 mp-en belül nem kapunk érvényes választ.
	 */
	private static String pollWSWhileAnswerComplete(String pollString) throws Exception {
		String soapTemplate = ResourceUtil.inputStreamToString(ResourceUtil
				.getXmlResource("pollMain.xml"));
		String soapMessage = String.format(soapTemplate, pollString);

		String result;
		String answer = null;

		long time = System.currentTimeMillis();
		while ((answer == null) && (System.currentTimeMillis() - time) < Settings.POLLER_TIMEOUT) {
			result = WSUtil.getDataFromUrl(Settings.BASEURLSZEPWSSTRING, soapMessage);
			answer = result;
		}

		if (answer == null) {
			throw new Exception("POLLERNOANSWER");
		}
		return answer;
	}

	/**
	 * Kiszedi a pollazó válaszból az adatokat.
	 * 
	 * @param data
	 *            a válasz, amiből az adatot ki kell szedni
	 * @return a kiszedett adatok (kicsomagolt Base64)
	 */
	private static String getDataFromPollAnswer(String data) {
		String s = null;
		try {
			String answer = findSubString(data, pollAnswerDataStart, pollAnswerDataEnd);
			s = new String(Base64Util.decode(answer, Base64.DEFAULT));
		} catch (Exception e) {
			//nem kell csinálni semmit, ha egy érvénytelen válaszunk nézzük, akkor s=null lesz.
		}
		return s;
	}
	
	/**
	 * Kiszedi a WS driver által feldobott válaszból az adatokat.
	 * 
	 * @param data
	 *            a válasz, amiből az adatot ki kell szedni
	 * @return a kiszedett adatok (kicsomagolt Base64)
	 */
	private static String getWSDataFromPollAnswer(String data) {
		String s = null;
		try {
			String answer = findSubString(data, pollWSAnswerDataStart, pollWSAnswerDataEnd);
			s = new String(Base64Util.decode(data, Base64.DEFAULT));
		} catch (Exception e) {
			//nem kell csinálni semmit, ha egy érvénytelen válaszunk nézzük, akkor s=null lesz.
		}
		return s;
	}
	

}
