/*
 * Request input with no fields beyond the mobile-token ancestor; only its test XML source is
 * overridden, read from a bundled resource.
 */
package hu.galneto.otpdirekt.communication.input.simpleapp;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_SIMPLEREGELLENORZES extends InputAncestorWithMobilToken {
    @Override
    public String generateTestXml() {
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SIMPLEREGELLENORZES.xml"));
    }
}
