package hu.galneto.otpdirekt.framework;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.obbevex.otpdirekt.R;

import java.util.ArrayList;
import java.util.List;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.TimeoutService;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.functions.other.TouchPronouncement.TouchPronouncementFragment;
import hu.galneto.otpdirekt.functions.other.settings.ProfileSettingsFragment;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.helpers.DummySBFragment;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.MenuHandler;
import hu.galneto.otpdirekt.framework.menuhandler.OnLogoutButtonClickedListener;
import hu.galneto.otpdirekt.framework.menuhandler.OnNewProfileClickedListener;
import hu.galneto.otpdirekt.framework.menuhandler.OnSpinnerItemSelectedListener;
import hu.galneto.otpdirekt.framework.menuhandler.ProfileChangeController;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.functions.cardtransactionapprove.CardTransactionApprovalFragment;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckFragment;
import hu.galneto.otpdirekt.functions.mailbox.MailboxList;
import hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment;
import hu.galneto.otpdirekt.functions.other.settings.accountsort.AccountSortListFragment;
import hu.galneto.otpdirekt.functions.other.map.DetailsViewFragment;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferListFragment;
import hu.galneto.otpdirekt.functions.purchase.qrwebshop.QRWebshopFragment;
import hu.galneto.otpdirekt.functions.purchase.qrwebshop.WebshopData;
import hu.galneto.otpdirekt.functions.qrtoken.FrameActivityBaseHandler;
import hu.galneto.otpdirekt.functions.simple.SimpleCardFragment;
import hu.galneto.otpdirekt.functions.transfers.chequescanning.CameraActivity;
import hu.galneto.otpdirekt.functions.transfers.qr.QRParser;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;

/**
 * The frame of the logged-in app: toolbar, inner drawer menu (assets/menu_2ndlvl.xml), the
 * content frame the feature fragments are switched into, payment/transfer tabs and the QR action
 * menus. Started by SBOuterFrameActivity.login() for result (request 1); the result code tells the
 * outer frame what to do next (5 session expired, 14 logged out, 1-16 outer menu chosen).
 */
public class SBInnerFrameActivity extends AppCompatActivity implements FrameInterface, ProfileChangeController, ApprovalWorkflowCallback {

    public static final String INNER_MENU_FILE = "menu_2ndlvl.xml";

    /** Result codes handed back to the outer frame. */
    public static final int RESULT_SESSION_EXPIRED = 5;
    public static final int RESULT_LOGOUT = 14;

    /** Request codes of the scanners started from here. */
    public static final int REQUEST_QR_WEBSHOP = 3;
    public static final int REQUEST_QR_CHEQUE = 4;
    public static final int REQUEST_CHEQUE_SCANNING = 5;

    public interface LogoClickListener {
        void onLogoClick();
    }

    private static SBInnerFrameActivity context;

    public static SBInnerFrameActivity getContext() {
        return context;
    }

    protected Fragment mContent;
    protected MenuHandler menuHandler;
    protected FrameHelper frameHelper;
    protected ApprovalWorkflowClass approvalWorkflow;
    private FrameActivityBaseHandler frameActivityBaseHandler;

    private Toolbar toolbar;
    private NestedScrollView scrollView;
    private ImageView simpleToolbarLogo;
    private TabLayout tabs;
    private TabLayout transferTabs;
    private FloatingActionMenu fam;
    private FloatingActionMenu fam_qr;
    private Menu menu;

    private SBProfile[] datas;
    private List<ActionBarMenuItem> actualActionBarItems;
    private ArrayList<String> backstackFragments;
    private FragmentManager.OnBackStackChangedListener backStackChangedListener;

    private boolean isDestroyed = false;
    private boolean goToSettings = false;
    private boolean fromPush = false;
    private boolean mailDetail = false;
    private boolean inTransactionSignDetail = false;
    private boolean fromTransfer = false;
    private boolean fromDetail = false;
    /** The login was made for a deep link, QR code or push (not typed in): no unasked alerts. */
    public boolean isAutomaticLogin = false;
    /** A web shop login's QR code, its page opened when the account list has loaded. */
    public String qrWebShopAfterAccounts;

    private CurrencyFragment currencyFragment;
    private PartnerOfferListFragment partnerOfferListFragment;
    private MapFragment mapFragment;
    private MailboxList mailboxList;
    private SimpleCardFragment simpleCardFragment;

    public LogoClickListener logoClickListener;

    public LogoClickListener defaultListener = new LogoClickListener() {
        @Override
        public void onLogoClick() {
            menuHandler.openMenu();
        }
    };

    private final BroadcastReceiver sessionTimeOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            EQLLogger.logError("session timed out");
            SBInnerFrameActivity.this.setResult(RESULT_SESSION_EXPIRED);
            logoutWithWebServiceCall();
        }
    };

    private final BroadcastReceiver sessionTimeOutAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String msg = intent.getStringExtra("alertMsg");
            if (msg == null) {
                msg = GUIUtil.getValue("mobilalkalmazas.ui.errors.oneMinuteWarning", "A munkamenet egy perc múlva lejár.");
            }
            GUIUtil.showAlert(SBInnerFrameActivity.this, msg, getSupportFragmentManager());
            // the logout alarm follows the alert by one minute
            try {
                Session.startOneMinuteAlarm();
            } catch (Exception e) {
                EQLLogger.logError("no session alarm: " + e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // as the outer frame: no restored fragments, the session state lives in Session
        super.onCreate(null);
        context = this;

        frameActivityBaseHandler = new FrameActivityBaseHandler(this, new FrameActivityBaseHandler.FrameActivityBaseInterface() {
            @Override
            public void afterCancelQr() {
                switchToPage(MenuEnum.Accounts);
            }
        });

        setContentView(R.layout.content_frame_inner);
        SBOuterFrameActivity.setUpRootIndicator(this);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        simpleToolbarLogo = (ImageView) findViewById(R.id.simpleToolbarLogo);
        tabs = (TabLayout) findViewById(R.id.tabs);
        transferTabs = (TabLayout) findViewById(R.id.transferTabs);
        fam = (FloatingActionMenu) findViewById(R.id.fam);
        fam_qr = (FloatingActionMenu) findViewById(R.id.fam_qr);

        frameHelper = new FrameHelper(this, this);
        approvalWorkflow = new ApprovalWorkflowClass(this);

        initMenu();

        if (getResources().getBoolean(R.bool.isMobile)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryGreenDark));
        }

        Intent intent = getIntent();
        fromPush = intent.getBooleanExtra(SBOuterFrameActivity.FROM_PUSH, false);
        goToSettings = "Settings".equals(intent.getStringExtra(SBOuterFrameActivity.EXTRA_IS_SETTINGS_LOGIN));

        IntentFilter filter = new IntentFilter("SessionTimeOut");
        IntentFilter alertFilter = new IntentFilter("SessionTimeOutAlert");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(sessionTimeOutReceiver, filter, RECEIVER_NOT_EXPORTED);
            registerReceiver(sessionTimeOutAlertReceiver, alertFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sessionTimeOutReceiver, filter);
            registerReceiver(sessionTimeOutAlertReceiver, alertFilter);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionTimeOutAlertReceiver,
                new IntentFilter(TimeoutService.ACTION_SHOW_ALERT));
        try {
            Session.restartAlarmManager();
        } catch (Exception e) {
            EQLLogger.logError("no session alarm: " + e);
        }

        openFirstPage(intent);
    }

    /**
     * The page asked for by the login (settings, web shop QR, partner registration, a menu id
     * from a deep link or push), else the account list.
     */
    private void openFirstPage(Intent intent) {
        String loginKind = intent.getStringExtra(SBOuterFrameActivity.EXTRA_IS_SETTINGS_LOGIN);
        String menuAfterLogin = intent.getStringExtra(SBOuterFrameActivity.MENUENUM_TO_OPEN_AFTER_LOGIN);
        Bundle dataAfterLogin = intent.getBundleExtra(SBOuterFrameActivity.DATAS_AFTER_LOGIN);
        String qrParam = intent.getStringExtra(SBOuterFrameActivity.QRPARAM);
        isAutomaticLogin = fromPush || (qrParam != null && qrParam.length() > 0)
                || (menuAfterLogin != null && menuAfterLogin.length() > 0);

        if ("Settings".equals(loginKind)) {
            switchToPage(MenuEnum.Settings);
        } else if ("WebShop".equals(loginKind) && qrParam != null && qrParam.length() > 0) {
            qrWebShopAfterAccounts = qrParam; // AccountsFragment opens it once its list has selected the paying account
            switchToPage(MenuEnum.Accounts);
        } else if ("PPReg".equals(loginKind)) {
            switchToPage(MenuEnum.PartnerRegistration);
        } else if (menuAfterLogin != null && menuAfterLogin.length() > 0) {
            switchToPage(MenuEnum.getMenuById(menuAfterLogin), dataAfterLogin);
        } else {
            switchToPage(MenuEnum.Accounts);
        }
    }

    private void initMenu() {
        initMenu(true);
    }

    private void initMenu(boolean switchToFirst) {
        MenuHandler.SelectedMenuItemHelper selectedMenuItemHelper = null;
        if (this.menuHandler != null) {
            selectedMenuItemHelper = this.menuHandler.getSelectedMenuItemHelper();
        }
        this.menuHandler = new MenuHandler(this);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.menuHandler.setToolBar(this.toolbar, "");

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        this.menuHandler.setNavigationView(drawerLayout, navigationView, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.menuHandler.populateMenuFromXML(INNER_MENU_FILE, MenuHandler.MenuType.INNER);
        this.menuHandler.blockMenuItemsFromMBean();
        this.menuHandler.hideMenuItemsContractType();
        this.menuHandler.setVisibilityOfPartnerProgram();

        this.menuHandler.setOnLogoutButtonClickListener(new OnLogoutButtonClickedListener() {
            @Override
            public void onLogoutClicked() {
                logoutWithPopup();
            }
        });
        this.menuHandler.setHeaderButtonToArrow(true);

        List<SBProfile> profileList = Session.getProfiles();
        if (profileList == null || profileList.size() == 0) {
            profileList = RegistrationSharedPreferences.getStoredUserData(this, RegistrationSharedPreferences.getSelectedHaz(this));
            Session.setProfiles(profileList);
        }
        this.datas = profileList.toArray(new SBProfile[profileList.size()]);
        if (datas.length > 0) {
            RelativeLayout spinner = (RelativeLayout) findViewById(R.id.spinner);
            LinearLayout userSelector = (LinearLayout) findViewById(R.id.userSelector);
            this.menuHandler.setHeaderSpinner(spinner, userSelector, this.datas);
            this.menuHandler.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
                @Override
                public void onSpinnerItemSelected(int selectedprofileNumber) {
                    profileChanged(datas[selectedprofileNumber], true);
                }
            });
        }
        this.menuHandler.setOnNewProfileClickedListener(new OnNewProfileClickedListener() {
            @Override
            public void onClicked() {
                // a new registration starts from the outer frame after logging out
                Intent returnIntent = new Intent();
                returnIntent.putExtra("startIntro", "false");
                setResult(RESULT_LOGOUT, returnIntent);
                logoutWithWebServiceCall();
            }
        });

        // the first page is opened by openFirstPage (not by performing the first menu item)
        if (!switchToFirst && selectedMenuItemHelper != null) {
            this.menuHandler.setSelectedMenuItem(selectedMenuItemHelper);
        }
    }

    // region page switching

    public void switchToPage(MenuEnum menuID) {
        switchToPage(menuID, null);
    }

    /** A menu without a SmartBankFragment class (the map) opens in the map frame. */
    public void switchToPage(MenuEnum menuID, Bundle data) {
        try {
            if (menuID.isNotSmartBankFragment()) {
                switchToMap(new MapFragment(), false);
                return;
            }
            SmartBankFragment frag = menuID.getClassOf().newInstance();
            if (data != null) {
                frag.setArguments(data);
            }
            switchContent(frag);
        } catch (InstantiationException e) {
            EQLLogger.logError(e.toString());
        } catch (IllegalAccessException e) {
            EQLLogger.logError(e.toString());
        }
    }

    @Override
    public void switchContent(SmartBankFragment fr) {
        switchContent(fr, false);
    }

    public void switchContent(SmartBankFragment fr, boolean keepBackStack) {
        backstackFragments = null;
        currencyFragment = null;
        partnerOfferListFragment = null;
        if (backStackChangedListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackChangedListener);
            backStackChangedListener = null;
        }
        hideTabsAndActionMenus();
        frameHelper.switchContent(fr, keepBackStack);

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
        this.menuHandler.setSelected(fr);
        if (fr.getLogoClicklistener() != null) {
            setOnLogoClickListener(fr.getLogoClicklistener());
        } else {
            setOnLogoClickListener(null);
        }
    }

    public void switchToMap(MapFragment newContent, boolean keepBackStack) {
        this.menuHandler.setToolbarSmartBankColor();
        this.mContent = newContent;
        findViewById(R.id.content_frame).setBackgroundColor(getResources().getColor(R.color.BackgroundGrey));
        getSupportActionBar().setTitle(new SpannableString(""));
        hideTabsAndActionMenus();

        if (keepBackStack) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, new DummySBFragment());
            ft.commitAllowingStateLoss();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, newContent);
        ft.commitAllowingStateLoss();
        actualActionBarItems = newContent.getActionBarItemsForFragment();
        supportInvalidateOptionsMenu();
        frameHelper.hideCurrencyFrame();
    }

    public void switchContentWithBackListener(SmartBankFragment currentFragment, SmartBankFragment backFragment) {
        if (backstackFragments == null) backstackFragments = new ArrayList<>();

        mContent = currentFragment;
        currentFragment.init();
        // back builds backFragment's view again: the fingerprint declaration's answer starts its touch panel only once
        if (backFragment.getArguments() != null) backFragment.getArguments().remove(TouchPronouncementFragment.ANSWER_KEY);

        int pos = getSupportFragmentManager().getBackStackEntryCount();
        // entries left on the stack by an earlier page (switchContent drops their titles) have none
        while (backstackFragments.size() < pos) backstackFragments.add(null);
        if (backstackFragments.size() > pos) {
            backstackFragments.remove(pos);
        }
        backstackFragments.add(pos, backFragment.getTitle());
        pos++;
        if (backstackFragments.size() > pos) {
            backstackFragments.remove(pos);
        }
        backstackFragments.add(pos, currentFragment.getTitle());

        if (backStackChangedListener == null) {
            setOnBackStackListener();
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, currentFragment, currentFragment.getTitle())
                .addToBackStack(null).commitAllowingStateLoss();

        setTitle(currentFragment.getTitle());
        if (currentFragment.hasOwnActionBarItems()) {
            actualActionBarItems = currentFragment.getActionBarItemsForFragment();
        } else {
            actualActionBarItems = null;
        }
        supportInvalidateOptionsMenu();
        this.menuHandler.showBackButton();
    }

    private void setOnBackStackListener() {
        backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                if (backstackFragments == null || backstackFragments.size() <= count) {
                    return;
                }
                Fragment f = getSupportFragmentManager().findFragmentByTag(backstackFragments.get(count));
                if (f != null) {
                    mContent = f;
                    if (f instanceof SmartBankFragment) {
                        setTitle(((SmartBankFragment) f).getTitle());
                    }
                }
                // the first page of these steps: below it lie only an earlier page's entries (no title), back leaves them
                if (count == 0 || backstackFragments.get(count - 1) == null) {
                    getSupportFragmentManager().removeOnBackStackChangedListener(this);
                    backStackChangedListener = null;
                    backstackFragments = null;
                    setOnLogoClickListener(null);
                    menuHandler.showMenuButton();
                } else {
                    setOnLogoClickListener(new LogoClickListener() {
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

    private void hideTabsAndActionMenus() {
        if (tabs != null) tabs.setVisibility(View.GONE);
        if (transferTabs != null) transferTabs.setVisibility(View.GONE);
        if (fam != null) fam.setVisibility(View.GONE);
        if (fam_qr != null) fam_qr.setVisibility(View.GONE);
        if (simpleToolbarLogo != null) simpleToolbarLogo.setVisibility(View.GONE);
    }

    public Fragment getActualFragment() {
        return mContent;
    }

    public void refreshCurrentContent() {
        initMenu(false);
        if (mContent instanceof SmartBankFragment) {
            try {
                switchContent(((SmartBankFragment) mContent).getClass().newInstance());
            } catch (Exception e) {
                EQLLogger.logError(e.toString());
            }
        }
    }

    public void refreshMenuContent() {
        MenuHandler.SelectedMenuItemHelper selected = menuHandler.getSelectedMenuItemHelper();
        initMenu(true);
        if (selected != null) menuHandler.setSelectedMenuItem(selected, false);
    }

    public void refreshProfile() {
        if (Identity.getSelectedProfile() != null) {
            menuHandler.refreshProfile(Identity.getSelectedProfile().getName());
        }
    }

    @Override
    public void profileChanged(SBProfile profile, boolean resendMobilBejelentkezes) {
        // another profile needs its own login: back to the outer frame, which logs in with it
        if (Identity.getSelectedProfile() != null && profile != null
                && !profile.getHaz().equals(Identity.getSelectedProfile().getHaz())) {
            Identity.setSelectedProfile(this, profile);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("startIntro", "false");
            setResult(RESULT_LOGOUT, returnIntent);
            logoutWithWebServiceCall();
        } else {
            menuHandler.setSelectedProfile(profile);
        }
    }

    // endregion

    // region toolbar and menus

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title == null ? "" : title);
        }
    }

    public void setTitleWithStyle(String str) {
        SpannableString s = new SpannableString(str == null ? "" : str);
        s.setSpan(new TypefaceSpan("sans-serif-medium"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(s);
        }
    }

    public void showBackButton() {
        menuHandler.showBackButton();
    }

    public void showMenuButton() {
        menuHandler.showMenuButton();
    }

    public void showNoMenuButton() {
        menuHandler.showNoMenuButton();
    }

    public void setFocusToolbar() {
        menuHandler.setFocusToolbar();
    }

    public void setToolbarPartnerColor() {
        menuHandler.setToolbarPartnerColor();
    }

    public void setVisibilityOfPartnerMenuItems() {
        menuHandler.setVisibilityOfPartnerProgram();
    }

    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /** A null listener installs the default one (opens the drawer). */
    public void setOnLogoClickListener(final LogoClickListener logoClickListener) {
        if (logoClickListener != null) {
            this.logoClickListener = logoClickListener;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } else {
            this.logoClickListener = defaultListener;
        }
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.outer_menu, menu);
        this.menu = menu;
        menu.findItem(R.id.menu_partner_offer).setTitle(GUIUtil.getValue("mobilalkalmazas.ui.partner.offers.buttonActivate", "Aktivál"));
        menu.setGroupVisible(R.id.currency_icons, currencyFragment != null);
        menu.setGroupVisible(R.id.map_icons, mapFragment != null);
        menu.setGroupVisible(R.id.partner_offer_icons, partnerOfferListFragment != null);
        menu.setGroupVisible(R.id.partner_offer_other, partnerOfferListFragment != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (logoClickListener != null && logoClickListener != defaultListener) {
                logoClickListener.onLogoClick();
                return true;
            }
        } else if (item.getItemId() == R.id.menu_currency && currencyFragment != null) {
            currencyFragment.changeVisibilityOfDetails();
        } else if (item.getItemId() == R.id.menu_map && mapFragment != null) {
            mapFragment.changeVisibilityOfDetails();
        } else if (item.getItemId() == R.id.menu_partner_offer && partnerOfferListFragment != null) {
            partnerOfferListFragment.partnerOfferActivateIconClick();
        } else if (item.getItemId() == R.id.menu_partner_offer_other && partnerOfferListFragment != null) {
            partnerOfferListFragment.partnerTestreszabasOnClick();
        }
        return super.onOptionsItemSelected(item);
    }

    public void changeMenuItemsCurrency(boolean show, boolean other, CurrencyFragment currencyFragment) {
        this.currencyFragment = show ? currencyFragment : null;
        this.mapFragment = null;
        this.partnerOfferListFragment = null;
        supportInvalidateOptionsMenu();
    }

    public void changeMenuItemsMap(boolean show, MapFragment mapFragment) {
        this.mapFragment = show ? mapFragment : null;
        this.currencyFragment = null;
        this.partnerOfferListFragment = null;
        supportInvalidateOptionsMenu();
    }

    public void changeMenuItemsPartnerOffers(boolean show, PartnerOfferListFragment partnerOfferListFragment) {
        this.partnerOfferListFragment = show ? partnerOfferListFragment : null;
        this.currencyFragment = null;
        this.mapFragment = null;
        supportInvalidateOptionsMenu();
    }

    public void changeMenuItemsMailbox(boolean show, boolean other, MailboxList mailboxList) {
        this.mailboxList = show ? mailboxList : null;
        this.currencyFragment = null;
        this.mapFragment = null;
        this.partnerOfferListFragment = null;
        supportInvalidateOptionsMenu();
    }

    public void changeMenuItemsSimpleApp(boolean show, boolean other, SimpleCardFragment simpleCardFragment) {
        this.simpleCardFragment = show ? simpleCardFragment : null;
        this.currencyFragment = null;
        this.mapFragment = null;
        this.partnerOfferListFragment = null;
        supportInvalidateOptionsMenu();
    }

    public TabLayout getTabs() {
        return tabs;
    }

    public TabLayout getTransferTabs() {
        return transferTabs;
    }

    public ImageView getSimpleToolbarLogo() {
        return simpleToolbarLogo;
    }

    public FloatingActionMenu getFam() {
        return fam;
    }

    public FloatingActionMenu getFam_qr() {
        return fam_qr;
    }

    public MenuHandler getMenuHandler() {
        return menuHandler;
    }

    // endregion

    // region outer menu, QR, scanners

    /**
     * A menu item that belongs to the outer frame: the inner frame ends with that code as its
     * result (1 map, 2 currency, 3 info, 7 contacts, 8 other, 9-13 other apps, 16 online account
     * opening) after logging out.
     */
    public void onOuterMenuChosen(int code) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("outerMenu", code);
        setResult(code, returnIntent);
        logoutWithWebServiceCall();
    }

    public void startQrAndAuthenticate() {
        frameActivityBaseHandler.startQrAndAuthenticate();
    }

    public void startQrReaderActivityForQRApproval() {
        frameActivityBaseHandler.startQrReaderActivityForQRApproval();
    }

    public void startQrReaderActivityForQRApproval(boolean isEnterprise) {
        frameActivityBaseHandler.startQrReaderActivityForQRApproval(isEnterprise);
    }

    /** Opens the web shop payment filled from the scanned QR code. */
    public void startQrWebShop(String qrCode) {
        QRParser.QRDataInterface data = QRParser.parseQRString(qrCode);
        if (data instanceof WebshopData) {
            Bundle b = new Bundle();
            b.putParcelable(WebshopData.PARCELABLE_QR_STRING, data);
            switchToPage(MenuEnum.QRWebshop, b);
        } else {
            GUIUtil.showAlert(this, GUIUtil.getValue("mobilalkalmazas.ui.qr.invalid", "Érvénytelen QR kód."), getSupportFragmentManager());
        }
    }

    public void startChequeScanning() {
        startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_CHEQUE_SCANNING);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(code, permissions, results);
        // the QR scan of startQrReaderActivityForQRApproval waits for this grant
        if (code == FrameActivityBaseHandler.QR_CAMERA_REQUEST && results.length > 0 && results[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            frameActivityBaseHandler.afterQRPermissionCheck();
        } else if (code == ProfileSettingsFragment.PROFILE_CAMERA_REQUEST && results.length > 1 && results[0] == android.content.pm.PackageManager.PERMISSION_GRANTED && results[1] == android.content.pm.PackageManager.PERMISSION_GRANTED && getSmartBankFragment() instanceof ProfileSettingsFragment) {
            ((ProfileSettingsFragment) getSmartBankFragment()).openCamera(); // the profile picture's camera, as the outer frame
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        frameActivityBaseHandler.onActivityResult(requestCode, resultCode, intent);

        Bundle extras = intent != null ? intent.getExtras() : null;
        if (requestCode == REQUEST_QR_WEBSHOP) {
            if (extras != null && extras.getString("SCAN_RESULT") != null) {
                startQrWebShop(extras.getString("SCAN_RESULT"));
            } else {
                switchToPage(MenuEnum.Accounts);
            }
        } else if (requestCode == REQUEST_QR_CHEQUE) {
            String scan = extras != null ? extras.getString("SCAN_RESULT") : null;
            if (scan != null && (scan.toLowerCase().startsWith(Constants.REQUEST_QR_PREFIX_1) || scan.toLowerCase().startsWith(Constants.REQUEST_QR_PREFIX_2))) {
                // a transfer or a payment request code prefills the domestic transfer
                switchToPage(MenuEnum.DomesticTransfer, extras);
            } else if (scan != null) {
                // a QR bill: the bank checks it, then QRChequePage pays it by card
                hu.galneto.otpdirekt.functions.transfers.qr.QRChequeTask task = new hu.galneto.otpdirekt.functions.transfers.qr.QRChequeTask();
                task.attach(this);
                task.execute(scan);
            } else {
                switchToPage(MenuEnum.Accounts);
            }
        } else if (requestCode == REQUEST_CHEQUE_SCANNING && resultCode == Constants.CHEQUERESULTCODE && extras != null) {
            switchToPage(MenuEnum.DomesticTransfer, extras);
        } else if ((requestCode == 1 || requestCode == 2) && getSmartBankFragment() instanceof ProfileSettingsFragment) {
            // the profile picture (ImageCropActivity), as the outer frame
            ((ProfileSettingsFragment) getSmartBankFragment()).onTheActivityResult(requestCode, resultCode, intent);
        } else if (getSmartBankFragment() instanceof CardTransactionApprovalFragment) {
            // detail screens started through this activity: their list reloads on the result
            ((CardTransactionApprovalFragment) getSmartBankFragment()).onTheActivityResult(requestCode, resultCode, intent);
        } else if (getSmartBankFragment() instanceof TransactionCheckFragment) {
            ((TransactionCheckFragment) getSmartBankFragment()).onTheActivityResult(requestCode, resultCode, intent);
        }
    }

    // endregion

    // region logout

    /** Asks first; yes logs out. */
    public void logoutWithPopup() {
        GUIUtil.showDecisionAlert(this,
                GUIUtil.getValue("mobilalkalmazas.ui.menu.logout.question", "Biztosan ki szeretne lépni?"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutWithWebServiceCall();
                    }
                }, getSupportFragmentManager());
    }

    /**
     * Tells the middleware (MOBILALKALMAZASKILEPES) in the background, clears the session and
     * returns to the outer frame with the result already set.
     */
    public void logoutWithWebServiceCall() {
        GUIUtil.showProgressDialog(this);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Session.webServiceLogout();
                } catch (Exception e) {
                    EQLLogger.logError("logout call failed: " + e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                GUIUtil.hideProgressDialog();
                Session.logout();
                WebServiceCall.setSimulateServer(false);
                TimeoutService.cancelTimer();
                finish();
            }
        }.execute();
    }

    // endregion

    // region state flags used by the features

    public boolean isGoToSettings() {
        return goToSettings;
    }

    public void setGoToSettings(boolean goToSettings) {
        this.goToSettings = goToSettings;
    }

    public boolean getFromPush() {
        return fromPush;
    }

    public void setMailDetail(boolean mailDetail) {
        this.mailDetail = mailDetail;
    }

    public boolean isMailDetail() {
        return mailDetail;
    }

    public void setInTransactionSignDetail(boolean inTransactionSignDetail) {
        this.inTransactionSignDetail = inTransactionSignDetail;
    }

    public boolean isInTransactionSignDetail() {
        return inTransactionSignDetail;
    }

    public boolean isFromTransfer() {
        return fromTransfer;
    }

    public void setFromTransfer(boolean fromTransfer) {
        this.fromTransfer = fromTransfer;
    }

    public boolean isFromDetail() {
        return fromDetail;
    }

    public void setFromDetail(boolean fromDetail) {
        this.fromDetail = fromDetail;
    }

    public void setApprovalWorkflowClass(ApprovalWorkflowClass approvalWorkflow) {
        this.approvalWorkflow = approvalWorkflow;
    }

    // endregion

    // region FrameInterface, ApprovalWorkflowCallback

    @Override
    public void setmContent(Fragment mContent) {
        this.mContent = mContent;
    }

    @Override
    public void setActualActionBarItems(List<ActionBarMenuItem> menuItems) {
        this.actualActionBarItems = menuItems;
    }

    @Override
    public Typeface getRobotoBold() {
        return FrameHelper.getRobotoBold(this);
    }

    @Override
    public Typeface getRobotoRegular() {
        return FrameHelper.getRobotoRegular(this);
    }

    @Override
    public boolean isActivityDestroyed() {
        return isDestroyed;
    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor answer, int resultPositionFragment, int resultCodeFragment) {
        return !isDestroyed;
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void approvalWorkflowResult(OutputAncestor answer) {
        if (mContent instanceof SmartBankFragment && answer != null && answer.isSiker()) {
            refreshCurrentContent();
        }
    }

    @Override
    public SmartBankFragment getSmartBankFragment() {
        return mContent instanceof SmartBankFragment ? (SmartBankFragment) mContent : null;
    }

    // endregion

    @Override
    public void onBackPressed() {
        if (menuHandler != null && menuHandler.isOpen()) {
            menuHandler.closeMenu();
            return;
        }
        if (mContent instanceof MapFragment && ((MapFragment) mContent).isIsdetailsShown()) {
            ((MapFragment) mContent).hideDetails();
            return;
        }
        if (mContent instanceof CurrencyFragment && ((CurrencyFragment) mContent).isIsdetailsShown()) {
            ((CurrencyFragment) mContent).hideDetails();
            return;
        }
        if (mContent instanceof AccountSortListFragment) ((AccountSortListFragment) mContent).saveCurrentState(); // the order a drag left, kept as the page is left
        if ((backstackFragments != null || mContent instanceof DetailsViewFragment) && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (!(mContent instanceof SmartBankFragment) || !MenuEnum.Accounts.getClassOf().isInstance(mContent)) {
            switchToPage(MenuEnum.Accounts);
        } else {
            logoutWithPopup();
        }
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        try {
            unregisterReceiver(sessionTimeOutReceiver);
            unregisterReceiver(sessionTimeOutAlertReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionTimeOutAlertReceiver);
        super.onDestroy();
    }
}
