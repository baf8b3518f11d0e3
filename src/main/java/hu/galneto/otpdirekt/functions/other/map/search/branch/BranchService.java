/*
 * Singleton that lazily downloads the branch service catalogue and keeps it in the inherited map.
 * initMapIfNeeded builds the branch-locator URL with megye set to -1 and the current language,
 * then parses the reply. The residential services become this map and the business services go
 * into the BranchBusinessService singleton. refresh clears only this map, and the next
 * initMapIfNeeded call reloads both maps.
 */
package hu.galneto.otpdirekt.functions.other.map.search.branch;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.functions.other.map.OTPSearchImpl;
import hu.galneto.otpdirekt.functions.other.map.SearchListAncestor;

public class BranchService extends SearchListAncestor{

	private static BranchService instance = new BranchService();

	public static BranchService instance() {
		return instance;
	}

	private BranchService() {
	}

	public void refresh() {
		// Clearing the map makes the next initMapIfNeeded call fetch and parse again.
		map = null;		
	}
	
	@Override
	protected void initMapIfNeeded() {
		if (map == null) {
			String urlString = OTPSearchImpl.getServiceUrlFor(OTPSearchImpl.LOCATOR_BRANCH) + "&megye=" + "-1" + "&nyelv="
			+ OTPCommunicationFactory.languageInstance().getLanguage();
			
			String xmlData = WSUtil.getDataFromUrl(urlString, null);
			// A new parser each load keeps its maps from collecting entries from an earlier reply.
			BranchServiceParser serviceParser = new BranchServiceParser();
			serviceParser.parseData(xmlData);
			map = serviceParser.getServices();
			BranchBusinessService.instance().setMap(serviceParser.getBusinessServices());
		}
	}

}
