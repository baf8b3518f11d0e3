/*
 * Balance query for a set of accounts. The constructor passes the credentials to the parent, then
 * encodes the accounts into one XML record list sent as the single ixRecords parameter.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorAccessToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_SZAMLA_EGYENLEG_LEKERDEZES;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.Set;

public class Input_SZAMLA_EGYENLEG_LEKERDEZES extends InputAncestorAccessToken {


    public Input_SZAMLA_EGYENLEG_LEKERDEZES(String appId,
                                            String haz,
                                            String accessToken,
                                            Set<String> accounts) {
        super(appId, haz, accessToken);

        setIxRecords(accounts);
    }

    private void setIxRecords(Set<String> accounts) {
        // With accounts A then B the value is "<recordlist>\n<record
        // id=\"0\"><isInitialAccount>A</isInitialAccount></record>\n<record
        // id=\"1\">…B…</record>\n</recordlist>". An empty set yields only the list tags, and a
        // null set throws in the loop.
        StringBuffer sb = new StringBuffer();
        String s = "record";
        String recordIdPref = "<"+s+" id=\"";
        String openRecord = "\"><isInitialAccount>";
        String closeRecord = "</isInitialAccount></"+s+">\n";
        sb.append("<recordlist>\n");
        int i = 0;
        // Ids follow the set's iteration order, so with a HashSet the pairing of account and id is
        // not fixed.
        for (String accNum : accounts) {
            sb.append(recordIdPref + i + openRecord + accNum + closeRecord);
            i++;
        }
        sb.append("</recordlist>");
        setObject("ixRecords", sb.toString());
    }


    @Override
    public ParserTemplate getParser() {
        return new Parser_SZAMLA_EGYENLEG_LEKERDEZES();
    }

    @Override
    public String generateTestXml() {
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SZAMLA_EGYENLEG_LEKERDEZES.xml"));
    }

    @Override
    public boolean isTechnicalDataNeeded() {
        return true;
    }
}
