/*
 * Builds a query for valid motorway vignettes from a vehicle's country code and registration
 * number. The two values are stored under their keys, Parser_AUTOPALYAMATRICAERVENYESEKLEKERDEZES
 * reads the reply, and a sample XML serves tests.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_AUTOPALYAMATRICAERVENYESEKLEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_AUTOPALYAMATRICAERVENYESEKLEKERDEZES extends InputAncestorWithMobilToken {
	public static final String FELSEGJELZES = "isFelsegjelzes";
	public static final String RENDSZAM = "isRendszam";
	

	public Input_AUTOPALYAMATRICAERVENYESEKLEKERDEZES(String felsegjelzes, String rendszam) {
		// The values are written straight through setObject; this class has no getters or setters,
		// so they are set only here.
		setObject(FELSEGJELZES, felsegjelzes);
		setObject(RENDSZAM, rendszam);
	}
	
	@Override
	public ParserTemplate getParser() {
		return new Parser_AUTOPALYAMATRICAERVENYESEKLEKERDEZES();
	}
	
	@Override
	public String generateTestXml() {
		// The resource name, AUTOPALYAERVENYESEKLEKERDEZES.xml, differs from the class name, so a
		// rename must keep this path in step with the file on the classpath.
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/AUTOPALYAERVENYESEKLEKERDEZES.xml"));
	}
}
