/*
 * Input for the EBPP provider list request, which sets no request fields of its own. It pairs the
 * reply with Parser_EBPP_SZOLGALTATOLISTA, reads the WTEBPPSZOLGALTATOLISTA test XML resource into
 * a string, and reports false from isJovahagyasNeeded.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.csekkrendezo.Parser_EBPP_SZOLGALTATOLISTA;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;

public class Input_EBPP_SZOLGALTATOLISTA extends InputAncestorWithMobilToken {

    @Override
    public String generateTestXml() {
        InputStream inputStream = ResourceUtil.getXmlResource("Test_XML/WTEBPPSZOLGALTATOLISTA.xml");
        return ResourceUtil.inputStreamToString(inputStream);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_EBPP_SZOLGALTATOLISTA();
    }

    @Override
    public boolean isJovahagyasNeeded(){
        return false;
    }
}
