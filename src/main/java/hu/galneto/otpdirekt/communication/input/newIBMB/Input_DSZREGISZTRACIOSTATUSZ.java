/*
 * Request input with no fields of its own beyond InputAncestorWithMobilToken: getParser supplies a
 * new Parser_DSZREGISZTRACIOSTATUSZ for each call, and generateTestXml reads the
 * DSZREGISZTRACIOSTATUSZ.xml test resource into a string in place of a live response.
 */
package hu.galneto.otpdirekt.communication.input.newIBMB;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.newIBMB.Parser_DSZREGISZTRACIOSTATUSZ;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_DSZREGISZTRACIOSTATUSZ extends InputAncestorWithMobilToken {

    @Override
    public ParserTemplate getParser() {
        return new Parser_DSZREGISZTRACIOSTATUSZ();
    }

    @Override
    public String generateTestXml() {

        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/DSZREGISZTRACIOSTATUSZ.xml"));

    }

}
