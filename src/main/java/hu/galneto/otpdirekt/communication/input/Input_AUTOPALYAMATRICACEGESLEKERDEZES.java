/*
 * Builds a motorway vignette query for a company from its name and tax number, each stored under
 * its own key through a setter. The constructor fills both keys,
 * Parser_AUTOPALYAMATRICACEGESLEKERDEZES reads the reply, and a bundled sample XML serves test
 * output.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_AUTOPALYAMATRICACEGESLEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_AUTOPALYAMATRICACEGESLEKERDEZES extends InputAncestorWithMobilToken {
	/**
	 * Key names used both by the setters that write the values and by the getters that read them
	 * back.
	 */
	public static final String COMPANY_NAME = "isCompanyName";
	public static final String TAX_NUMBER = "isTaxNumber";


	public String getIsCompanyName() {
		return map.get(COMPANY_NAME);
	}
	
	public void setIsCompanyName(String companyName) {
		setObject(COMPANY_NAME, companyName);
	}
	
	public String getIsTaxNumber() {
		return map.get(TAX_NUMBER);
	}
	
	public void setIsTaxNumber(String taxNumber) {
		setObject(TAX_NUMBER, taxNumber);
	}
	
	public Input_AUTOPALYAMATRICACEGESLEKERDEZES(String companyName, String taxNumber) {
		// Both values go through the public setters, so they end up under the same keys that later
		// calls to those setters would replace.
		setIsCompanyName(companyName);
		setIsTaxNumber(taxNumber);
	}
	
	@Override
	public ParserTemplate getParser() {
		// A new parser instance is returned on each call.
		return new Parser_AUTOPALYAMATRICACEGESLEKERDEZES();
	}	

	@Override
	public String generateTestXml() {
		// Loads the sample reply from Test_XML/AUTOPALYAMATRICACEGESLEKERDEZES.xml on the
		// classpath.
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/AUTOPALYAMATRICACEGESLEKERDEZES.xml"));
	}

}
