/*
 * Input for the payment-account query, which adds no request fields of its own. getParser supplies
 * Parser_FIZETESISZAMLALEKERDEZES for the reply, and generateTestXml reads the
 * FIZETESISZAMLALEKERDEZES test XML resource into a string.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;

public class Input_FIZETESISZAMLALEKERDEZES extends InputAncestorWithMobilToken {


    @Override
    public ParserTemplate getParser() {
        return new Parser_FIZETESISZAMLALEKERDEZES();
    }

    @Override
    public String generateTestXml() {
        InputStream inputStream = ResourceUtil.getXmlResource("Test_XML/FIZETESISZAMLALEKERDEZES.xml");
        return ResourceUtil.inputStreamToString(inputStream);
    }
}
