package com.ixnotec.nci;

import android.content.ContentValues;
import android.database.SQLException;

import java.util.Vector;

/**
 * Tracks launch strings in the app_registry table with an active flag. Every register or
 * unregister that proceeds writes a row stamped with the current time.
 */
final class LaunchRegistry {

   /**
    * Return the state of registration for the specified launch string:
    * 0 if not found, 1 if active, 2 if inactive.
    */
   int getRegistrationState(String launchString) {

      int result = 0;
      final Vector<ContentValues> rows =
         DatabaseHelper.queryAppRegistry(
            "launch=?", new String[] { launchString });

      // Only the first matching row is read; any further rows for the same launch string are
      // ignored.
      if (rows.size() > 0) {
         ContentValues cvRow = rows.elementAt(0);
         boolean active =
            (cvRow.getAsInteger("active") != 0);

         result = (active ? 1 : 2);
      } // if - at least one row returned

      return result;

   }

   /**
    * Register the application and launch string.
    */
   void register(String applicationCode, String launchString) throws NCIRegistrationException {

      // registration is only performed if the provided launch-string is not already active
      if (1 == getRegistrationState(launchString)) {
         // Returning here also skips the SKUManager notification for launch strings that are
         // already active.
         return;
      }

      // notify the SKUManager
      SKUManager.onPermissionsResult(
         2, new String[] { launchString });

      // Add or replace the app_registry table row
      final ContentValues cv =
         DatabaseHelper.registryValues(applicationCode, launchString, true,
            System.currentTimeMillis());
      try {
         DatabaseHelper.replaceRegistryEntry(cv);
      }
      catch (SQLException e) {
         // SQLException is unchecked on Android; it is wrapped so callers only handle the declared
         // registration exception.
         throw new NCIRegistrationException(e);
      }

   }

   /**
    * Unregister the application and launch string.
    */
   void unregister(String applicationCode, String launchString) throws NCIRegistrationException {

      // nothing to do if the launch-string is already inactive
      if (2 == getRegistrationState(launchString)) {
         // An unknown launch string (state 0) still passes this check and is written as an
         // inactive row.
         return;
      }

      // Add or replace the app_registry table row
      final ContentValues cv =
         DatabaseHelper.registryValues(applicationCode, launchString, false,
            System.currentTimeMillis());
      try {
         DatabaseHelper.replaceRegistryEntry(cv);
      }
      catch (SQLException e) {
         throw new NCIRegistrationException(e);
      }

   }

}
