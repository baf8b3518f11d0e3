/*
 * Converts between Date values and the app's text layouts, mostly dotted year-month-day forms with
 * or without time, plus month-name forms and two pay-request layouts. Formatters are static fields
 * created once and shared by every caller; most methods run one of them, while a few build a fresh
 * formatter per call or clone a shared one to switch it to GMT. Formatting methods turn a null
 * Date into "-" or null, and parsing methods turn an unparsable string into null, or "" in one
 * case, instead of throwing.
 */
package hu.galneto.otpdirekt.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public class DateUtil {
    /**
     * These public formatters are also used directly by callers; a setting changed on one, such as
     * its time zone, applies to every later call that uses it.
     */
    public static SimpleDateFormat inputDotFormatterEn = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat longDotInputFormatterEn = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    private static SimpleDateFormat inputDotFormatter = new SimpleDateFormat("yyyy.MM.dd");
    private static SimpleDateFormat inputDotLongFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    private static SimpleDateFormat longInputDotFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    /**
     * Milliseconds follow a colon here, as in 14:05:09:007.
     */
    public static SimpleDateFormat longInputDotFormatterPayReq = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SSS");
    /**
     * Fields run together with no separators. SS prints milliseconds with at least two digits, so
     * 7 ms gives 07 and 123 ms gives 123, making the text 16 or 17 characters long.
     */
    public static SimpleDateFormat allInOneBlockFormatterPayReq = new SimpleDateFormat("yyyyMMddHHmmssSS");
    /**
     * Without a locale, month names follow the default locale; the En variant always prints
     * English names.
     */
    private static SimpleDateFormat textMonthFormatter = new SimpleDateFormat("MMM dd, HH:mm");
    private static SimpleDateFormat textMonthFormatterEn = new SimpleDateFormat("MMM dd, HH:mm", Locale.ENGLISH);
    private static SimpleDateFormat textLongMonthFormatter = new SimpleDateFormat("yyyy. MMMM dd.");
    /**
     * The input must carry a dot and milliseconds after the seconds, and Z reads a numeric offset
     * such as +0100.
     */
    private static SimpleDateFormat motorwayValidationFormatter = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ");


    /**
     * A null date gives "-" here, as in most of the Date-to-text methods below.
     */
    public static String textMonth(Date date) {
        if (date == null) {
            return "-";
        }
        return textLongMonthFormatter.format(date);
    }

    /**
     * Month names must match the default locale; a failure prints the stack trace and returns
     * null.
     */
    public static Date textMonth(String date) {
        try {
            return textLongMonthFormatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds its own formatter on each call, with the same dotted day layout as inputDotFormatter.
     */
    public static Date textMonthMotorwayTicket(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            return format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String inputDateFormat(Date date) {
        if (date == null) {
            return "-";
        }
        return inputDotFormatter.format(date);
    }

    public static String inputDateLongFormat(Date date) {
        if (date == null) {
            return "-";
        }
        return inputDotLongFormatter.format(date);
    }

    /**
     * Parses the timestamp with its offset into an instant, then rewrites it with
     * longDotInputFormatterEn in that formatter's time zone; any failure prints the trace and
     * gives null.
     */
    public static String inputMotorwayTicketDateFormat(String date) {
        try {
            return inputLongDotDateFormatEn(motorwayValidationFormatter.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date inputDateFormat(String date) {
        try {
            return inputDotFormatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String inputUpgradedMotorwayTicketDateFormat(String date) {
        try {
            // The pattern takes no milliseconds, unlike motorwayValidationFormatter. LocalDate
            // keeps only the calendar date and drops the time and offset, so toDate gives the
            // start of that day and the output time reads 00:00:00.
            LocalDate localDate = LocalDate.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
            return inputLongDotDateFormatEn(localDate.toDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String inputLongDateFormat(Date date) {
        if (date == null) {
            return "-";
        }
        return longInputDotFormatter.format(date);
    }

    /**
     * Unlike the other parsers, a failure here is dropped without printing anything.
     */
    public static Date inputLongDateFormat(String date) {
        try {
            return longInputDotFormatter.parse(date);
        } catch (Exception e) {
        }
        return null;
    }

    public static String inputLongDateFormatPayReq(Date date) {
        if (date == null) {
            return "-";
        }
        return longInputDotFormatterPayReq.format(date);
    }

    public static String allInOneBlockFormatterPayReq(Date date) {
        if (date == null) {
            return "-";
        }
        return allInOneBlockFormatterPayReq.format(date);
    }

    /**
     * Gives the same output as inputDateFormat(Date), through the same formatter.
     */
    public static String inputDateDottedFormat(Date date) {
        if (date == null) {
            return "-";
        }
        return inputDotFormatter.format(date);
    }

    /**
     * Returns null on failure without printing. SimpleDateFormat parses leniently by default, so a
     * month of 13 rolls into the next year instead of failing.
     */
    public static Date inputDateDottedFormat(String date) {
        try {
            return inputDotFormatter.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date inputLongDotDateFormat(String date) {
        try {
            return longInputDotFormatter.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static String inputLongDotDateFormat(Date date) {
        if (date == null) {
            return null;
        }
        // Formats in GMT on a copy, so the shared formatter keeps its own time zone.
        // Null input gives null here, not "-".
        SimpleDateFormat gmtFormatter = (SimpleDateFormat) longInputDotFormatter.clone();
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return gmtFormatter.format(date);
    }

    public static String inputDateDottedFormatEn(Date date) {
        if (date == null) {
            return "-";
        }
        return inputDotFormatterEn.format(date);
    }

    public static String textMonthFormatEn(Date date) {
        if (date == null) {
            return "-";
        }
        return textMonthFormatterEn.format(date);
    }

    public static String textMonthFormat(Date date) {
        if (date == null) {
            return "-";
        }
        return textMonthFormatter.format(date);
    }

    public static Date inputDateDottedFormatEn(String date) {
        try {
            // Parses in GMT on a copy, so the public formatter keeps its own time zone.
            SimpleDateFormat gmtFormatter = (SimpleDateFormat) inputDotFormatterEn.clone();
            gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            return gmtFormatter.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date inputLongDotDateFormatEn(String date) {
        try {
            return longDotInputFormatterEn.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null, not "-", for a null date; both motorway methods format their result through
     * here.
     */
    public static String inputLongDotDateFormatEn(Date date) {
        if (date == null) {
            return null;
        }
        return longDotInputFormatterEn.format(date);
    }

    public static Date getDateFromString(String dateText) {
        Date date1 = null;
        // Builds a fresh formatter with the dotted day layout; on a ParseException it prints the
        // trace and returns null.
        DateFormat format = new SimpleDateFormat("yyyy.MM.dd");

        try {
            date1 = format.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }

    /**
     * The pattern comes from the caller; an invalid pattern makes the SimpleDateFormat constructor
     * throw IllegalArgumentException, which this method does not catch.
     */
    public static Date getDateFromString(String dateText, String pattern) {
        Date date1 = null;
        DateFormat format = new SimpleDateFormat(pattern);

        try {
            date1 = format.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }

    /**
     * Both ends are inclusive, so a current equal to dateFrom or dateTo gives true. Comparison
     * runs to the millisecond, so a dateTo set to midnight excludes any later time that day.
     */
    public static boolean isCurrentDateBetween(Date current, Date dateFrom, Date dateTo) {
        return current.compareTo(dateFrom) >= 0 && current.compareTo(dateTo) <= 0;
    }

}
