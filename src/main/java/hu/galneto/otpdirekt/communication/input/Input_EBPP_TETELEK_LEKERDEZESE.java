/*
 * Input for the EBPP item query, keyed by a provider type. The constructor maps the two known
 * short names to the value sent in the request and stores it under isKonszNev. setIsKonszNev
 * writes the map directly, while the isKonszNev field keeps the raw constructor argument. Replies
 * go to Parser_EBPP_TETELEK_LEKERDEZESE.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.tavszamla.Parser_EBPP_TETELEK_LEKERDEZESE;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;
import java.util.Date;

public class Input_EBPP_TETELEK_LEKERDEZESE extends InputAncestorWithMobilToken {

    public final static String SZOLGALTATO_TIPUS = "isKonszNev";
    private String isKonszNev;

    public Input_EBPP_TETELEK_LEKERDEZESE(String konszNev){
        super();
        this.isKonszNev=konszNev;
        // Only "tavszamla" and "dijnet" are translated; any other name leaves the key unset. A
        // null argument throws NullPointerException here.
        if(isKonszNev.equals("tavszamla")){
            setIsKonszNev("T_COM");
        }else if(isKonszNev.equals("dijnet")){
            setIsKonszNev("Dijnet");
        }
    }

    public void setIsKonszNev(String isKonszNev){
        setObject(SZOLGALTATO_TIPUS, isKonszNev);
    }

    public Date getIsKonszNev(){
        Date date = DateUtil.inputDateFormat(map.get(SZOLGALTATO_TIPUS));
        return date;
    }

    @Override
    public String generateTestXml() {
        InputStream inputStream = ResourceUtil.getXmlResource("Test_XML/ebpp_tetelek_lekerdezese.xml");
        return ResourceUtil.inputStreamToString(inputStream);
    }


    @Override
    public ParserTemplate getParser() {
        return new Parser_EBPP_TETELEK_LEKERDEZESE();
    }

    @Override
    public boolean isJovahagyasNeeded(){
        return false;
    }

}
