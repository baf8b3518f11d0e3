/*
 * Builds the request for the process tagged DSZREG on top of InputAncestorWithMobilToken: the
 * constructor seeds an isProcess entry, getParser hands back a fresh Parser_DSZREGISZTRACIO to
 * read the response, and generateTestXml returns canned XML loaded from a bundled test resource.
 */
package hu.galneto.otpdirekt.communication.input.newIBMB;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.newIBMB.Parser_DSZREGISZTRACIO;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_DSZREGISZTRACIO extends InputAncestorWithMobilToken {
    private static final String IS_PROCESS_KEY = "isProcess";
    private static final String IS_PROCESS_VALUE = "DSZREG";

    public Input_DSZREGISZTRACIO() {
        // Runs at construction, so every instance carries isProcess=DSZREG before any caller adds
        // other entries.
        setObject(IS_PROCESS_KEY, IS_PROCESS_VALUE);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_DSZREGISZTRACIO();
    }

    @Override
    public String generateTestXml() {

        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/DSZREGISZTRACIO.xml"));

    }

}
