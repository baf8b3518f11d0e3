/*
 * Builds the input for the EBPP bill list request, optionally bounding the earliest payment
 * deadline to 30 days before now. The constructor is the only place that bound is written, through
 * setObject under the deadline key, so later calls never refresh it. getParser supplies
 * Parser_EBPP_SZAMLALISTA for the reply, generateTestXml reads the WTEBPPSZAMLALISTA test resource
 * into a string, and isJovahagyasNeeded answers false.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.csekkrendezo.Parser_EBPP_SZAMLALISTA;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Input_EBPP_SZAMLALISTA extends InputAncestorWithMobilToken {
    private static final String FIZ_HAT_IDO_MIN = "fizetesihataridomin";
    private static final String STATUS_KEY = "statusz";
    private static final String STATUS_VALUE = "41";
    /**
     * The filter is fixed at construction: unless noBefore30 is set, the earliest payment deadline
     * is 30 days before now, formatted as yyyy.MM.dd in the default time zone.
     */
    public Input_EBPP_SZAMLALISTA(boolean noBefore30) {
        SimpleDateFormat sdfTetelekKeres = new SimpleDateFormat("yyyy.MM.dd");
        // When noBefore30 is true no key is set at all, so the request carries no lower deadline
        // bound rather than an empty one.
        if (!noBefore30) {
            setObject(FIZ_HAT_IDO_MIN, sdfTetelekKeres.format(getDateBefore30Days().getTime()));
        }
    }
    /**
     * Legkorábbi fizetési határidő 30 nappal ezelőtti
     */
    private Date getDateBefore30Days(){
        Date now = new Date( );
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        // Calendar.add carries across month and year boundaries, so subtracting 30 from day 5 of a
        // month lands in the previous month.
        c.add(Calendar.DAY_OF_MONTH,-30);
        Date MonthBefore = c.getTime();
        return MonthBefore;
    }

    @Override
    public String generateTestXml() {
        InputStream inputStream = ResourceUtil.getXmlResource("Test_XML/WTEBPPSZAMLALISTA.xml");
        return ResourceUtil.inputStreamToString(inputStream);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_EBPP_SZAMLALISTA();
    }

    @Override
    public boolean isJovahagyasNeeded(){
        return false;
    }
}
