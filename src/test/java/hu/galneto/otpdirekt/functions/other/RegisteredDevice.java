package hu.galneto.otpdirekt.functions.other;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;

import java.security.KeyPair;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.customGUI.registration.privatekeystore.PrivateKeyPinManager;
import hu.galneto.otpdirekt.payments.InnerApp;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.MwStore;

/**
 * This device registered for the demo customer (after InnerApp.open), as the
 * registration leaves it: a key pair whose private half is kept under the PIN, the public half and
 * the profile's access token on the middleware stand-in.
 */
public final class RegisteredDevice {

    public static final String HAZ = "12345678";

    private RegisteredDevice() {
    }

    public static void register(String pin) {
        Application app = RuntimeEnvironment.getApplication();
        PrivateKeyPinManager keys = new PrivateKeyPinManager(app);
        KeyPair kp = keys.generateKeys();
        keys.setPrivateKeyWithPin(pin, HAZ, keys.getPrivateKeyStringFromKeyPair(kp));
        RegistrationSharedPreferences.savePinLength(app, HAZ, pin.length());
        MwStore.Device d = new MwStore.Device();
        d.appId = RegistrationSharedPreferences.getAppId(app);
        d.publicKey = keys.getPublicKeyStringFromKeyPair(kp);
        d.accessToken = "GEZDGNBVGY3TQOJQ"; // the profile's (InnerApp)
        MiddlewareServer.store().customer(HAZ).devices.add(d);
    }

    /** Types the PIN on the PIN pad that is showing; OK is pressed only if the pad is still open (at the PIN's length it goes on by itself). */
    public static void typePin(String pin) {
        InnerApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.numpad) != null, 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        View numpad = d == null ? null : d.findViewById(R.id.numpad);
        assertNotNull("the PIN pad is shown", numpad);
        int[] ids = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
                R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
        for (char c : pin.toCharArray()) {
            numpad.findViewById(ids[c - '0']).performClick();
        }
        if (d.isShowing()) {
            numpad.findViewById(R.id.buttonOK).performClick();
        }
    }

    /** The login screen opened, its login button tapped and the PIN typed on the pad: the device's PIN login. */
    public static SBOuterFrameActivity logIn(String pin) {
        SBOuterFrameActivity outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        assertTrue(InnerApp.waitFor(() -> outer.findViewById(R.id.button_login) != null, 5000));
        outer.findViewById(R.id.button_login).performClick();
        typePin(pin);
        return outer;
    }
}
