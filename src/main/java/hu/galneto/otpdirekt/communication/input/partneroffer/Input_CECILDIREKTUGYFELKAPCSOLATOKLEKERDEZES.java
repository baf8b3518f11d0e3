/*
 * Request input that adds no fields to InputAncestorWithMobilToken and only pairs the request with
 * its response reader: getParser builds a new Parser_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES on
 * each call, and generateTestXml returns the matching canned test XML.
 */
package hu.galneto.otpdirekt.communication.input.partneroffer;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.partneroffer.Parser_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES extends InputAncestorWithMobilToken {

    @Override
    public ParserTemplate getParser() {
        return new Parser_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES();
    }

    @Override
    public String generateTestXml() {

        // The resource path must match a file under Test_XML, since its text stands in for a real
        // response.
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES.xml"));

    }
}
