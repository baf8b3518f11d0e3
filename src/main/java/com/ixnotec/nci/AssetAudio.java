package com.ixnotec.nci;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps locale keys to audio asset names read from the "audio" node of the unsigned config.
 */
final class AssetAudio {

   private static final String TAG = "AssetAudio" + Core.logTagSuffix;

   private AssetAudio() {
   }

   static void initialize(JSONObject jsonUnsignedConfig) throws NCIException {
      if (null == jsonUnsignedConfig) {
         throw new IllegalArgumentException("joUnsignedConfig parameter must not be null");
      }

      Core.logger.debug(TAG, "initialize");
      long elapsed = System.currentTimeMillis();
      try {
         parseAssetAudioConfig(jsonUnsignedConfig);
      }
      finally {
         elapsed = System.currentTimeMillis() - elapsed;
         Core.logger.debug(TAG, "initialize -- elapsed time: " + elapsed);
      }
   }

   /**
    * assetPath is not used here; the result depends only on the current locale.
    */
   static String getAssetUri(String assetPath) {
      String sAssetName = getAudioAssetForCurrentLocale();
      return (sAssetName == null) ? null : "asset://" + sAssetName;
   }

   /**
    * Returns the path with a scheme if it can be opened, otherwise null. "" gives null, and
    * "#####" is returned unchanged without any check.
    */
   static String validateAssetPath(String assetPath) {
      if ("".equals(assetPath)) {
         return null;
      }
      else if ("#####".equals(assetPath)) {
         return assetPath;
      }

      // are we working with file path or an asset path
      String lowAssetPath = assetPath.toLowerCase(Locale.ENGLISH);
      // The scheme test ignores case, but the original casing is kept in the file name and the
      // returned path.
      if (lowAssetPath.indexOf("file://") == 0) {
         // assetPath is a file path so check that the file exists.
         String fname = assetPath.substring(7);
         File file = new File(fname);
         if (!file.exists()) {
            return null;
         }
      }
      else {
         // assetPath is an asset path - if there isn't a scheme,
         // add asset scheme.
         if (lowAssetPath.indexOf("asset://") != 0) {
            assetPath = "asset://" + assetPath;
         }

         String assetPathPart = assetPath.substring(8);
         if (!AssetReader.checkAsset(assetPathPart)) {
            return null;
         }
      }

      return assetPath;
   }

   private static void parseAssetAudioConfig(JSONObject jsonUnsignedConfig) throws NCIException {

      Core.logger.debug(TAG, "parseAssetAudioConfig");

      // Clearing first means locales dropped from the config do not survive a reload.
      AudioNamesMap.clear();

      try {
         // A missing "audio" node throws, which fails initialization.
         JSONObject joAudio = jsonUnsignedConfig.getJSONObject("audio");

         JSONArray jaLocale = joAudio.names();
         if (jaLocale != null) {
            String sLocale;
            String sOrigLocale;
            String sKey;
            String sVal;
            for (int i = 0; i < jaLocale.length(); i++) {
               sOrigLocale = jaLocale.getString(i);
               // Keys are stored lower-cased, so a lookup with a mixed-case locale string finds
               // nothing.
               sLocale = sOrigLocale.toLowerCase(Locale.ENGLISH);
               sKey = sLocale;

               sVal = joAudio.getString(sOrigLocale);
               AudioNamesMap.put(sKey, sVal);
            }
         }
      }
      catch (JSONException e) {
         // Emptying the map again means a failed parse never leaves a partly filled map behind.
         AudioNamesMap.clear();
         throw new NCIException("AssetAudio -- configuration failure", e);
      }
   }

   /**
    * Fallback order is full locale, then the two-letter language, then "other". Each candidate
    * must also open as an asset; if none does, returns null.
    */
   private static String getAudioAssetForCurrentLocale() {
      String sLocale = Core.getLocaleString();
      String sAssetName = AudioNamesMap.get(sLocale);
      if (sAssetName != null) {
         if (AssetReader.checkAsset(sAssetName)) {
            return sAssetName;
         }

         Core.logger.logError("getAudioAssetForCurrentLocale -- Asset " + sAssetName
               + " for locale " + sLocale + " could not be opened");
      }

      sLocale = Core.getLanguage();
      sAssetName = AudioNamesMap.get(sLocale);
      if (sAssetName != null) {
         if (AssetReader.checkAsset(sAssetName)) {
            return sAssetName;
         }

         Core.logger.logError("getAudioAssetForCurrentLocale -- Asset " + sAssetName
               + " for locale " + sLocale + " could not be opened");
      }

      sLocale = "other";
      sAssetName = AudioNamesMap.get(sLocale);
      if (sAssetName != null) {
         if (AssetReader.checkAsset(sAssetName)) {
            return sAssetName;
         }

         Core.logger.logError("getAudioAssetForCurrentLocale -- Fallback asset "
               + sAssetName + " could not be opened");
      }

      Core.logger.logError("getAudioAssetForCurrentLocale -- A playable Asset Audio file was not defined");

      return null;
   }

   /**
    * Shared static state that every initialize rebuilds.
    */
   static final Hashtable<String, String> AudioNamesMap = new Hashtable<String, String>();

}
