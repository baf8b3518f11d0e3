package com.ixnotec.nci;

import android.Manifest;

/**
 * SKU that plays locale-specific audio when a call is intercepted. It is gated by operator, device
 * model and network filters.
 */
final class CallInterceptor extends BaseSKU {

   @Override
   String[] getRequiredPermissions() {
      return new String[]{ Manifest.permission.PROCESS_OUTGOING_CALLS };
   }

   /**
    * Field initializers run before this body, so all filters below are built from the configs
    * before clearConfigs runs.
    */
   CallInterceptor() throws NCIException {
      AssetConfigParser.initialize(signedConfig);
      AssetAudio.initialize(unsignedConfig);
      AudioPlayer.init();
      clearConfigs();
   }

   /**
    * false means a missing "connectServer" node uses the default table; a missing "intercept" node
    * still fails.
    */
   final private NetworkFilter networkFilter = new NetworkFilter(unsignedConfig, false);
   final private DeviceModelFilter deviceModelFilter = new DeviceModelFilter(unsignedConfig);
   final private OperatorFilter interceptFilter = new OperatorFilter(signedConfig);
   final private CombinedExpiry connectFilter = new CombinedExpiry(signedConfig);

   @Override
   boolean isRegistered() {
      return connectFilter.isExpired();
   }

   @Override
   boolean isSupported() {
      // Checks stop at the first refusal; the network check runs last.
      if (!interceptFilter.isHniAllowed()) {
         return false;
      }
      if (!deviceModelFilter.isDeviceModelAllowed()) {
         return false;
      }
      if (!networkFilter.isInterceptAllowed()) {
         return false;
      }
      return true;
   }

   @Override
   String[] getAllowedHnis() {
      return interceptFilter.getAllowedHnis();
   }

   private final OverrideAudio overrideAudio = new OverrideAudio();

   @Override
   boolean overrideInterceptAudio(String path, long duration) {
      if (path == null) {
         // A null path clears the current-locale override, and duration is ignored.
         return overrideAudio.clearOverrideAudio();
      }
      String validPath = AssetAudio.validateAssetPath(path);
      if (validPath == null) {
         return false;
      }
      // A duration of 0 stores an override that never expires.
      return overrideAudio.setOverrideAudio(validPath, duration);
   }

   @Override
   boolean playInterceptAudio(String applicationCode) {

      // check for override audio.
      String audioAsset = overrideAudio.getOverrideAudio();
      if (audioAsset == null) {
         // Falls back to the locale asset when no unexpired override exists.
         audioAsset = AssetAudio.getAssetUri(applicationCode);
      }
      return AudioPlayer.play(audioAsset);
   }

   @Override
   void stopInterceptAudio() {
      AudioPlayer.stop();
   }

   /**
    * Registration API
    */

   final private LaunchRegistry launchRegistry = new LaunchRegistry();

   @Override
   int getRegistrationState(String launchString) {
      // Returns the registration state: 0 not found, 1 active, 2 inactive.
      return launchRegistry.getRegistrationState(launchString);
   }

   @Override
   void register(String applicationCode, String launchString) throws NCIRegistrationException {
      launchRegistry.register(applicationCode, launchString);
   }

   @Override
   void unregister(String applicationCode, String launchString) throws NCIRegistrationException {
      // Marks the launch string inactive.
      launchRegistry.unregister(applicationCode, launchString);
   }

}
