package com.ixnotec.nci;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two 2x2 policy tables indexed [wifi][roaming]: one decides interception and one decides
 * server connection. A table missing from the config falls back to the defaults below.
 */
final class NetworkFilter {

   private static final String TAG = "ConnectivityFilter" + Core.logTagSuffix;

   // table indexes: [wifi state][roaming state]
   private static final int WIFI_ON = 0;
   private static final int WIFI_OFF = 1;
   private static final int ROAMING_ON = 0;
   private static final int ROAMING_OFF = 1;

   /**
    * By default interception is allowed only when not roaming, whether or not Wi-Fi is in use.
    */
   private static final boolean[][] defaultInterceptTable = new boolean[][] {
      { false, true }, // WIFI_ON - roaming, not roaming
      { false, true }  // WIFI_OFF - roaming, not roaming
   };

   /**
    * By default server connection is refused only when roaming without Wi-Fi.
    */
   private static final boolean[][] defaultConnectTable = new boolean[][] {
      { true, true },  // WIFI_ON - roaming, not roaming
      { false, true }  // WIFI_OFF - roaming, not roaming
   };

   private static final String[] wifiStates = new String[] { "WIFI On", "WIFI Off" };

   private static final String[] roamingStates = new String[] { "Roaming", "Not Roaming" };

   /**
    * Both indexes must be 0 or 1. For example, tableLabel(WIFI_OFF, ROAMING_ON) gives "[WIFI
    * Off][Roaming]".
    */
   private static String tableLabel(int wifiIndex, int roamingIndex) {
      return "[" + wifiStates[wifiIndex] + "][" + roamingStates[roamingIndex] + "]";
   }

   private final boolean[][] interceptTable;
   private final boolean[][] connectServerTable;

   NetworkFilter(JSONObject joConfig, boolean required) throws NCIException {

      Core.logger.debug(TAG, "constructor");

      long elapsed = System.currentTimeMillis();
      try {
         boolean[][] table;

         // This call always passes true. Once "networkFilter" exists, a missing "intercept" node
         // fails the constructor instead of falling back to the default.
         table = parseNetworkFilter(joConfig, "intercept", true);
         interceptTable = (table == null ? defaultInterceptTable : table);

         table = parseNetworkFilter(joConfig, "connectServer", required);
         connectServerTable = (table == null ? defaultConnectTable : table);

      }
      finally {
         elapsed = System.currentTimeMillis() - elapsed;
         Core.logger.debug(TAG, "constructor -- elapsed time: " + elapsed);
      }

      // These logs run only after both tables were built, because any parse failure leaves through
      // the finally.
      for (int ii = 0; ii < interceptTable.length; ++ii) {
         for (int jj = 0; jj < interceptTable[ii].length; ++jj) {
            Core.logger.debug(TAG, "callInterceptTable" + tableLabel(ii, jj) + "=" + interceptTable[ii][jj]);
         }
      }

      for (int ii = 0; ii < connectServerTable.length; ++ii) {
         for (int jj = 0; jj < connectServerTable[ii].length; ++jj) {
            Core.logger.debug(TAG, "connectServerTable" + tableLabel(ii, jj) + "=" + connectServerTable[ii][jj]);
         }
      }

   }

   private static int roamingIndex() {
      // true if the device is roaming
      return (Core.isNetworkRoaming() ? ROAMING_ON : ROAMING_OFF);
   }

   private static int wifiIndex() {
      // true if the device is connected using Wi-Fi
      return (Core.isNetworkWifi() ? WIFI_ON : WIFI_OFF);
   }

   boolean isInterceptAllowed() {
      int wifi = wifiIndex();
      int roam = roamingIndex();
      // The index order must match the table layout: wifi first, roaming second.
      boolean allow = interceptTable[wifi][roam];
      Core.logger.debug(TAG, "isInterceptAllowed -- callInterceptTable" + tableLabel(wifi, roam) + ": " + allow);
      return allow;
   }


   /**
    * Returns null only when "networkFilter" is absent, or when the key is absent and the flag is
    * false. A table that is present must hold all four booleans.
    */
   boolean[][] parseNetworkFilter(JSONObject joConfig, String key, boolean required)
         throws NCIException {

      Core.logger.debug(TAG, "parseNetworkFilterNode -- nodeName: " + key + ", required: true");

      final boolean[][] table;

      try {
         JSONObject joFilter = joConfig.optJSONObject("networkFilter");
         if (joFilter != null) {
            // With the flag set, a missing key throws JSONException and ends up as NCIException
            // below.
            JSONObject joTable = (required ? joFilter.getJSONObject(key) : joFilter.optJSONObject(key));
            if (joTable != null) {

               table = new boolean[2][2];
               JSONObject joChild;
               // wifi-on table
               joChild = joTable.getJSONObject("wifi-on");
               table[WIFI_ON][ROAMING_ON] =
                     joChild.getBoolean("roaming-on");
               table[WIFI_ON][ROAMING_OFF] =
                     joChild.getBoolean("roaming-off");
               // wifi-off table
               joChild = joTable.getJSONObject("wifi-off");
               table[WIFI_OFF][ROAMING_ON] =
                     joChild.getBoolean("roaming-on");
               table[WIFI_OFF][ROAMING_OFF] =
                     joChild.getBoolean("roaming-off");

               return table;
            }
         }
      }
      catch (JSONException e) {
         // Any missing or non-boolean entry lands here, so a partly filled table is never
         // returned.
         throw new NCIException("ConnectivityFilter -- configuration failure for node: " + key, e);
      }

      return null;
   }

}
