package com.ixnotec.nci;

import android.content.ContentValues;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads intercept rules from the signed config into the database. The load happens only when the
 * signed config asset's hash differs from the stored one.
 */
final class AssetConfigParser {

   private static final String TAG = "AssetConfig" + Core.logTagSuffix;

   private AssetConfigParser() {
   }

   static void initialize(JSONObject jsonSignedConfig) throws NCIException {
      if (null == jsonSignedConfig) {
         throw new IllegalArgumentException("joSignedConfig parameter must not be null");
      }

      Core.logger.debug(TAG, "initialize");
      long elapsed = System.currentTimeMillis();
      try {
         getInterceptConfig(jsonSignedConfig);
      }
      finally {
         elapsed = System.currentTimeMillis() - elapsed;
         Core.logger.debug(TAG, "initialize -- elapsed time: " + elapsed);
      }
   }

   /**
    * These are the only accepted interceptType values; any other value rejects the whole config.
    */
   static boolean isLaunchType(String strInterceptType) {
      return ("launchAndEndCall".equals(strInterceptType)
            || "launchAtCallBegin".equals(strInterceptType) || "launchAtCallEnd"
            .equals(strInterceptType));
   }

   ///////////////////////////////////////////////////
   // INTERCEPT CONFIGURATION
   ///////////////////////////////////////////////////

   static void getInterceptConfig(JSONObject joSignedConfig) throws NCIException {

      Core.logger.debug(TAG, "getInterceptConfig");

      final boolean hasExternal =
         DataStore.getBoolean("AssetConfig_HasExternalConfig", false);

      // see if we're using an external configuration. If so, skip the signed config.
      if (hasExternal) {
         // When an external config is flagged, the signed config is ignored entirely, including
         // the hash check.
         return;
      }

      final String signedConfigFileAsset = Core.getSignedConfigFile();

      // don't update database if the signed config file hash hasn't changed
      String sHash = AssetReader.getAssetHash(signedConfigFileAsset);
      // An unreadable signed config asset is a hard failure, not a skipped update.
      if (null == sHash) {
         throw new NCIException("AssetConfig -- configuration failure, unable to retrieve hash for asset: "
               + signedConfigFileAsset);
      }
      else if (sHash.equals(DataStore.getString("SignedConfigHash"))) {
         return;
      }

      // Intercept info is being updated, so hold the database lock
      // until the new config info is loaded.
      synchronized (DatabaseHelper.getLock()) {

         Core.logger
               .debug(TAG,
                     "getInterceptConfig -- Hash value doesn't match stored value, processing new intercept config");
         // The table is emptied before parsing. If parsing throws, the table stays empty and the
         // hash is not updated, so the next initialize retries.
         DatabaseHelper.clearInterceptsTable();

         parseInterceptConfig(joSignedConfig);

         // Update hash in the data store file
         DataStore.putString("SignedConfigHash", sHash);
      }

   }

   /**
    * A missing node yields an empty object; a node that is present but not an object throws.
    */
   private static JSONObject optObject(JSONObject json, String name) throws JSONException {
      return (json.has(name) ? json.getJSONObject(name) : new JSONObject());
   }

   private static JSONArray optArray(JSONObject json, String name) throws JSONException {
      return (json.has(name) ? json.getJSONArray(name) : new JSONArray());
   }

   static void parseInterceptConfig(JSONObject config) throws NCIException {
      Core.logger.debug(TAG, "parseInterceptConfig");

      // The config and listOfApps nodes are optional; missing nodes yield no intercepts.
      final Vector<ContentValues> cvInserts = new Vector<ContentValues>();
      // All rows are collected first and inserted in one call at the end, so a bad entry anywhere
      // means nothing is inserted.
      try {
         final JSONObject joConf = optObject(config, "config");
         final JSONArray jaLOA = optArray(joConf, "listOfApps");
         final int nLOA = jaLOA.length();
         for (int ii = 0; ii < nLOA; ++ii) {

            // each listOfApps contains application codes, launch types and intercept points
            final JSONObject joApp = jaLOA.getJSONObject(ii);

            final String strAppCode =
               joApp.getString("applicationCode");

            // validate launch string
            final String strLaunchString =
               joApp.getString("launchString");
            // The indexing below assumes a valid pair contains "/". For example, "abc/def" gives
            // "abc" and "def", and any parts after the second are dropped.
            if (!Core.isValidPair(strLaunchString)) {
               throw new NCIException("AssetConfig -- failure parsing configuration, invalid launch string: "
                     + strLaunchString);
            }
            final String strLaunchParts[] = strLaunchString.split("/");
            final String strAppLaunchString = strLaunchParts[0];
            final String strAppLaunchType = strLaunchParts[1];

            final JSONArray joIntercepts =
               joApp.getJSONArray("intercepts");
            final int nInterceptCount = joIntercepts.length();
            for (int jj = 0; jj < nInterceptCount; ++jj) {

               final JSONObject joIntercept = joIntercepts.getJSONObject(jj);

               // normalize the phone number
               final String strInterceptPhoneNumber =
                  Core.normalizePhoneNumber(joIntercept
                     .getString("phoneNumber"));

               // The check runs after normalization, so a number that normalizes to empty is
               // rejected as well.
               if ("".equals(strInterceptPhoneNumber)) {
                  throw new NCIException("AssetConfig -- failure parsing configuration, empty phone number is not allowed");
               }

               final String strParams =
                  joIntercept.getString("params");

               // A missing interceptType defaults to "launchAndEndCall".
               final String strInterceptType = joIntercept.optString("interceptType", "launchAndEndCall");
               if (!isLaunchType(strInterceptType)) {
                  throw new NCIException("AssetConfig -- failure parsing configuration, invalid intercept type: "
                        + strInterceptType);
               }

               final ContentValues cvInsert =
                  DatabaseHelper.interceptValues(strAppCode, strInterceptPhoneNumber,
                     strAppLaunchString, strAppLaunchType, strParams, strInterceptType);

               cvInserts.add(cvInsert);
            } // for - JSONArray Of Intercept Items

         } // for - JSONArray Of List Of App Items

      }
      catch (JSONException e) {
         throw new NCIException("AssetConfig -- failure parsing configuration", e);
      }

      // With no apps or intercepts the vector is empty and the table stays cleared.
      DatabaseHelper.insertIntercepts(cvInserts);
   }

} // class: AssetConfigParser
