package com.ixnotec.nci;

import android.app.Activity;
import android.content.Intent;

import java.security.SignatureException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common base for SKU implementations. By default it reports intercept audio as played,
 * supports no registration, and does nothing on lifecycle calls.
 */
abstract class BaseSKU {
    JSONObject signedConfig = null;
    JSONObject unsignedConfig = null;

    // Called from subclass constructors; checks permissions and reads the config files.
    BaseSKU() throws NCIException {
        // Ensure all of our required permissions are enabled.
        final String[] requiredPermissions = getRequiredPermissions();
        // Collects every missing permission, so one exception lists them all. first stays true
        // only when none is missing.
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < requiredPermissions.length; ++i) {
            final String requiredPermission = requiredPermissions[i];
            if (!Core.hasPermission(requiredPermission)) {
                if (!first) {
                    sb.append(", ");
                } else {
                    first = false;
                }
                sb.append(requiredPermission);
            }
        }
        if (!first) {
            throw new NCIPermissionException("The NCI library requires permission(s): " + sb.toString());
        }

        // Read signed config file
        final String signedConfigFileName = Core.getSignedConfigFile();
        try {
            // A null result or a failed signature aborts construction. The object is never created
            // without a signed config.
            final String signedAsset = SignedAssetReader.readVerifiedString(signedConfigFileName);
            if (signedAsset != null) {
                signedConfig = new JSONObject(signedAsset);
            } else {
                throw new NCIException("BaseSKU -- failure reading signed config: " + signedConfigFileName);
            }
        } catch (SignatureException e) {
            throw new NCIException("BaseSKU -- failure verifying signed config: " + signedConfigFileName, e);
        } catch (JSONException e) {
            throw new NCIException("BaseSKU -- failure json parsing signed config: " + signedConfigFileName, e);
        }

        // Read unsigned config file
        final String unsignedConfigFileName = Core.getUnsignedConfigFile();
        try {
            // Both configs must be present and parse as JSON, or the constructor throws.
            final String unsignedAsset = AssetReader.getAssetDigest(unsignedConfigFileName);
            if (unsignedAsset != null) {
                unsignedConfig = new JSONObject(unsignedAsset);
            } else {
                throw new NCIException("BaseSKU -- failure reading unsigned config: " + unsignedConfigFileName);
            }
        } catch (JSONException e) {
            throw new NCIException("BaseSKU -- failure json parsing unsigned config: " + unsignedConfigFileName, e);
        }
    }

    /**
     * Releases both configs. Code running after this must not expect them to be non-null.
     */
    final void clearConfigs() {
        signedConfig = null;
        unsignedConfig = null;
    }

    // Permissions that the SKU really needs; the constructor throws if any is not granted.
    String[] getRequiredPermissions() {
        // Called from the base constructor, before subclass fields are initialized, so overrides
        // must not depend on their own instance fields.
        return new String[]{};
    }

    String[] getAllowedHnis() {
        // SKUManager.getAllowedHnis returns this list.
        return new String[]{};
    }

    // Names of the audio files the SKU has downloaded.
    String[] getDownloadedAudioFiles() {
        return new String[]{};
    }

    // Registration-related calls; not supported by default.
    void register(String clientId, String skuToken) throws NCIRegistrationException {
        throw new NCIRegistrationException("This version of NCI does not support registration");
    }

    void unregister(String applicationCode, String launchString) throws NCIRegistrationException {
        throw new NCIRegistrationException("This version of NCI does not support registration");
    }

    // To be called with the result of a permissions request
    void onPermissionsResult(int requestCode, String[] permissions) {
    }

    // To be called when new activities are created
    void onActivityCreated(Activity a) {
    }

    boolean logContainment(Intent intent, String sessionId, String containment, Hashtable<String, String> metricsTable) {
        // False by default.
        return false;
    }

    // To be called to play the intercept audio
    boolean playInterceptAudio(String applicationCode) {
        // Reports the audio as played by default.
        return true;
    }

    // To be called to override the intercept audio for a period
    boolean overrideInterceptAudio(String path, long duration) {
        // Returns false for every path by default.
        return false;
    }

    // To be called to get the registration state of a launch string
    int getRegistrationState(String launchString) {
        return 1;
    }

    boolean isRegistered() {return false;}

    // Things to do on app resume/start
    void onStart() {}

    // Things to do on app pause/stop
    void onStop() {}

    // Whether this version of the SDK is still supported.
    boolean isSupported() {return true;}

    // To be called to stop the intercept audio.
    void stopInterceptAudio() {}

    // To be called to get debugging info.
    String getDebugInfo() {return null;}
}
