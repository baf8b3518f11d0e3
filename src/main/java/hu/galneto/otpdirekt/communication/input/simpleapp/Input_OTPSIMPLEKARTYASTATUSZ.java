/*
 * Request input that serializes a list of card records into an XML fragment stored as "ixRecords".
 * It pairs that fragment with the matching status parser and a bundled test XML.
 */
package hu.galneto.otpdirekt.communication.input.simpleapp;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.simpleapp.Parser_OTPSIMPLEKARTYASTATUSZ;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.List;

public class Input_OTPSIMPLEKARTYASTATUSZ extends InputAncestorWithMobilToken {
    public Input_OTPSIMPLEKARTYASTATUSZ(List<Record_OTPUGYFELKARTYALEKERDEZES> kartyaLista) {
        // The XML string is built once here, so later changes to the passed list are not reflected
        // in the stored value.
        setObject("ixRecords", setIxRecords(kartyaLista));
    }

    /**
     * Each card gets a record element whose id is its 0-based position in list order. For cards
     * "A" and "B" the result is recordList with record id="0" holding A and record id="1" holding
     * B. An empty list gives just the opening and closing recordList tags, and a null list throws
     * NullPointerException in the loop.
     */
    public String setIxRecords(List<Record_OTPUGYFELKARTYALEKERDEZES> kartyaLista) {
        StringBuffer sb = new StringBuffer();
        sb.append("<recordList>\n");
        int index = 0;
        for(Record_OTPUGYFELKARTYALEKERDEZES kartya : kartyaLista) {
            sb.append("<record id=\""+index+"\"><activeCardNumbers>"+kartya.getKartyaszam()+"</activeCardNumbers></record>\n");
            index ++;
        }
        sb.append("</recordList>");
        return sb.toString();
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_OTPSIMPLEKARTYASTATUSZ();
    }

    @Override
    public String generateTestXml() {
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/OTPSIMPLEKARTYASTATUSZ.xml"));
    }
}
