package hu.galneto.otpdirekt.functions.other;

import static hu.galneto.otpdirekt.functions.other.OuterMenuRouteTest.clickMenu;
import static hu.galneto.otpdirekt.functions.other.OuterMenuRouteTest.showsText;
import static hu.galneto.otpdirekt.functions.other.OuterMenuRouteTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.framework.customGUI.helpers.DummySBFragment;
import hu.galneto.otpdirekt.functions.other.newibmb.newIBMBFragment;
import hu.galneto.otpdirekt.functions.other.settings.ProfileSettingsFragment;
import hu.galneto.otpdirekt.functions.other.settings.SettingsAccountListFragment;
import hu.galneto.otpdirekt.functions.other.settings.SettingsFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferListFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerQueryListFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerRegistrationFragment;
import hu.galneto.otpdirekt.functions.simple.SimpleAppFragment;
import hu.galneto.otpdirekt.server.LocatorAndRatesServer;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;
import hu.galneto.qr.client.CaptureActivity;

/** Settings, profile, partner programme, wallet pairing and QR approval from the inner menu after login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu") // the app speaks Hungarian (its language follows the device's)
public class InnerMenuRouteTest {

    private SBInnerFrameActivity inner;
    private org.robolectric.android.controller.ActivityController<SBInnerFrameActivity> innerController;

    @Before
    public void login() {
        AndroidKeyStoreStandIn.install();
        hu.galneto.otpdirekt.communication.webservice.WebServiceCall.setSimulateServer(false); // the real (stand-in) bank, whatever an earlier test left
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        LocatorAndRatesServer.start();
        MiddlewareServer.start();
        MiddlewareServer.store().reset();
        MiddlewareServer.store().customer("12345678").password = "Jelszo12";
        // a registered profile, selected on the login screen
        SBProfile profile = new SBProfile("Minta Mária", "12345678", "1177301612345676", "GEZDGNBVGY3TQOJQ", null, true, false);
        RegistrationSharedPreferences.saveUserData(RuntimeEnvironment.getApplication(), profile);
        RegistrationSharedPreferences.saveSelectedHaz(RuntimeEnvironment.getApplication(), "12345678");
        Identity.setSelectedProfile(profile);
        Robolectric.buildActivity(com.obbevex.otpdirekt.qrcheque.SplashScreen.class).create(); // the session's timers need it
        Robolectric.buildActivity(SBOuterFrameActivity.class).setup(); // the login screen
        // the password login the registration makes (see shell/RegistrationLoginTest), then the inner app
        Identity.setLoginMethod(Identity.LoginMethod.JELSZOALAPU);
        OTPCommunicationFactory.communicationInstance().setIsInitialAccount("1177301612345676");
        Output_HB_BEJELENTKEZES out = OTPCommunicationFactory.communicationInstance()
                .call_MOBILBEJELENTKEZES(new Input_MOBILBEJELENTKEZES("12345678", "Jelszo12", false));
        assertTrue(out.getWholeMessage(), out.isSiker());
        innerController = Robolectric.buildActivity(SBInnerFrameActivity.class).setup();
        inner = innerController.get();
        waitFor(() -> inner.getActualFragment() != null && !(inner.getActualFragment() instanceof DummySBFragment), 10000);
    }

    private Fragment open(String menuId, Class<?> kind) throws Exception {
        clickMenu(inner.getMenuHandler(), menuId);
        waitFor(() -> kind.isInstance(inner.getActualFragment()) && inner.getActualFragment().getView() != null, 8000);
        Fragment f = inner.getActualFragment();
        assertTrue(String.valueOf(f), kind.isInstance(f));
        return f;
    }

    /** The visible view showing exactly this text. */
    static android.view.View byText(android.view.View v, String text) {
        if (v.getVisibility() != android.view.View.VISIBLE) return null;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = byText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    private boolean shows(String text) {
        return showsText(inner.getWindow().getDecorView(), text);
    }

    /** A menu item the bank blocks at login (MobilalkalmazasSettings / MenuLetiltasok) leaves the inner menu; the others stay. */
    @Test
    public void aMenuItemTheBankBlocksIsHidden() {
        MiddlewareServer.store().menuBlocks.put("Settings", "true");
        hu.galneto.otpdirekt.communication.session.Session.logout(); // the app keeps the first login's answer
        assertTrue(OTPCommunicationFactory.communicationInstance().call_MOBILBEJELENTKEZES(new Input_MOBILBEJELENTKEZES("12345678", "Jelszo12", false)).isSiker());
        inner = Robolectric.buildActivity(SBInnerFrameActivity.class).setup().get();
        android.view.Menu menu = ((com.google.android.material.navigation.NavigationView) inner.findViewById(com.obbevex.otpdirekt.R.id.nav_view)).getMenu();
        java.util.Map<String, Boolean> visible = new java.util.HashMap<>();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).hasSubMenu())
                for (int j = 0; j < menu.getItem(i).getSubMenu().size(); j++)
                    visible.put(String.valueOf(menu.getItem(i).getSubMenu().getItem(j).getTitle()), menu.getItem(i).getSubMenu().getItem(j).isVisible());
        assertEquals(Boolean.FALSE, visible.get("Beállítások"));
        assertEquals(Boolean.TRUE, visible.get("Forint átutalás"));
    }

    /** A blocked menu item's page gives way to the page meant for it blocked. */
    @Test
    public void aBlockedMenuItemLeadsToItsBlockedPage() throws Exception {
        MiddlewareServer.store().menuBlocks.put("Settings", "true");
        hu.galneto.otpdirekt.communication.session.Session.logout(); // the app keeps the first login's answer
        assertTrue(OTPCommunicationFactory.communicationInstance().call_MOBILBEJELENTKEZES(new Input_MOBILBEJELENTKEZES("12345678", "Jelszo12", false)).isSiker());
        inner = Robolectric.buildActivity(SBInnerFrameActivity.class).setup().get();
        waitFor(() -> inner.getActualFragment() != null && !(inner.getActualFragment() instanceof DummySBFragment), 10000);
        hu.galneto.otpdirekt.util.MBeanUtil.handleMBeanBlocking((hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment) inner.getActualFragment(), "Settings",
                hu.galneto.otpdirekt.framework.menuhandler.MenuEnum.Settings, hu.galneto.otpdirekt.framework.menuhandler.MenuEnum.Contacts);
        waitFor(() -> inner.getActualFragment() instanceof hu.galneto.otpdirekt.functions.other.contact.ContactFragment, 8000);
        assertTrue(String.valueOf(inner.getActualFragment()), inner.getActualFragment() instanceof hu.galneto.otpdirekt.functions.other.contact.ContactFragment);
    }

    @Test
    public void settingsLeadToTheProfile() throws Exception {
        open("Settings", SettingsFragment.class);
        assertTrue(shows("PIN módosítása"));
        inner.findViewById(com.obbevex.otpdirekt.R.id.tvProfile).performClick();
        waitFor(() -> inner.getActualFragment() instanceof ProfileSettingsFragment, 5000);
        assertTrue(String.valueOf(inner.getActualFragment()), inner.getActualFragment() instanceof ProfileSettingsFragment);
    }

    @Test
    public void theProfilePictureTakenLoggedInShows() throws Exception {
        open("Settings", SettingsFragment.class);
        inner.findViewById(com.obbevex.otpdirekt.R.id.tvProfile).performClick();
        waitFor(() -> inner.findViewById(com.obbevex.otpdirekt.R.id.sbbtnCamera) != null, 5000);
        inner.findViewById(com.obbevex.otpdirekt.R.id.sbbtnCamera).performClick(); // asks for the camera first
        String[] asked = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        inner.onRequestPermissionsResult(ProfileSettingsFragment.PROFILE_CAMERA_REQUEST, asked, new int[] {0, 0});
        Intent crop = shadowOf(inner).getNextStartedActivityForResult().intent;
        assertEquals("action-camera", crop.getStringExtra("ACTION"));
        java.io.File picture = new java.io.File(inner.getFilesDir(), "taken.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(inner).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("image-path", picture.getAbsolutePath()));
        assertEquals(android.view.View.VISIBLE, inner.findViewById(com.obbevex.otpdirekt.R.id.sbbtnDeletePicture).getVisibility());
    }

    @Test
    public void quickBalanceAccountIsChosenInTheSettings() throws Exception {
        open("Settings", SettingsFragment.class);
        // an account fetch left from before this login (an earlier test's screens) may answer late, "session expired" with
        // no accounts, and the app keeps that list: fetch again until this login's accounts are there, the list shows them
        waitFor(() -> { if (Session.getSzamlak().isError()) Session.refreshList(); return !Session.getSzamlak().getSzamlak().isEmpty(); }, 30000);
        inner.findViewById(com.obbevex.otpdirekt.R.id.settingAccountLogin).performClick();
        waitFor(() -> inner.getActualFragment() instanceof SettingsAccountListFragment && inner.findViewById(com.obbevex.otpdirekt.R.id.checkBox) != null, 30000);
        assertTrue(String.valueOf(inner.getActualFragment()), inner.getActualFragment() instanceof SettingsAccountListFragment);
        ((android.widget.CheckBox) inner.findViewById(com.obbevex.otpdirekt.R.id.checkBox)).setChecked(true);
        java.util.HashMap<String, String> chosen = RegistrationSharedPreferences.getAccountsToLogin(inner, "12345678");
        assertEquals(chosen.toString(), 1, chosen.size());
        assertTrue(chosen.toString(), chosen.containsKey("1177301612345676"));
    }

    @Test
    public void partnerRegistrationRegistersTheCustomer() throws Exception {
        open("PartnerRegistration", PartnerRegistrationFragment.class);
        assertTrue(shows("Vásároljon kedvezménnyel!"));
        // the customer's phone numbers and e-mail addresses arrive while the intro shows
        java.lang.reflect.Field contacts = PartnerRegistrationFragment.class.getDeclaredField("ugyfelkapcsolatok");
        contacts.setAccessible(true);
        Fragment reg = inner.getActualFragment();
        // (background calls queue behind each other: allow for slow ones)
        waitFor(() -> { try { return contacts.get(reg) != null; } catch (Exception e) { return false; } }, 25000);
        assertNotNull("the customer's contacts arrived", contacts.get(reg));
        hu.galneto.otpdirekt.communication.session.Identity.setPpRegisztralt(false); // statics outlive a test
        click("Tovább");
        click("Elfogadás"); // the legal notice
        assertTrue(shows("2/3"));
        // a phone number and an e-mail address for the notifications
        java.util.List<android.widget.Spinner> spinners = new java.util.ArrayList<>();
        collect(reg.getView(), spinners);
        for (android.widget.Spinner sp : spinners)
            if (sp.getAdapter() != null && sp.getAdapter().getCount() > 1)
                sp.setSelection(1);
        waitFor(() -> false, 300);
        click("Rendben");
        waitFor(() -> hu.galneto.otpdirekt.communication.session.Identity.isPpRegisztralt(), 20000);
        assertTrue("the bank registered the customer in the partner programme",
                hu.galneto.otpdirekt.communication.session.Identity.isPpRegisztralt());
        // refreshing the menu keeps the result page (it does not reopen the programme's intro)
        assertTrue(String.valueOf(inner.getActualFragment()), inner.getActualFragment() instanceof hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage);
    }

    private void click(String text) {
        android.view.View b = byText(inner.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, b);
        b.performClick();
        waitFor(() -> false, 500);
    }

    private static void collect(android.view.View v, java.util.List<android.widget.Spinner> out) {
        if (v instanceof android.widget.Spinner && v.getId() == com.obbevex.otpdirekt.R.id.selector) out.add((android.widget.Spinner) v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void partnerOffersListTheBanksOfferAndActivatingLeadsToRegistration() throws Exception {
        open("PartnerOffers", PartnerOfferListFragment.class);
        waitFor(() -> shows("10% kedvezmény"), 20000);
        assertTrue(shows("10% kedvezmény"));
        // activating needs the programme's registration: the app offers it
        click("Aktivál");
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(showsText(d.getWindow().getDecorView(), "Még nem regisztrált a Partner Programra"));
        d.findViewById(android.R.id.button1).performClick();
        waitFor(() -> inner.getActualFragment() instanceof PartnerRegistrationFragment, 5000);
        assertTrue(String.valueOf(inner.getActualFragment()), inner.getActualFragment() instanceof PartnerRegistrationFragment);
    }

    @Test
    public void partnerOffersMapPinLeadsToTheOffer() throws Exception {
        open("PartnerOffers", PartnerOfferListFragment.class);
        waitFor(() -> shows("10% kedvezmény"), 20000);
        ((android.view.View) byText(inner.getWindow().getDecorView(), "Térkép").getParent()).performClick(); // a tap on the Map label lands on its layout
        java.util.ArrayList<android.view.View> pin = new java.util.ArrayList<>();
        waitFor(() -> { inner.getWindow().getDecorView().findViewsWithText(pin, "pin Demo Kávézó", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION); return !pin.isEmpty(); }, 5000);
        assertEquals("the offer's shop is a pin on the map", 1, pin.size());
        pin.get(0).performClick(); // its info window opens
        pin.clear();
        inner.getWindow().getDecorView().findViewsWithText(pin, "info window Demo Kávézó", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        pin.get(0).performClick();
        Intent details = shadowOf(inner).getNextStartedActivity();
        assertEquals(hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferDetailActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void partnerQueryShowsTheSummary() throws Exception {
        open("PartnerQuery", PartnerQueryListFragment.class);
        waitFor(() -> shows("Jóváírt tételek"), 20000);
        assertTrue(shows("Összesítés"));
        assertTrue(shows("Jóváírt tételek"));
    }

    @Test
    public void newInternetBankSignUpGoesOnInTheBrowser() throws Exception {
        open("NewIBMB", newIBMBFragment.class);
        click("Regisztráció");
        Intent[] browser = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(inner).getNextStartedActivity()) != null; )
                if (Intent.ACTION_VIEW.equals(i.getAction()))
                    browser[0] = i;
            return browser[0] != null;
        }, 30000);
        assertNotNull("the sign-up continues in the browser", browser[0]);
        // on the page the login named (ujDSPInternetbankRegisztracioURL), with the secure code the bank gave
        String url = String.valueOf(browser[0].getData());
        assertTrue(url, url.startsWith(System.getProperty("otpdirekt.services.url") + "/dsp/regisztracio?kod="));
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        waitFor(() -> inner.getActualFragment() instanceof hu.galneto.otpdirekt.functions.accounts.AccountsFragment, 3000);
        assertTrue(String.valueOf(inner.getActualFragment()), inner.getActualFragment() instanceof hu.galneto.otpdirekt.functions.accounts.AccountsFragment);
    }

    /** The screen rebuilt (turned) while the sign-up call runs: its answer reaches a page no longer shown, and the app goes on. */
    @Test
    public void newInternetBankSignUpAnsweredAfterTheScreenIsRebuiltLeavesTheAppRunning() throws Exception {
        open("NewIBMB", newIBMBFragment.class);
        waitFor(() -> byText(inner.getWindow().getDecorView(), "Regisztráció") != null, 8000);
        byText(inner.getWindow().getDecorView(), "Regisztráció").performClick();
        inner = innerController.recreate().get();
        java.util.concurrent.ThreadPoolExecutor calls = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> calls.getActiveCount() == 0, 30000); // the answer has come
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!inner.isFinishing());
    }

    /** The bank's page text may give its background colour in hex notation: the page opens as with rgb(). */
    @Test
    @SuppressWarnings("unchecked")
    public void newInternetBankPageOpensWithAHexBackgroundColour() throws Exception {
        java.lang.reflect.Field texts = hu.galneto.otpdirekt.util.LanguageProperties.class.getDeclaredField("downloadedDictionary");
        texts.setAccessible(true);
        Object before = texts.get(null);
        java.util.Map<String, String> hex = new java.util.HashMap<>((java.util.Map<String, String>) before);
        hex.put("mobilalkalmazas.ui.newIBMB.text", hu.galneto.otpdirekt.util.GUIUtil.getValue("mobilalkalmazas.ui.newIBMB.text", "")
                .replace("background-color:rgb(247,247,247)", "background-color:#f7f7f7"));
        assertTrue(hex.get("mobilalkalmazas.ui.newIBMB.text").contains("background-color:#f7f7f7 ;"));
        texts.set(null, hex);
        try {
            open("NewIBMB", newIBMBFragment.class);
            assertTrue(shows("Regisztráció"));
        } finally {
            texts.set(null, before);
        }
    }

    private static hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferMapFragment offerMap(androidx.fragment.app.FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferMapFragment)
                return (hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferMapFragment) f;
            hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferMapFragment in = offerMap(f.getChildFragmentManager());
            if (in != null) return in;
        }
        return null;
    }

    /** The offers map's view built again (its map already there), the location permission refused: no my-location layer, which needs it. */
    @Test
    public void partnerOffersMapBuiltAgainWithoutTheLocationPermissionLeavesMyLocationOff() throws Exception {
        open("PartnerOffers", PartnerOfferListFragment.class);
        waitFor(() -> shows("10% kedvezmény"), 20000);
        ((android.view.View) byText(inner.getWindow().getDecorView(), "Térkép").getParent()).performClick();
        hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferMapFragment[] map = new hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferMapFragment[1];
        waitFor(() -> (map[0] = offerMap(inner.getSupportFragmentManager())) != null && map[0].getMap() != null, 5000);
        assertNotNull("the offers map", map[0].getMap());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        map[0].getParentFragmentManager().beginTransaction().detach(map[0]).commitNow();
        map[0].getParentFragmentManager().beginTransaction().attach(map[0]).commitNow();
        assertNotNull(map[0].getView());
        assertTrue("my location without the permission", !map[0].getMap().isMyLocationEnabled());
    }

    /** The drawer's profile list: a finger on another profile's row switches to it (logout, then its login). */
    @Test
    public void aTapOnAnotherProfilesRowSwitchesToIt() {
        hu.galneto.otpdirekt.communication.session.Session.setProfiles(new java.util.ArrayList<>(java.util.List.of(Identity.getSelectedProfile(),
                new SBProfile("Kovács Péter", "11223344", "1177301611223346", "GEZDGNBVGY3TQOJR", null, false, false))));
        inner = Robolectric.buildActivity(SBInnerFrameActivity.class).setup().get();
        inner.findViewById(com.obbevex.otpdirekt.R.id.header_button).performClick();
        android.widget.ListView list = inner.findViewById(com.obbevex.otpdirekt.R.id.spinner_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        android.view.View row = list.getChildAt(1);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
        waitFor(() -> "11223344".equals(Identity.getSelectedProfile().getHaz()), 3000);
        assertEquals("11223344", Identity.getSelectedProfile().getHaz());
    }

    /** Logged in, back first closes the converter (the rates stay), and the Converter item leaves with the rates page. */
    @Test
    public void backClosesTheConverterFirstAndItsItemLeavesWithTheRates() throws Exception {
        hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment rates =
                (hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment) open("Currency", hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment.class);
        waitFor(() -> inner.findViewById(com.obbevex.otpdirekt.R.id.menu_currency) != null, 5000);
        inner.findViewById(com.obbevex.otpdirekt.R.id.menu_currency).performClick();
        waitFor(rates::isIsdetailsShown, 3000);
        android.view.View amount = inner.findViewById(com.obbevex.otpdirekt.R.id.editTextChangeCashFromValue);
        waitFor(() -> amount.getHeight() > 0, 3000); // its layout
        int[] at = new int[2];
        amount.getLocationInWindow(at); // the panel below its date row has a size and lies in the window
        assertTrue(amount.getWidth() + "x" + amount.getHeight() + " at " + at[1], amount.getWidth() > 0 && amount.getHeight() > 0 && at[1] + amount.getHeight() <= amount.getRootView().getHeight());
        inner.onBackPressed();
        waitFor(() -> !rates.isIsdetailsShown(), 3000);
        assertTrue(String.valueOf(inner.getActualFragment()), inner.getActualFragment() == rates && !rates.isIsdetailsShown());
        inner.onBackPressed();
        waitFor(() -> inner.getActualFragment() instanceof hu.galneto.otpdirekt.functions.accounts.AccountsFragment, 5000);
        waitFor(() -> false, 500);
        android.view.View item = inner.findViewById(com.obbevex.otpdirekt.R.id.menu_currency);
        assertTrue("the Converter item on Accounts", item == null || !item.isShown());
    }

    /** The rates opened again: the rate pages of the first visit leave with it, every page left lies in the rates shown. */
    @Test
    public void ratesOpenedAgainKeepNoPagesOfTheFirstVisit() throws Exception {
        Fragment first = open("Currency", hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment.class);
        waitFor(() -> showsText(first.getView(), "EUR"), 8000);
        open("Settings", SettingsFragment.class);
        Fragment again = open("Currency", hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment.class);
        waitFor(() -> showsText(again.getView(), "EUR"), 8000);
        java.util.List<Fragment> all = new java.util.ArrayList<>(inner.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) all.addAll(all.get(i).getChildFragmentManager().getFragments());
        for (Fragment f : all) {
            android.view.View v = f instanceof hu.galneto.otpdirekt.functions.other.currency.ScreenSlidePageFragment ? f.getView() : again.getView();
            while (v != null && v != again.getView()) v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
            assertNotNull("a rate page outside the rates shown: " + f, v);
        }
    }

    /** The converter (euro to forint) gives the same amount after the app went to the background (its state saved) and came back. */
    @Test
    public void theConverterStillConvertsToForintAfterTheStateIsSaved() throws Exception {
        hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment rates =
                (hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment) open("Currency", hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment.class);
        waitFor(() -> rates.getActualCurrencyList() != null && showsText(rates.getView(), "EUR"), 8000);
        waitFor(() -> inner.findViewById(com.obbevex.otpdirekt.R.id.menu_currency) != null, 5000);
        inner.findViewById(com.obbevex.otpdirekt.R.id.menu_currency).performClick();
        waitFor(rates::isIsdetailsShown, 3000);
        android.widget.EditText amount = inner.findViewById(com.obbevex.otpdirekt.R.id.editTextChangeCashFromValue);
        android.widget.TextView converted = inner.findViewById(com.obbevex.otpdirekt.R.id.editTextChangeCashToValue);
        android.widget.Spinner to = inner.findViewById(com.obbevex.otpdirekt.R.id.spinnerChangeCashToCurrency);
        amount.setText("10");
        assertEquals("HUF", to.getSelectedItem());
        String inForint = converted.getText().toString();
        assertTrue(inForint, !inForint.matches("0[.,]00"));

        innerController.pause().stop().saveInstanceState(new android.os.Bundle()).restart().start().resume();
        amount.setText("10");
        assertEquals("HUF", to.getSelectedItem());
        assertEquals(inForint, converted.getText().toString());
    }

    @Test
    public void walletPairingOpens() throws Exception {
        open("SimpleApp", SimpleAppFragment.class);
        assertTrue(shows("Párosítás"));
    }

    @Test
    public void qrApprovalScansButAsksForActivationFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        clickMenu(inner.getMenuHandler(), "EnterPin");
        Intent[] scan = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(inner).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && CaptureActivity.class.getName().equals(i.getComponent().getClassName()))
                    scan[0] = i;
            return scan[0] != null;
        }, 5000);
        assertNotNull("the QR approval opens the scanner", scan[0]);
        assertNotNull(scan[0].getSerializableExtra("CaptureActivity_PARAMS_INTENT_STRING"));

        // a login code read while this registration is not activated (no registration date kept): activate first
        shadowOf(inner).receiveResult(scan[0], android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "otpdirekt://qr?x*QRBELEPES|123456"));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(showsText(d.getWindow().getDecorView(), "előbb aktiválja SmartBank regisztrációját"));
        d.findViewById(android.R.id.button1).performClick(); // to the settings, where it is activated
        waitFor(() -> inner.getActualFragment() instanceof SettingsFragment, 5000);
        assertTrue(String.valueOf(inner.getActualFragment()), inner.getActualFragment() instanceof SettingsFragment);
    }
}
