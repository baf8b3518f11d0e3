package com.ixnotec.nci;

/**
 * Stores a per-locale override in DataStore under keys such as "OverrideAudio_File." followed by
 * the locale string.
 */
final class OverrideAudio {

   private String localizedKey(String key) {
      return key + "." + Core.getLocaleString();
   }

   /**
    * Removes both override keys for the current locale and returns whether the commit succeeded.
    */
   boolean clearOverrideAudio() {
      String endTimeKey = localizedKey("OverrideAudio_EndTime");
      String fileKey = localizedKey("OverrideAudio_File");
      final DataStore.DataStoreEditor ds = DataStore.edit();
      ds.remove(endTimeKey);
      ds.remove(fileKey);
      return ds.commit();
   }

   boolean setOverrideAudio(String asset, long duration) {
      String endTimeKey = localizedKey("OverrideAudio_EndTime");
      String fileKey = localizedKey("OverrideAudio_File");
      final DataStore.DataStoreEditor ds = DataStore.edit();
      // a duration of 0 means the override never expires
      ds.putLong(endTimeKey,
            (0L == duration ? Long.MAX_VALUE : duration
                  + System.currentTimeMillis()));
      ds.putString(fileKey, asset);
      return ds.commit();
   }

   String getOverrideAudio() {
      String endTimeKey = localizedKey("OverrideAudio_EndTime");
      String fileKey = localizedKey("OverrideAudio_File");
      // The Long.MIN_VALUE default makes a missing end time count as expired, so any leftover file
      // key is removed too.
      long endTime = DataStore.getLong(endTimeKey, Long.MIN_VALUE);
      if (System.currentTimeMillis() > endTime) {
         final DataStore.DataStoreEditor ds = DataStore.edit();
         ds.remove(endTimeKey);
         ds.remove(fileKey);
         ds.commit();
         return null;
      }

      return DataStore.getStringOrDefault(fileKey, null);
   }

}
