/*
 * Request input built on InputAncestorWithPKMToken that adds no fields: the Context goes straight
 * to the ancestor, getParser returns a new Parser_PPUGYFELTRANZAKCIOOSSZESITES, and
 * generateTestXml supplies canned XML from the PPUGYFELTRANZAKCIOOSSZESITES.xml test resource.
 */
package hu.galneto.otpdirekt.communication.input.partneroffer;

import android.content.Context;

import hu.galneto.otpdirekt.communication.input.InputAncestorWithPKMToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_PPUGYFELTRANZAKCIOOSSZESITES;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_PPUGYFELTRANZAKCIOOSSZESITES extends InputAncestorWithPKMToken {

    public Input_PPUGYFELTRANZAKCIOOSSZESITES(Context ctx) {
        super(ctx);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_PPUGYFELTRANZAKCIOOSSZESITES();
    }

    @Override
    public String generateTestXml() {

        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/PPUGYFELTRANZAKCIOOSSZESITES.xml"));

    }

}
