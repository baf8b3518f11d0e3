package hu.galneto.otpdirekt.functions.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.MenuHandler;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.framework.menuhandler.SlidingMenuItem;
import hu.galneto.otpdirekt.functions.other.contact.ContactFragment;
import hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment;
import hu.galneto.otpdirekt.functions.other.info.InfoFragment;
import hu.galneto.otpdirekt.functions.other.map.DetailsViewFragment;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.functions.other.settings.ProfileSettingsFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferListFragment;
import hu.galneto.otpdirekt.server.LocatorAndRatesServer;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.MwStore;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;

/** Rates, finder, contacts and info opened from the outer (before login) menu. */
@RunWith(RobolectricTestRunner.class)
public class OuterMenuRouteTest {

    private SBOuterFrameActivity outer;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        hu.galneto.otpdirekt.communication.webservice.WebServiceCall.setSimulateServer(false); // the real (stand-in) bank, whatever an earlier test left
        Session.logout();
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        LocatorAndRatesServer.start();
        MiddlewareServer.start();
        MiddlewareServer.store().reset();
        // this device is registered at the bank: its app id and access token
        MwStore.Device device = new MwStore.Device();
        device.appId = RegistrationSharedPreferences.getAppId(RuntimeEnvironment.getApplication());
        device.accessToken = "GEZDGNBVGY3TQOJQ";
        MiddlewareServer.store().customer("12345678").devices.add(device);
        SBProfile profile = new SBProfile("Minta Mária", "12345678", "1177301612345676", "GEZDGNBVGY3TQOJQ", null, true, false);
        RegistrationSharedPreferences.saveUserData(RuntimeEnvironment.getApplication(), profile);
        RegistrationSharedPreferences.saveSelectedHaz(RuntimeEnvironment.getApplication(), "12345678");
        outer = Robolectric.buildActivity(SBOuterFrameActivity.class).setup().get();
        waitFor(() -> false, 500);
    }

    /** Clicks the menu entry with the given id, as the drawer does. */
    static void clickMenu(MenuHandler handler, String id) throws Exception {
        Field f = MenuHandler.class.getDeclaredField("menus");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<SlidingMenuItem> menus = (List<SlidingMenuItem>) f.get(handler);
        for (SlidingMenuItem m : menus) {
            if (id.equals(m.getId())) {
                handler.onListItemClick(m);
                return;
            }
            if (m.getSubMenus() != null)
                for (SlidingMenuItem s : m.getSubMenus())
                    if (id.equals(s.getId())) {
                        handler.onListItemClick(s);
                        return;
                    }
        }
        throw new AssertionError("no menu entry " + id);
    }

    private Fragment shown() {
        return outer.getSupportFragmentManager().findFragmentById(com.obbevex.otpdirekt.R.id.content_frame);
    }

    /** Rates load into their own frame. */
    private Fragment shownRates() {
        return outer.getSupportFragmentManager().findFragmentById(com.obbevex.otpdirekt.R.id.content_frameCurrency);
    }

    /** Whether the view tree shows a text containing the given part. */
    static boolean showsText(android.view.View v, String part) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(part))
            return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (showsText(((android.view.ViewGroup) v).getChildAt(i), part))
                    return true;
        return false;
    }

    @Test
    public void ratesOpenFromTheOuterMenu() throws Exception {
        clickMenu(outer.getMenuHandler(), "Currency");
        waitFor(() -> shownRates() instanceof CurrencyFragment && shownRates().getView() != null
                && showsText(shownRates().getView(), "EUR"), 8000);
        assertTrue(String.valueOf(shownRates()), shownRates() instanceof CurrencyFragment);
        assertTrue("the rates list shows the euro", showsText(shownRates().getView(), "EUR"));
    }

    @Test
    public void finderOpensFromTheOuterMenu() throws Exception {
        clickMenu(outer.getMenuHandler(), "Map");
        waitFor(() -> shown() instanceof MapFragment && ((MapFragment) shown()).getMap() != null
                && !((MapFragment) shown()).getMap().getMarkers().isEmpty(), 8000);
        assertTrue(String.valueOf(shown()), shown() instanceof MapFragment);
        assertTrue(((MapFragment) shown()).getMap().getMarkers().size() > 0);
        // a pin's info window opens the place's details; back: the map again (not out of the app)
        ((MapFragment) shown()).getMap().clickInfoWindow(((MapFragment) shown()).getMap().getMarkers().get(0));
        waitFor(() -> shown() instanceof DetailsViewFragment, 3000);
        assertTrue(String.valueOf(shown()), shown() instanceof DetailsViewFragment);
        outer.onBackPressed();
        waitFor(() -> shown() instanceof MapFragment && ((MapFragment) shown()).getMap() != null, 3000);
        assertTrue(String.valueOf(shown()), shown() instanceof MapFragment && !outer.isFinishing());
    }

    /** A branch's details page links its phone number to the dialler as it is written. */
    @Test
    public void aBranchsPhoneNumberDialsThatNumber() throws Exception {
        clickMenu(outer.getMenuHandler(), "Map");
        waitFor(() -> shown() instanceof MapFragment && ((MapFragment) shown()).getMap() != null
                && !((MapFragment) shown()).getMap().getMarkers().isEmpty(), 8000);
        com.google.android.gms.maps.GoogleMap map = ((MapFragment) shown()).getMap();
        com.google.android.gms.maps.model.Marker branch = null;
        for (com.google.android.gms.maps.model.Marker m : map.getMarkers())
            if (m.getTitle().endsWith(": 1051 Budapest Nádor u. 16."))
                branch = m;
        assertNotNull(branch);
        map.clickInfoWindow(branch);
        waitFor(() -> outer.findViewById(R.id.phoneNumberValue) != null, 3000);
        android.widget.TextView phone = outer.findViewById(R.id.phoneNumberValue);
        android.text.style.URLSpan[] links = ((android.text.Spanned) phone.getText()).getSpans(0, phone.length(), android.text.style.URLSpan.class);
        assertEquals("tel:+36 1 111 1111", links[0].getURL());
    }

    /** Opened again after the login page, the finder still shows its List item. */
    @Test
    public void finderShowsItsListAgainAfterTheLoginPage() throws Exception {
        clickMenu(outer.getMenuHandler(), "Map");
        waitFor(() -> false, 3000);
        clickMenu(outer.getMenuHandler(), "Login");
        waitFor(() -> false, 2000);
        clickMenu(outer.getMenuHandler(), "Map");
        android.view.View[] list = new android.view.View[1];
        waitFor(() -> (list[0] = outer.findViewById(com.obbevex.otpdirekt.R.id.menu_map)) != null && list[0].isShown(), 5000);
        assertTrue("List in the action bar", list[0] != null && list[0].isShown());
    }

    @Test
    public void contactsOpenFromTheOuterMenu() throws Exception {
        clickMenu(outer.getMenuHandler(), "Contact");
        waitFor(() -> shown() instanceof ContactFragment && shown().getView() != null, 5000);
        assertTrue(String.valueOf(shown()), shown() instanceof ContactFragment);
        android.view.View page = shown().getView();
        int[] rows = {R.id.aktivalas_label, R.id.aktivalas_button, R.id.letiltas_label, R.id.letiltas_button, R.id.ugyfelszolgalat_label,
                R.id.ugyfelszolgalat_button, R.id.altalanos_label, R.id.altalanos_button, R.id.honlap_label, R.id.honlap_button};
        for (int i = 0; i < rows.length; i += 2) { // each button beside its label, with its image or word
            android.view.View label = page.findViewById(rows[i]), button = page.findViewById(rows[i + 1]);
            assertTrue(label.getParent() == button.getParent() && button.getLeft() >= label.getRight() && button.getHeight() > 0);
            assertTrue(button instanceof android.widget.ImageButton ? ((android.widget.ImageButton) button).getDrawable() != null : ((android.widget.TextView) button).length() > 0);
        }
        for (int id : new int[] {R.id.email_button, R.id.facebook_button, R.id.twitter_button})
            assertTrue(((android.widget.TextView) page.findViewById(id)).length() > 0);
    }

    /** A telephone link on the call centre's page opens the dialler with that number. */
    @Test
    public void theCallCentrePagesTelephoneLinkDialsTheNumber() throws Exception {
        hu.galneto.otpdirekt.functions.callcenter.NuanceWebViewFragment page = hu.galneto.otpdirekt.functions.callcenter.NuanceWebViewFragment.newInstance();
        outer.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, page).commitNow();
        android.webkit.WebView web = page.getWebView();
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+3612345678"));
        android.content.Intent dial = null;
        for (android.content.Intent i; (i = shadowOf(outer).getNextStartedActivity()) != null; ) // (the login page's permission request first)
            if (android.content.Intent.ACTION_DIAL.equals(i.getAction()))
                dial = i;
        assertNotNull("the dialler opens", dial);
        assertEquals("tel:+3612345678", String.valueOf(dial.getData()));
    }

    @Test
    public void infoOpensFromTheOuterMenu() throws Exception {
        clickMenu(outer.getMenuHandler(), "Info");
        waitFor(() -> shown() instanceof InfoFragment && shown().getView() != null, 5000);
        assertTrue(String.valueOf(shown()), shown() instanceof InfoFragment);
        assertNotNull(shown().getView());
    }

    @Test
    public void partnerOffersOpenFromTheOuterMenu() throws Exception {
        clickMenu(outer.getMenuHandler(), "PartnerOffers");
        waitFor(() -> showsText(outer.getWindow().getDecorView(), "10% kedvezmény"), 20000);
        assertTrue(String.valueOf(shown()), shown() instanceof PartnerOfferListFragment);
        assertTrue(showsText(outer.getWindow().getDecorView(), "10% kedvezmény"));
        // the action bar item activates every offer
        assertEquals("Activate", String.valueOf(outer.findViewById(com.obbevex.otpdirekt.R.id.menu_partner_offer).getContentDescription()));
    }

    @Test
    public void profileNameIsSavedFromTheOuterMenu() throws Exception {
        clickMenu(outer.getMenuHandler(), "EditProfile");
        waitFor(() -> shown() instanceof ProfileSettingsFragment && shown().getView() != null, 5000);
        assertTrue(String.valueOf(shown()), shown() instanceof ProfileSettingsFragment);
        ((android.widget.EditText) outer.findViewById(com.obbevex.otpdirekt.R.id.sbetProfilNev)).setText("Családi");
        outer.findViewById(com.obbevex.otpdirekt.R.id.sbbtnSave).performClick();
        waitFor(() -> "Családi".equals(hu.galneto.otpdirekt.communication.session.Identity.getSelectedProfile().getHazName()), 8000);
        assertEquals("Családi", MiddlewareServer.store().customer("12345678").devices.get(0).name);
        assertEquals("Családi", hu.galneto.otpdirekt.communication.session.Identity.getSelectedProfile().getHazName());
    }

    @Test
    public void qrLoginStartsTheScannerFromTheOuterMenu() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        clickMenu(outer.getMenuHandler(), "EnterPin");
        android.content.Intent[] scan = new android.content.Intent[1];
        waitFor(() -> {
            for (android.content.Intent i; (i = shadowOf(outer).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && hu.galneto.qr.client.CaptureActivity.class.getName().equals(i.getComponent().getClassName()))
                    scan[0] = i;
            }
            return scan[0] != null;
        }, 5000);
        assertNotNull("the QR login opens the scanner", scan[0]);
        // the scanner's PIN button: the QR PIN page stays (no login page over it); a new PIN twice, then the registration page
        shadowOf(outer).receiveResult(scan[0], hu.galneto.qr.client.CaptureActivity.RESULT_ENTER_PIN, new android.content.Intent());
        waitFor(() -> false, 500);
        assertTrue(String.valueOf(shown()), shown() instanceof hu.galneto.otpdirekt.functions.qrtoken.EnterPinFragment);
        for (int twice = 0; twice < 2; twice++) {
            for (char d : "4826".toCharArray()) ((android.widget.EditText) outer.findViewById(com.obbevex.otpdirekt.R.id.hiddenedittext)).setText(String.valueOf(d));
            waitFor(() -> false, 1000);
        }
        assertTrue(hu.galneto.otpdirekt.functions.qrtoken.PinChecker.isSavedPin(outer));
        assertTrue(String.valueOf(shown()), shown() instanceof hu.galneto.otpdirekt.functions.qrtoken.QRApprovalRegistrationFragment);
        // its Next opens the scanner: the registration code registers the device for QR approval (QRTOKENREGUNREG)
        scan("QRTOKENREG|tipus=REGISTRATION;azonosito=12345678;kod=R9", "Next");
        waitFor(() -> showsText(outer.getWindow().getDecorView(), "Registration successful"), 8000);
        assertTrue(showsText(outer.getWindow().getDecorView(), "Registration successful"));
        // its OK opens the scanner again: a command waiting for approval is approved with the TOTP, unsigned
        MwStore.Pending p = new MwStore.Pending();
        p.transactionId = "7000099";
        p.customer = MiddlewareServer.store().customer("12345678");
        p.action = x -> hu.galneto.otpdirekt.server.MwCall.answer("SIKER", null);
        MiddlewareServer.store().pending.put(p.transactionId, p);
        scan("http://localhost/qrjovahagyas*JOVAHAGYAS|7000099", "OK");
        waitFor(() -> showsText(outer.getWindow().getDecorView(), "Transaction successful!"), 8000);
        assertTrue(showsText(outer.getWindow().getDecorView(), "Transaction successful!"));
    }

    /** Taps the button that opens the scanner, which reads text. */
    private void scan(String text, String button) {
        hu.galneto.otpdirekt.payments.InnerApp.click(outer, button);
        android.content.Intent[] scan = new android.content.Intent[1];
        waitFor(() -> (scan[0] = hu.galneto.otpdirekt.payments.InnerApp.started(outer, hu.galneto.qr.client.CaptureActivity.class)) != null, 5000);
        assertNotNull("the scanner opens", scan[0]);
        shadowOf(outer).receiveResult(scan[0], android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("SCAN_RESULT", text));
    }

    static void waitFor(BooleanSupplier done, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
