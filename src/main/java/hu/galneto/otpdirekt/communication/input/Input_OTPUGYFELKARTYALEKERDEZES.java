/*
 * Queries the cards of the given accounts, with card statuses fixed at "0,1" and limits requested.
 * isInitialAccount is set to null, while the accounts travel as records under ixRecords.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Input_OTPUGYFELKARTYALEKERDEZES extends InputAncestorWithMobilToken {
	private static final Map<String,String> CONSTANTS_MAP;
	
	static{
		CONSTANTS_MAP=new HashMap<String,String>();
		CONSTANTS_MAP.put("isCardStatuses", "0,1");
		CONSTANTS_MAP.put("isLimitsNeeded", "TRUE");
	}
	
	public Input_OTPUGYFELKARTYALEKERDEZES(List<Szamla> szamlak) {
		setObjects(CONSTANTS_MAP);
		setObject("isInitialAccount", null);
		setIxRecords(szamlak);
	}

	public void setIxRecords(List<Szamla> szamlak){
		StringBuffer sb=new StringBuffer();
		sb.append("<recordlist>\n");
		// Record ids start at 0 here, so accounts A and B become records 0 and 1, each followed by
		// a newline. An empty list leaves only the recordlist tags, and each call replaces
		// ixRecords.
		int i=0;
		for(Szamla sz : szamlak){
			sb.append("<record id=\""+i+"\"><isAccountNumber>"+sz.getAccountNumber()+"</isAccountNumber></record>\n");
			i++;
		}
		sb.append("</recordlist>");
		setObject("ixRecords", sb.toString());
	}
	
	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/otpugyfelkartyalekerdezes.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_OTPUGYFELKARTYALEKERDEZES();
	}
}
