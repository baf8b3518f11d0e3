package hu.galneto.otpdirekt.functions.freud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import io.seon.server.FingerprintServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Fraud context of the main app: SeonHelper with the fingerprint endpoint's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FraudContextTest {

    @Test
    public void contextCarriesTheSessionTheFingerprintWasSentUnder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        FingerprintServer server = FingerprintServer.start(0);
        server.clear();

        FetchingIpAddressTask ipTask = new FetchingIpAddressTask(app);
        ipTask.execute();
        ipTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        SeonHelper.getInstance().setLocation(47.5, 19.04);

        JSONObject cntxt = new JSONObject(SeonHelper.getTechnicalDatas(app)).getJSONObject("Cntxt");
        String session = cntxt.getJSONObject("Extnl").getString("SsnId");
        List<FingerprintServer.Received> got = server.received();
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            got = server.received();
        }

        assertEquals(1, got.size());
        assertEquals(session, got.get(0).sessionId);
        assertEquals(got.get(0).body.getString("device_hash"),
                cntxt.getJSONArray("Devc").getJSONObject(0).getString("DevcHash"));
        JSONObject psu = cntxt.getJSONObject("psu");
        assertEquals("127.0.0.1", psu.getString("IpAdr"));
        assertEquals("47.5,19.04", psu.getString("GeoLoc"));
        assertEquals("User-Agent", cntxt.getJSONArray("psu-http-Hdr").getJSONObject(0).getString("Nm"));
    }

    @Test
    public void withoutLoginNoWorkflowNeedsTheContext() {
        assertNull(SeonHelper.getWorkflowsWithContext());
        assertFalse(SeonHelper.isContextDataNeededToBeAdded("ATUTALAS"));
    }
}
