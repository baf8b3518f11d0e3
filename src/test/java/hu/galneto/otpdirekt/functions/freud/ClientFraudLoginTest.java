package hu.galneto.otpdirekt.functions.freud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.server.FraudTemplates;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.MwStore;
import io.seon.server.FingerprintServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CLIENTFRAUDLOGIN as the login screen sends it for a registered profile. */
@RunWith(RobolectricTestRunner.class)
public class ClientFraudLoginTest {

    private Application app;
    private FingerprintServer fingerprints;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        fingerprints = FingerprintServer.start(0);
        fingerprints.clear();
        MiddlewareServer.start();
        // the app's launcher screen is up (the communication's session timers need it)
        Robolectric.buildActivity(com.obbevex.otpdirekt.qrcheque.SplashScreen.class).create();
        MwStore.Customer customer = MiddlewareServer.store().customer("12345678");
        if (customer.device("APP-FRAUD") == null) {
            MwStore.Device device = new MwStore.Device();
            device.appId = "APP-FRAUD";
            device.accessToken = "TOKEN-FRAUD";
            customer.devices.add(device);
        }
        FraudTemplates.received().clear();
    }

    private OutputAncestor run(String appId, String haz, String token) throws Exception {
        ClientFraudLoginAsyncTask task = new ClientFraudLoginAsyncTask(app, null, null, appId, haz, token);
        task.execute();
        OutputAncestor out = task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    @Test
    public void registeredProfileReportsItsLoginWithTheFingerprintSession() throws Exception {
        OutputAncestor out = run("APP-FRAUD", "12345678", "TOKEN-FRAUD");

        assertTrue(out.getWholeMessage(), out.isSiker());
        assertEquals(1, FraudTemplates.received().size());
        JSONObject cntxt = FraudTemplates.received().get(0).context.getJSONObject("Cntxt");
        String session = cntxt.getJSONObject("Extnl").getString("SsnId");
        for (int i = 0; i < 200 && fingerprints.received().isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(session, fingerprints.received().get(0).sessionId);
    }

    @Test
    public void unknownProfileIsRefused() throws Exception {
        OutputAncestor out = run("APP-FRAUD", "12345678", "WRONG");

        assertFalse(out.isSiker());
        assertTrue(out.getDefaultMessages().contains("NEMLETEZOREGISZTRACIO"));
        assertTrue(FraudTemplates.received().isEmpty());
    }
}
