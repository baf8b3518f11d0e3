/*
 * Builds a request that carries only session and topic besides the language, channel and identity
 * keys. It is paired with Parser_IDOPONTFOGLALAS_FIOKLISTA for the reply and with a canned test
 * XML from the classpath.
 */
package hu.galneto.otpdirekt.communication.input.idopontfoglalas;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.idopontfoglalas.Parser_IDOPONTFOGLALAS_FIOKLISTA;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;

public class Input_IDOPONTFOGLALAS_FIOKLISTA extends InputAncestorWithMobilToken {

    private String commonCallId = "SMARTBANK";


    public Input_IDOPONTFOGLALAS_FIOKLISTA(String sessionId, String topicId){
        // The channel name is chosen before any key is written: SMARTBANK for LAKOSSAGI contracts,
        // SMARTBANK_V for every other type.
        String channelName = Session.getBejelentkezesiAdatok().getSzerzodesTipus().equals("LAKOSSAGI") ? commonCallId : "SMARTBANK_V";


        setObject("isTopicId", topicId);
        setObject("isChannelName", channelName);
        setObject("isEmployeeAuthId", commonCallId);
        setObject("isEmployeeId", commonCallId);
        setObject("isSystemName", commonCallId);
        setObject("isLangCode", "HU");
        setObject("isSessionId", sessionId);
    }


    @Override
    public ParserTemplate getParser() {
        return new Parser_IDOPONTFOGLALAS_FIOKLISTA();
    }

    @Override
    public String generateTestXml() {
        // Reads the test reply from Test_XML on the classpath; the session and topic values have
        // no effect on it.
        InputStream stream = ResourceUtil.getXmlResource("Test_XML/IDOPONTFOGLALAS_FIOKLISTA.xml");
        return ResourceUtil.inputStreamToString(stream);
    }
}
