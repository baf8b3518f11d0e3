/*
 * Decides whether the device's SIM operator code appears in a list read from a JSON config. The
 * constructor parses and checks the "HNIAllowedList" array once, timing the work in the debug log.
 * isHniAllowed later compares the current SIM operator from Core against that list. An empty or
 * absent list allows every operator.
 */
package com.ixnotec.nci;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OperatorFilter {
    private static final String TAG = "OperatorFilter" + Core.logTagSuffix;

    private final String[] allowedHnis;

    OperatorFilter(JSONObject config) throws NCIException {
        Core.Logger.debug(TAG, "initialize");

        final long start = System.currentTimeMillis();
        try {
            // One bad entry makes parsing throw, so no filter is ever built from a partly valid
            // list.
            allowedHnis = parseHniAllowedList(config);
        } finally {
            final long elapsed = System.currentTimeMillis() - start;
            Core.Logger.debug(TAG, "initialize elapsed time: " + elapsed);
        }
    }

    // Returns true if the SIM operator matches one of the operator codes in the
    // configuration, or if the operator code list is empty. Otherwise, returns false.
    boolean isHniAllowed() {
        if (0 == allowedHnis.length) {
            Core.Logger.debug(TAG, "isHNIAllowed -- Empty list, returning true");
            return true;
        }

        // Core returns "" when the SIM operator is unknown, and that never matches a valid 5- or
        // 6-digit entry.
        final String currentHni = Core.getSimOperator();
        Core.Logger.debug(TAG, "isHNIAllowed -- Current HNI: " + currentHni);

        for (int i = 0; i < allowedHnis.length; ++i) {
            if (allowedHnis[i].equals(currentHni)) {
                Core.Logger.debug(TAG, "isHNIAllowed -- hni found in allowed list, returning true");
                return true;
            }
        }

        Core.Logger.debug(TAG, "isHNIAllowed -- hni not found in allowed list, returning false");
        return false;
    }

    String[] getAllowedHnis() {
        if (null != allowedHnis) {
            // Returns a copy, so changes made by the caller do not alter the filter's list.
            final String[] ret = new String[allowedHnis.length];
            System.arraycopy(allowedHnis, 0, ret, 0, allowedHnis.length);
            return ret;
        } else {
            return null;
        }
    }

    String[] parseHniAllowedList(JSONObject config) throws NCIException {
        Core.Logger.debug(TAG, "parseHNIAllowedList");

        try {
            // optJSONArray gives null when the key is missing or not an array; that yields an
            // empty list and so allows every operator.
            final JSONArray hniJsonArray = config.optJSONArray("HNIAllowedList");

            if (null != hniJsonArray) {
                final int size = hniJsonArray.length();
                final String[] ret = new String[size];

                for (int i = 0; i < size; ++i) {
                    final String s = hniJsonArray.getString(i);
                    if (!isValidHni(s)) {
                        throw new NCIException("OperatorFilter -- failure parsing, invalid HNI: " + s);
                    }
                    ret[i] = s;
                }
                return ret;
            } else {
                return new String[]{};
            }
        } catch (JSONException e) {
            throw new NCIException("OperatorFilter -- failure parsing json", e);
        }
    }

    private static boolean isValidHni(String hni) {
        if (hni == null) {
            return false;
        }

        final int length = hni.length();
        // Only 5 or 6 digits pass: "31026" and "310260" are accepted, while "3102" and "31026A"
        // are not.
        if (5 > length || 6 < length) {
            return false;
        }

        for (int i = 0; i < length; ++i) {
            if (!Character.isDigit(hni.charAt(i))) {
                return false;
            }
        }

        return true;
    }
}
