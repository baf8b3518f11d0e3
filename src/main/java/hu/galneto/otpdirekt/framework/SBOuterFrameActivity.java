/*
 * Hosts the screens shown before sign-in. It builds the drawer menu and toolbar, swaps fragments
 * into the content frame, and turns the ways the app can be entered (launcher, push, activation
 * push, deep link, QR scan, a returning child activity) into a LoginFragment call or a page
 * switch. onCreate wires these in a fixed order: profiles are loaded into Session, the layout is
 * inflated, the menu and toolbar are built, and only then do the root check and the intent-driven
 * entry paths run, because those paths use the toolbar and the current fragment. login starts
 * SBInnerFrameActivity for a result, and onActivityResult decides what to show back here. Much of
 * the state is static (context, activity, deep link bundle, menu and contract type, one-shot
 * flags), so helpers can read it without holding this instance.
 */
package hu.galneto.otpdirekt.framework;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;
import com.obbevex.otpdirekt.SBContentProvider;
import com.google.android.material.navigation.NavigationView;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.input.Input_REGISZTRACIO_TORLES;
import hu.galneto.otpdirekt.communication.input.Input_SBREGISZTRACIOSTATISZTIKAKARB;
import hu.galneto.otpdirekt.communication.input.partneroffer.PPSentToMWSharedPreferences;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.DummySBFragment;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint.KeystoreManager;
import hu.galneto.otpdirekt.framework.customGUI.registration.privatekeystore.PrivateKeyPinManager;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.framework.menu.MenuFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.MenuHandler;
import hu.galneto.otpdirekt.framework.menuhandler.OnLogoutButtonClickedListener;
import hu.galneto.otpdirekt.framework.menuhandler.OnNewProfileClickedListener;
import hu.galneto.otpdirekt.framework.menuhandler.OnSpinnerItemSelectedListener;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.ProfileChangeController;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.functions.deeplink.ProfileChooserFragment;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.functions.login.LoginFragment;
import hu.galneto.otpdirekt.functions.login.MobilPropertiesAsyncTask;
import hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment;
import hu.galneto.otpdirekt.functions.other.info.TutorialFragment;
import hu.galneto.otpdirekt.functions.other.map.DetailsViewFragment;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.functions.other.settings.ProfileSettingsFragment;
import hu.galneto.otpdirekt.functions.other.settings.SendPPDataAsyncTask;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferListFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferMapFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerPreferences;
import hu.galneto.otpdirekt.functions.qrtoken.EnterPinFragment;
import hu.galneto.otpdirekt.functions.qrtoken.EnterPinView;
import hu.galneto.otpdirekt.functions.qrtoken.FrameActivityBaseHandler;
import hu.galneto.otpdirekt.functions.qrtoken.QRApprovalRegistrationFragment;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.BanktokenLoginUtils;
import hu.galneto.otpdirekt.util.Base64Util;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GCMUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;
import hu.galneto.otpdirekt.util.PiwikHelper;
import hu.galneto.otpdirekt.util.RSAUtil;
import hu.galneto.otpdirekt.util.root.CheckRootTask;
import hu.galneto.otpdirekt.util.root.RootSharedPreferences;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the frame for FrameHelper and the QR handler, the profile-change controller for the
 * drawer spinner, the approval-workflow callback and the root-check listener. IntroActivity
 * extends it and skips several steps through instanceof checks, so a change here also affects that
 * subclass.
 */
public class SBOuterFrameActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, FrameInterface, ProfileChangeController, ApprovalWorkflowCallback, CheckRootTask.OnCheckRootFinishedListener {


    public static final String NCI_APPLICATION_NAME = "SmartBank";

    /**
     * Static and starts empty; this class only exposes it through the getter.
     */
    private static String capturedNumber = "";
    public static String getCapturedNumber() {
        return capturedNumber;
    }

    private Toolbar toolbar;
    private ImageView logo;
    public Toolbar getToolbar() {
        return toolbar;
    }
    /**
     * Set while a back-stack listener is registered and cleared back to null when the stack
     * returns to depth zero, so onCreate uses its null state to decide whether to re-register.
     */
    FragmentManager.OnBackStackChangedListener backStackChangedListener;
    /**
     * Holds fragment titles indexed by back-stack depth: entry n is the title looked up when the
     * stack holds n entries. switchContentWithBackListener fills it, the back-stack listener reads
     * it, and it is dropped at depth zero.
     */
    ArrayList<String> backstackFragments;

    /**
     * Holds the fragment the activity treats as current; onBackPressed, the permission results and
     * the activity results all branch on its runtime type. switchContentWithBackListener,
     * switchToMap, setmContent and the back-stack listener assign it.
     */
    protected Fragment mContent;
    private MenuFragment menuContent;
    Bundle savedInstanceState;
    static int number = 0;
    public static final String DATAS_AFTER_LOGIN = "dataAfterLogin";
    private List<SBProfile> profileList;
    private SBProfile[] datas;
    /**
     * Holds the application context, not the activity, and is overwritten on every onCreate;
     * getContext and isApplicationBroughtToBackground read it.
     */
    private static Context context;
    /**
     * Holds the most recently created instance, returned by getStaticActivity; a later onCreate of
     * this class or a subclass replaces it.
     */
    private static Activity activity;
    protected boolean isMobile;
    public LoginFragment loginFragment;

    /**
     * Static one-shot guard for startMobilProperties; onCreate clears it, so each new instance may
     * start the task once.
     */
    private static boolean isMobilPropertiesStart;

    public static final String EXTRA_IS_SETTINGS_LOGIN = "isSettingsLogin";
    public static final String EXTRA_AUTOSTART = "isSettingsLogin";
    public static final String EXTRA_IS_PP_REG_LOGIN = "isPPRegLogin";
    public static final String QRPARAM = "QRPARAM";
    public static final String MENUENUM_TO_OPEN_AFTER_LOGIN = "menuAfterLogin";
    public static final String FROM_PUSH = "fromPush";
    private NestedScrollView scrollView;
    /**
     * Static copy of the extras of the last launching intent that had any; login later forwards
     * its FROM_PUSH flag to the inner activity.
     */
    public static Bundle deeplinkData;

    // a technikai info XML tagjeinek nevei
    public static final String SMARTBANK_VERSION = "SmartbankVersion";
    public static final String DEVICE_MODEL = "DeviceModel";
    public static final String DEVICE_OS = "DeviceOS";
    public static final String DEVICE_WIDTH = "DeviceWidth";
    public static final String DEVICE_HEIGHT = "DeviceHeight";
    public static final String DEVICE_SIZE_INCH = "DeviceSizeInch";
    public static final String DEVICE_LAYOUT = "DeviceLayoutType";
    /**
     * Honeycomb's API level; onKeyUp compares it with DEVICE_VERSION so the hardware menu key is
     * handled by hand only below it.
     */
    public static final int DEVICE_HONEYCOMB = 11;
    public static final int DEVICE_VERSION = Build.VERSION.SDK_INT;

    /**
     * Static copy of the first-launch preference, taken in onCreate before the preference is set
     * to false, so it keeps the first-launch answer for the rest of the process.
     */
    public static boolean isFirstStart = false;

    /**
     * Request code that makes onActivityResult ask for the location permission again when the
     * settings screen returns.
     */
    public static final int SETTINGS_ACTIVITY_REQUEST = 3659;

    private static final int NCI_LICENSES_DIALOG = 1;
    static final long SECOND_MS = 1000;
    static final long MINUTE_MS = 60 * SECOND_MS;
    static final long HOUR_MS = 60 * MINUTE_MS;
    static final long DAY_MS = 24 * HOUR_MS;
    /**
     * Worked value: 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms in a week.
     */
    static final long WEEK_MS = 7 * DAY_MS;
    public static final String LOG_TAG = SBOuterFrameActivity.class.getSimpleName();
    private static int launchCount = 0;
    public static String dashboard = "";
    public static String domestic = "";
    public static String limit = "";
    public static String deposit = "";

    /**
     * These static flags survive across activity instances; loginForWebview sets the deposit flag
     * and the activation paths set isActivate just before login starts, and other code reads them
     * through the static accessors.
     */
    private static boolean isDashboard = false;
    private static boolean isDomestic = false;


    private static boolean isLimit = false;


    private static boolean isDeposit = false;


    private static boolean isActivate = false;
    private static boolean isFromProfileChooser = false;

    public static String getRetrievedContractType() {
        return retrievedContractType;
    }

    public static void setRetrievedContractType(String retrievedContractType) {
        SBOuterFrameActivity.retrievedContractType = retrievedContractType;
    }

    /**
     * Filled from the deep link's contractType extra only when that extra is non-empty; otherwise
     * it keeps its previous value.
     */
    private static String retrievedContractType = "";

    public static String getRetrievedMenu() {
        return retrievedMenu;
    }

    /**
     * An instance method that writes the static field, so any instance's call changes the value
     * every reader sees.
     */
    public void setRetrievedMenu(String retrievedMenu) {
        SBOuterFrameActivity.retrievedMenu = retrievedMenu;
    }

    /**
     * Menu id taken from a deep link; setSelectedProfileFromDeepLink or checkFromDeepLinkOrPush
     * stores it before a login that should open that menu.
     */
    private static String retrievedMenu = "";

    public static boolean isIsDomestic() {
        return isDomestic;
    }

    public static void setIsDomestic(boolean isDomestic) {
        SBOuterFrameActivity.isDomestic = isDomestic;
    }

    public static boolean isIsLimit() {
        return isLimit;
    }

    public static void setIsLimit(boolean isLimit) {
        SBOuterFrameActivity.isLimit = isLimit;
    }

    public static boolean isIsDeposit() {
        return isDeposit;
    }

    public static void setIsDeposit(boolean isDeposit) {
        SBOuterFrameActivity.isDeposit = isDeposit;
    }

    public static boolean isIsDashboard() {
        return isDashboard;
    }

    public static void setIsDashboard(boolean isDashboard) {
        SBOuterFrameActivity.isDashboard = isDashboard;
    }

    public static boolean isIsActivate() {
        return isActivate;
    }

    public static void setIsActivate(boolean isActivate) {
        SBOuterFrameActivity.isActivate = isActivate;
    }

    public static boolean getIsFromProfileChooser() {
        return isFromProfileChooser;
    }

    public static void setIsFromProfileChooser(boolean isFromProfileChooser) {
        SBOuterFrameActivity.isFromProfileChooser = isFromProfileChooser;
    }

    private SBProfile selectedProfileFromDeepLink;
    private SBProfile selectedProfileFromActivation;
    public SBProfile getSelectedProfileFromDeepLink() {
        return selectedProfileFromDeepLink;
    }

    /**
     * Also raises the static profile-chooser flag, so the later login path can tell the profile
     * came from the chooser rather than from the stored selection.
     */
    public void setSelectedProfileFromDeepLink(SBProfile selectedProfileFromDeepLink, String retrievedMenu) {
        isFromProfileChooser = true;
        this.selectedProfileFromDeepLink = selectedProfileFromDeepLink;
        setRetrievedMenu(retrievedMenu);
    }

    /**
     * Used by the activation-push path: loginForActivationWithHaz stores the profile here before
     * raising the activation flag.
     */
    public void setSelectedProfileFromNotification(SBProfile selectedProfileFromActivation) {
        this.selectedProfileFromActivation = selectedProfileFromActivation;
    }
    public SBProfile getSelectedProfileFromNotification() {
        return selectedProfileFromActivation;
    }

    /**
     * Keeps the fragment so later results from the authentication flow can be routed back to it,
     * then hands the flow to the handler.
     */
    public void startNuance(LoginFragment loginFragment){
        this.loginFragment = loginFragment;
        frameActivityBaseHandler.startNuanceAuthenticate(loginFragment);
    }

    private void setUserData() {
        // Reads the stored profiles for the selected identifier and publishes them through
        // Session, where initMenu and the entry paths look them up.
        profileList = RegistrationSharedPreferences.getStoredUserData(this, RegistrationSharedPreferences.getSelectedHaz(this));
        Session.setProfiles(profileList);
    }

    /**
     * Public so fragments can reach the QR, PIN and biometric flows; created first in onCreate,
     * because the cancel callback below and onActivityResult both depend on it.
     */
    public FrameActivityBaseHandler frameActivityBaseHandler;

    public static final int LOCATION_REQUEST = 7856;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means the fragment manager restores no
        // fragments from the saved state, so the content is rebuilt from scratch below.
        super.onCreate(null);
        // Cleared for every new instance so startMobilProperties can run once more for it.
        isMobilPropertiesStart = false;
        SeonHelper.visualContext = this;

        // When a QR flow is cancelled the handler calls back here and the login page is shown
        // again.
        frameActivityBaseHandler = new FrameActivityBaseHandler(this, new FrameActivityBaseHandler.FrameActivityBaseInterface() {
            @Override
            public void afterCancelQr() {
                switchToPage(OuterMenuEnum.Login);
            }
        });

        this.savedInstanceState = savedInstanceState;
        // Stored before setUserData and before any helper that might call getContext.
        context = getApplicationContext();
        // Profiles must be in Session before initMenu builds the profile spinner and before the
        // entry paths look profiles up by identifier.
        setUserData();
        activity = this;

        // Language strings are initialised before the layout and menu, which read labels through
        // them.
        LanguageProperties.initialize();

        // FrameHelper receives this activity both as a Context and as its FrameInterface, which
        // switchContent goes through.
        frameHelper = new FrameHelper(this, this);
        approvalWorkflow = new ApprovalWorkflowClass(this);
        // Tablet and phone layouts differ by this resource flag; it also picks the layout name
        // written into the technical info.
        isMobile = getResources().getBoolean(R.bool.isMobile);

        // The layout must be inflated before setUpRootIndicator and every findViewById below, or
        // those lookups return null.
        setContentView(R.layout.content_frame_outer);
        setUpRootIndicator(this);

        scrollView = (NestedScrollView) findViewById(com.obbevex.otpdirekt.R.id.scrollView);
        this.logo = (ImageView) findViewById(R.id.logo);

        // vedelem: ha a savedInstance nem null, es az adatai nem hibasak: ne hozzunk letre mar letrejott itemeket
        if (savedInstanceState != null && savedInstanceState.size() > 0) {
            if (!(mContent instanceof TutorialFragment)
                    && !(mContent instanceof MapFragment)) {
            }
            // A listener is re-attached only when titles are already recorded, because its
            // callback indexes into backstackFragments.
            if (backStackChangedListener == null) {
                if (backstackFragments != null && backstackFragments.size() > 0) {
                    setOnBackStackListener();
                }
            }
        }

        if (mContent == null) {
            // Read once here; the preference itself is set to false a few lines below, so the
            // static field is what still tells that this is the first launch.
            isFirstStart = isFirstStart();

            // Marks for GCMUtil whether the launch came from a notification; the extra defaults to
            // false.
            GCMUtil.isFromPush = getIntent().getBooleanExtra("PUSH", false);
            // A fresh LoginFragment becomes the current content and is initialised before any
            // title or logo handling below runs.
            mContent = new LoginFragment();
            if (mContent instanceof SmartBankFragment) {
                // initilaize first time...
                ((SmartBankFragment) mContent).init();
            }
            Bundle initArgs = new Bundle();
            initArgs.putBoolean("isOuterFrame", true);
        }

        // A SmartBankFragment without its own logo listener gets the no-op default and its title.
        if (mContent instanceof SmartBankFragment && ((SmartBankFragment) mContent).getLogoClicklistener() == null) {
            setOnLogoClickListener(null);
            setTitleWithStyle(((SmartBankFragment) mContent).getTitle());
        }

        // Map content brings its own action bar items, so the options menu is rebuilt to show
        // them.
        if (mContent instanceof MapFragment) {
            setActualActionBarItems(((MapFragment) mContent).getActionBarItemsForFragment());
            supportInvalidateOptionsMenu();
            setTitleWithStyle("");
        }

        defaultActionBarItems = new ArrayList<>();

        // Worked case: on a fresh install the preference is missing, so isFirstStart() returns
        // true and setFirstStart writes false; on the next launch it returns false and nothing is
        // written.
        if (isFirstStart()) {
            setFirstStart();
        }

        isDestroyed = false;

        // Builds the drawer and assigns the toolbar; checkFromDeepLinkOrPush below can hide the
        // toolbar, so this call has to come first.
        initMenu();

        setPartnerProgramVisibilityMenu();

        // Status bar colouring needs API 21; older devices keep the theme default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primaryGreenDark));
        }

        // Phone layouts are locked to portrait; tablets keep free rotation.
        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Entry handling runs last, after the menu exists: the root check is asynchronous, then a
        // push to offers, an activation push and a deep link are checked in that order, each
        // against the same intent.
        checkRootedDevice();
        checkFromPush();
        checkFromActivationPush();
        checkFromDeepLinkOrPush();

        // Location is requested only when at least one profile exists and never from
        // IntroActivity.
        if (!(this instanceof IntroActivity)) {
            if (Session.getProfiles() != null && Session.getProfiles().size() != 0) {
                askPermissions();
            }
        }
    }

    private void checkFromActivationPush() {
        // Activation pushes carry a nested bundle under "AKTIV" whose SELECTED_HAZ names the
        // profile to activate.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBundle("AKTIV") != null) {
            loginForActivationWithHaz(getIntent().getExtras().getBundle("AKTIV").getString("SELECTED_HAZ"));
        }
    }

    private void checkFromDeepLinkOrPush() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Any launch with extras replaces the static bundle, even when no deep link key is
            // present, so login may forward a FROM_PUSH flag from an ordinary push.
            deeplinkData = getIntent().getExtras();
            String menuOpen = deeplinkData.getString("menuOpen");
            String contractType = deeplinkData.getString("contractType");
            String withHaz = deeplinkData.getString("withHaz");

            // ha a deeplinken keresztul lett indítva az app
            if (withHaz != null && !withHaz.equals("")) {
                // A deep link with an explicit identifier ends any current session first, then
                // signs in only if a stored profile matches; with no match nothing happens.
                if (Identity.isLoggedIn()) {
                    Session.logout();
                }
                SBProfile profile = Session.getProfileByHaz(withHaz);
                if (profile != null) {
                    Identity.setSelectedProfile(profile);
                    loginForDeeplinkWithMenuNavigation(menuOpen, deeplinkData);
                }
            } else if (menuOpen != null && Identity.getSelectedProfile() != null) {
                if (contractType != null && !contractType.equals("")) {
                    retrievedContractType = contractType;
                }
                retrievedMenu = menuOpen;
                if (Identity.isLoggedIn()) {
                    Session.logout();
                }
                // With several profiles the user picks one first; the toolbar hidden here is shown
                // again in onBackPressed when the chooser is left. With exactly one profile login
                // starts directly, and with none nothing happens.
                if (Session.getProfiles().size() > 1) {
                    toolbar.setVisibility(View.GONE);
                    switchToPage(OuterMenuEnum.ProfileChooserFragment, deeplinkData);
                } else if (Session.getProfiles().size() == 1) {
                    loginForDeeplinkWithMenuNavigation(menuOpen, deeplinkData);
                }
            }
        }
    }

    private void loginForDeeplinkWithMenuNavigation(String retrievedMenu, Bundle data) {
        // runOnUiThread called from a background thread posts the work to the main queue, so the
        // login runs only after onCreate has returned and the fragment is in place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SBOuterFrameActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Bundle bundle = new Bundle();
                        // The menu id is resolved through MenuEnum and back to its id, so the
                        // value passed on is one MenuEnum knows.
                        bundle.putString(SBOuterFrameActivity.MENUENUM_TO_OPEN_AFTER_LOGIN, MenuEnum.getMenuById(retrievedMenu).getId());
                        bundle.putString("SCAN_RESULT", data.getString("SCAN_RESULT"));
                        bundle.putString("returnURL", data.getString("returnURL"));
                        bundle.putBoolean("fromPush", data.getBoolean("fromPush"));
                        // Works only when the current content is a LoginFragment; otherwise the
                        // deep link is dropped.
                        if (getSmartBankFragment() instanceof LoginFragment) {
                            ((LoginFragment) getSmartBankFragment()).loginAndNavigate(retrievedMenu, bundle);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same deferred pattern as the deep-link login: raises the deposit flag, then presses login on
     * the current LoginFragment.
     */
    private void loginForWebview() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                SBOuterFrameActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        setIsDeposit(true);
                        ((LoginFragment)getSmartBankFragment()).goLoginButton(false, false);
                    }
                });
            }
        }).start();
    }

    /**
     * Deferred like the other login helpers: raises the activation flag, then triggers login on
     * the current LoginFragment.
     */
    private void loginForActivation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SBOuterFrameActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        setIsActivate(true);
                        ((LoginFragment)getSmartBankFragment()).goLoginButton(false, false);
                    }
                });
            }
        }).start();
    }

    private void loginForActivationWithHaz(String haz) {
        // Starts from the current selection; the last stored profile whose identifier equals the
        // given value replaces it, so with no match the selected profile is used.
        SBProfile selectedProfile = Identity.getSelectedProfile();
        for(SBProfile profile : Session.getProfiles()) {
            if (profile.getHaz().equals(haz)) {
                selectedProfile = profile;
            }
        }
        ((SBOuterFrameActivity) getActivity()).setSelectedProfileFromNotification(selectedProfile);
        setIsActivate(true);
        // The flag is set at once and again after onCreate finishes, through the same
        // thread-then-main-queue hop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SBOuterFrameActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        setIsActivate(true);
                    }
                });
            }
        }).start();
    }

    /**
     * Runtime permissions exist from API 23; below that the manifest grant applies and nothing is
     * asked.
     */
    public void askPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(code, permissions, results);
        // Preference key example: for the ATM location request the key is
        // "logingpspermissionneveraskagain7856".
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (code == LOCATION_REQUEST) {
            // A grant resets the never-ask flag, so a later permanent denial shows the settings
            // dialog again.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                editor.putBoolean("logingpspermissionneveraskagain" + code, false);
                editor.apply();
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    editor.putBoolean("logingpspermissionneveraskagain" + code, false);
                    editor.apply();
                    showRationale("", GUIUtil.getValue("mobilalkalmazas.ui.permission.location.declined", "A legközelebbi ATM megkereséséhez a tartózkodási hely funkció engedélyezése szükséges."), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else if (!sharedPreferences.getBoolean("logingpspermissionneveraskagain" + code, false)) {
                    editor.putBoolean("logingpspermissionneveraskagain" + code, true);
                    editor.apply();
                    showGoToSettingDialog("", GUIUtil.getValue("mobilalkalmazas.ui.permission.location.neverAsk", "A legközelebbi ATM megkereséséhez a tartózkodási hely funkció engedélyezése szükséges.Az engedélyezést ezt követően kizárólag a telefon beállításainál lehet bekapcsolni."));
                }
            }
        } else if (code == ProfileSettingsFragment.PROFILE_CAMERA_REQUEST) {
            boolean sc;
            boolean es;

            // Rationale flags are read before the loop, right after the result arrives.
            sc = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            es = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Expects two results, camera then storage, as asked by ProfileSettingsFragment; the
            // camera opens only when both are granted.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED &&
                    results[1] == PackageManager.PERMISSION_GRANTED) {

                Fragment fragment = getSmartBankFragment();
                if (fragment instanceof ProfileSettingsFragment) {
                    ((ProfileSettingsFragment) fragment).openCamera();
                }
            } else {
                // Walks the results from last to first and shows a single dialog for the first
                // denied camera or storage entry it meets, then returns.
                for (int i = permissions.length - 1; i >= 0; i--) {
                    if (permissions[i].equals(Manifest.permission.CAMERA) && results[i] != PackageManager.PERMISSION_GRANTED){
                        if (sc) {
                            showRationale("", GUIUtil.getValue("mobilalkalmazas.ui.permission.camera.profile.declined","Kép készítéséhez a kamera funkció engedélyezése szükséges."),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                        } else {
                            showGoToSettingDialog("", GUIUtil.getValue("mobilalkalmazas.ui.permission.camera.profile.neverAsk","Kép készítéséhez a kamera funkció engedélyezése szükséges. Az engedélyezést ezt követően kizárólag a telefon beállításainál lehet bekapcsolni.."));
                        }
                        return;
                    } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && results[i] != PackageManager.PERMISSION_GRANTED){
                        if (es) {
                            showRationale("", GUIUtil.getValue("mobilalkalmazas.ui.permission.storage.profile.declined","A kép mentéséhez a tárhely funkció engedélyezése szükséges."),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                            );
                        } else {
                            showGoToSettingDialog("", GUIUtil.getValue("mobilalkalmazas.ui.permission.storage.profile.neverAsk","A kép mentéséhez a tárhely funkció engedélyezése szükséges. Az engedélyezést ezt követően kizárólag a telefon beállításainál lehet bekapcsolni."));
                        }
                        return;
                    }
                }
            }

        } else if (code == PartnerOfferMapFragment.REQUEST_LOCATION_PERMISSION) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {

            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showRationale("", GUIUtil.getValue("mobilalkalmazas.ui.permission.location.map.declined", "A térkép használatához a tartózkodási hely funkció engedélyezése szükséges."), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
            } else {
                showGoToSettingDialog("", GUIUtil.getValue("mobilalkalmazas.ui.permission.location.map.neverAsk", "A térkép használatához a tartózkodási hely funkció engedélyezése szükséges. Az engedélyezést ezt követően kizárólag a telefon beállításainál lehet bekapcsolni."));
            }
        } else if (code == 4449) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {

            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                showRationale("", GUIUtil.getValue("mobilalkalmazas.ui.permission.location.map.declined", "A térkép használatához a tartózkodási hely funkció engedélyezése szükséges."), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            } else {
                showGoToSettingDialog("", GUIUtil.getValue("mobilalkalmazas.ui.permission.location.map.neverAsk", "A térkép használatához a tartózkodási hely funkció engedélyezése szükséges. Az engedélyezést ezt követően kizárólag a telefon beállításainál lehet bekapcsolni."));
            }
        } else if (code == LoginFragment.QR_CAMERA_REQUEST) {
            // retrieving QR code data
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                if (getSmartBankFragment() instanceof LoginFragment) {
                    ((LoginFragment) getSmartBankFragment()).openQRCamera();
                }
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showRationale("", GUIUtil.getValue("mobilalkalmazas.ui.permission.camera.qr.declined", "QR kód olvasáshoz a kamera funkció engedélyezése szükséges."), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
            } else {
                showGoToSettingDialog("", GUIUtil.getValue("mobilalkalmazas.ui.permission.camera.qr.neverAsk", "QR kód olvasáshoz a kamera funkció engedélyezése szükséges. Az engedélyezést ezt követően kizárólag a telefon beállításainál lehet bekapcsolni."));
            }
        } else if (code == LoginFragment.QR_CAMERA_REQUEST_2) {
            // retrieving QR code data
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                if (getSmartBankFragment() instanceof LoginFragment) {
                    ((LoginFragment) getSmartBankFragment()).openQRCamera();
                }
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showRationale("", "Neked ez kell, neked ez jó.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
            } else {
                showGoToSettingDialog("", "most már csak a beállításokban tudod átállítani");
            }
        } else if (code == FrameActivityBaseHandler.QR_CAMERA_REQUEST) {
            // the QR scan of startQrReaderActivityForQRApproval waits for this grant
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                // Denial is not handled here; only a grant resumes the pending scan.
                frameActivityBaseHandler.afterQRPermissionCheck();
            }
        }
    }

    /**
     * Sets the activation mode on the fragment both through its setter and its public field, then
     * starts the same authentication as startNuance.
     */
    public void startActivationLogin(LoginFragment loginFragment, boolean isActivate) {
        this.loginFragment = loginFragment;
        this.loginFragment.setActivate(isActivate);
        this.loginFragment.isActivate = isActivate;
        frameActivityBaseHandler.startNuanceAuthenticate(loginFragment);
    }

    /**
     * Keeps the fragment for later callbacks and passes the return URL and deep link data to the
     * handler.
     */
    public void startDeeplinkingLogin(LoginFragment loginFragment, String returnURL, Bundle data){
        this.loginFragment = loginFragment;
        frameActivityBaseHandler.startDeeplinkAuthenticate(loginFragment, returnURL, data);
    }

    private String getLaunchString() {
        return getLaunchString(this);
    }

    public static String getLaunchString(Context context) {
        // Result form: the package name, a slash, then this class's fully qualified name.
        return context.getPackageName() + "/" + SBOuterFrameActivity.class.getName();
    }


    /**
     * The partner-program menu entries are removed or restored from the stored preference each
     * time this runs.
     */
    public void setPartnerProgramVisibilityMenu() {
        // vegyuk ki a partnerprogram menut, ha nem kell mutatni
        if (!PartnerPreferences.isPartnerMenuItemsEnabled(this)) {
            hidePartnerProgramFromMenu();
        } else {
            setVisibilityOfPartnerProgram();
        }
    }

    public void checkDatasSentToMW(SBProfile profile) {
        String token = RegistrationSharedPreferences.getAppId(this);
        String HAZ = profile.getHaz();

        // Sends the partner-program visibility settings only once per profile identifier, as
        // tracked by PPSentToMWSharedPreferences; after that this is a no-op.
        if (!PPSentToMWSharedPreferences.getPPDataSentToMW(getActivity(), profile.getHaz())) {
            boolean ukmraktar = RegistrationSharedPreferences.isPPOfferVisibility(this, HAZ);
            boolean ukmvizsgalat = RegistrationSharedPreferences.isPPQueryVisibility(this, HAZ);

            // Runs on the shared thread pool so it does not wait behind other AsyncTasks on the
            // serial executor.
            new SendPPDataAsyncTask(this, token, HAZ, ukmraktar, ukmvizsgalat, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Elinditja a MobilPropertiesAsyncTask-ot, ha meg nem lett elinditva.
     */
    public void startMobilProperties() {
        // The flag is set before the task starts, so a second call during the same instance
        // returns at once.
        if (isMobilPropertiesStart) return;
        setIsMobilPropertiesStart(true);
        new MobilPropertiesAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void setIsMobilPropertiesStart(boolean isMobilPropertiesStart) {
        SBOuterFrameActivity.isMobilPropertiesStart = isMobilPropertiesStart;
    }

    // helper methods

    public static void setUpRootIndicator(Activity activity) {
        EQLLogger.logError("setting up root indicator");
        SBTextView root_indicator = (SBTextView) activity.findViewById(R.id.root_indicator);
        if (root_indicator != null) {
            root_indicator.setVisibility(View.GONE);
        }
    }

    private void initMenu() {
        initMenu(true);
    }

    private void initMenu(boolean switchToFirst) {
        // The previous selection is captured before the handler is replaced, so
        // refreshCurrentContent can restore it.
        MenuHandler.SelectedMenuItemHelper selectedMenuItemHelper = null;
        if (this.menuHandler != null) {
            selectedMenuItemHelper = this.menuHandler.getSelectedMenuItemHelper();
        }

        this.menuHandler = new MenuHandler(this);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar field is assigned here, and other methods such as checkFromDeepLinkOrPush
        // and onBackPressed use it.
        this.menuHandler.setToolBar(this.toolbar, "");


        final DrawerLayout drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) this.findViewById(R.id.nav_view);
        this.menuHandler.setNavigationView(drawerLayout, navigationView, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The outer drawer is built from this asset file; the inner activity uses its own.
        this.menuHandler.populateMenuFromXML("menu_1stlvl.xml", MenuHandler.MenuType.OUTER);

        this.menuHandler.setOnLogoutButtonClickListener(new OnLogoutButtonClickedListener() {

            @Override
            public void onLogoutClicked() {
                Toast.makeText(SBOuterFrameActivity.this, "logouuuuuut", Toast.LENGTH_SHORT).show();
            }
        });

        this.menuHandler.setHeaderButtonToArrow(true);
        RelativeLayout outSpinner = (RelativeLayout) this.findViewById(R.id.spinner);
        LinearLayout outUserSelector = (LinearLayout) this.findViewById(R.id.userSelector);

        List<SBProfile> profileList = Session.getProfiles();
        // Falls back to stored profiles if Session is empty, for example when this is called
        // before setUserData or after the profiles were cleared.
        if (profileList == null || profileList.size() == 0) {
            profileList = RegistrationSharedPreferences.getStoredUserData(this, RegistrationSharedPreferences.getSelectedHaz(this));
            Session.setProfiles(profileList);
        }

        // The spinner callback indexes this array, so its order must match the list given to
        // setHeaderSpinner.
        this.datas = profileList.toArray(new SBProfile[profileList.size()]);

        if (datas.length > 0) {
            this.menuHandler.setHeaderSpinner(outSpinner, outUserSelector, this.datas);
            this.menuHandler.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
                @Override
                public void onSpinnerItemSelected(int selectedprofileNumber) {
                    // A spinner pick selects the profile and asks the LoginFragment to switch to
                    // it.
                    profileChanged(datas[selectedprofileNumber], true);
                }
            });
        }

        this.menuHandler.setOnNewProfileClickedListener(new OnNewProfileClickedListener() {
            @Override
            public void onClicked() {
                startNewRegistration();
            }
        });

        // IntroActivity gets the menu but no selected item.
        if (this instanceof IntroActivity) {
            return;
        }

        if (switchToFirst) {
            this.menuHandler.setFirstMenuItemSelected();
        } else {
            this.menuHandler.setSelectedMenuItem(selectedMenuItemHelper);
        }

    }

    public void startIntro(boolean canReturn) {
        // canReturn tells IntroActivity whether this frame may be returned to; finish removes this
        // activity either way.
        Intent intent = new Intent(this, IntroActivity.class);
        intent.putExtra("canReturn", canReturn);
        startActivity(intent);
        finish();
    }

    public void startNewRegistration() {
        // Always allows returning, and this activity finishes, so RegistrationActivity must start
        // a new frame to come back.
        Intent intent = new Intent(this, RegistrationActivity.class);

        intent.putExtra("canReturn", true);
        startActivity(intent);
        finish();
    }


    /**
     * Letrehozza a tutorial fragmentet es meghivja a switchContent metodust
     */
    private void showTutorial() {
        // Posting to the main handler defers the switch until the current message, such as
        // onCreate, has finished.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                isFirstStart = false;
                TutorialFragment fragment = new TutorialFragment();
                switchContent(fragment);
            }
        });
    }

    /**
     * Beallitja az SharedPreferencben, hogy az alkalmazas mar nem elso inditaskor indul
     */
    private void setFirstStart() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the flag is on disk before this returns.
        editor.putBoolean("firstStart", false);
        editor.commit();
    }

    /**
     * Visszaadja, hogy elso inditask vagy sem.
     *
     * @return Az SharedPreferencben levo erteket adja vissza (ha meg nincs bent,
     * akkor true lesz az erteke)
     */
    protected boolean isFirstStart() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("firstStart", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checks whether another app's activity is on top; the result is not stored.
        isApplicationBroughtToBackground();
    }

    private void changeToPinViewFromQRPages() {
        EQLLogger.logError("mcontent: " + mContent);
        // A PIN entry page is wiped so typed digits do not survive the pause.
        if (getContent() instanceof EnterPinFragment) {
            (((EnterPinFragment) getContent())).getPinView().clearWriteInPins();
        }

        // A QR approval registration page is replaced by the PIN entry view.
        if (getContent() instanceof QRApprovalRegistrationFragment) {
            EnterPinView.showEnterPinFragment(this);
        }

        if (EnterPinView.getLastEnterPinDialog() != null) {
            EQLLogger.logError("last enter pin dialog: " + EnterPinView.getLastEnterPinDialog().getShowsDialog());
        }
    }

    private boolean isApplicationBroughtToBackground() {
        boolean isApplicationBroughtToBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single topmost task; the app counts as backgrounded when that task's
        // top activity belongs to another package. An empty list counts as foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            isApplicationBroughtToBackground = true;
        }
        return isApplicationBroughtToBackground;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On API levels below 11 the hardware menu key opens the options menu by hand; newer
        // devices go straight to the default handling.
        if (DEVICE_VERSION < DEVICE_HONEYCOMB) {
            if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_MENU) {
                openOptionsMenu();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed key is added before the superclass call so the saved bundle is never empty;
        // onCreate checks that size is above zero.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
        // The current fragment is stored under "mContent", and the drawer fragment under
        // "menuContent" only when one exists.
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
        if (menuContent != null) {
            getSupportFragmentManager().putFragment(outState, "menuContent", menuContent);
        }
    }

    @Override
    public void switchContent(SmartBankFragment fr) {
        switchContent(fr, false);
    }

    public void switchContent(SmartBankFragment fr, boolean keepBackStack) {
        ActionBar actionBar = getSupportActionBar();
        // FrameHelper performs the swap first; without an action bar the logo, menu button, colour
        // and selection updates are skipped.
        frameHelper.switchContent(fr, keepBackStack);
        if (actionBar == null) {
            return;
        }

        // The logo is shown only on the login page.
        if (fr instanceof LoginFragment) {
            logo.setVisibility(View.VISIBLE);
        } else {
            logo.setVisibility(View.GONE);
        }

        // Each fragment chooses between a back arrow and the drawer button.
        if (fr.needBackButton()) {
            this.menuHandler.showBackButton();
        } else {
            this.menuHandler.showMenuButton();
        }

        if (fr.isPartnerProgramFragment()) {
            this.menuHandler.setToolbarPartnerColor();
        } else {
            this.menuHandler.setToolbarSmartBankColor();
        }

        // Keeps the drawer highlight in step with the page just shown.
        this.menuHandler.setSelected(fr);
    }

    public void switchToPage(OuterMenuEnum menuID, Bundle data) {
        try {
            // Instantiates the enum's class by reflection, so every class named in OuterMenuEnum
            // needs a public no-argument constructor; failures are only logged and the page stays
            // unchanged.
            SmartBankFragment frag = menuID.getClassOf().newInstance();
            // The bundle becomes the fragment's arguments before it is switched in.
            frag.setArguments(data);
           switchContent(frag);
        } catch (InstantiationException e) {
            EQLLogger.logError(e.toString());
        } catch (IllegalAccessException e) {
            EQLLogger.logError(e.toString());
        }
    }

    public void switchToPage(OuterMenuEnum menuID) {
        try {
            SmartBankFragment frag = menuID.getClassOf().newInstance();
            switchContent(frag);
        } catch (InstantiationException e) {
            EQLLogger.logError(e.toString());
        } catch (IllegalAccessException e) {
            EQLLogger.logError(e.toString());
        }
    }

    public void switchToMap(MapFragment newContent, boolean keepBackStack) {
        this.menuHandler.setToolbarSmartBankColor();

        // Assigned before the transaction, so onBackPressed sees the map even while the commit is
        // still pending.
        this.mContent = newContent;

        findViewById(R.id.content_frame)
                .setBackgroundColor(getResources().getColor(R.color.BackgroundGrey));
        SpannableString s = new SpannableString("");
        getSupportActionBar().setTitle(s);

        // With keepBackStack a placeholder fragment is committed before the map, giving two
        // separate transactions; without it the map replaces the content directly.
        if (keepBackStack) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, new DummySBFragment());
            ft.commitAllowingStateLoss();
            loadMapFragment(newContent);
        } else {
            loadMapFragment(newContent);
        }

        // IntroActivity stops here with the logo hidden and skips hiding the currency frame.
        if (this instanceof IntroActivity) {
            ((IntroActivity) this).changeToolbarColor(false); // the content below the bar, as IntroActivity.switchContent sets it
            findViewById(R.id.logo).setVisibility(View.GONE);
            return;
        }

        frameHelper.hideCurrencyFrame();

    }

    private void loadMapFragment(MapFragment newContent) {
        // commitAllowingStateLoss lets the map be shown even after the state has been saved, at
        // the cost of losing this change if the activity is restored.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, newContent);
        ft.commitAllowingStateLoss();
        // The map's items are taken here, and the options menu is rebuilt to show them.
        actualActionBarItems = newContent.getActionBarItemsForFragment();
        supportInvalidateOptionsMenu();
    }

    public void switchContentWithBackListener(SmartBankFragment currentFragment, SmartBankFragment backFragment) {
        if (backstackFragments == null) backstackFragments = new ArrayList<>();

        // The new fragment becomes current and is initialised before it is committed.
        mContent = currentFragment;
        //init fragment
        ((SmartBankFragment) mContent).init();

        // Worked case at depth 0: any old entry at index 0 is removed and the back title is put
        // there, then any old entry at index 1 is removed and the current title is put there.
        // After the commit the depth is 1, and the listener finds the current title at index 1.
        int pos = getSupportFragmentManager().getBackStackEntryCount();

        if (backstackFragments.size() > pos) {
            if (backstackFragments.get(pos) != null) {
                backstackFragments.remove(pos);
            }
        }
        // add at an index requires the list to hold at least that many entries, so the titles must
        // stay in step with the depth.
        backstackFragments.add(getSupportFragmentManager().getBackStackEntryCount(), backFragment.getTitle());

        pos++;
        if (backstackFragments.size() > pos) {
            if (backstackFragments.get(pos) != null) {
                backstackFragments.remove(pos);
            }
        }

        backstackFragments.add(getSupportFragmentManager().getBackStackEntryCount() + 1, currentFragment.getTitle());

        // Only one listener is registered at a time; it removes itself at depth zero.
        if (backStackChangedListener == null) {
            setOnBackStackListener();
        }

        // The transaction is added to the back stack, so Back pops it and fires the listener.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, currentFragment, "")
                .addToBackStack(null).commit();

        // A fragment without its own items clears the list, so the menu falls back to the default
        // items.
        if (currentFragment.hasOwnActionBarItems()) {
            actualActionBarItems = currentFragment.getActionBarItemsForFragment();
            supportInvalidateOptionsMenu();
        } else {
            actualActionBarItems = null;
            supportInvalidateOptionsMenu();
        }

    }

    public void setOnBackStackListener() {
        backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();

                // Uses the title stored for the new depth as a fragment tag; when no fragment is
                // found, the current content stays as it was and nothing else changes.
                mContent = (SmartBankFragment) getSupportFragmentManager().findFragmentByTag(backstackFragments.get(backStackEntryCount));
                if (mContent == null) {
                    return;
                }

                if (((SmartBankFragment) mContent).hasOwnActionBarItems()) {
                    actualActionBarItems = ((SmartBankFragment) mContent).getActionBarItemsForFragment();
                    supportInvalidateOptionsMenu();
                } else {
                    actualActionBarItems = null;
                    supportInvalidateOptionsMenu();
                }

                //ha vissza érek a stack első ellmémére
                if (backStackEntryCount == 0) {
                    getSupportFragmentManager().removeOnBackStackChangedListener(this);
                    backstackFragments.clear();
                    setOnLogoClickListener(null);
                    backStackChangedListener = null;
                    backstackFragments = null;
                    return;
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    // While the stack is not empty, a logo tap acts as Back.
                    setOnLogoClickListener(new SBInnerFrameActivity.LogoClickListener() {
                        @Override
                        public void onLogoClick() {
                            onBackPressed();
                        }
                    });
                }
            }
        };
        getSupportFragmentManager().addOnBackStackChangedListener(backStackChangedListener);
    }

    // region logo listeners


    public SBInnerFrameActivity.LogoClickListener logoClickListener;

    public void setOnLogoClickListener(final SBInnerFrameActivity.LogoClickListener logoClickListener) {
        // A null listener selects the no-op default; a real one also turns on the up arrow.
        if (logoClickListener != null) {
            this.logoClickListener = logoClickListener;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            this.logoClickListener = defaultListener;
            getResources().getBoolean(R.bool.isLand);
        }
        // The options menu is rebuilt after either choice.
        supportInvalidateOptionsMenu();
    }

    public SBInnerFrameActivity.LogoClickListener defaultListener = new SBInnerFrameActivity.LogoClickListener() {
        @Override
        public void onLogoClick() {

        }
    };

    //endregion

    public boolean showLoginAfterActivityResult = true;

    /**
     * Shorter form without a menu to open or extra data after login.
     */
    public void login(boolean isSettingsLogin, boolean isPPRegLogin, LoginFragment loginFragment, boolean isWebShop, String qrParam) {
        login(isSettingsLogin, isPPRegLogin, loginFragment, isWebShop, qrParam, null, null);
    }
    /**
     * Elinditja a belepes activity-t
     * @param isSettingsLogin true ha beallitasok eleresehez kell belepes
     * @param isPPRegLogin true ha partnerprogram regisztracio miatt kell belepsni
     */
    public void login(boolean isSettingsLogin, boolean isPPRegLogin, LoginFragment loginFragment, boolean isWebShop, String qrParam, String menuAfterLogin, Bundle dataAfterLogin) {
        this.loginFragment = loginFragment;
        Intent intent = null;

        if (getResources().getBoolean(R.bool.isMobile)) {
            intent = new Intent(this, SBInnerFrameActivity.class);
        } else {
            intent = new Intent(this, SBInnerFrameActivity.class);
        }

        // Intent extras keep the last value put under a key, so the receiver sees the string
        // chosen two lines down ("Settings", "WebShop", "PPReg" or empty, checked in that order)
        // instead of this boolean.
        intent.putExtra(EXTRA_IS_SETTINGS_LOGIN, isSettingsLogin);
        intent.putExtra(EXTRA_IS_PP_REG_LOGIN, isPPRegLogin);
        intent.putExtra(EXTRA_IS_SETTINGS_LOGIN, isSettingsLogin ? "Settings" : isWebShop ? "WebShop" : isPPRegLogin ? "PPReg" : "");
        intent.putExtra(QRPARAM, qrParam);
        intent.putExtra(MENUENUM_TO_OPEN_AFTER_LOGIN, menuAfterLogin);
        intent.putExtra(DATAS_AFTER_LOGIN, dataAfterLogin);

        // A push flag from the last launching intent is passed on, so the inner activity knows the
        // login came from a notification.
        if ((deeplinkData) != null) {
            intent.putExtra(FROM_PUSH, deeplinkData.getBoolean(FROM_PUSH));
        }

        // The result comes back under LOGINREQUESTCODE and is handled by the switch in
        // onActivityResult.
        startActivityForResult(intent, Constants.LOGINREQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // The handler sees every result first, for its own QR and authentication requests; the
        // checks below still run afterwards.
        frameActivityBaseHandler.onActivityResult(requestCode, resultCode, intent);

        // Results for request codes 1 and 2 go to the profile settings page when it is current,
        // and all later steps are skipped.
        if (requestCode == 1 || requestCode == 2) {
            if (getSmartBankFragment() instanceof ProfileSettingsFragment) {
                ((ProfileSettingsFragment) getSmartBankFragment()).onTheActivityResult(requestCode, resultCode, intent);
                return;
            }
        }

        // Any exception from asking again is swallowed.
        if (requestCode == SETTINGS_ACTIVITY_REQUEST) {
            try {
                askPermissions();
            } catch (Exception e) {

            }
        }

        // Any result carrying SCAN_RESULT is treated as a scanned payment code; a handled one
        // returns early and skips the login-page reset at the end.
        if (intent != null) {

            Bundle dados = intent.getExtras();
            if (dados != null) {
                String scanResult = dados.getString("SCAN_RESULT");
                if (scanResult != null) {

                    // Codes starting with the posta prefix open the QR cheque menu with the raw
                    // bundle.
                    if (isPostaQRBundle(dados)) {
                        loginFragment.loginAndNavigate(MenuEnum.QRCheque.getId(), dados);
                        return;
                    }

                    // Codes matching a request-QR prefix open the domestic transfer menu with the
                    // raw bundle.
                    if (isRequestQRBundle(dados)) {
                        loginFragment.loginAndNavigate(MenuEnum.DomesticTransfer.getId(), dados);
                        return;
                    }

                    try {
                        // Any other scan is read as Base64 text, decrypted with the app's RSA
                        // public key and decoded as UTF-8 before the transfer opens; if any step
                        // throws, the scan is dropped and the method goes on.
                        byte[] ds = RSAUtil.decrypt(Base64Util.decode(dados.getString("SCAN_RESULT"), Base64.DEFAULT),
                                RSAUtil.getPublicKey(Base64Util.decode(RSAUtil.getRequestRSAPublicKey(), Base64.NO_WRAP)));
                        String s = new String(ds, "UTF-8");

                        Bundle b = new Bundle();
                        b.putString("SCAN_RESULT", s);
                        loginFragment.loginAndNavigate(MenuEnum.DomesticTransfer.getId(), b);
                        return;
                    } catch (Exception e) {

                    }
                }
            }


        }

        // Result codes for request 1: 1 opens the map, 5 and 6 show logout alerts, 8 shows the PIN
        // page, 9 hands a login string to another app, 10, 12 and 13 launch other apps, 11
        // sets a fade transition and 16 opens the account opening.
        if (requestCode == Constants.LOGINREQUESTCODE) {

            switch (resultCode) {
                case Constants.MAPRESULTCODE: {
                    switchToMap(new MapFragment(), false);
                    break;
                }
                case Constants.CURRENCYRESULTCODE: {
                    OuterMenuEnum currencyMenu = OuterMenuEnum.Currency;
                    break;
                }
                case Constants.INFORESULTCODE: {
                    OuterMenuEnum infoMenu = OuterMenuEnum.Info;
                    break;
                }



                case Constants.SESSIONTIMEOUT: {
                    GUIUtil.showAlert(this, GUIUtil.getValue("mobilalkalmazas.ui.settings.sessionExpired", "A munkamenet lejárt, a rendszer kijelentkeztette!"), getSupportFragmentManager());
                    break;
                }
                case Constants.NOMULTITASKING: {
                    GUIUtil.showAlert(this, GUIUtil.getValue("mobilalkalmazas.ui.settings.loggedOutNoMultitasking", "A multitasking nincs aktiválva, a rendszer kijelentkeztette!"), getSupportFragmentManager());
                    break;
                }

                case Constants.CONTACTSRESULTCODE: {
                    OuterMenuEnum contactsMenu = OuterMenuEnum.Contacts;
                    break;
                }

                case Constants.ENTERPINRESULTCODE: {
                    EnterPinView.showEnterPinFragment(this);
                    break;
                }
                case Constants.SMARTBROKERRESULTCODE://Removing loginstring to contentprovider when logged out
                {
                    // Clears any earlier value under the key "msg01" in the app's content provider
                    // before the saved login string is inserted.
                    int isOK = getContentResolver().delete(SBContentProvider.CONTENT_URI, "key= ?", new String[]{"msg01"});
                    Log.e("menufragment", "contentprovider deelte res:" + isOK);


                    String loginstr = BanktokenLoginUtils.getOnLogoutSavedLoginString();

                    Log.e("menufragment", "loginstr:" + loginstr);

                    ContentValues values = new ContentValues();
                    values.put("value", loginstr);
                    values.put("key", "msg01");
                    getContentResolver().insert(SBContentProvider.CONTENT_URI, values);

                    Intent launchIntent = new Intent();
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // activity; the failure that follows lands in the catch.
                    launchIntent = this.getPackageManager().getLaunchIntentForPackage("eu.dorsum.clavistrader.otp");
                    try {
                        startActivity(launchIntent);
                    } catch (Exception e) {
                        // On failure the shared entry and the saved string are removed, then
                        // either a no-network error or the store page for the package is shown.
                        getContentResolver().delete(SBContentProvider.CONTENT_URI, "key= ?", new String[]{"msg01"});
                        BanktokenLoginUtils.setOnLogoutSavedLoginString("");
                        if (!WSUtil.isNetworkAvailable(this)) {
                            GUIUtil.showNoNetworkError(this, getSupportFragmentManager());
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "eu.dorsum.clavistrader.otp")));
                        }
                    }
                    break;
                }

                    case Constants.GEPKOCSIRESULTCODE:{

                        // Opens the given package, or its store page when it cannot be launched.
                        startOtpApp("hu.galneto.carprizedraw");
                    break;
                }


                case Constants.SZEPKARTYARESULTCODE: {
                    boolean isMobile = getResources().getBoolean(R.bool.isMobile);

                    // Sets a fade transition; the phone and tablet branches below apply the same
                    // animation.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    if (isMobile) {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    break;
                }
                case Constants.OTPAYRESULTCODE:{
                    // Same launch-or-store fallback as startOtpApp, written out inline.
                    Intent launchIntent = new Intent();
                    launchIntent = this.getPackageManager().getLaunchIntentForPackage("cellum.android.otp.smartpay");
                    try {
                        startActivity(launchIntent);
                    } catch (Exception e) {
                        if (!WSUtil.isNetworkAvailable(this)) {
                            GUIUtil.showNoNetworkError(this, getSupportFragmentManager());
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "cellum.android.otp.smartpay")));
                        }
                    }

                    break;
                }

                case Constants.OTPKLUBRESULTCODE:{
                    Intent launchIntent = new Intent();
                    launchIntent = this.getPackageManager().getLaunchIntentForPackage("hu.luminet.otp_klub");
                    try {
                        startActivity(launchIntent);
                    } catch (Exception e) {
                        if (!WSUtil.isNetworkAvailable(this)) {
                            GUIUtil.showNoNetworkError(this, getSupportFragmentManager());
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "hu.luminet.otp_klub")));
                        }
                    }

                    break;
                }

                case Constants.NOT_REAL_TIME_IDENTIFICATION:
                    // Opens the non-real-time identification screen.
                    startActivity(new Intent(this, hu.galneto.otpdirekt.functions.nemvalosideju.NVUActivity.class));
                    break;

                default:
                    break;
            }
        }
        // Checked for every request code: the returned secret is used to log in with the selected
        // profile's access token and identifier and the stored app id.
        if (resultCode == Constants.TOUCHPRONOUNCERESULTCODE) {

            if (intent != null) {
                if (intent.getExtras() != null) {
                    String secretPP = intent.getExtras().getString("secretData");
                    String appToken = RegistrationSharedPreferences.getAppId(context);
                    String accessToken = Identity.getSelectedProfile().getAccessToken();
                    String hazszam = Identity.getSelectedProfile().getHaz();
                    loginFragment.doLogin(accessToken, appToken, hazszam, secretPP, false, false, "");
                }
            }
        }

        if (this instanceof IntroActivity) {
            return;
        } else {
            // A result can send the user to the intro by returning the string "true" under
            // startIntro; otherwise the login page is shown again, unless
            // showLoginAfterActivityResult was cleared beforehand.
            String startIntro = null;
            if (intent != null && intent.getExtras() != null) {
                startIntro = intent.getExtras().getString("startIntro");
            }
            if (startIntro != null && startIntro.equals("true")) {
                startIntro(false);
            } else if (showLoginAfterActivityResult) {
                switchToPage(OuterMenuEnum.Login);
                // Rebuilds the drawer while keeping the selected menu item.
                refreshCurrentContent();
            }
        }
        showLoginAfterActivityResult = true;
    }

    private boolean isPostaQRBundle(Bundle dados) {
        // True only for a non-null SCAN_RESULT that starts with the posta prefix; the check is
        // case-sensitive, unlike the request-QR check.
        if (dados != null && dados.getString("SCAN_RESULT") != null && dados.getString("SCAN_RESULT").startsWith(Constants.POSTA_QR_PREFIX)) {
            return true;
        }
        return false;
    }

    private boolean isRequestQRBundle(Bundle dados) {
        // Prefixes are compared in lower case. Because && binds tighter than ||, the first prefix
        // is accepted only when non-secret payment QR is enabled, while the second prefix is
        // accepted regardless of that flag.
        if (isNonSecretPaymentQREnabled() && dados != null && dados.getString("SCAN_RESULT") != null && (dados.getString("SCAN_RESULT").toLowerCase().startsWith(Constants.REQUEST_QR_PREFIX_1)) ||
            dados != null && dados.getString("SCAN_RESULT") != null && (dados.getString("SCAN_RESULT").toLowerCase().startsWith(Constants.REQUEST_QR_PREFIX_2))) {
            return true;
        }
        return false;
    }



    public void afterLoginQR() {
        // Opens settings after login, only when the login page is current.
        Bundle b = new Bundle();
        b.putString(SBOuterFrameActivity.MENUENUM_TO_OPEN_AFTER_LOGIN, MenuEnum.Settings.getId());
        if (getSmartBankFragment() instanceof LoginFragment) {
            ((LoginFragment) getSmartBankFragment()).loginAndNavigate(MenuEnum.Settings.getId(), b);
        }
    }

    private void startOtpApp(String packageName) {
        // Launches the named package; if that fails, it shows a no-network error when offline, or
        // the package's store page when online.
        Intent launchIntent = new Intent();
        launchIntent = SBOuterFrameActivity.this.getPackageManager().getLaunchIntentForPackage(packageName);
        try {
            SBOuterFrameActivity.this.startActivity(launchIntent);
        } catch (Exception e) {
            if (!WSUtil.isNetworkAvailable(SBOuterFrameActivity.this)) {
                GUIUtil.showNoNetworkError(SBOuterFrameActivity.this, getSupportFragmentManager());
            } else {
                SBOuterFrameActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
        }
    }

    protected MenuHandler menuHandler;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets a 32-bit window pixel format once the window is attached.
        getWindow().setFormat(PixelFormat.RGBX_8888);
    }

    @Override
    public Typeface getRobotoRegular() {
        return FrameHelper.getRobotoRegular(this);
    }

    @Override
    public Typeface getRobotoBold() {
        return FrameHelper.getRobotoBold(this);
    }

    @Override
    public void setmContent(Fragment mContent) {
        this.mContent = mContent;
    }

    private List<ActionBarMenuItem> actualActionBarItems;
    private List<ActionBarMenuItem> defaultActionBarItems;

    @Override
    public void setActualActionBarItems(List<ActionBarMenuItem> actualActionBarItems) {
        this.actualActionBarItems = actualActionBarItems;
    }

    /**
     * Returns true only if the drawer was open and has now been closed; onBackPressed uses this to
     * take the Back press.
     */
    public boolean closeMenu() {
        boolean menuwasopen = false;
        if (menuHandler.isOpen()) {
            menuHandler.closeMenu();
            menuwasopen = true;
        }
        return menuwasopen;
    }

    public static Activity getStaticActivity() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    protected FrameHelper frameHelper;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer items are handled by MenuHandler, so this listener always reports the item as
        // unhandled.
        return false;
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer, and only the next press reaches the content checks.
        if (closeMenu()) {
            return;
        }



        if (mContent instanceof ProfileChooserFragment) {
            if (Session.isHasDeeplinkReturnURL()) {
                String returnURL = Session.getDeeplinkReturnURL();
                if (returnURL != null) {
                    if (!returnURL.startsWith("http://") && !returnURL.startsWith("https://")) {
                        returnURL = "http://" + returnURL;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(returnURL)));
                }
            }
            // Restores the toolbar hidden when the chooser was opened.
            toolbar.setVisibility(View.VISIBLE);
        }


        // IntroActivity finishes here, and the checks below still run for the same press.
        if (getActivity() instanceof IntroActivity) {
            finish();
            // visszatérés az introbol
        }

        // On the login page and the details view Back keeps the default behaviour.
        if (mContent instanceof LoginFragment)
        {
            super.onBackPressed();
            return;
        }

        if ((mContent instanceof DetailsViewFragment)){
            super.onBackPressed();
            return;
        }

        // The tutorial handles Back itself.
        if (mContent instanceof TutorialFragment) {
            ((TutorialFragment) mContent).cancelAction();
            return;
        }

        // On the map and currency pages an open details panel is closed first.
        if (mContent instanceof MapFragment) {
            if (((MapFragment) mContent).isIsdetailsShown()) {
                ((MapFragment) mContent).hideDetails();
                return;
            }
        }

        if (mContent instanceof CurrencyFragment) {
            if (((CurrencyFragment) mContent).isIsdetailsShown()) {
                ((CurrencyFragment) mContent).hideDetails();
                return;
            }
        }




        // A result page flagged to go back to QR starts the QR authentication again.
        if (mContent != null && mContent instanceof SBDeafultResultPage && ((SBDeafultResultPage) mContent).isBackToQr()) {
            startQrAndAuthenticate(loginFragment);
        } else {
            // With recorded titles the back stack is popped; without them Back shows the login
            // page.
            if (backstackFragments != null) {
                super.onBackPressed();
            } else {
                switchToPage(OuterMenuEnum.Login);
            }
        }
    }

    public void refreshMenu(SmartBankFragment fragment) {
        // Sets the action bar title from the fragment; the drawer is left unchanged.
        SpannableString s = new SpannableString(fragment.getTitle());
        getSupportActionBar().setTitle(s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isActivityDestroyed reports this to helpers that outlive the activity.
        isDestroyed = true;
    }

    private boolean isDestroyed = false;

    @Override
    public boolean isActivityDestroyed() {
        return isDestroyed;
    }

    public void setTitleWithStyle(String str) {
        SpannableString s = new SpannableString(str);
    }

    public Fragment getContent() {
        return mContent;
    }

    @Override
    public void profileChanged(SBProfile profile, boolean resendMobilBejelentkezes) {
        // The selection is stored through Identity first, so both branches see the new profile.
        Identity.setSelectedProfile(this, profile);

        if (resendMobilBejelentkezes) {
            // The first LoginFragment in the manager's list gets the change; the search stops
            // there.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (int i=0;i<fragments.size();i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof LoginFragment) {
                    ((LoginFragment) fragment).changeProfileFromMenu(profile);
                    break;
                }
            }
        } else {
            // Without a resend only the drawer's selected profile is updated.
            menuHandler.setSelectedProfile(profile);
        }
    }

    public MenuHandler getMenuHandler() {
        return menuHandler;
    }

    public void setVisibilityOfPartnerProgram() {
        menuHandler.setVisibilityOfPartnerProgram();
    }

    public void hidePartnerProgramFromMenu() {
        menuHandler.hidePartnerProgramFromMenu();
    }

    // Menuhandler vege

    @Override
    protected void onResume() {
        super.onResume();
        // Partner-program entries are refreshed only when a profile is selected.
        if (Identity.getSelectedProfile() != null) {
            menuHandler.setVisibilityOfPartnerProgram();
        }
    }

    public void startQrReaderActivityForQRApproval() {
        frameActivityBaseHandler.startQrReaderActivityForQRApproval();
    }

    public void startQrReaderActivityForQRApproval(boolean isEnterprise) {
        frameActivityBaseHandler.startQrReaderActivityForQRApproval(isEnterprise);
    }

    public void startQrAndAuthenticate() {
        frameActivityBaseHandler.startQrAndAuthenticate();
    }

    public void startQrAndAuthenticate(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
        frameActivityBaseHandler.startQrAndAuthenticate(loginFragment);
    }

    /**
     * Forwards scanned QR text to the handler; isApplication is passed on unchanged.
     */
    private void processQrCodeData(String qrData, boolean isApplication) {
        frameActivityBaseHandler.processQrCodeData(qrData, isApplication);
    }

    public void scrollToTop() {
        // Scrolls the shared scroll view back to the top with animation.
        scrollView.smoothScrollTo(0,0);
    }

    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.outer_menu, menu);
        // The menu is stored so the changeMenuItems methods can toggle groups; before it exists
        // those methods return without recording their fragment.
        this.menu = menu;
        menu.findItem(R.id.menu_partner_offer).setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.buttonActivate", "Aktivál"));

        // Every icon group is hidden until a fragment asks for its own; a finder already resumed
        // (the menu rebuilt after its onResume) keeps its List item.
        changeMenuItemsCurrency(false, null);
        changeMenuItemsPartnerOffers(false, null);
        changeMenuItemsMap(mapFragment != null && mapFragment.isResumed(), mapFragment);

        return true;
    }

    private CurrencyFragment currencyFragment;
    private PartnerOfferListFragment partnerOfferListFragment;
    private MapFragment mapFragment;

    /**
     * Each changeMenuItems method shows or hides its own group and hides the other three, so at
     * most one icon group is visible, and it also records which fragment its taps go to.
     */
    public void changeMenuItemsCurrency(boolean b, CurrencyFragment currencyFragment) {
        if (menu == null) return;
        this.currencyFragment = currencyFragment;
        this.menu.setGroupVisible(R.id.currency_icons, b);
        this.menu.setGroupVisible(R.id.partner_offer_icons, false);
        this.menu.setGroupVisible(R.id.partner_offer_other, false);
        this.menu.setGroupVisible(R.id.map_icons, false);
    }

    public void changeMenuItemsPartnerOffers(boolean b, PartnerOfferListFragment partnerOfferListFragment) {
        if (menu == null) return;
        this.partnerOfferListFragment = partnerOfferListFragment;
        this.menu.setGroupVisible(R.id.partner_offer_icons, b);
        this.menu.setGroupVisible(R.id.partner_offer_other, b);
        this.menu.setGroupVisible(R.id.map_icons, false);
        this.menu.setGroupVisible(R.id.currency_icons, false);
    }

    public void changeMenuItemsMap(boolean b, MapFragment mapFragment) {
        if (menu == null) return;
        this.mapFragment = mapFragment;
        this.menu.setGroupVisible(R.id.map_icons, b);
        this.menu.setGroupVisible(R.id.partner_offer_icons, false);
        this.menu.setGroupVisible(R.id.partner_offer_other, false);
        this.menu.setGroupVisible(R.id.currency_icons, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A tap is forwarded only when the matching fragment has been recorded; the superclass
        // handling always runs afterwards.
        if (item.getItemId() == R.id.menu_currency && currencyFragment != null) {
            currencyFragment.changeVisibilityOfDetails();
        } else if (item.getItemId() == R.id.menu_map && mapFragment != null) {
            mapFragment.changeVisibilityOfDetails();
        } else if (item.getItemId() == R.id.menu_partner_offer && partnerOfferListFragment != null) {
            partnerOfferListFragment.partnerOfferActivateIconClick();
        } else if (item.getItemId() == R.id.menu_partner_offer_other && partnerOfferListFragment != null ) {
            partnerOfferListFragment.partnerTestreszabasOnClick();
        }

        return super.onOptionsItemSelected(item);
    }

    public NestedScrollView getScrollView() {
        return scrollView;
    }

    public void showMenuButton() {
        this.menuHandler.showMenuButton();
    }

    public void showBackButton() {
        this.menuHandler.showBackButton();
    }

    protected ApprovalWorkflowClass approvalWorkflow = null;

    public void startDemo() {
        // Demo mode: tracks the screen, switches communication to the simulated server with a
        // fixed account and simple login, and starts a workflow with a fixed mobile login input.
        PiwikHelper.getInstance().trackScreen(getContext(), "demo", "demo_megnyitasa");
        OTPCommunicationFactory.communicationInstance().setIsInitialAccount("1170000300001111");
        OTPCommunicationFactory.communicationInstance().setSimulateServer(true);
        Identity.setSimpleLogin(true);
        OTPCommunicationFactory.communicationInstance().setIsInitialAccount("1170000300001111");


        Input_MOBILBEJELENTKEZES input = new Input_MOBILBEJELENTKEZES("1234567", "654321");
        input.setTechnicalInfo(getTechnicalInfoString());
        // smartbankVersion is filled as a side effect of getTechnicalInfoString on the line above,
        // so the order of these two calls matters.
        input.setSmartbankVersion(smartbankVersion);
        // TASK workflow
        approvalWorkflow.createWorkflowTaskFragment(input);
    }

    protected String smartbankVersion = "";

    private String getTechnicalInfoString() {
        StringBuilder sb = new StringBuilder("");

        try {
            // Stores the app's versionName; if the package lookup fails the version stays as it
            // was, empty by default.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            smartbankVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = new DisplayMetrics();

        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int xDpi = (int) dm.xdpi;
        int yDpi = (int) dm.ydpi;
        int dpi2 = dm.densityDpi;
        EQLLogger.logDebug("xDpi:" + xDpi + ", yDpi:" + yDpi + ", width:" + width + ", height:" + height + ", density:" + dm.density + ", dpi:" + dpi2);

        // Physical size from pixels and dpi: for 1080 × 1920 px at 400 dpi, x = 2.7 and y = 4.8
        // inches, the diagonal is √(7.29 + 23.04) ≈ 5.507, and it is formatted as "5.51".
        float x = (float) 1 * width / xDpi;
        float y = (float) 1 * height / yDpi;

        double INCH = Math.sqrt(x * x + y * y);
        EQLLogger.logDebug("xInch:" + x + ", yInch:" + y + ", INCH:" + INCH);

        // DecimalFormat uses the default locale, so the decimal separator and grouping follow the
        // device language.
        NumberFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);
        String formattedINCH = formatter.format(INCH);

        String deviceModel = Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL;
        String deviceOs = Build.VERSION.RELEASE;

        // Each value is written as a tag-wrapped line, one per item: version, model, OS, width,
        // height, size and layout type.
        sb.append("<" + SMARTBANK_VERSION + ">" + smartbankVersion + "</" + SMARTBANK_VERSION + ">\n");
        sb.append("<" + DEVICE_MODEL + ">" + deviceModel + "</" + DEVICE_MODEL + ">\n");
        sb.append("<" + DEVICE_OS + ">" + deviceOs + "</" + DEVICE_OS + ">\n");
        sb.append("<" + DEVICE_WIDTH + ">" + width + "</" + DEVICE_WIDTH + ">\n");
        sb.append("<" + DEVICE_HEIGHT + ">" + height + "</" + DEVICE_HEIGHT + ">\n");
        sb.append("<" + DEVICE_SIZE_INCH + ">" + formattedINCH + "</" + DEVICE_SIZE_INCH + ">\n");
        sb.append("<" + DEVICE_LAYOUT + ">" + (isMobile ? "mobil" : "tablet") + "</" + DEVICE_LAYOUT + ">\n");

        return sb.toString();

    }

// workflow

    @Override
    public void approvalWorkflowResult(OutputAncestor output) {
        // A successful workflow starts login with no fragment and an empty QR parameter.
        if (output.isSiker()) {
           login(false, false, null, false, "");
        }
    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor output, final int resultCode, int requestCode) {
        // getActivity returns this, so this reports true whenever it runs.
        if (getActivity() == null) {
            return false;
        }

        return true;
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public SmartBankFragment getSmartBankFragment() {
        // Returns null for any non-SmartBankFragment content; callers here guard with instanceof.
        if (mContent instanceof SmartBankFragment) {
            return (SmartBankFragment) mContent;
        } else {
            return null;
        }
    }

    public void refreshCurrentContent() {
        // Rebuilds the drawer but keeps the previously selected item instead of selecting the
        // first one.
        initMenu(false);
    }

    public void refreshMenuContent() {
    }

    private AppSession session = null;

    /**
     * Session id built from the time in tenths of a second: at 1234567 ms the id ends in "12345";
     * once closed, getId returns null.
     */
    static class AppSession {
        private String id;
        private boolean complete;


        AppSession() {
            id = "NCISample_Session_" + System.currentTimeMillis() / 100;
            complete = false;
        }

        void close() {
            complete = true;
        }

        boolean isClosed() {
            return complete;
        }

        String getId() {
            return complete ? null : id;
        }
    }

    /* ###################
* ROOT DETECTION
* ################### */

    private void checkRootedDevice() {
        // IntroActivity skips the root check.
        if (this instanceof IntroActivity) {
            return;
        }
        EQLLogger.log("checkRootedDevice");
        // The task reports back through onCheckRootFinished on this activity.
        CheckRootTask task = new CheckRootTask(this, this, false);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCheckRootFinished(boolean isRooted, final Map<String, String> params) {
        // A rooted device gets an alert whose OK button deletes every stored profile; otherwise
        // the root parameters are reported in the background.
        if (isRooted) {
            // KI KELL LÉPTETNI AZ EGÉSZ USERT, ÉS VISSZALÉNI INTROBA

            GUIUtil.showAlert(SBOuterFrameActivity.this, "", GUIUtil.getValue("mobilalkalmazas.ui.login.root.popup.msg", "Az \u0102\u2013n k\u0102\u00a9sz\u0102\u013dl\u0102\u00a9ke felt\u0102\u00b6rt. Regisztr\u0102\u02c7ci\u0102\u0142it t\u0102\u00b6r\u0102\u00b6lj\u0102\u013dk."), "Ok", getRootedPopupClickListener(params));

        } else {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params1) {
                    startSBREGISZTRACIOSTATISZTIKAKARB(params);
                    return null;
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void startSBREGISZTRACIOSTATISZTIKAKARB(Map<String, String> params) {
        // Sends the report only when the parameters differ from the stored ones, as
        // RootSharedPreferences decides; the new parameters are saved before the messages are
        // sent.
        if (RootSharedPreferences.isNeedProcessStart(this, params)) {
            RootSharedPreferences.clearParams(this);
            RootSharedPreferences.saveRootParams(this, params);

            Input_SBREGISZTRACIOSTATISZTIKAKARB input_sbregisztraciostatisztikakarbInput = null;
            for (SBProfile profile : Session.getProfiles()) {
                String hazszam = profile.getHaz();
                String accessToken = profile.getAccessToken();
                // Dashes are removed from the account number, so "1234-5678" is sent as
                // "12345678".
                String szamlaszam = profile.getAccountNumber().replace("-", "");

                input_sbregisztraciostatisztikakarbInput = new Input_SBREGISZTRACIOSTATISZTIKAKARB(this, false, hazszam, accessToken, szamlaszam);
                input_sbregisztraciostatisztikakarbInput.setRootParams(params);

                // One message per stored profile, sent from the background thread of the caller's
                // task.
                WebServiceCall.sendMessage(input_sbregisztraciostatisztikakarbInput);
            }
        }
    }

    private View.OnClickListener getRootedPopupClickListener(final Map<String, String> params) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                    private String appId;

                    @Override
                    protected void onPreExecute() {
                        // Runs on the main thread before the work: shows a progress dialog, locks
                        // rotation and reads the app id that the deletion messages need.
                        GUIUtil.showProgressDialog(getActivity());
                        GUIUtil.lockOrientation(getActivity());
                        appId = RegistrationSharedPreferences.getAppId(SBOuterFrameActivity.this);
                    }

                    @Override
                    protected Void doInBackground(Void... params1) {
                        deleteAllProfile();
                        return null;
                    }

                    private void deleteAllProfile() {
                        Input_REGISZTRACIO_TORLES input = null;
                        String hazszam = null;
                        // For each profile: report the root parameters, send a deregistration,
                        // then remove its keys and stored preferences.
                        for (SBProfile profile : Session.getProfiles()) {
                            hazszam = profile.getHaz();
                            String accessToken = profile.getAccessToken();
                            String szamlaszam = profile.getAccountNumber().replace("-", "");

                            EQLLogger.log("rooted device - delete user: " + hazszam);

                            Input_SBREGISZTRACIOSTATISZTIKAKARB  input_sbregisztraciostatisztikakarbInput = new Input_SBREGISZTRACIOSTATISZTIKAKARB(SBOuterFrameActivity.this, false, hazszam, accessToken, szamlaszam);
                            input_sbregisztraciostatisztikakarbInput.setRootParams(params);

                            WebServiceCall.sendMessage(input_sbregisztraciostatisztikakarbInput);

                            input = new Input_REGISZTRACIO_TORLES(appId, hazszam, accessToken);
                            WebServiceCall.sendMessage(input);

                            deleteUserData(hazszam);
                        }
                    }

                    private void deleteUserData(String hazszam) {
                        // The PIN-protected private key is removed for every profile; the
                        // fingerprint key only when fingerprint is enabled.
                        new PrivateKeyPinManager(getActivity()).removePrivateKey(hazszam);

                        if (AppUtil.isFingerprintEnabled(getActivity())) {
                            try {
                                new KeystoreManager(getActivity(), hazszam, null).removePrivateKey();
                            } catch (VerifyError e) {
                                e.printStackTrace();
                            }
                        }

                        RegistrationSharedPreferences.deleteAllBalanceInfo(getActivity(), hazszam);
                        RegistrationSharedPreferences.deleteAllPPPreferences(getActivity(), hazszam);
                        RegistrationSharedPreferences.removeStoredUserData(getActivity(), hazszam);
                        // Empties Session's profile list after each profile's data is removed.
                        Session.setProfiles(new ArrayList<SBProfile>());
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Back on the main thread: closes the progress dialog, unlocks rotation,
                        // opens the intro and finishes this activity.
                        GUIUtil.hideProgressDialog();
                        GUIUtil.unlockOrientation(getActivity());

                        Intent introPageIntent = new Intent(getActivity(), IntroActivity.class);
                        startActivity(introPageIntent);
                        finish();
                    }

                };
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }

private void checkFromPush() {
    // A push carrying the "ajanlatokba" flag opens the partner offers page directly.
    if (getIntent().getBooleanExtra("ajanlatokba", false)) {
        switchToPage(OuterMenuEnum.PartnerOffers);
    }
}

    private void showGoToSettingDialog(String title, String message) {
        // Builds a non-cancellable alert, using the Material alert theme from API 21, with the
        // message parsed as HTML; its only button, OK, just closes the dialog.
        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        if (message != null)
            builder.setMessage(Html.fromHtml(message));

        if (title != null)
            builder.setTitle(title);

            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

        AlertDialog dialog = builder
                .setCancelable(false)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

            }
        });
        dialog.show();
    }

    /**
     * Same dialog style as showGoToSettingDialog, but the caller's listener runs on OK.
     */
    private void showRationale(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        if (message != null)
            builder.setMessage(Html.fromHtml(message));

        if (title != null)
            builder.setTitle(title);

        builder.setPositiveButton("OK", listener);

        AlertDialog dialog = builder
                .setCancelable(false)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

            }
        });
        dialog.show();
    }

    /**
     * Read by isRequestQRBundle to allow the first request-QR prefix.
     */
    private boolean isNonSecretPaymentQREnabled = false;


    public boolean isNonSecretPaymentQREnabled() {
        return isNonSecretPaymentQREnabled;
    }

    public void setNonSecretPaymentQREnabled(boolean nonSecretPaymentQREnabled) {
        // Also passed to the QR handler so both places use the same setting.
        isNonSecretPaymentQREnabled = nonSecretPaymentQREnabled;
        frameActivityBaseHandler.setNonSecretPaymentQREnabled(isNonSecretPaymentQREnabled);
    }

}
