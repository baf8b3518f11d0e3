/*
 * Request input with no fields of its own; it reads its test XML from a bundled resource and
 * overrides isJovahagyasNeeded to always return true.
 */
package hu.galneto.otpdirekt.communication.input.simpleapp;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_SIMPLEREGTORLES extends InputAncestorWithMobilToken {
    @Override
    public String generateTestXml() {
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SIMPLEREGTORLES.xml"));
    }

    @Override
    public boolean isJovahagyasNeeded() {
        return true;
    }
}
