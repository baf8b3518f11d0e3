package io.seon.androidsdk.service;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * device_hash: SHA-256 over the fields of a fingerprint that stay the same for one device and
 * install (ids, build, hardware, screen, storage size), so readings such as battery level or
 * uptime do not change it. Fields missing from the object are skipped.
 */
final class DeviceHasher
{
    private static final String[] STABLE_FIELDS = {
            "android_id", "app_guid", "build_device", "build_id", "build_manufacturer", "build_number",
            "build_time", "cpu_type", "cpu_count", "cpu_speed", "cpu_hash", "device_id", "device_name",
            "kernel_arch", "kernel_name", "kernel_version", "physical_memory", "screen_height",
            "screen_width", "screen_scale", "sensor_hash", "total_storage", "wifi_mac_address"
    };

    private DeviceHasher()
    {
    }

    static String hash(JSONObject fingerprint) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String field : STABLE_FIELDS) {
            if (!fingerprint.has(field)) {
                continue;
            }
            out.writeUTF(field);
            out.writeUTF(String.valueOf(fingerprint.opt(field)));
        }
        out.flush();
        return SeonUtil.sha256(bytes.toByteArray());
    }
}
