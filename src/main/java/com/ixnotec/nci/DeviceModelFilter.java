package com.ixnotec.nci;

import android.os.Build;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Limits the feature to listed device models. A missing or empty list allows every model.
 */
final class DeviceModelFilter {

   private static final String TAG = "DeviceModelFilter" + Core.logTagSuffix;

   // The Device Model allowed list is read from the un-signed segment of the config file.

   private final String[] allowedModels;

   DeviceModelFilter(JSONObject jsonConfig) {

      Core.logger.debug(TAG, "constructor");
      long elapsed = System.currentTimeMillis();

      this.allowedModels = parseAllowedModels(jsonConfig);

      elapsed = System.currentTimeMillis() - elapsed;
      Core.logger.debug(TAG, "constructor -- elapsed time: " + elapsed);
   }

   boolean isDeviceModelAllowed() {

      if (allowedModels == null || allowedModels.length == 0) {
         Core.logger.debug(TAG, "isDeviceModelAllowed -- null or empty list, returning true");
         return true;
      }

      // Both sides are upper-cased with Locale.ENGLISH, so matching ignores case and does not
      // depend on the device locale.
      String deviceModel = Build.MODEL.toUpperCase(Locale.ENGLISH);
      Core.logger.debug(TAG, "isDeviceModelAllowed -- Current Device Model: " + deviceModel);

      for (int i = 0; i < allowedModels.length; i++) {
         if (deviceModel.equals(allowedModels[i])) {
            Core.logger.debug(TAG, "isDeviceModelAllowed -- model found in allowed list, returning true");
            return true;
         }
      }

      Core.logger.debug(TAG, "isDeviceModelAllowed -- model not found in allowed list, returning false");
      return false;
   }

   String[] parseAllowedModels(JSONObject jsonConfig) {
      Core.logger.debug(TAG, "parseDeviceModelConfig");

      JSONArray jaModels = jsonConfig.optJSONArray("deviceModelAllowedList");
      if (jaModels != null) {
         int nModels = jaModels.length();

         String[] models = new String[nModels];
         for (int i = 0; i < nModels; ++i) {
            // Non-string entries are converted to text. For example, "sm-g900" is stored as
            // "SM-G900" so it matches the upper-cased Build.MODEL.
            models[i] = jaModels.optString(i).toUpperCase(Locale.ENGLISH);
         }
         return models;
      }

      return null;
   }

}
