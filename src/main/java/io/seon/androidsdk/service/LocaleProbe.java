/*
 * Reads locale facts: country from the context's resource configuration, language from the JVM
 * default locale, and the default time zone's current UTC offset as a signed hh:mm string.
 * setContext must run before getCountry, which dereferences the stored context.
 */
package io.seon.androidsdk.service;

import android.content.Context;

import io.seon.androidsdk.logger.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

class LocaleProbe implements SeonProbe {

    private static final Logger LOG = Logger.withClass(LocaleProbe.class);

    private Context context;

    String getCountry() {
        return this.context.getResources().getConfiguration().locale.getCountry();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    String getUtcOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar mCalendar = GregorianCalendar.getInstance(timeZone);
        int offsetInMillis = timeZone.getOffset(mCalendar.getTimeInMillis());

        // Hours and minutes come from the signed offset and are then made positive, e.g. -19800000
        // ms gives -5 and -330 % 60 = -30, so 05:30, and the sign added below makes -05:30.
        String offset = String.format(Locale.getDefault(), "%02d:%02d", Math.abs(offsetInMillis / 3600000),
                Math.abs((offsetInMillis / 60000) % 60));
        offset = (offsetInMillis >= 0 ? "+" : "-") + offset;
        return offset;
    }
}
