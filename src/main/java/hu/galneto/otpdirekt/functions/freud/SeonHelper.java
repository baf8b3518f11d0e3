package hu.galneto.otpdirekt.functions.freud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.GsonBuilder;
import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.functions.freud.domain.Cntxt;
import hu.galneto.otpdirekt.functions.freud.domain.Devc;
import hu.galneto.otpdirekt.functions.freud.domain.Extnl;
import hu.galneto.otpdirekt.functions.freud.domain.Psu;
import hu.galneto.otpdirekt.functions.freud.domain.PsuHttpHdr;
import hu.galneto.otpdirekt.functions.freud.domain.SeonDatas;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;
import hu.galneto.otpdirekt.util.MBeanUtil;

import io.seon.androidsdk.service.Seon;
import io.seon.androidsdk.service.SeonImpl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Fraud context of the requests that need it: a JSON (SeonDatas) with the device, the customer's
 * address and location and a fresh session id, under which the device fingerprint is sent to the
 * fingerprint service at the same time. Which workflows need it comes from the SEONHomeBank
 * MBean's WORKFLOWS_WITH_CONTEXT (comma-separated template names).
 */
public final class SeonHelper {

    /**
     * The activity in the foreground; each activity sets itself in onResume, and SBApplication clears
     * it when that activity is destroyed. Its screen is probed.
     */
    public static Context visualContext;

    private static SeonHelper instance;

    private volatile Double latitude;
    private volatile Double longitude;
    private volatile String ipAddress;

    private SeonHelper() {
    }

    public static synchronized SeonHelper getInstance() {
        if (instance == null) {
            instance = new SeonHelper();
        }
        return instance;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Set by FetchingIpAddressTask. */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /** "lat,lon" given by setLocation, else the one LoginFragment saved; null when none is known. */
    String getGeoLocation() {
        if (latitude != null && longitude != null) {
            return latitude + "," + longitude;
        }
        SharedPreferences sp = EQLSharedPreferences.getLoginPreferences();
        return sp == null ? null : sp.getString(EQLSharedPreferences.SEON_LOCATION, null);
    }

    /** The fingerprint service; system property seon.url overrides the resource setting. */
    static String fingerprintUrl(Context context) {
        return System.getProperty("seon.url", context.getString(R.string.seon_fingerprint_url));
    }

    /** The template names whose requests carry the context; null when nobody is logged in or none is set. */
    public static List<String> getWorkflowsWithContext() {
        if (Session.getBejelentkezesiAdatok() == null) {
            return null;
        }
        String value = MBeanUtil.getSeonMbeanValuesString();
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        List<String> workflows = new ArrayList<>();
        for (String name : value.split("[,;\\s]+")) {
            if (!name.isEmpty()) {
                workflows.add(name);
            }
        }
        return workflows;
    }

    public static boolean isContextDataNeededToBeAdded(String templateName) {
        List<String> workflows = getWorkflowsWithContext();
        return templateName != null && workflows != null && workflows.contains(templateName);
    }

    /**
     * Builds the context JSON and sends the device fingerprint under its session id. A fingerprint
     * that cannot be made or sent leaves DevcHash out; the context is still returned. Null without
     * a context.
     */
    public static String getTechnicalDatas(Context context) {
        if (context == null) {
            return null;
        }
        String sessionId = UUID.randomUUID().toString();
        Context probed = visualContext != null ? visualContext : context;

        Devc devc = new Devc();
        devc.setDevcId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        devc.setDevcTp(context.getResources().getBoolean(R.bool.isMobile) ? "MOBIL" : "TABLET");
        devc.setDevcMdl(Build.MANUFACTURER + " " + Build.MODEL);
        devc.setOpSys("Android " + Build.VERSION.RELEASE);
        try {
            Seon seon = new SeonImpl(probed, sessionId, fingerprintUrl(context));
            devc.setDevcHash(new JSONObject(seon.getFingerprintJSON()).optString("device_hash", null));
            seon.scanFingerprint();
        } catch (Exception e) {
            EQLLogger.logError("fingerprint not sent: " + e);
        }

        Extnl extnl = new Extnl();
        extnl.setSsnId(sessionId);

        Psu psu = new Psu();
        psu.setIpAdr(getInstance().getIpAddress());
        psu.setGeoLoc(getInstance().getGeoLocation());

        Cntxt cntxt = new Cntxt();
        cntxt.setDevc(Collections.singletonList(devc));
        cntxt.setExtnl(extnl);
        cntxt.setPsu(psu);
        cntxt.setPsuHttpHdr(Arrays.asList(
                new PsuHttpHdr("User-Agent", System.getProperty("http.agent")),
                new PsuHttpHdr("Accept-Language", Locale.getDefault().toLanguageTag())));

        SeonDatas datas = new SeonDatas();
        datas.setCntxt(cntxt);
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(datas);
    }
}
