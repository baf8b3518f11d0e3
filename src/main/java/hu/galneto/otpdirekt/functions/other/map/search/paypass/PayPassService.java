/*
 * Singleton that lazily downloads the list of PayPass place types and caches it in the inherited
 * map. It follows the same pattern as the branch service: it builds the URL with megye set to -1
 * and the current language, then parses the reply with a fresh PayPassServiceParser. refresh
 * clears the map so that the next initMapIfNeeded call fetches again.
 */
package hu.galneto.otpdirekt.functions.other.map.search.paypass;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.functions.other.map.OTPSearchImpl;
import hu.galneto.otpdirekt.functions.other.map.SearchListAncestor;

public class PayPassService extends SearchListAncestor {

	private static PayPassService instance = new PayPassService();

	public static PayPassService instance() {
		return instance;
	}

	private PayPassService() {
	}

	public void refresh() {
		map = null;
	}

	@Override
	protected void initMapIfNeeded() {
		if (map == null) {
			String urlString = OTPSearchImpl.getServiceUrlFor(OTPSearchImpl.PRODUCT_PAYPASS) + "&megye=" + "-1" + "&nyelv="
			+ OTPCommunicationFactory.languageInstance().getLanguage();
			String xmlData = WSUtil.getDataFromUrl(urlString, null);
			PayPassServiceParser serviceParser = new PayPassServiceParser();
			serviceParser.parseData(xmlData);
			map = serviceParser.getServices();
		}
	}

}
