/*
 * Input for the GWBSZAMLA_TULAJDONOSADATOK request, keyed by a target account. The constructor
 * stores the account through setIsTargetAccount, which writes the map under isTargetAccount.
 * getIsTargetAccount reads that same map entry back, so the map holds the only copy. Replies go to
 * Parser_GWBSZAMLA_TULAJDONOSADATOK, and generateTestXml reads the gwbszamla_tulajdonosadatok test
 * resource.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_GWBSZAMLA_TULAJDONOSADATOK;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;

public class Input_GWBSZAMLA_TULAJDONOSADATOK extends InputAncestorWithMobilToken {

    public static final String TARGET_ACCOUNT = "isTargetAccount";


    public Input_GWBSZAMLA_TULAJDONOSADATOK(String target){
        super();
        setIsTargetAccount(target);
    }

    public String getIsTargetAccount(){
        return map.get(TARGET_ACCOUNT);
    }

    public void setIsTargetAccount(String target){
        setObject(TARGET_ACCOUNT, target);
    }


    @Override
    public String generateTestXml() {
        InputStream inputStream = ResourceUtil.getXmlResource("Test_XML/gwbszamla_tulajdonosadatok.xml");
        return ResourceUtil.inputStreamToString(inputStream);
    }



    @Override
    public ParserTemplate getParser() {
        return new Parser_GWBSZAMLA_TULAJDONOSADATOK();
    }
}
