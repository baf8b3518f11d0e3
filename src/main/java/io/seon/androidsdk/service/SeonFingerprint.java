/*
 * Collects values from the probes, Build constants and a stored app id into one JSONObject, then
 * serializes it either for getFingerprint or as the body of an asynchronous POST in send. Both
 * paths rebuild the object through buildFingerprint, which stores the result in the fingerprint
 * field; toJsonString then reads that field and returns null after a failed build. A null session
 * id raises SessionIsMissingException, while other build failures are logged and leave the field
 * null, which getFingerprint and send turn into SeonException.
 */
package io.seon.androidsdk.service;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import io.seon.androidsdk.exception.InternetAccessException;
import io.seon.androidsdk.exception.SeonException;
import io.seon.androidsdk.exception.SessionIsMissingException;
import io.seon.androidsdk.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SeonFingerPrint uses the Probes API to gather information about the
 * current device and encapsulates it into a JSON representation.
 */
class SeonFingerprint
{
    private static final Logger logger = Logger.withClass(SeonFingerprint.class);
    /**
     * Result of the latest buildFingerprint call; null before the first call and after a failed
     * one.
     */
    private JSONObject fingerprint = null;
    /**
     * Static, so every instance in the process shares one id once it has been loaded or created.
     */
    private static String appGuid = null;
    private final SeonImpl seon;
    
    SeonFingerprint(SeonImpl seon)
    {
        this.seon = seon;
    }
    
    /**
     * JSONObject.put removes the key when given null, so null is replaced by JSONObject.NULL to
     * keep every field present in the output as an explicit null.
     */
    private void putValue(JSONObject json, String name, Object value) throws JSONException
    {
        if (value == null) {
            value = JSONObject.NULL;
        }
        
        json.put(name, value);
    }
    
    /**
     * Returns null when no fingerprint has been built or serialization fails; both callers treat
     * null as an error.
     */
    private String toJsonString() {
        String jsonString = null;
    
        try {
            jsonString = fingerprint != null ? fingerprint.toString(0) : null;
        } catch (JSONException e) {
            logger.withCause(e, Log.ERROR);
        }
        
        return jsonString;
    }
    
    private synchronized String getAppGuid()
    {
        // Loads the id once from private preferences; when none is stored, a random UUID is
        // generated and saved, so later runs reuse the same value until the app's data is cleared.
        if (appGuid == null) {
            SharedPreferences sharedPreferences = seon.getContext().getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
        
            appGuid = sharedPreferences.getString("PREF_UNIQUE_ID", null);
            if (appGuid == null) {
                appGuid = UUID.randomUUID().toString();
            
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("PREF_UNIQUE_ID", appGuid);
                // apply() writes asynchronously; appGuid is already set in memory, so the new id
                // is returned without waiting for the write.
                editor.apply();
            }
        }
        
        return appGuid;
    }
    
    /**
     * Computes a device fingerprint.
     *
     * The calculated value is cached.
     */
    private void buildFingerprint() throws SessionIsMissingException
    {
        String session_id = seon.getSessionId();
    
        // The DNS lookup runs only when onPremise() is false; get() blocks until it finishes, and
        // a failure is only logged as a warning so building continues.
        if (!seon.onPremise()) {
            try {
                new DNSRequest(seon).execute(session_id).get();
            } catch (InterruptedException | ExecutionException e) {
                logger.withCause(e, Log.WARN);
            }
        }
    
        try {
            // Checked inside the try so the catch for SeonException rethrows it unchanged instead
            // of the generic catch swallowing it.
            if (session_id == null) {
                throw new SessionIsMissingException();
            }
    
            DeviceProbe deviceProbe = seon.probes().device();
            MediaProbe mediaProbe = seon.probes().media();
            NetworkProbe networkProbe = seon.probes().network();
            HardwareProbe hardwareProbe = seon.probes().hardware();
            LocaleProbe localeProbe = seon.probes().locale();
            OSProbe osProbe = seon.probes().os();
            TelephonyProbe telephonyProbe = seon.probes().telephony();
        
            JSONObject json = new JSONObject();
        
            putValue(json, "android_version", osProbe.getAndroidVersion());
            putValue(json, "android_id", deviceProbe.getAndroidId());
            putValue(json, "app_guid", getAppGuid());
        
            putValue(json, "audio_mute_status", mediaProbe.getMuted());
            putValue(json, "audio_volume_current", mediaProbe.getCurrentAudioVolume());
        
            putValue(json, "battery_charging", hardwareProbe.isChargerConnected());
            putValue(json, "battery_health", hardwareProbe.getBatteryHealth());
            putValue(json, "battery_level", hardwareProbe.getBatteryExtra(BatteryManager.EXTRA_LEVEL));
            putValue(json, "battery_temperature", hardwareProbe.getBatteryTemperature());
            putValue(json, "battery_voltage", hardwareProbe.getBatteryExtra(BatteryManager.EXTRA_VOLTAGE));
        
            putValue(json, "build_device", Build.DEVICE);
            putValue(json, "build_id", Build.ID);
            putValue(json, "build_manufacturer", Build.MANUFACTURER);
            putValue(json, "build_number", Build.DISPLAY);
            // Build.TIME is in milliseconds, so dividing by 1000 stores whole seconds since the
            // epoch.
            putValue(json, "build_time", Build.TIME / 1000);
        
            putValue(json, "carrier_name", telephonyProbe.getCarrierOperatorName());
            putValue(json, "carrier_country", telephonyProbe.getCarrierCountry());
        
            putValue(json, "cpu_type", hardwareProbe.getCPUType());
            putValue(json, "cpu_count", hardwareProbe.getCPUCores());
            putValue(json, "cpu_speed", hardwareProbe.getCPUSpeed());
            putValue(json, "cpu_hash", hardwareProbe.getCPUHash());
        
            putValue(json, "device_id", telephonyProbe.getDeviceId());
            putValue(json, "device_name", deviceProbe.getDeviceName());
            putValue(json, "device_orientation", deviceProbe.getDeviceOrientation());
        
            putValue(json, "free_storage", deviceProbe.getFreeStorageWithoutSDCard());
        
            putValue(json, "has_proximity_sensor", deviceProbe.hasProximity_sensor());
        
            // Public IP is fetched only when not on premise and the INTERNET permission is
            // granted; json.put is used directly here, so a null result leaves the key out instead
            // of storing null.
            if (!seon.onPremise() && SeonUtil.hasPermission(seon.getContext(), Manifest.permission.INTERNET)) {
                try {
                    json.put("ip_address", new PublicIP().execute().get());
                } catch (InterruptedException | ExecutionException e) {
                    logger.withCause(e, Log.WARN);
                }
            }
            putValue(json, "is_emulator", hardwareProbe.isEmulator());
            putValue(json, "is_rooted", osProbe.isRooted());
        
            putValue(json, "kernel_arch", osProbe.getOSArch());
            putValue(json, "kernel_name", osProbe.getKernelName());
            putValue(json, "kernel_version", osProbe.getKernelVersion());
        
            putValue(json, "last_boot_time", hardwareProbe.getLastBootTime());
        
            putValue(json, "network_config", telephonyProbe.getNetworkOperatorType());
        
            putValue(json, "pasteboard_hash", deviceProbe.getPasteBoardHash());
            putValue(json, "physical_memory", hardwareProbe.getTotalRAM());
        
            putValue(json, "region_country", localeProbe.getCountry());
            putValue(json, "region_language", localeProbe.getLanguage());
            putValue(json, "region_timezone", localeProbe.getUtcOffset());
        
            putValue(json, "screen_height", deviceProbe.getScreenHeight());
            putValue(json, "screen_width", deviceProbe.getScreenWidth());
            putValue(json, "screen_scale", deviceProbe.getScreenDensity());
            putValue(json, "screen_brightness", deviceProbe.getScreenBrightness());
            putValue(json, "sensor_hash", deviceProbe.getSensorHash());
        
            putValue(json, "session_id", session_id);
            putValue(json, "source", seon.version());
            if (includeVersionCode) {
                putValue(json, "version_code", getVersionCode());
            }
            putValue(json, "system_uptime", hardwareProbe.getSystemUptime());
            putValue(json, "total_storage", deviceProbe.getTotalStorageWithoutSDCard());
        
            putValue(json,"wifi_mac_address", networkProbe.getWifiMacAddress());
            putValue(json, "wifi_ssid", networkProbe.getWifiSSID());
        
            // Placed after every other field, so the hasher receives the object with all collected
            // values.
            putValue(json, "device_hash", DeviceHasher.hash(json));
    
            logger.log(json.toString(2), Log.DEBUG);
    
            fingerprint = json;
        } catch (JSONException | IOException jex) {
            logger.withCause(jex, Log.ERROR);
        
            fingerprint = null;
        } catch (SeonException se) {
            throw se;
        } catch (Exception ex) {
            logger.withCause(ex, Log.ERROR);
        
            fingerprint = null;
    
            logger.withCause(ex, Log.ERROR);
        }
    }
    
    /**
     * Gets JSON representation of the device fingerprint.
     *
     * @return JSON string representing the device fingerprint
     * @throws SeonException if the fingerprint could not be generated
     */
    String getFingerprint() throws SeonException
    {
        String jsonString;
        
        // Rebuilds on every call, so each result reflects the probes' current readings.
        buildFingerprint();
        
        jsonString = toJsonString();
        if (jsonString != null) {
            return jsonString;
        }
        throw new SeonException("Fingerprint could not be generated");
    }
    
    void send(Map<String, String> headers,
                     SeonRequestCallback callback,
                     Set<String> publicKeyPins) throws SeonException
    {
        String requestBody;
        
        // The permission check comes before building, so a missing INTERNET permission fails fast
        // with InternetAccessException and no probes are read.
        if (!SeonUtil.hasPermission(seon.getContext(), Manifest.permission.INTERNET)) {
            throw new InternetAccessException();
        }
        
        buildFingerprint();
        
        requestBody = toJsonString();
        if (requestBody == null) {
            throw new SeonException("Fingerprint could not be generated");
        }
    
        // execute() only queues the AsyncTask, so send returns before the request completes; the
        // outcome reaches the caller only through the callback.
        new SeonPostRequest(seon, headers, callback, publicKeyPins)
                .execute(seon.getSessionId(), requestBody);
    }
    
    /**
     * Read by buildFingerprint to decide whether version_code is added; false until
     * setIncludeVersionCode enables it.
     */
    private boolean includeVersionCode = false;
    
    void setIncludeVersionCode(boolean enabled)
    {
        includeVersionCode = enabled;
    }
    
    void scanFingerprint() throws SeonException
    {
        // An empty header map, no callback and no pins: the request's outcome is only logged, and
        // only on failure.
        send(new HashMap<String, String>(), null, null);
    }
    
    Integer getVersionCode()
    {
        int major = 0;
        int minor = 0;
        int patch = 0;
    
        // Parses the version string up to the first hyphen, so "2.1.1-op" yields parts 2, 1 and 1;
        // each is formatted as two digits after a leading "2", giving "2" + "02" + "01" + "01" =
        // 2020101. Missing parts stay 0, and % 100 keeps each field to two digits.
        String[] parts = "2.1.1-op".split("-")[0].split("\\.");
        if (parts.length > 0) { major = Integer.parseInt(parts[0]); }
        if (parts.length > 1) { minor = Integer.parseInt(parts[1]); }
        if (parts.length > 2) { patch = Integer.parseInt(parts[2]); }
    
        return   Integer.parseInt(String.format("%s%02d%02d%02d",
                "2",
                major % 100,
                minor % 100,
                patch % 100));
    }
}
