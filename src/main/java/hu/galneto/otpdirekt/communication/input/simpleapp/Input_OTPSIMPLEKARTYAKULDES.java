/*
 * Request input that carries a single isCardNumber value, stored under a fixed key at
 * construction; its test XML is read from a bundled resource file.
 */
package hu.galneto.otpdirekt.communication.input.simpleapp;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_OTPSIMPLEKARTYAKULDES  extends InputAncestorWithMobilToken {
    private final static String ISCARDNUMBER_KEY = "isCardNumber";
    public Input_OTPSIMPLEKARTYAKULDES(String isCardNumber) {
        setObject(ISCARDNUMBER_KEY, isCardNumber);
    }

    public String generateTestXml(){
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/OTPSIMPLEKARTYAKULDES.xml"));
    }
}
