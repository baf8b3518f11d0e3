package io.seon.androidsdk.service;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import io.seon.androidsdk.logger.Logger;

import java.util.List;

/** Facts about the device itself: ids, name, screen, storage, sensors, clipboard. */
public class DeviceProbe implements SeonProbe
{
    private static final Logger LOG = Logger.withClass(DeviceProbe.class);
    private Context mContext;

    public void bootstrap(Context context)
    {
        this.mContext = context;
    }

    String getAndroidId()
    {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The name the user gave the device, else manufacturer and model. */
    String getDeviceName()
    {
        String name = null;
        try {
            name = Settings.Global.getString(mContext.getContentResolver(), "device_name");
        } catch (Exception e) {
            LOG.withCause(e, Log.WARN);
        }
        if (name == null || name.isEmpty()) {
            name = Build.MODEL != null && Build.MANUFACTURER != null
                    && !Build.MODEL.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())
                    ? Build.MANUFACTURER + " " + Build.MODEL : Build.MODEL;
        }
        return name;
    }

    /** "portrait", "landscape" or "unknown". */
    String getDeviceOrientation()
    {
        switch (mContext.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "portrait";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "landscape";
            default:
                return "unknown";
        }
    }

    /** Free bytes of internal storage (the data partition, no SD card). */
    Long getFreeStorageWithoutSDCard()
    {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            LOG.withCause(e, Log.WARN);
            return null;
        }
    }

    /** Size in bytes of internal storage (the data partition, no SD card). */
    Long getTotalStorageWithoutSDCard()
    {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getTotalBytes();
        } catch (Exception e) {
            LOG.withCause(e, Log.WARN);
            return null;
        }
    }

    boolean hasProximity_sensor()
    {
        SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null;
    }

    /** SHA-256 of the clipboard's first item as text; null when the clipboard is empty. */
    String getPasteBoardHash()
    {
        try {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null || !cm.hasPrimaryClip()) {
                return null;
            }
            ClipData clip = cm.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return null;
            }
            CharSequence text = clip.getItemAt(0).coerceToText(mContext);
            return text == null ? null : SeonUtil.sha256(text.toString());
        } catch (Exception e) {
            LOG.withCause(e, Log.WARN);
            return null;
        }
    }

    private DisplayMetrics metrics()
    {
        return mContext.getResources().getDisplayMetrics();
    }

    int getScreenHeight()
    {
        return metrics().heightPixels;
    }

    int getScreenWidth()
    {
        return metrics().widthPixels;
    }

    float getScreenDensity()
    {
        return metrics().density;
    }

    /** System brightness setting 0-255; null when it cannot be read. */
    Integer getScreenBrightness()
    {
        try {
            return Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            LOG.withCause(e, Log.WARN);
            return null;
        }
    }

    /** SHA-256 over name, vendor and type of every sensor, in the order the system lists them. */
    String getSensorHash()
    {
        SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return null;
        }
        List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
        StringBuilder all = new StringBuilder();
        for (Sensor s : sensors) {
            all.append(s.getName()).append('|').append(s.getVendor()).append('|').append(s.getType()).append('\n');
        }
        return SeonUtil.sha256(all.toString());
    }
}
