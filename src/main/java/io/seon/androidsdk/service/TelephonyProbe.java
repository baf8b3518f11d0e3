package io.seon.androidsdk.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import io.seon.androidsdk.logger.Logger;

/** Carrier and network facts. Values that need a permission the app lacks are null. */
public class TelephonyProbe implements SeonProbe
{
    private static final Logger LOG = Logger.withClass(TelephonyProbe.class);
    private Context mContext;

    public void bootstrap(Context context)
    {
        this.mContext = context;
    }

    private TelephonyManager tm()
    {
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Name of the network operator; null when there is none (no SIM, no telephony). */
    String getCarrierOperatorName()
    {
        TelephonyManager tm = tm();
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null || name.isEmpty() ? null : name;
    }

    /** ISO country code of the SIM provider, else of the network; null when neither is known. */
    String getCarrierCountry()
    {
        TelephonyManager tm = tm();
        if (tm == null) {
            return null;
        }
        String iso = tm.getSimCountryIso();
        if (iso == null || iso.isEmpty()) {
            iso = tm.getNetworkCountryIso();
        }
        return iso == null || iso.isEmpty() ? null : iso;
    }

    /**
     * The IMEI/MEID. Needs READ_PHONE_STATE; newer systems refuse it to ordinary apps, which
     * gives null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    String getDeviceId()
    {
        if (!SeonUtil.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        try {
            TelephonyManager tm = tm();
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            LOG.withCause(e, Log.WARN);
            return null;
        }
    }

    /**
     * The kind of the active connection: "wifi", "ethernet", or "mobile" followed by the radio
     * type (e.g. "mobile LTE"); "none" when offline; null without ACCESS_NETWORK_STATE.
     */
    @SuppressLint("MissingPermission")
    String getNetworkOperatorType()
    {
        if (!SeonUtil.hasPermission(mContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                String subtype = info.getSubtypeName();
                return subtype == null || subtype.isEmpty() ? "mobile" : "mobile " + subtype;
            default:
                return info.getTypeName().toLowerCase();
        }
    }
}
