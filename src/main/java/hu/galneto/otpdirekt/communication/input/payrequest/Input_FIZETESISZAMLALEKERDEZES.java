/*
 * Adds no fields of its own to the inherited ancestor. It ties this query to
 * Parser_FIZETESISZAMLALEKERDEZES and supplies sample XML for testing.
 */
package hu.galneto.otpdirekt.communication.input.payrequest;

import android.annotation.SuppressLint;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_FIZETESISZAMLALEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

/**
 * Metódus bejövő adatai
 *
 */
@SuppressLint("ParcelCreator")
public class Input_FIZETESISZAMLALEKERDEZES extends InputAncestorWithMobilToken {
    @Override
    public ParserTemplate getParser() {
        // Each call returns a new parser instance.
        return new Parser_FIZETESISZAMLALEKERDEZES();
    }

    @Override
    public String generateTestXml() {
        // Reads the bundled Test_XML resource for this query and turns the stream into one string.
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/FIZETESISZAMLALEKERDEZES.xml"));
    }
}
