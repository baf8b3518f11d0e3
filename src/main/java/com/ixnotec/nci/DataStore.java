/*
 * Wraps one private SharedPreferences file, which init must open before any read or write. Every
 * value, booleans and longs included, is stored as a string and parsed back on read. Single writes
 * commit at once, while DataStoreEditor collects several changes until commit is called.
 */
package com.ixnotec.nci;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plumbing for data storage needs, implemented using Android's Preferences.
 */
final class DataStore {
    private static SharedPreferences s_preferences;

    static class DataStoreEditor {
        final private SharedPreferences.Editor m_editor;

        private DataStoreEditor() {
            // Instances come only from edit(), which checks initialization first.
            m_editor = s_preferences.edit();
        }

        boolean commit() {
            return m_editor.commit();
        }

        void remove(String key) {
            m_editor.remove(key);
        }

        void putString(String key, String value) {
            m_editor.putString(key, value);
        }

        void putLong(String key, long value) {
            putString(key, Long.toString(value));
        }
    }

    static void init(Context context) {
        // Repeated calls reopen the same named file, so stored values outlive reset and process
        // restarts.
        s_preferences = context.getSharedPreferences("com.ixnotec.nci.datastore", Context.MODE_PRIVATE);
    }

    private static void checkInitialized() {
        if (s_preferences == null) {
            throw new IllegalStateException("DataStore is not initialized");
        }
    }

    static DataStoreEditor edit() {
        checkInitialized();
        return new DataStoreEditor();
    }

    static boolean clear() {
        final SharedPreferences.Editor editor = s_preferences.edit();
        editor.clear();
        return editor.commit();
    }

    static boolean putString(String key, String value) {
        checkInitialized();
        final SharedPreferences.Editor editor = s_preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    static boolean putBoolean(String key, boolean value) {
        return putString(key, Boolean.toString(value));
    }

    static String getString(String key) {
       return getStringOrDefault(key, null);
    }

    static String getStringOrDefault(String key, String defaultValue) {
        checkInitialized();
        return s_preferences.getString(key, defaultValue);
    }

    static Boolean getBoolean(String key, Boolean defaultValue) {
        final String s = getStringOrDefault(key, null);
        // Any stored text other than "true", ignoring case, reads as false; only a missing key
        // yields defaultValue.
        return (s != null ? Boolean.valueOf(s) : defaultValue);
    }

    static Long getLong(String key, Long defaultValue) {
        final String s = getStringOrDefault(key, null);
        // A stored value that is not a decimal long makes this throw NumberFormatException.
        return (s != null ? new Long(s) : defaultValue);
    }
}
