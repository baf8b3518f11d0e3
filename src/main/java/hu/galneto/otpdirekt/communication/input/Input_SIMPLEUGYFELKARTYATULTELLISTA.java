/*
 * Card listing request under the mobile token ancestor that adds no parameters of its own, keeps
 * the parent's validation unchanged, and names a dedicated parser and a fixed sample XML.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_SIMPLEUGYFELKARTYATULTELLISTA;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.Map;

/**
 * Felhasználó kártyáinak listázása
*/
public class Input_SIMPLEUGYFELKARTYATULTELLISTA extends InputAncestorWithMobilToken {

    @Override
    public Map<String, String> validate() {
        return super.validate();
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_SIMPLEUGYFELKARTYATULTELLISTA();
    }

    @Override
    public String generateTestXml() {
        // Returns the same sample on every call, whatever the request state.
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SIMPLEUGYFELKARTYATULTELLISTA.xml"));
    }

}
