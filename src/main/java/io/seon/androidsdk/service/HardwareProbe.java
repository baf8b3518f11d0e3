package io.seon.androidsdk.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import io.seon.androidsdk.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** Battery, CPU, memory, uptime and emulator facts. */
public class HardwareProbe implements SeonProbe
{
    private static final Logger LOG = Logger.withClass(HardwareProbe.class);
    private Context mContext;

    public void bootstrap(Context context)
    {
        this.mContext = context;
    }

    /** The sticky ACTION_BATTERY_CHANGED broadcast, or null when there is none. */
    private Intent batteryStatus()
    {
        try {
            return mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            LOG.withCause(e, Log.WARN);
            return null;
        }
    }

    boolean isChargerConnected()
    {
        Intent status = batteryStatus();
        return status != null && status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    String getBatteryHealth()
    {
        Intent status = batteryStatus();
        int health = status == null ? BatteryManager.BATTERY_HEALTH_UNKNOWN
                : status.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD: return "good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT: return "overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD: return "dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: return "over_voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: return "unspecified_failure";
            case BatteryManager.BATTERY_HEALTH_COLD: return "cold";
            default: return "unknown";
        }
    }

    /** An int extra of the battery broadcast (e.g. EXTRA_LEVEL, EXTRA_VOLTAGE); null if absent. */
    Integer getBatteryExtra(String extra)
    {
        Intent status = batteryStatus();
        if (status == null || !status.hasExtra(extra)) {
            return null;
        }
        return status.getIntExtra(extra, -1);
    }

    /** Degrees Celsius (the broadcast gives tenths of a degree). */
    Float getBatteryTemperature()
    {
        Integer tenths = getBatteryExtra(BatteryManager.EXTRA_TEMPERATURE);
        return tenths == null ? null : tenths / 10f;
    }

    private static String readFile(String path) throws IOException
    {
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        }
        return out.toString();
    }

    /** The CPU model from /proc/cpuinfo ("Hardware" or "model name"), else the primary ABI. */
    String getCPUType()
    {
        try {
            for (String line : readFile("/proc/cpuinfo").split("\n")) {
                String lower = line.toLowerCase();
                if ((lower.startsWith("hardware") || lower.startsWith("model name")) && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            LOG.withCause(e, Log.WARN);
        }
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    int getCPUCores()
    {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Maximum frequency of cpu0 in MHz; null when the kernel does not tell it. */
    Integer getCPUSpeed()
    {
        String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        if (!new File(path).exists()) {
            return null;
        }
        try {
            return Integer.parseInt(readFile(path).trim()) / 1000;
        } catch (IOException | NumberFormatException e) {
            LOG.withCause(e, Log.WARN);
            return null;
        }
    }

    /**
     * SHA-256 of /proc/cpuinfo without the lines that change from moment to moment (clock speeds,
     * bogomips), so it stays the same for one processor.
     */
    String getCPUHash()
    {
        try {
            StringBuilder stable = new StringBuilder();
            for (String line : readFile("/proc/cpuinfo").split("\n")) {
                String lower = line.toLowerCase();
                if (lower.contains("mhz") || lower.contains("bogomips")) {
                    continue;
                }
                stable.append(line).append('\n');
            }
            return SeonUtil.sha256(stable.toString());
        } catch (IOException e) {
            LOG.withCause(e, Log.WARN);
            return null;
        }
    }

    boolean isEmulator()
    {
        return (Build.FINGERPRINT != null && (Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.startsWith("unknown") || Build.FINGERPRINT.contains("robolectric")))
                || (Build.MODEL != null && (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for")))
                || (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("Genymotion"))
                || (Build.BRAND != null && Build.BRAND.startsWith("generic")
                        && Build.DEVICE != null && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)
                || (Build.HARDWARE != null && (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")));
    }

    /** Unix time in seconds of the last boot. */
    long getLastBootTime()
    {
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }

    /** Total memory in bytes as the ActivityManager reports it. */
    Long getTotalRAM()
    {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** Seconds since boot, sleep included. */
    long getSystemUptime()
    {
        return SystemClock.elapsedRealtime() / 1000;
    }
}
