/*
 * Builds a request with the same session, topic, branch, appointment type and duration keys as
 * Input_IDOPONTFOGLALAS_ELERHETOIDOPONTOK but without a day key, together with the common
 * language, channel and identity keys. The reply is read by Parser_IDOPONTFOGLALAS_ELERHETONAPOK,
 * and generateTestXml returns a canned XML reply from a classpath resource.
 */
package hu.galneto.otpdirekt.communication.input.idopontfoglalas;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.idopontfoglalas.Parser_IDOPONTFOGLALAS_ELERHETONAPOK;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;

public class Input_IDOPONTFOGLALAS_ELERHETONAPOK extends InputAncestorWithMobilToken {

    private String commonCallId = "SMARTBANK";


    public Input_IDOPONTFOGLALAS_ELERHETONAPOK(
            String sessionId,
            String topicId,
            String branchCode,
            String appointmentType,
            String duration){
        setObject("isSessionId", sessionId);
        setObject("isTopicId", topicId);
        setObject("isAppointmentType", appointmentType);
        setObject("isBranchCode", branchCode);
        setObject("isDuration", duration);

        // LAKOSSAGI contracts get SMARTBANK as channel name and any other type gets SMARTBANK_V.
        // Reading the type needs login data in the session, so build this object only when that
        // data is present.
        String channelName = Session.getBejelentkezesiAdatok().getSzerzodesTipus().equals("LAKOSSAGI") ? commonCallId : "SMARTBANK_V";
        setObject("isLangCode", "HU");
        setObject("isChannelName",channelName);
        setObject("isEmployeeAuthId",commonCallId);
        setObject("isEmployeeId",commonCallId);
        setObject("isSystemName",commonCallId);
    }

    @Override
    public ParserTemplate getParser() {
        // Returns a new parser instance on every call.
        return new Parser_IDOPONTFOGLALAS_ELERHETONAPOK();
    }

    @Override
    public String generateTestXml() {
        // The test reply comes from a fixed file under Test_XML and ignores the values given to
        // the constructor.
        InputStream stream = ResourceUtil.getXmlResource("Test_XML/IDOPONTFOGLALAS_ELERHETONAPOK.xml");
        return ResourceUtil.inputStreamToString(stream);
    }


}
