/*
 * Builds a request keyed by session, topic, branch, appointment type, duration and a single day,
 * plus the language, channel and identity keys. getParser supplies
 * Parser_IDOPONTFOGLALAS_ELERHETOIDOPONTOK for the reply, and generateTestXml returns a canned XML
 * reply read from a classpath resource.
 */
package hu.galneto.otpdirekt.communication.input.idopontfoglalas;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.idopontfoglalas.Parser_IDOPONTFOGLALAS_ELERHETOIDOPONTOK;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;

public class Input_IDOPONTFOGLALAS_ELERHETOIDOPONTOK extends InputAncestorWithMobilToken {

    private String commonCallId = "SMARTBANK";

    public Input_IDOPONTFOGLALAS_ELERHETOIDOPONTOK(
            String sessionId,
            String topicId,
            String branchCode,
            String appointmentType,
            String duration,
            String day){
        setObject("isSessionId", sessionId);
        setObject("isTopicId", topicId);
        setObject("isAppointmentType", appointmentType);
        setObject("isBranchCode", branchCode);
        setObject("isDuration", duration);
        setObject("isDay", day);

        // The channel name is SMARTBANK for LAKOSSAGI contracts and SMARTBANK_V otherwise. The
        // session's login data must exist when this constructor runs.
        String channelName = Session.getBejelentkezesiAdatok().getSzerzodesTipus().equals("LAKOSSAGI") ? commonCallId : "SMARTBANK_V";
        setObject("isLangCode", "HU");
        setObject("isChannelName",channelName);
        setObject("isEmployeeAuthId",commonCallId);
        setObject("isEmployeeId",commonCallId);
        setObject("isSystemName",commonCallId);

    }

    @Override
    public String generateTestXml() {
        // Loads a fixed test file, so the result does not depend on any value set in the
        // constructor.
        InputStream stream = ResourceUtil.getXmlResource("Test_XML/IDOPONTFOGLALAS_ELERHETOIDOPONTOK.xml");
        return ResourceUtil.inputStreamToString(stream);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_IDOPONTFOGLALAS_ELERHETOIDOPONTOK();
    }


}
