/*
 * Builds a request that sends one message identifier with a fixed operation value. The constructor
 * stores QUERY_TYPE under the isOperation key, then the identifier under isMessageIdentifierList,
 * which the getter reads back from the map. generateTestXml returns the contents of a bundled test
 * XML resource.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.util.ResourceUtil;

/**
 * <p>
 * Postaladabeli uzenetek torlese.
 * </p>
 *
 */
public class Input_POSTALADAKARBANTARTAS extends InputAncestorWithMobilToken {

    public final static String QUERY_TYPE_STR = "isOperation";
    public final static String QUERY_TYPE = "TORLES";
    public final static String QUERY_STATE_STR = "isNewState";
    public final static String QUERY_STATE = "AKTIV";
    public final static String QUERY_BROADCAST_STR = "isBroadCast";
    public final static String QUERY_BROADCAST = "TRUE";
    
    
    /**
     * Konstruktor
     * @param messageIdentifier : string formatumu uzenet azonosito
     */
    public Input_POSTALADAKARBANTARTAS(String messageIdentifier) {
    	// The operation entry is written before the identifier; both are plain map entries, so
    	// their order does not affect the result.
    	setObject(QUERY_TYPE_STR, QUERY_TYPE);
    	setIsMessageIdentifier(messageIdentifier);
    }

    public String getIsMessageIdentifier() {
        return map.get("isMessageIdentifierList");
    }

    /**
     * The single string goes into the map unchanged under isMessageIdentifierList, and no
     * splitting or joining happens here.
     */
    public void setIsMessageIdentifier( String messageIdentifier ) {
        setObject("isMessageIdentifierList", messageIdentifier);
    }

    // XML formátum a Test_XML könyvtarbol
    @Override
    public String generateTestXml() {
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SIKER.xml"));
    }
}
