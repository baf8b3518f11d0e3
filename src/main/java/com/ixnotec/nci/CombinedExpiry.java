package com.ixnotec.nci;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SignatureException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The library's licence period, combining two limits of the signed config: "expirationDate"
 * (yyyy-MM-dd, UTC; usable through that day) and, when "trial" is true, the trial of the signed
 * trial asset ({"trialDays": n}), counted from the first check on the device. Anything that cannot
 * be read or verified counts as expired.
 */
final class CombinedExpiry {

    private static final String TAG = "CombinedExpiry" + Core.logTagSuffix;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** First instant after the licence; Long.MAX_VALUE when the config sets no date. */
    private final long expiresAt;
    private final boolean trial;

    CombinedExpiry(JSONObject signedConfig) throws NCIException {
        if (null == signedConfig) {
            throw new NCIException("CombinedExpiry -- signed config is missing");
        }
        final String date = signedConfig.optString("expirationDate", "");
        if ("".equals(date)) {
            expiresAt = Long.MAX_VALUE;
        } else {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                expiresAt = format.parse(date).getTime() + DAY_MS;
            } catch (ParseException e) {
                throw new NCIException("CombinedExpiry -- invalid expirationDate: " + date, e);
            }
        }
        trial = signedConfig.optBoolean("trial", false);
    }

    boolean isExpired() {
        final long now = System.currentTimeMillis();
        if (now >= expiresAt) {
            Core.logger.debug(TAG, "isExpired -- past expirationDate");
            return true;
        }
        return trial && isTrialOver(now);
    }

    private static boolean isTrialOver(long now) {
        final int trialDays;
        try {
            final String text = SignedAssetReader.readVerifiedString(Core.getTrialConfigFile());
            if (null == text) {
                Core.logger.logError("CombinedExpiry -- trial config missing: " + Core.getTrialConfigFile());
                return true;
            }
            trialDays = new JSONObject(text).getInt("trialDays");
        } catch (SignatureException e) {
            Core.logger.logError("CombinedExpiry -- trial config not verified: " + e.toString());
            return true;
        } catch (JSONException e) {
            Core.logger.logError("CombinedExpiry -- trial config invalid: " + e.toString());
            return true;
        }
        Long start = DataStore.getLong("Trial_StartTime", null);
        if (null == start) {
            start = now;
            DataStore.putString("Trial_StartTime", Long.toString(start));
        }
        return now >= start + trialDays * DAY_MS;
    }
}
