/*
 * Transaction query request for a date range. The constructor stores both dates as formatted
 * strings, asks for signatures and details, and starts with no filter. setFilterCode switches to a
 * filtered query that also requests a hash and passes null for isInitialAccount. filterCode also
 * decides which sample generateTestXml returns.
 */
package hu.galneto.otpdirekt.communication.input;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.Date;

public class Input_TRANZAKCIOKLEKERDEZESE extends InputAncestorWithMobilToken {
    public static final String START_DATE = "isStartDate";
    public static final String END_DATE = "isEndDate";
    public static final String DETAILS_NEEDED = "isDetailsNeeded";
    public static final String SIGNATURES_NEEDED = "isSignaturesNeeded";
    public static final String HASH_NEEDED = "isHashNeeded";
    public static final String FILTER_CODE = "isFilterCode";

    private String filterCode;



    public Input_TRANZAKCIOKLEKERDEZESE(Date startDate, Date endDate) {
        setStartDate(startDate);
        setEndDate(endDate);
        setObject(SIGNATURES_NEEDED, "true");
        setObject(DETAILS_NEEDED, "true");
        // The field and the map entry are both cleared, so generateTestXml and the request agree
        // that the query is unfiltered.
        this.filterCode = null;
        map.remove(FILTER_CODE);
    }

    public Date getStartDate() {
        // Parses the stored string back, so the result has only the precision of DateUtil's
        // format.
        return DateUtil.inputLongDateFormat(map.get(START_DATE));
    }

    public void setStartDate(Date startDate) {
        setObject(START_DATE, DateUtil.inputLongDateFormat(startDate));
    }

    public Date getEndDate() {
        return DateUtil.inputLongDateFormat(map.get(END_DATE));
    }

    /**
     * 86399000 ms is 23:59:59, so an end date at midnight becomes 23:59:59 of that day, while a
     * date with a time part moves into the next day; getEndDate returns the shifted value, so
     * passing it back here shifts it again, and a null date throws.
     */
    public void setEndDate(Date endDate) {
        // moves the end to the last second of the given day
        setObject(END_DATE, DateUtil.inputLongDateFormat(new Date(endDate.getTime() + 86399000L)));
    }

    public String getFilterCode() {
        return filterCode;
    }

    public void setFilterCode(String filterCode) {
        this.filterCode = filterCode;
        setObject(FILTER_CODE, filterCode);
        setObject(SIGNATURES_NEEDED, "true");
        setObject(HASH_NEEDED, "true");
        setObject("isInitialAccount", null);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_TRANZAKCIOKLEKERDEZESE(false);
    }

    @Override
    public String generateTestXml() {
        // A non-empty filter selects the signature sample; null or "" falls through to the plain
        // one.
        if (filterCode != null && !"".equals(filterCode)) {
            return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/alairas_tranzakciolekerdezese.xml"));
        }
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/tranzakciolekerdezese.xml"));
    }
}
