/*
 * Input for the JOVAHAGYASELLENORZES request, carrying a single transaction id under isTransId,
 * set at construction and passed to setObject as given. getParser supplies
 * Parser_JOVAHAGYASELLENORZES for the reply, and generateTestXml reads the jovahagyasellenorzes
 * test XML resource into a string.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_JOVAHAGYASELLENORZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;

public class Input_JOVAHAGYASELLENORZES extends InputAncestorWithMobilToken {
    public static final String TRANSACTION_ID = "isTransId";

    public Input_JOVAHAGYASELLENORZES(String transID){
        super();
        setObject(TRANSACTION_ID, transID);
    }
    @Override
    public String generateTestXml() {
        InputStream inputStream = ResourceUtil.getXmlResource("Test_XML/jovahagyasellenorzes.xml");
        return ResourceUtil.inputStreamToString(inputStream);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_JOVAHAGYASELLENORZES();
    }
}
