package com.ixnotec.nci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.SignatureException;

/**
 * The library as shipped here: its signed config and trial files carry no valid issuer signature
 * (the issuer's key is not part of the project), so it refuses to start and intercepts nothing.
 * The manifest's SBApplication is not compiled yet, hence the plain Application.
 */
@RunWith(RobolectricTestRunner.class)
public class NCITest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
    }

    /** The example: an app initializes NCI at start and registers its call screen. */
    @Test
    public void initializeRefusesTheUnsignedConfig() {
        try {
            NCI.initialize(app);
            NCI.register("OTPDIREKT", "com.obbevex.otpdirekt/com.obbevex.otpdirekt.qrcheque.SplashScreen");
            fail("NCI started without a verified signed config");
        } catch (NCIException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("failure verifying signed config: NCI-signed-config.json"));
            assertTrue(e.getCause() instanceof SignatureException);
        }
        try {
            NCI.checkRegistration("com.obbevex.otpdirekt/.Main");
            fail("registry answered without an SKU");
        } catch (IllegalStateException expected) {
            assertEquals("SKU is not initialized", expected.getMessage());
        }
        try {
            NCI.raiseDialer("+3610000000");
            fail("dialer raised before initialization");
        } catch (IllegalStateException expected) {
            assertEquals("NCI is not initialized", expected.getMessage());
        }
    }

    @Test
    public void missingCallPermissionIsReportedFirst() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS);
        try {
            NCI.initialize(app);
            fail();
        } catch (NCIPermissionException e) {
            assertTrue(e.getMessage().contains(Manifest.permission.PROCESS_OUTGOING_CALLS));
        }
    }

    @Test
    public void outgoingCallGoesThroughUntouched() {
        app.registerReceiver(new NCIReceiver(), new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
        final String[] result = new String[1];
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                        .putExtra(Intent.EXTRA_PHONE_NUMBER, "+3610000000"), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        result[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, "+3610000000", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("+3610000000", result[0]);
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    @Test
    public void expiryDateAndTrialAreEnforced() throws Exception {
        try {
            NCI.initialize(app); // fails, but sets the context and file names the trial check reads
        } catch (NCIException expected) {
        }
        assertTrue(new CombinedExpiry(new JSONObject("{\"expirationDate\":\"2020-01-31\"}")).isExpired());
        assertFalse(new CombinedExpiry(new JSONObject("{\"expirationDate\":\"2999-01-31\"}")).isExpired());
        // the trial file is not verified, so a trial licence counts as over
        assertTrue(new CombinedExpiry(new JSONObject("{\"expirationDate\":\"2999-01-31\",\"trial\":true}")).isExpired());
        try {
            new CombinedExpiry(new JSONObject("{\"expirationDate\":\"31/01/2999\"}"));
            fail("a malformed date was accepted");
        } catch (NCIException expected) {
        }
    }
}
