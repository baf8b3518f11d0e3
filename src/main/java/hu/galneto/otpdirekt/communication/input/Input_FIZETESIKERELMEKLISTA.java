/*
 * Input for listing payment requests, carrying received-date and expiry-date ranges plus a fixed
 * direction "ANY" and status "MIND". Every constructor sets all six map keys. They differ only in
 * where the dates come from: a rolling 30-day received window, fixed literals, or caller-supplied
 * strings. The reply goes to Parser_FIZETESIKERELMEKLISTA, and generateTestXml reads the
 * FIZETESIKERELMEKLISTA test resource.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

public class Input_FIZETESIKERELMEKLISTA extends InputAncestorWithMobilToken {

    /**
     * These hold map key names, not values; each constructor passes them to setObject.
     */
    private String isFromReceivedDate = "isFromReceivedDate";
    private String isToReceivedDate = "isToReceivedDate";
    private String isFromExpiryDate = "isFromExpiryDate";
    private String isToExpiryDate = "isToExpiryDate";
    private String isDirection = "isDirection";
    private String isStatusz = "isStatusz";




    /**
     * Az elmúlt 30 napban beérkezett kérelmek lekérdezése
     */
    public Input_FIZETESIKERELMEKLISTA(){
        setObject(isDirection,"ANY");
        setObject(isStatusz,"MIND");
        //30 napos tartomány
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH,-30);
        // The window runs from exactly 30 days before now up to now, with both ends formatted by
        // DateUtil.inputLongDateFormat, so each new instance moves the window.
        setObject(isFromReceivedDate,DateUtil.inputLongDateFormat(cal.getTime()));
        setObject(isToReceivedDate, DateUtil.inputLongDateFormat(new java.util.Date()));
        // Expiry bounds are sent as empty strings rather than omitted, so these keys are always
        // present.
        setObject(isFromExpiryDate,"");
        setObject(isToExpiryDate,"");
    }

    public Input_FIZETESIKERELMEKLISTA(String partnerId,String statusz) {
        setObject(isFromReceivedDate,"2020081300000000");
        setObject(isToReceivedDate,"2020081300000000");
        setObject(isFromExpiryDate,"");
        setObject(isToExpiryDate,"");
        setObject(isDirection,"ANY");
        setObject(isStatusz,"MIND");
    }

    /**
     * Dates are stored exactly as given, with no formatting or checks, so the caller must supply
     * them in the form the request expects.
     */
    public Input_FIZETESIKERELMEKLISTA(String fromReceive,String toReceived,String fromExpiry,String toExpiry){
        super();
        setObject(isDirection,"ANY");
        setObject(isStatusz,"MIND");
        setObject(isFromReceivedDate,fromReceive);
        setObject(isToReceivedDate,toReceived);
        setObject(isFromExpiryDate,fromExpiry);
        setObject(isToExpiryDate,toExpiry);
    }

    @Override
    public String generateTestXml() {
        InputStream inputStream = ResourceUtil.getXmlResource("Test_XML/FIZETESIKERELMEKLISTA.xml");
        return ResourceUtil.inputStreamToString(inputStream);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_FIZETESIKERELMEKLISTA();
    }

}
