package hu.galneto.otpdirekt.payments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.helpers.DummySBFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.accounts.AccountsFragment;
import hu.galneto.otpdirekt.functions.accounts.ProgressDialogFragment;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.otpdirekt.server.MwStore;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;
import hu.galneto.otpdirekt.util.GUIUtil;

/** The demo customer logged in on the middleware stand-in, the inner app open on a menu. */
public final class InnerApp {

    /** The demo customer's forint and euro accounts. */
    public static final String MAIN = "1177301612345676";
    public static final String EUR = "1177601987654323";
    /** The other customer's account (its check digits already pass). */
    public static final String OTHER = "1177301699990000";

    private InnerApp() {
    }

    /** Password login of the demo customer (as the registration's login does), then the inner app on menu. */
    public static SBInnerFrameActivity open(MenuEnum menu) {
        return open(menu, null);
    }

    /** As above, the inner app started with intent (the login's extras; menu null: its own first page). */
    public static SBInnerFrameActivity open(MenuEnum menu, android.content.Intent intent) {
        return open(menu, intent, "12345678", "Jelszo12", MAIN, "Minta Mária");
    }

    /** The same for another customer of the store: identifier, password, first account and name. */
    public static SBInnerFrameActivity open(MenuEnum menu, String haz, String password, String account, String name) {
        return open(menu, null, haz, password, account, name);
    }

    static SBInnerFrameActivity open(MenuEnum menu, android.content.Intent intent, String haz, String password, String account, String name) {
        hu.galneto.otpdirekt.communication.session.Session.logout(); // no session left from an earlier test
        AndroidKeyStoreStandIn.install();
        com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        MiddlewareServer.start();
        MiddlewareServer.store().reset();
        // this device is registered for the customer; its approval device is the SMS code (mobiltoken)
        android.app.Application app = RuntimeEnvironment.getApplication();
        hu.galneto.otpdirekt.framework.menuhandler.SBProfile profile = new hu.galneto.otpdirekt.framework.menuhandler.SBProfile(
                name, haz, account, "GEZDGNBVGY3TQOJQ", null, true, false);
        hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences.saveUserData(app, profile);
        Identity.setSelectedProfile(app, profile);
        Robolectric.buildActivity(com.obbevex.otpdirekt.qrcheque.SplashScreen.class).create(); // the session's timers need it
        Identity.setLoginMethod(Identity.LoginMethod.JELSZOALAPU);
        OTPCommunicationFactory.communicationInstance().setIsInitialAccount(account);
        Output_HB_BEJELENTKEZES out = OTPCommunicationFactory.communicationInstance()
                .call_MOBILBEJELENTKEZES(new Input_MOBILBEJELENTKEZES(haz, password, false));
        assertTrue(out.getWholeMessage(), out.isSiker());
        // a background account fetch of the screens above (or of an earlier test) may have run between the
        // login's identification and its token and cached a "no session" list: let it end, then drop that list
        waitFor(() -> false, 500);
        try {
            java.lang.reflect.Field cached = hu.galneto.otpdirekt.communication.session.Session.class.getDeclaredField("szamlak");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the login screen (logged in above before its background work starts); the approval settings need it
        Robolectric.buildActivity(hu.galneto.otpdirekt.framework.SBOuterFrameActivity.class).create();
        hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper.saveUserActivationPreferences(haz, "AKTIV", "MOBILTOKEN");
        SBInnerFrameActivity a = Robolectric.buildActivity(SBInnerFrameActivity.class, intent).setup().get();
        landed(a);
        if (menu != null && !menu.getClassOf().isInstance(a.getActualFragment())) {
            a.switchToPage(menu);
            loaded(a);
        }
        return a;
    }

    /**
     * Waits until the inner app's page has loaded, as a user does before tapping on: the page itself (not the placeholder)
     * with its views, no spinner over it, and on the account list its "Loading..." dialog gone and the accounts shown
     * (a page switched to while the list loads left that dialog aiming at a list no longer there: the app crashed).
     */
    public static void loaded(SBInnerFrameActivity a) {
        assertTrue("the page loads: " + a.getActualFragment(), waitFor(() -> {
            Fragment f = a.getActualFragment();
            if (f == null || f instanceof DummySBFragment || f.getView() == null || GUIUtil.dialog != null && GUIUtil.dialog.isShowing()) {
                return false;
            }
            return !(f instanceof AccountsFragment) || a.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG) == null
                    && ((ViewGroup) f.getView().findViewById(com.obbevex.otpdirekt.R.id.accountsContainer)).getChildCount() > 0;
        }, 20000));
    }

    /**
     * Waits until the first page after a login has loaded (loaded) and, on the account list, the bills check that follows
     * the list has answered; its notice of unpaid bills is closed with OK, as the user does.
     */
    public static void landed(SBInnerFrameActivity a) {
        loaded(a);
        if (!(a.getActualFragment() instanceof AccountsFragment)) {
            return;
        }
        // the check runs on the app's serial background queue, behind the list: a task queued now ends after it has answered
        android.os.AsyncTask<Void, Void, Void> behind = new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        assertTrue("the bills check answers", waitFor(() -> behind.getStatus() == android.os.AsyncTask.Status.FINISHED, 20000));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && withText(d.getWindow().getDecorView(), GUIUtil.getValue("mobilalkalmazas.wtebpp.popup.payment.button", "Számlafizetés")) != null) {
            d.findViewById(android.R.id.button1).performClick();
        }
    }

    /** Ends the session on the app's side (as the logout does), so later tests start logged out. */
    public static void close() {
        hu.galneto.otpdirekt.communication.session.Session.logout();
    }

    public static MwStore store() {
        return MiddlewareServer.store();
    }

    /** Lets background calls finish: real time passes and the main looper runs. */
    public static boolean waitFor(BooleanSupplier done, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /** The texts of the visible views under v (for finding buttons and checking pages). */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The form component with this component id under v (the three-step forms' fields). */
    public static hu.galneto.otpdirekt.framework.customGUI.components.SBComponent component(View v, String id) {
        if (v instanceof hu.galneto.otpdirekt.framework.customGUI.components.SBComponent
                && id.equals(((hu.galneto.otpdirekt.framework.customGUI.components.SBComponent) v).getComponentId())) {
            return (hu.galneto.otpdirekt.framework.customGUI.components.SBComponent) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                hu.galneto.otpdirekt.framework.customGUI.components.SBComponent c = component(((ViewGroup) v).getChildAt(i), id);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Types into the titled edit field with this component id. */
    public static void type(View root, String id, String text) {
        ((hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText) component(root, id)).getValueEditText().setText(text);
    }

    /** On a transfer form: waits for it, types the amount and turns on the secondary identifier; the form's root. */
    public static View secondaryIdForm(SBInnerFrameActivity a, String amount) {
        assertTrue(waitFor(() -> component(a.getWindow().getDecorView(), "p1secondaryidswitch") != null, 10000));
        View root = a.getWindow().getDecorView();
        type(root, "p1isTransferAmount", amount);
        component(root, "p1secondaryidswitch").getView().findViewById(com.obbevex.otpdirekt.R.id.toggleButton).performClick();
        return root;
    }

    /** The visible view under v showing exactly this text, or null. */
    public static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = withText(((ViewGroup) v).getChildAt(i), text);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Whether a finger can reach v on its window: it has a size and lies within the window's width (a scroll brings it in below). */
    public static boolean onWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[0] + v.getWidth() <= v.getRootView().getWidth();
    }

    /** Waits for a visible view with this text under the activity's window and clicks it. */
    public static void click(android.app.Activity a, String text) {
        boolean shown = waitFor(() -> withText(a.getWindow().getDecorView(), text) != null, 20000);
        assertTrue("no button " + text + " in " + texts(a.getWindow().getDecorView()), shown);
        withText(a.getWindow().getDecorView(), text).performClick();
    }

    /** Waits for a list row showing this text and taps the row (its clickable parent, or the list's item click). */
    public static void clickRow(android.app.Activity a, String text) {
        assertTrue("no row " + text, waitFor(() -> withText(a.getWindow().getDecorView(), text) != null, 10000));
        View v = withText(a.getWindow().getDecorView(), text);
        assertTrue("row " + text + " has no width: a finger can't reach it", v.getWidth() > 0);
        while (v.getParent() instanceof View && !v.hasOnClickListeners()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The next intent the activity started for that activity class (earlier intents of the shell are passed over), or null. */
    public static android.content.Intent started(android.app.Activity a, Class<?> c) {
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && (i.getComponent() == null || !c.getName().equals(i.getComponent().getClassName()))) {
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    /** Types the last SMS code of the middleware into the approval dialog and confirms it. */
    public static void approveBySms() {
        assertTrue("no SMS dialog", waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.obbevex.otpdirekt.R.id.smsdialog_password) != null, 10000));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(com.obbevex.otpdirekt.R.id.smsdialog_password)).setText(store().lastSms().code);
        d.findViewById(com.obbevex.otpdirekt.R.id.smsdialog_okbutton).performClick();
    }

    /** Dumps the view tree (for finding ids while writing a test). */
    public static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, "", sb);
        return sb.toString();
    }

    private static void dump(View v, String ind, StringBuilder sb) {
        String id = "";
        try {
            id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            id = "#" + v.getId();
        }
        sb.append(ind).append(v.getClass().getSimpleName()).append(' ').append(id);
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(" [hidden]");
        }
        if (v instanceof TextView) {
            sb.append(" '").append(((TextView) v).getText()).append('\'');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), ind + "  ", sb);
            }
        }
    }
}
