/*
 * Runs the screen shown before login: a profile chooser, a balance or info box under it, currency,
 * ATM and partner-offer pagers, a news popup on tablets, a one-time GPS prompt, and the start of
 * the login itself. On a login request, goLoginButton or loginAndNavigate checks the network and
 * asks for the PIN or fingerprint through AuthenticationManager. doLogin then stores the pending
 * login options and starts MobilLoginAsyncTask. A successful approvalWorkflowResult records
 * registration and rating dates, and goLoginPage then hands those options to the activity's login.
 * Background tasks report back through setCurrenciesAndATMs, setPartnerOffers and setBalanceList,
 * and most view-touching methods assume onCreateView has already assigned parent, profileChooser
 * and the location fields. The static lists currenciesAndATMs and partnerOffers are shared by
 * every instance of the fragment.
 */
package hu.galneto.otpdirekt.functions.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;
import com.squareup.picasso.Picasso;

import hu.galneto.otpdirekt.application.SBApplication;
import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_MOBILBEJELENTKEZES;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_SZAMLA_EGYENLEG_LEKERDEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.framework.AuthenticationManager.AuthenticationCallback;
import hu.galneto.otpdirekt.framework.AuthenticationManager.AuthenticationManager;
import hu.galneto.otpdirekt.framework.IntroActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.multipager.SBATMPager;
import hu.galneto.otpdirekt.framework.customGUI.components.multipager.SBBalancePager;
import hu.galneto.otpdirekt.framework.customGUI.components.multipager.SBMultiPager;
import hu.galneto.otpdirekt.framework.customGUI.components.profilechooser.ProfileChooserCallback;
import hu.galneto.otpdirekt.framework.customGUI.components.profilechooser.SBProfileChooser;
import hu.galneto.otpdirekt.framework.customGUI.helpers.ActivationNotificationHelper;
import hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menu.ActionBarMenuItem;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.ProfileChangeController;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.functions.freud.ClientFraudLoginAsyncTask;
import hu.galneto.otpdirekt.functions.freud.FetchingIpAddressTask;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.functions.other.TouchPronouncement.TouchPronouncementFragment;
import hu.galneto.otpdirekt.functions.other.alert.AlertMessage;
import hu.galneto.otpdirekt.functions.other.info.NewsActivity;
import hu.galneto.otpdirekt.functions.other.info.TutorialFragment;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.functions.other.map.search.mainpage.MainPageCurrency;
import hu.galneto.otpdirekt.functions.other.map.search.mainpage.MainPageObject;
import hu.galneto.otpdirekt.functions.other.settings.TouchIdSharedPreferences;
import hu.galneto.otpdirekt.functions.partneroffer.MainPartnerOfferTask;
import hu.galneto.otpdirekt.functions.partneroffer.Offer;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerOfferListFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerPreferences;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.BanktokenLoginUtils;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GCMUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;
import hu.galneto.otpdirekt.util.MobilePropertiesSharePreferences;
import hu.galneto.otpdirekt.util.RateUtil;
import hu.galneto.otpdirekt.util.SimplePromoUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements four callback roles: workflow results (approvalWorkflowResult,
 * workflowTaskCallbackBridge), profile chooser events (profileChanged, addProfileClicked), pager
 * item taps (onClick with a PagerType), and location updates. The fragment registers itself for
 * location updates in onResume and unregisters in onPause and after the first non-null fix.
 */
public class LoginFragment extends SmartBankFragment implements ApprovalWorkflowCallback, ProfileChooserCallback, SBMultiPager.OnItemClickListener, LocationListener {
    /**
     * Static and volatile, so a list written by one instance's background task is seen by every
     * instance and on every thread. Null means no offer result has arrived yet. An empty list
     * means a query returned nothing, and only that case makes onResume query again.
     */
    static volatile List<Offer> partnerOffers;
    public static boolean isClicked = false;
    /**
     * Click handler for the tablet offer views built in generatePartnerOfferTabletViews. It reads
     * the Offer stored as the view's tag and opens a PartnerOfferListFragment for it, but only
     * after PartnerPreferences holds a registration id.
     */
    View.OnClickListener partnerOfferOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without an Offer tag, such as placeholders, are ignored, so the cast below
            // cannot fail.
            if (v.getTag() != null && v.getTag() instanceof Offer) {
                String regAzon = PartnerPreferences.getRegazon(getActivity());
                // A null and an empty registration id are treated alike: the user gets the
                // not-registered alert and no navigation happens.
                if (regAzon == null || regAzon.equals("")) {
                    GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.partner.notRegistered", "mobilalkalmazas.ui.partner.notRegistered"),
                            getFragmentManager());
                    return;
                }
                Offer offer = (Offer) v.getTag();
                PartnerOfferListFragment partnerOfferListFragment = new PartnerOfferListFragment(offer);
                ((SBOuterFrameActivity) getActivity()).switchContent(partnerOfferListFragment);
            }
        }
    };
    //pager elements
    LinearLayout partnerOfferContainerTablet;
    /**
     * Touch helper for the login form fields. On press it tells parent and its ancestors not to
     * intercept the gesture, so a surrounding scroll or pager does not steal a drag that starts in
     * a text field, and it releases that on lift. It relies on parent being set in onCreateView
     * before any form view is created.
     */
    private final View.OnTouchListener pagerHelperListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only SBEditText views get the intercept handling. For them the listener returns
            // false so the field still receives the event and handles focus, cursor and selection
            // normally.
            if (v instanceof SBEditText) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        parent.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        parent.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
            // Any other view this listener is attached to has every touch consumed here and never
            // sees it.
            return true;
        }
    };
    /**
     * Built by refreshMenuItems and returned by getActionBarItemsForFragment. It stays null until
     * refreshMenuItems runs.
     */
    private List<ActionBarMenuItem> actionbarItems;
    private ProgressBar currencyProgressBar;
    /**
     * Root view inflated in onCreateView. Nearly every lookup in this class goes through it, so
     * those methods must not run before onCreateView.
     */
    private FrameLayout parent;
    private ScrollView scrollView;
    private SBProfileChooser profileChooser;
    private RelativeLayout rlBelowProfileChooser;
    private ImageView dividerBelowProfileChooser;
    private SBButton sbLoginButton;
    private SBButton sbQRButton;
    private SBTextView sbPartnerSectionTitle;
    private SBTextView sbOtherOffersLabel;
    private ProfileChangeController profileChangeController;
    private SBATMPager atmPager, currencyPager;
    private TextView headerTextView;
    private final static int ANIMATION_DURATION = 400;
    /**
     * Set by the generate*Views methods: true when real data pages were built, false when only
     * placeholder pages were added. The phone branch of onCreateView resets all three to false.
     */
    private boolean isCurrencyPageable = false, isATMPageable = false, isPartnerOfferPageable = false;
    private LinearLayout newsLayout;
    /**
     * Becomes true when setCurrenciesAndATMs receives a result. It is saved in onSaveInstanceState
     * and read back in onCreateView.
     */
    private boolean isMainQueryFinished = false;
    /**
     * Becomes true in setPartnerOffers. onCreateView reads it to choose between starting a new
     * MainPartnerOfferTask and redrawing the offers already held.
     */
    private boolean isMainPartnerOfferQueryFinished = false;
    private boolean isGPSQuestionDone = false;
    /**
     * Static, so the open or closed state of the tablet news popup is shared across instances.
     * initNews sets it, and the close paths in onCreateView, setNewsViews and onNewsClicked clear
     * it.
     */
    private static boolean isNewsPopupShown;
    private boolean isNewAndroidVersion = false;
    private boolean isPageLoaded = false;
    /**
     * True between onStop and the next onResume. While it is true, workflowTaskCallbackBridge
     * returns false.
     */
    private boolean isStopped = false;
    List<View> newsviews;
    /**
     * Static index of the news page on screen. It indexes both newsviews and newsSizes, so it must
     * stay between 0 and countofNewsItems - 1. The next and back handlers in initNews keep it in
     * that range.
     */
    private static int actNewsPage;

    /**
     * Name of the location provider picked by getBestProvider in setLocation or getLocationForPP.
     * onResume requests updates only when this is non-null.
     */
    private String provider;

    private SBBalancePager balancePager;

    /**
     * QR data for the pending login. doLogin and setStartLogin write it, and goLoginPage forwards
     * it to the activity's login.
     */
    private String qrParam = "";
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     * onCreateView posts work to it so that work runs on a later loop turn, after onCreateView has
     * returned.
     */
    private Handler handler = new Handler();
    boolean isMobile = false;
    private boolean isInputFormPageable = false;
    LayoutInflater inflater;
    Dialog dialog = null;
    String smartbankVersion = "";
    private int prevMx;
    private int prevMy;
    /**
     * Bank prefix used in two places. It is prefilled into an empty account field on focus. It is
     * also prepended to balance account numbers before they are matched against stored ids and
     * sorted in pairDataWithIdAndSort.
     */
    public static final String ACCOUNT_NUMBER_PREFIX = "117";
    /**
     * Stored logins use indexed slots: LOGIN_DATA_CNT holds a count n, and entries live under
     * "login_data_0" up to "login_data_(n-1)". A separate LOGIN_DATA_LAST entry holds the most
     * recent login.
     */
    private static final String LOGIN_DATA_CNT = "login_data_count";
    private static final String LOGIN_DATA_LAST = "login_data_last";
    private static final String LOGIN_DATA_PREFIX = "login_data_";
    /**
     * Settings-preference flags. GPS_POPUP_SHOWN stops onResume from offering the GPS prompt
     * again. GPS_QUESTION_DONE records that the user answered it with either button.
     */
    private static final String GPS_POPUP_SHOWN = "gpsPopUpShown";
    private static final String GPS_QUESTION_DONE = "gpsQuestionDone";
    private static final String TEST_SWITCH_STATE = "testswitchstate";
    /**
     * Separator used in the currency lists passed to MainCurrencyAndATMTask, as in "GBP#EUR#USD".
     */
    public static final String CURRENCY_SEPARATOR = "#";
    /**
     * Tag names used by getTechnicalInfoString. Each value is wrapped in an opening and a closing
     * tag of the same name, one line per value.
     */
    public static final String SMARTBANK_VERSION = "SmartbankVersion";
    public static final String DEVICE_MODEL = "DeviceModel";
    public static final String DEVICE_OS = "DeviceOS";
    public static final String DEVICE_WIDTH = "DeviceWidth";
    public static final String DEVICE_HEIGHT = "DeviceHeight";
    public static final String DEVICE_SIZE_INCH = "DeviceSizeInch";
    public static final String DEVICE_LAYOUT = "DeviceLayoutType";
    public boolean isActivate = false;

    public boolean isActivate() {
        return isActivate;
    }

    public void setActivate(boolean activate) {
        isActivate = activate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private LinearLayout newsPopup;
    int[][] newsSizes;
    LinearLayout newsindicatorlayout;

    ApprovalWorkflowClass approvalWorkflow = null;

    @Override
    public String getTitle() {
            return "";
    }

    @Override
    public void profileChanged(SBProfile sbProfile, AccountBoxType balanceCode) {

        if (profileChangeController != null) {
            profileChangeController.profileChanged(sbProfile, false);
        }

        sbProfile.getHaz();

        bannerCard = (CardView) parent.findViewById(R.id.bannerCard);

        setBalanceViews(balanceCode);

        SBOuterFrameActivity.setIsMobilPropertiesStart(false);
        SBOuterFrameActivity sbOuterFrameActivity = (SBOuterFrameActivity) getActivity();
        sbOuterFrameActivity.startMobilProperties();
        sbOuterFrameActivity.setPartnerProgramVisibilityMenu();
    }

    @Override
    public void addProfileClicked() {
        ((SBOuterFrameActivity) getActivity()).startNewRegistration();
    }

    @Override
    public boolean hasOwnActionBarItems() {
        return true;
    }

    /**
     * Runs the stored-login migration before anything reads the stored list, caches the activity
     * as context for later permission checks and dialogs, and starts push registration and IP
     * address fetching in the background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This migration must come first: storeLoginData checks the stored list for duplicates,
        // and later reads should already see the migrated entry.
        putLoginDataFromLastVersionIfNeeded();

        // API level 11 or higher sets isNewAndroidVersion to true; anything lower sets it to
        // false.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= 11) {
            isNewAndroidVersion = true;
        } else {
            isNewAndroidVersion = false;
        }

        isPageLoaded = false;

        approvalWorkflow = new ApprovalWorkflowClass(this);

        GCMUtil.instance().registerInBackground();

        // onResume, setLocation, getLocationForPP and the GPS dialog all use this cached context,
        // so onCreate must run before any of them.
        context = getActivity();

        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks
        // instead of queueing it behind them on the default serial executor.
        new FetchingIpAddressTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final static String EXTRA_DATA = "extra";
    public final static String BUNDLE_SHOW_BALANCE = "showBalance";

    //region LOGIN DATA

    //region last login
    /*
    * If previous version contained login data, we need to put data into new data format and storage
    * */
    private void putLoginDataFromLastVersionIfNeeded() {
        // Copies a single login found under the accountID, accountNumber and simpleLogin keys of
        // the login preferences into the indexed store. The entry is marked remember-login. A
        // missing or empty accountID means nothing is copied.
        SharedPreferences lastLoginPrefs = EQLSharedPreferences.getLoginPreferences(getActivity());
        if (lastLoginPrefs != null) {
            String userId = lastLoginPrefs.getString("accountID", "");
            if (userId.length() > 0) {
                String accNumber = lastLoginPrefs.getString("accountNumber", "");
                LoginData ld = new LoginData(userId, accNumber);
                ld.setRememberLogin(true);
                ld.setSimpleLogin(lastLoginPrefs.getBoolean("simpleLogin", false));
                // The source preferences are cleared with commit before storing. The next call
                // then finds an empty accountID and copies nothing, so an entry is migrated once.
                lastLoginPrefs.edit().clear().commit();
                // With a stored count of 0, storeLoginData(0, ...) appends at slot 0 and raises
                // the count to 1. With a count above 0, it overwrites slot 0 instead, unless an
                // equal entry is already stored.
                storeLoginData(0, ld);
            }
        }
    }

    //endregion

    //region login pager stuff
    private void clearLoginData() {
    }

    private void calculateSelectedLoginDataIndex() {

    }

    /**
     * Called from the phone branch of onCreateView with true.
     */
    private void refreshLoginFormPager(boolean needLoginDataRefresh) {
        if (needLoginDataRefresh) {
            // kell frissítení a login adatot
            calculateSelectedLoginDataIndex();
        }
        getStoredLoginDataList().add(new LoginData("", ""));
    }

    /**
     * Writes the most recent login in its compressed form. Passing null to putString removes the
     * key, so getLastLoginData then returns null.
     */
    private void storeLastLogin(LoginData ld) {
        SharedPreferences lastLoginPrefs = EQLSharedPreferences.getStoredLoginPreferences(getActivity());
        if (lastLoginPrefs != null) {
            SharedPreferences.Editor edit = lastLoginPrefs.edit();
            if (ld != null) {
                edit.putString(LOGIN_DATA_LAST, ld.getCompressedLoginData());
            } else {
                edit.putString(LOGIN_DATA_LAST, null);
            }
            edit.commit();
        }
    }

    /**
     * Returns null in three cases: the preferences are unavailable, no last login is stored, or
     * the stored string fails isStoredLoginDataValid. Otherwise it parses the string into a new
     * LoginData.
     */
    private LoginData getLastLoginData() {
        SharedPreferences lastLoginPrefs = EQLSharedPreferences.getStoredLoginPreferences(getActivity());
        if (lastLoginPrefs != null) {
            String currLoginDataStrMix = lastLoginPrefs.getString(LOGIN_DATA_LAST, null);
            if (isStoredLoginDataValid(currLoginDataStrMix)) {
                return new LoginData(currLoginDataStrMix);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Stores a login in rotating slots. An entry equal under LoginData.equals to any stored one is
     * skipped. If cntInRotation equals the current count, the entry is appended there and the
     * count grows. Any other index overwrites that slot and leaves the count alone. Example: with
     * count 2, storeLoginData(2, ld) writes "login_data_2" and sets the count to 3, while
     * storeLoginData(0, ld) replaces "login_data_0". A slot at or above the count is not read by
     * getStoredLoginDataList.
     */
    private void storeLoginData(int cntInRotation, LoginData ld) {
        SharedPreferences lastLoginPrefs = EQLSharedPreferences.getStoredLoginPreferences(getActivity());
        if (lastLoginPrefs != null) {
            // megvizgsálom, hogy vajon ez a login benne van e
            for (LoginData storedLd : getStoredLoginDataList()) {
                // Duplicate check against every valid stored entry. A match returns before
                // anything is written.
                if (storedLd.equals(ld)) {
                    return;
                }
            }
            // itt most akkor nem volt benne
            // az aktuális számot lekérem, hátha ezt az adatot másik helyre mentettem
            int oldCnt = lastLoginPrefs.getInt(LOGIN_DATA_CNT, 0);
            // Appending only happens when the caller's index is exactly the next free slot. The
            // key is built from the old count before the count is incremented.
            if (oldCnt == cntInRotation) {
                // akkor amit a következő helyre adok be
                String key = LOGIN_DATA_PREFIX + oldCnt;
                oldCnt++;
                SharedPreferences.Editor edit = lastLoginPrefs.edit();
                edit.putInt(LOGIN_DATA_CNT, oldCnt);
                edit.putString(key, ld.getCompressedLoginData());
                edit.commit();
            } else {
                // akkor amit ba kell tennem felülírom az adatot
                String key = LOGIN_DATA_PREFIX + cntInRotation;
                // Overwrite path: the count is unchanged, so the overwritten slot must already be
                // below the count to be read back.
                SharedPreferences.Editor edit = lastLoginPrefs.edit();
                edit.putString(key, ld.getCompressedLoginData());
                edit.commit();
            }
        }
    }
    /**
     * Builds a fresh list on every call by scanning slots 0 to count-1. Slots that fail
     * isStoredLoginDataValid are skipped, so the list can be shorter than the count. Each entry
     * keeps its slot key through setKey. Unavailable preferences yield an empty list.
     */
    private List<LoginData> getStoredLoginDataList() {
        List<LoginData> ret = new ArrayList<>();
        SharedPreferences lastLoginPrefs = EQLSharedPreferences.getStoredLoginPreferences(getActivity());
        if (lastLoginPrefs != null) {
            // A missing count reads as 0, which gives an empty list.
            int cnt = lastLoginPrefs.getInt(LOGIN_DATA_CNT, 0);
            for (int i = 0; i < cnt; i++) {
                String key = LOGIN_DATA_PREFIX + i;
                String currLoginDataStrMix = lastLoginPrefs.getString(key, null);
                if (isStoredLoginDataValid(currLoginDataStrMix)) {
                    LoginData ld = new LoginData(currLoginDataStrMix);
                    ld.setKey(key);
                    ret.add(ld);
                }
            }
        }
        return ret;
    }

    /**
     * A stored login counts as valid only when it is non-null, non-empty and contains a semicolon.
     * For example, "a;b" passes, while "ab" and "" fail.
     */
    private boolean isStoredLoginDataValid(String loginData) {
        return loginData != null && !loginData.equals("") && loginData.contains(";");
    }

    //endregion

    //region complex login methods
    private TextView.OnEditorActionListener createEditorListener(final SBEditText idEditText, final SBEditText passwordEditText, final SBEditText accEditText) {
        // Editor-action listener for the password and account fields. On a null, go, done or next
        // IME action, and only when all three fields hold text, it starts a normal login. It
        // always returns false, so the default handling of the action, such as moving focus, still
        // happens.
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Actions from the identifier field never trigger a login, even though it may
                // share the listener type.
                if ((v.getId() == R.id.login_password_edittext || v.getId() == R.id.login_account_edittext)) {
                    if ((actionId == EditorInfo.IME_NULL
                            || actionId == EditorInfo.IME_ACTION_GO
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_NEXT
                    )) {
                        if (editTextFilled(idEditText) && editTextFilled(passwordEditText) && editTextFilled(accEditText)) {
                            goLoginButton(false, false);
                        }
                    }
                }
                // Returning false leaves the event unconsumed.
                return false;
            }

            // Treats a null field, null text, or empty text as not filled.
            private boolean editTextFilled(SBEditText editText) {
                return !(editText == null || editText.getText() == null || editText.getText().toString() == null) && (editText.getText().toString().length() > 0);
            }
        };
    }

    /**
     * Moves focus to nextEditText once the text length reaches lengthLimit. With a limit of 8,
     * typing the eighth character jumps to the next field. Any later edit that keeps the length at
     * 8 or more requests focus again.
     */
    private TextWatcher createTextChangeListener(final SBEditText nextEditText, final int lengthLimit) {
        return new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() >= lengthLimit) {
                    nextEditText.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
    }

    /**
     * Builds one login form page from a LoginData, using the inflater saved in onCreateView. Focus
     * moves from identifier to password to account number at 8 characters each. The password is
     * capped at 8, so its auto-advance fires exactly at its maximum length.
     */
    private View createLoginPagerViewFromLoginData(LoginData ld) {
        View view = inflater.inflate(R.layout.login_mobil_input_form, null);
        ((SBTextView) view.findViewById(R.id.login_userid_label)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.identifier", "Azonosító"));
        ((SBTextView) view.findViewById(R.id.login_password_label)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.password", "Jelszó"));
        SBEditText idEditText = (SBEditText) view.findViewById(R.id.login_userid_edittext);
        SBEditText passwordEditText = (SBEditText) view.findViewById(R.id.login_password_edittext);
        final SBEditText accEditText = (SBEditText) view.findViewById(R.id.login_account_edittext);

        idEditText.setValue(ld.getUserId());
        idEditText.setOnTouchListener(pagerHelperListener);
        // Typing 8 characters in the identifier moves focus to the password field.
        idEditText.addTextChangedListener(createTextChangeListener(passwordEditText, 8));

        // The cap equals the advance limit below, so a full password always moves focus to the
        // account field.
        passwordEditText.setMaxLength(8);
        passwordEditText.setOnTouchListener(pagerHelperListener);
        passwordEditText.setOnEditorActionListener(createEditorListener(idEditText, passwordEditText, accEditText));
        passwordEditText.addTextChangedListener(createTextChangeListener(accEditText, 8));

        accEditText.setHint(GUIUtil.getValue("mobilalkalmazas.ui.login.accountnumber", "Számlaszám"));
        accEditText.setValue(ld.getAccountNumber());
        accEditText.setOnTouchListener(pagerHelperListener);
        accEditText.setEditType(SBEditText.EditTypeEnum.EDIT_ACCOUNT);
        accEditText.setOnEditorActionListener(createEditorListener(idEditText, passwordEditText, accEditText));
        // Keeps the bank prefix in the account field only while the field is being edited.
        accEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // prefill the bank prefix on focus, remove it again if nothing else was typed
                if (hasFocus && TextUtils.isEmpty(accEditText.getText().toString())) {
                    // Only an empty field gets the prefix. An account number already present is
                    // left untouched.
                    accEditText.setText(ACCOUNT_NUMBER_PREFIX);
                    // Puts the cursor after the prefix so typing continues the number instead of
                    // inserting before it.
                    accEditText.setSelection(accEditText.getText().length());
                } else if (!hasFocus && accEditText.getText().toString().equals(ACCOUNT_NUMBER_PREFIX)) {
                    // Only a field holding exactly the prefix is cleared. "1171" or any longer
                    // text stays.
                    accEditText.setText("");
                }
            }
        });
        return view;
    }

    /**
     * Two request codes for the camera permission request: QR_CAMERA_REQUEST is used by the QR
     * button, and QR_CAMERA_REQUEST_2 by openQRCamera. The permission result handler can tell the
     * two paths apart by these codes.
     */
    public static final int QR_CAMERA_REQUEST_2 = 8557;
    public static final int QR_CAMERA_REQUEST = 8558;

    /**
     * Reports available system memory in mebibytes. availMem is in bytes and is divided by 1024
     * twice. The "%02f" format has a width of 2 and the default six decimals, so 536870912 bytes
     * gives "512.000000".
     */
    private String writeOutMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format("%02f", memoryInfo.availMem * 1.0 / 1024.0 / 1024.0);
    }

    /**
     * Treats two coordinates as the same tap when they differ by less than 5. For example, 100 and
     * 104.9 give true, and 100 and 105 give false.
     */
    public boolean isTouchClick(float start, float end) {
        return Math.abs(start - end) < 5.0f;
    }

    /**
     * Listener for the app tiles on the login screen. It launches the given package. When there is
     * no launch intent for that package, it opens the package's store page through a market URI,
     * or shows the no-network error when offline.
     */
    private View.OnClickListener createOtpAppImageListener(final String appName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchIntent = new Intent();
                PackageManager pm = getActivity().getPackageManager();
                // getLaunchIntentForPackage returns null for a package that is not installed.
                // startActivity then fails, and the catch below handles it.
                launchIntent = pm.getLaunchIntentForPackage(appName);
                // Any exception from starting the app leads to the store fallback, not only a
                // missing package.
                try {
                    startActivity(launchIntent);
                } catch (Exception e) {
                    // alkalmazás nem telepített
                    // marketre küldöm
                    if (!WSUtil.isNetworkAvailable(getActivity())) {
                        // Without a network the store page cannot load, so the no-network alert is
                        // shown instead.
                        GUIUtil.showNoNetworkError(getActivity(), getActivity().getSupportFragmentManager());
                    } else {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appName)));
                    }

                }


            }
        };
    }

    /**
     * Pushes the selected Identity profile to the activity and the chooser, then rebuilds the
     * chooser from Session's profiles. It does nothing once the fragment is detached. It assumes
     * profileChooser was set in onCreateView.
     */
    private void refreshProfilePicture(){
        SBOuterFrameActivity act = (SBOuterFrameActivity) getActivity();
        if(act != null){
            act.profileChanged(Identity.getSelectedProfile(), false);
            profileChooser.setSelectedProfileFromMenu(Identity.getSelectedProfile());
            profileChooser.createProfiles(Session.getProfiles());
        }
    }

    /**
     * Re-syncs the profile picture, restarts currency and ATM loading, may show the GPS prompt,
     * refetches partner offers after an empty result, runs a pending QR or login request once, and
     * redraws balances when appropriate.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshProfilePicture();

        // Without fine location permission on API 23 or later, the currency and ATM task runs with
        // a null location. With permission and a known provider, the fragment subscribes to
        // updates and runs the task with the last known fix. With permission but no provider, no
        // task starts here.
        if (android.os.Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MainCurrencyAndATMTask mainCurrencyAndATMTask = new MainCurrencyAndATMTask(this, null, "GBP#EUR#USD");
            mainCurrencyAndATMTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (locationManager != null && provider != null) {
            // Updates at most every 400 ms or 1 metre. onLocationChanged unsubscribes after the
            // first non-null fix, and onPause unsubscribes as well.
            locationManager.requestLocationUpdates(provider, 400L, 1.0f, this);
            MainCurrencyAndATMTask mainCurrencyAndATMTask = new MainCurrencyAndATMTask(this, locationManager.getLastKnownLocation(provider), "GBP#EUR#USD");
            mainCurrencyAndATMTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


        isStopped = false;
        // The GPS prompt needs location permission, GPS reported off by the last setLocation or
        // getLocationForPP call, and no earlier record of the popup being shown.
        if (android.os.Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            boolean gpsPopupShown = EQLSharedPreferences.getSettingsPreferences(getActivity()).getBoolean(GPS_POPUP_SHOWN, false);
            // buildAlertMessageNoGps sets GPS_POPUP_SHOWN on its first run, so this condition
            // holds at most once per installation of the preference.
            if (!isGPSEnabled && !gpsPopupShown) {
                buildAlertMessageNoGps();
            }
        }

        // Only an empty result triggers a new query. A null list means no result has arrived yet,
        // and onCreateView has already started a query in that case.
        if (partnerOffers != null && partnerOffers.size() == 0) {

            Location locationForPP = getLocationForPP();

            MainPartnerOfferTask mainPartnerOfferTask = new MainPartnerOfferTask();
            mainPartnerOfferTask.setLoginFragment(this);
            if(locationForPP != null){
                mainPartnerOfferTask.setLocation(locationForPP.getLatitude(),locationForPP.getLongitude());
            }
            mainPartnerOfferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The flag is cleared before the call, so a request made through setStartQr starts the QR
        // flow on exactly one resume.
        if (startQr) {
            startQr = false;
            ((SBOuterFrameActivity) context).startQrAndAuthenticate(this);
        }

        // Consumed in the same way. doLogin uses the values stored by setStartLogin, including
        // isQrWebShopLogin as set there.
        if (startLogin) {
            startLogin = false;
            doLogin(accessToken, appId, haz, secretData, authWithTouchId, true, qrParam);
        }

        // The box type is read per selected profile, so Identity.getSelectedProfile() must be
        // non-null here.
        AccountBoxType type = RegistrationSharedPreferences.getBalanceBoxTypeInLogin(getActivity(), Identity.getSelectedProfile().getHaz());
        // Balances are redrawn only for the BALANCE type and only while no balance task is
        // running. The task reports its state through setAccountBalanceTaskIsRunning, so a second
        // fetch does not overlap a running one.
        if (!isAccountBalanceTaskIsRunning) {
            if (balancePager != null) {
                if (type == AccountBoxType.BALANCE) {
                    setBalanceViews(type);
                }
            }
        }

    }

    @Override
    public void init() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Starts the client-fraud login task only while nobody is logged in and the selected profile
     * has both a non-empty haz and a non-empty access token. Without a selected profile both
     * values stay empty and nothing starts.
     */
    private void callClientFraudLogin() {
        if (!Identity.isLoggedIn()) {
            String appId = RegistrationSharedPreferences.getAppId(SBApplication.getAppContext());
            String hazId = "";
            String accessToken = "";

            if (Identity.getSelectedProfile() != null) {
                hazId = Identity.getSelectedProfile().getHaz();
                accessToken = Identity.getSelectedProfile().getAccessToken();
            }
            // The selected profile is checked again before the strings because the values above
            // default to "" when no profile is selected.
            if (Identity.getSelectedProfile() != null && !hazId.equals("") && !accessToken.equals("")) {
                ClientFraudLoginAsyncTask clJsonTask = new ClientFraudLoginAsyncTask(getContext(),getFragmentManager(), (SBOuterFrameActivity) getActivity(), appId, hazId, accessToken);
                clJsonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the screen and wires it up in order: inflate and restore state, handle deep-link and
     * activation arguments, attach button and pager listeners, read the location, fetch partner
     * offers, set up the profile chooser, then draw the balance area. Bundle arguments can also
     * start a balance-settings login or an immediate login.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        // The hosting activity must implement ProfileChangeController; the cast fails otherwise.
        profileChangeController = (ProfileChangeController) getActivity();

        isMobile = getResources().getBoolean(R.bool.isMobile);
        // Inflated with a null root, so parent is only attached when returned from this method.
        parent = (FrameLayout) inflater.inflate(R.layout.login, null);


        scrollView = (ScrollView) parent.findViewById(R.id.content_scrollView);
        // A tap on the scroll view closes an open news popup.
        scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNewsPopupShown) {
                    isNewsPopupShown = false;
                    newsLayout.setVisibility(View.GONE);
                }
            }
        });

        // Restores the flags saved in onSaveInstanceState. setNewsViews runs first so newsLayout
        // is bound before the popup may be reopened.
        if (savedInstanceState != null) {
            isMainQueryFinished = savedInstanceState.getBoolean("isMainQueryFinished");
            isNewsPopupShown = savedInstanceState.getBoolean("isNewsPopupShown");
            isGPSEnabled = savedInstanceState.getBoolean("isGPSEnabled");
            isGPSQuestionDone = savedInstanceState.getBoolean("isGPSQuestionDone");
            actNewsPage = savedInstanceState.getInt("actNewsPage");
            setNewsViews();
            // The flag is cleared before onNewsClicked because that method toggles it. On a tablet
            // a true flag would close the popup instead of opening it.
            if (isNewsPopupShown) {
                isNewsPopupShown = false;
                onNewsClicked();
            }
        }

        // Phone layout only: the helper line under the horizontal icon strip fades out on the
        // first scroll away from the start and fades back in on return.
        if (isMobile) {
            final HorizontalScrollView hsv = (HorizontalScrollView) parent.findViewById(R.id.icon_scroll_view);
            if (hsv != null) {
                // first is true while the helper line is meant to be visible. Each fade flips it,
                // so scroll events at the same position do not restart an animation.
                ViewTreeObserver.OnScrollChangedListener vToListener = new ViewTreeObserver.OnScrollChangedListener() {
                    boolean first = true;

                    @Override
                    public void onScrollChanged() {

                        // Scrolling right fades the line out over 250 ms and sets it to GONE when
                        // the animation ends, so the line keeps space until the fade finishes.
                        if (hsv.getScrollX() > 0) {
                            boolean shouldAnimate = first;
                            if (shouldAnimate) {
                                first = false;
                                // A line that is already GONE is not animated, but first is still
                                // cleared.
                                if (parent.findViewById(R.id.icon_helper_line).getVisibility() != View.GONE) {
                                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                                    fadeOut.setDuration(250);
                                    parent.findViewById(R.id.icon_helper_line).startAnimation(fadeOut);
                                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation arg0) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation arg0) {
                                            // no action
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation arg0) {
                                            parent.findViewById(R.id.icon_helper_line).setVisibility(View.GONE);
                                        }
                                    });

                                }
                            }
                        }

                        // Returning to scroll position 0 fades the line back in over 250 ms and
                        // makes it VISIBLE at the end.
                        if (hsv.getScrollX() == 0) {
                            boolean shouldAnimate = !first;
                            if (shouldAnimate) {
                                first = true;

                                AlphaAnimation fadeOut = new AlphaAnimation(0.0f, 1.0f);
                                fadeOut.setDuration(250);
                                parent.findViewById(R.id.icon_helper_line).startAnimation(fadeOut);
                                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation arg0) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation arg0) {
                                        // no action
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation arg0) {
                                        parent.findViewById(R.id.icon_helper_line).setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        }
                    }
                };
                // The listener is added to the strip's ViewTreeObserver and fires for every scroll
                // change in that tree.
                hsv.getViewTreeObserver().addOnScrollChangedListener(vToListener);

            }

            // With true, calculateSelectedLoginDataIndex runs before the blank LoginData is added.
            refreshLoginFormPager(true);
        }

        sbPartnerSectionTitle = (SBTextView) parent.findViewById(R.id.PartnerSectionTitleTextView);
        sbPartnerSectionTitle.setVisibility(View.GONE);

        // Deep-link handling needs both an activity and arguments. The "DEEPLINK" value picks
        // which static target flag is set on the activity before startNuance runs. The "AKTIV" and
        // "menu" bundles start the activation login and the deep-linking login.
        if(getActivity() != null && getArguments() != null){
            Bundle bundle = getArguments();
            // The four action checks are independent ifs with distinct values, so at most one of
            // them matches.
            if(bundle.getString("DEEPLINK") != null){
                String action = bundle.getString("DEEPLINK");
                if(action.equals("dashboard")){

                    SBOuterFrameActivity.setIsDashboard(true);

                    ((SBOuterFrameActivity) getActivity()).startNuance(this);
                }

                if(action.equals("domestic")){
                    SBOuterFrameActivity.setIsDomestic(true);
                    ((SBOuterFrameActivity) getActivity()).startNuance(this);
                }
                if(action.equals("limit")){
                    SBOuterFrameActivity.setIsLimit(true);
                    ((SBOuterFrameActivity) getActivity()).startNuance(this);
                }
                if(action.equals("deposit")){
                    SBOuterFrameActivity.setIsDeposit(true);
                    ((SBOuterFrameActivity) getActivity()).startNuance(this);
                }
            }
            // getBundle returns null when "AKTIV" is absent or is not stored as a Bundle, so only
            // a Bundle value starts the activation login.
            if(getArguments().getBundle("AKTIV") != null) {
                EQLLogger.logDebug("AKTIV" + getArguments().get("AKTIV"));
                SBOuterFrameActivity.setIsActivate(true);
                ((SBOuterFrameActivity) getActivity()).startActivationLogin(this,true);
            }
            // The menu to open is read from the activity's static retrieved menu, not from the
            // arguments. The arguments are forwarded as the data.
            if(getArguments().getBundle("menu") != null){
                String menu = SBOuterFrameActivity.getRetrievedMenu();
                ((SBOuterFrameActivity) getActivity()).startDeeplinkingLogin(this,menu,getArguments());
            }
        }
        //region LOGIN BUTTONS - LISTENERS
        sbLoginButton = (SBButton) parent.findViewById(R.id.button_login);
        sbQRButton = (SBButton) parent.findViewById(R.id.login_main_buttons_2ndline);

        sbLoginButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.loginbutton", "Belépés"));

        currencyProgressBar = (ProgressBar) parent.findViewById(R.id.currency_pager_progressbar);

        sbOtherOffersLabel = (SBTextView) parent.findViewById(R.id.other_offers_label);

        // Login button: clears the static activation flag and then starts a plain login that is
        // neither a settings login nor a partner-registration login.
        sbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is only reset here, so a later activation check sees false after a
                // manual login.
                if (SBOuterFrameActivity.isIsActivate()) {
                    SBOuterFrameActivity.setIsActivate(false);
                }
                goLoginButton(false, false);
            }
        });

        // QR button: on API 23 or later without camera permission it only asks for the permission
        // with QR_CAMERA_REQUEST, and openQRCamera is not called in that case.
        sbQRButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, QR_CAMERA_REQUEST);
                    } else {
                        openQRCamera();
                    }
                } else {
                    openQRCamera();
                }
            }
        });

        //endregion

        atmPager = (SBATMPager) parent.findViewById(R.id.atmPager);
        // Both pagers are SBATMPager instances. Their item taps arrive in onClick(PagerType,
        // position).
        currencyPager = (SBATMPager) parent.findViewById(R.id.currencyPager);

        // Registers this fragment as the tap listener; onClick(PagerType, position) decides by
        // pager type.
        atmPager.setOnItemClickListener(this);
        currencyPager.setOnItemClickListener(this);

        // Phones start with all pageable flags false. Tablets bind the news layout's close-on-tap
        // listener instead.
        if (isMobile) {
            isCurrencyPageable = false;
            isATMPageable = false;
            isPartnerOfferPageable = false;
        } else {
            setNewsViews();
        }

        // Posted to the handler, so setLanguageElements and the remember-login lookup run on a
        // later loop turn, after onCreateView has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setLanguageElements();

                SwitchStates ss = new SwitchStates();
                LoginData ld = getLastLoginData();
                if (ld != null) {
                    ss.rememberMe = ld.isRememberLogin();
                    ss.simpleLogin = ld.isSimpleLogin();
                }

            }
        });


        ((ImageView) parent.findViewById(R.id.szepkartya_image)).setOnClickListener(createOtpAppImageListener("hu.otp.szepapp"));

        ((ImageView) parent.findViewById(R.id.broker_image)).setOnClickListener(createOtpAppImageListener("eu.dorsum.clavistrader.otp"));

        ((ImageView) parent.findViewById(R.id.gepkocsiimage)).setOnClickListener(createOtpAppImageListener("hu.galneto.carprizedraw"));

        ((ImageView) parent.findViewById(R.id.otpay_image)).setOnClickListener(createOtpAppImageListener("cellum.android.otp.smartpay"));

        // setLocation assigns locationManager, provider and isGPSEnabled. It may also start the
        // currency and ATM task through onLocationChanged. onPause calls
        // locationManager.removeUpdates, so this assignment must happen before the fragment can
        // pause.
        setLocation();

        // The first creation of this instance queries partner offers. If this instance already
        // received them, it only redraws.
        if (!isMainPartnerOfferQueryFinished) {

            Location locationForPP = getLocationForPP();

            MainPartnerOfferTask mainPartnerOfferTask = new MainPartnerOfferTask();
            mainPartnerOfferTask.setLoginFragment(this);
            if(locationForPP != null){
                mainPartnerOfferTask.setLocation(locationForPP.getLatitude(),locationForPP.getLongitude());
                // The same coordinates are passed to SeonHelper when a location is known. Without
                // a location, neither the task nor SeonHelper gets coordinates here.
                SeonHelper.getInstance().setLocation(locationForPP.getLatitude(), locationForPP.getLongitude());
            }

            mainPartnerOfferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            showPartnerOffers();
        }

        addMenuItems();

        isPageLoaded = true;

        // A push-started launch goes straight to the partner offer list.
        if(GCMUtil.isFromPush){
            ((SBOuterFrameActivity)getActivity()).switchContent(new PartnerOfferListFragment());
        }

        // Reset unconditionally, so the push redirect happens once.
        GCMUtil.isFromPush = false;

        // The chooser is filled from Session's profiles, and then a pending deep-link or
        // activation profile can replace the selection.
        profileChooser = (SBProfileChooser) parent.findViewById(R.id.profileChooser);
        profileChooser.setProfileChooserCallback(this);
        profileChooser.setLastView(scrollView);
        profileChooser.createProfiles(Session.getProfiles());
        // deepLinkProfileChooser and activationProfileChooser each act only when their own static
        // flag is set, and each clears its flag.
        deepLinkProfileChooser();
        activationProfileChooser();

        rlBelowProfileChooser = (RelativeLayout) parent.findViewById(R.id.rlBelowProfileChooser);
        dividerBelowProfileChooser = (ImageView) parent.findViewById(R.id.dividerBelowProfileChooser);

        RelativeLayout simpleImageView = (RelativeLayout) parent.findViewById(R.id.simple_image_layout);

        bannerCard = (CardView) parent.findViewById(R.id.bannerCard);
        ImageView closeIcon = (ImageView) parent.findViewById(R.id.simple_promo_close_icon);

        Date currentDate = new Date();

        // Draws the balance area for the selected profile's stored box type, with onCreate true.
        // If anything throws, for example when no profile is selected and getHaz fails on null,
        // the intro activity is started instead.
        try {
            setBalanceViews(RegistrationSharedPreferences.getBalanceBoxTypeInLogin(getActivity(), Identity.getSelectedProfile().getHaz()), true);
        } catch (Exception e) {
            startActivity(new Intent(getActivity(), IntroActivity.class));
        }

        ((SBOuterFrameActivity) getActivity()).startMobilProperties();

        //BUNDLE ARGUMENTUM KEZELÉS

        Bundle bundle = getArguments();
        // A true BUNDLE_SHOW_BALANCE argument starts a settings login at once.
        if (bundle != null && bundle.getBoolean(BUNDLE_SHOW_BALANCE, false)) {
            goLoginButton(true, false);
        }

        // A non-empty "secretData" argument is used as the PIN for an immediate login with the
        // selected profile's token and haz, without fingerprint and without QR data.
        if (bundle != null && !bundle.getString("secretData", "").equals("")) {
            String secretData = bundle.getString("secretData", "");
            String appId = RegistrationSharedPreferences.getAppId(getActivity());
            doLogin(Identity.getSelectedProfile().getAccessToken(), appId, Identity.getSelectedProfile().getHaz(), secretData, false, false, "");
        }
        return parent;
    }

    /**
     * When the activation flag is set and the activity holds a profile from a notification, that
     * profile becomes the chooser's main and selected entry and the Identity selection, and the
     * activation login then starts. The flag is cleared first so this runs once.
     */
    private void activationProfileChooser() {
        if (SBOuterFrameActivity.isIsActivate() && ((SBOuterFrameActivity) getActivity()).getSelectedProfileFromNotification() != null) {
            SBProfile selectedProfileFromNotification = ((SBOuterFrameActivity) getActivity()).getSelectedProfileFromNotification();
            SBOuterFrameActivity.setIsActivate(false);
            profileChooser.setMainProfile(selectedProfileFromNotification);
            int positionNumber = profileChooser.getSelectedProfilePosition(selectedProfileFromNotification);
            profileChooser.changeProfileColor(positionNumber);
            Identity.setSelectedProfile(selectedProfileFromNotification);
            // The thread only posts back to the UI thread, so the activation login starts on a
            // later UI loop turn, after the chooser changes above have been applied.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((SBOuterFrameActivity) getActivity()).startActivationLogin(LoginFragment.this,true);
                        }
                    });

                }
            });
            thread.start();

        }
    }

    /**
     * Same pattern as activationProfileChooser, driven by the deep-link flag and profile. It
     * starts the deep-linking login with the retrieved menu and this fragment's arguments.
     */
    private void deepLinkProfileChooser(){
        if (SBOuterFrameActivity.getIsFromProfileChooser() && ((SBOuterFrameActivity) getActivity()).getSelectedProfileFromDeepLink() != null) {
            SBProfile selectedProfileFromDeepLink = ((SBOuterFrameActivity) getActivity()).getSelectedProfileFromDeepLink();
            SBOuterFrameActivity.setIsFromProfileChooser(false);
            profileChooser.setMainProfile(selectedProfileFromDeepLink);
            int positionNumber = profileChooser.getSelectedProfilePosition(selectedProfileFromDeepLink);
            profileChooser.changeProfileColor(positionNumber);
            Identity.setSelectedProfile(selectedProfileFromDeepLink);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((SBOuterFrameActivity) getActivity()).startDeeplinkingLogin(LoginFragment.this,SBOuterFrameActivity.getRetrievedMenu(),getArguments());
                        }
                    });

                }
            });
            thread.start();
        }
    }

    /**
     * Starts the QR flow for the selected profile. When the QR info popup is still needed for this
     * haz and the activation checker agrees, the popup is shown, and its button clears the popup
     * state before starting QR. Otherwise the camera permission is checked with
     * QR_CAMERA_REQUEST_2 before afterQRButtonPermissionCheck runs.
     */
    public void openQRCamera() {
        final String hazId = Identity.getSelectedProfile().getHaz();

        boolean activator = ActivationNotificationHelper.getInstance().registrationActivatorChecker();

        // Both conditions must hold. If either is false, the popup is skipped and only the
        // permission check remains.
        if (RegistrationSharedPreferences.isQrPopupNeeded(getActivity(), hazId) && activator) {
            GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.login.qr.info.text", "A QR beolvasással egyszerűbben léphet be az internetbankba, sőt tranzakciót is ennek segítségével hagyhatja jóvá."), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegistrationSharedPreferences.saveQrPopupState(getActivity(), hazId, false);
                    ((SBOuterFrameActivity) getActivity()).startQrAndAuthenticate(LoginFragment.this);
                }
            }, null);
        } else {
            // Below API 23, camera permission is granted at install time, so the QR flow starts
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                            QR_CAMERA_REQUEST_2);
                } else {
                    afterQRButtonPermissionCheck(hazId);
                }
            } else {
                afterQRButtonPermissionCheck(hazId);
            }
        }
    }

    /**
     * Saves the QR popup state as false for hazId, the same state the popup's button stores, and
     * then starts the QR flow with this fragment.
     */
    public void afterQRButtonPermissionCheck(String hazId) {
        RegistrationSharedPreferences.saveQrPopupState(getActivity(), hazId, false);
        ((SBOuterFrameActivity) getActivity()).startQrAndAuthenticate(LoginFragment.this);
    }

    /**
     * Looked up from parent in onCreateView and again in profileChanged.
     */
    CardView bannerCard = null;
    final RelativeLayout simpleBanner = null;

    /**
     * Only the card argument is read: it is set to GONE regardless of the other arguments.
     */
    public void showOrHideSimplePromoBanner(boolean display, boolean isActive, CardView bannerCard, boolean ableToClick, Date startDate, Date endDate, String url) {
        bannerCard.setVisibility(View.GONE);
    }

    //ACCOUNT BALANCES

    private LinearLayout balanceCardLayout;
    private LinearLayout balanceContainerLayout;
    private TextView balanceInfo;
    private CardView balanceInfoCard;

    private SBButton notNowButton;
    private SBButton settingsButton;
    private SBButton tabletGoto;
    private View tabletGotoPadding;

    /**
     * Kind of content shown under the profile chooser. The id is the stored form, and getType maps
     * it back.
     */
    public enum AccountBoxType {
        NONE(0), INFO_BOX(1), BALANCE(2);
        private int id;

        AccountBoxType(int i) {
            this.id = i;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Any id outside 0 to 2, such as 7 or -1, falls back to INFO_BOX, not NONE.
         */
        public static AccountBoxType getType(int i) {
            switch (i) {
                case 0:
                    return NONE;
                case 1:
                    return INFO_BOX;
                case 2:
                    return BALANCE;
            }
            return INFO_BOX;
        }
    }

    /**
     * Public entry with onCreate false, so NONE always removes existing balance content instead of
     * only sizing the chooser.
     */
    public void setBalanceViews(AccountBoxType balance) {
        setBalanceViews(balance, false);
    }

    /**
     * Inflates the info card and rebinds the card fields to this newest instance. "Not now"
     * removes the card and enlarges the chooser by the freed height. The settings button starts a
     * settings login.
     */
    private View inflateBalanceInfoCard() {

        View card = View.inflate(getActivity(), R.layout.login_balance_info_box, null);
        balanceInfoCard = (CardView) card.findViewById(R.id.balanceCard);
        balanceCardLayout = (LinearLayout) card.findViewById(R.id.balanceCardLayout);
        balanceInfo = (TextView) card.findViewById(R.id.balanceInfo);
        notNowButton = (SBButton) card.findViewById(R.id.notNowButton);
        settingsButton = (SBButton) card.findViewById(R.id.settingsButton);

        balanceInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.balance.info", "Bejelentkezés nélkül is láthatja az egyenlegét. Aktiválja a beállításokban!"));
        notNowButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.balance.notnow", "most nem"));
        settingsButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.balance.settings", "beállítom"));

        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freed height is card height plus chooser height plus GUIUtil.getDp(..., 20). For
                // example, a 300 px card, a 400 px chooser and a getDp result of 40 give 740.
                int removedViewHeight = balanceInfoCard.getHeight() + profileChooser.getHeight() + GUIUtil.getDp(getActivity(),20);

                hideBalanceCard(removedViewHeight);
            }
        });

        // Settings starts goLoginButton(true, false), which later reaches the activity's login as
        // a settings login.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLoginButton(true, false);
            }
        });

        return card;

    }

    /**
     * Each call replaces balancePager and balanceContainerLayout. showBalanceProgress and
     * setBalanceList therefore always act on the most recently inflated pager.
     */
    private View inflateBalance() {
        View view = View.inflate(getActivity(), R.layout.login_balance, null);

        balancePager = (SBBalancePager) view.findViewById(R.id.balancePager);
        balanceContainerLayout = (LinearLayout) view.findViewById(R.id.balanceContainerLayout);

        return view;
    }

    /**
     * Adds the info card below the divider when it is missing or detached, so repeated calls do
     * not stack cards. Turning it off detaches the current card.
     */
    private void setVisibilityOfAccountInfoBox(boolean isOn) {
        if (isOn) {
            // A card that exists but has no parent was removed earlier, so a new one is inflated.
            if (balanceInfoCard == null || balanceInfoCard.getParent() == null) {
                View view = inflateBalanceInfoCard();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, dividerBelowProfileChooser.getId());
                view.setLayoutParams(params);

                rlBelowProfileChooser.addView(view);
            }
        } else {
            // Removal needs both a card and a parent; otherwise there is nothing to detach.
            if (balanceInfoCard != null && balanceInfoCard.getParent() != null) {
                ((ViewGroup) balanceInfoCard.getParent()).removeView(balanceInfoCard);
            }
        }
    }

    /**
     * Always detaches the current balance container first. When isOn is true it then inflates and
     * adds a fresh one, so repeated calls do not stack balance layouts.
     */
    private void setVisibilityOfAccountBalances(boolean isOn) {
        // Skipped when no container exists yet or the current one is already detached.
        if (balanceContainerLayout != null && balanceContainerLayout.getParent() != null) {
            ((ViewGroup) balanceContainerLayout.getParent()).removeView(balanceContainerLayout);
        }
        // The new layout is placed below the divider with a RelativeLayout BELOW rule.
        if (isOn) {
            View view = inflateBalance();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, dividerBelowProfileChooser.getId());
            view.setLayoutParams(params);

            rlBelowProfileChooser.addView(view);
        }
    }

    /**
     * Info-box mode: the chooser is recreated, the info card is shown and the balances are
     * removed.
     */
    private void setAccountInfoBox() {

        profileChooser.recreate();

        setVisibilityOfAccountInfoBox(true);
        setVisibilityOfAccountBalances(false);
    }

    /**
     * Balance mode: the chooser is recreated, the info card is removed, and a fresh balance layout
     * is added.
     */
    private void setAccountBalances() {

        profileChooser.recreate();

        setVisibilityOfAccountInfoBox(false);

        setVisibilityOfAccountBalances(true);


        // The balance task must start only after the new layout exists, because its callbacks use
        // balancePager. The client-fraud login is started just before it.
        callClientFraudLogin();
        startAccountBalanceTask();
    }

    /**
     * NONE mode: both boxes are removed and the chooser grows through largeSizeWithDelay.
     */
    private void removeAllBalanceContent() {
        setVisibilityOfAccountBalances(false);
        setVisibilityOfAccountInfoBox(false);
        profileChooser.largeSizeWithDelay();
    }

    /**
     * Dispatches on the box type. During the first build, NONE only gives the chooser a default
     * large size of GUIUtil.getDp(..., 200), because there is nothing to remove yet.
     */
    private void setBalanceViews(AccountBoxType balance, boolean onCreate) {
        EQLLogger.log("setBalanceViews: " + balance);

        // Any other type during the first build goes through the normal switch below.
        if (onCreate && balance == AccountBoxType.NONE) {
            profileChooser.defaultLarge(GUIUtil.getDp(getActivity(), 200));
            return;
        }

        switch (balance) {
            case INFO_BOX:
                setAccountInfoBox();
                break;
            case BALANCE:
                setAccountBalances();
                break;
            case NONE:
                removeAllBalanceContent();
                break;
        }
    }

    /**
     * Runs on the thread pool. The task reports progress and results through showBalanceProgress,
     * setBalanceList and setAccountBalanceTaskIsRunning.
     */
    private void startAccountBalanceTask() {
        AccountBalanceAsyncTask accountBalanceTask = new AccountBalanceAsyncTask(this);
        accountBalanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Written only through setAccountBalanceTaskIsRunning. onResume reads it before redrawing
     * balances.
     */
    private boolean isAccountBalanceTaskIsRunning = false;

    public void setAccountBalanceTaskIsRunning(boolean accountBalanceTaskIsRunning) {
        isAccountBalanceTaskIsRunning = accountBalanceTaskIsRunning;
    }

    protected void hideBalanceProgress() {
    }

    /**
     * Fills the current pager with number placeholder items. balancePager must already exist, so
     * balance mode has to be active.
     */
    protected void showBalanceProgress(int number) {
        balancePager.createEmptyItems(number);
    }

    /**
     * On success, pairs stored ids with the accounts, sorts them and shows them. On failure, the
     * two listed message codes remove the profile's registration through AppUtil with code 4. Any
     * other failure shows the whole message in the pager.
     */
    protected void setBalanceList(Output_SZAMLA_EGYENLEG_LEKERDEZES szamlaegyenleg, HashMap<String, String> orderMap) {
        // The success branch sorts the same list object that is passed to refreshData.
        if (szamlaegyenleg.isSiker()) {
            pairDataWithIdAndSort(szamlaegyenleg.getAccountBalances());
            balancePager.refreshData(szamlaegyenleg.getAccountBalances());
        } else {
            //1. ha nincs regisztráció akkor profil kiszedés. 2. ha ervenytelenbe jelentkezés akkor profil kiszedés

            if ("NINCSREGISZTRACIO".equals(szamlaegyenleg.getDefaultMessages().get(0)) || "ERVENYTELENBEJELENTKEZES".equals(szamlaegyenleg.getDefaultMessages().get(0))) {
                // Only the first default message is compared with the two codes.
                AppUtil.afterSuccessRegistrationDelete(getActivity(), profileChooser, this, 4);
            } else {
                balancePager.showError(szamlaegyenleg.getWholeMessage());
            }
        }
    }

    /**
     * Gives each balance the id stored for its prefixed account number, then sorts the list in
     * place and returns it. Example: balances "730001" and "700005" become "117730001" and
     * "117700005". Only the first starts with "11773", so it sorts first even though it is the
     * larger string.
     */
    private List<SBAccountBalance> pairDataWithIdAndSort(List<SBAccountBalance> accounts) {
        LinkedHashMap<String, String> idsWithAccounts = RegistrationSharedPreferences.getAccountsIdToLogin(getActivity(), Identity.getSelectedProfile().getHaz());
        Iterator<String> iterator = idsWithAccounts.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            for (int i = 0; i < accounts.size(); i++) {
                SBAccountBalance balance = accounts.get(i);
                // Stored keys include the prefix, so the balance's number is prefixed before
                // comparing.
                String balanceAccount = ACCOUNT_NUMBER_PREFIX + balance.getAccountNumber();
                if (balanceAccount.equals(key)) {
                    // A stored id that is not an integer gives the balance id 0 instead of failing
                    // the whole pairing.
                    try {
                        balance.setId(Integer.parseInt(idsWithAccounts.get(key)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        balance.setId(0);
                    }

                }
            }
        }
        // Accounts whose prefixed number starts with "11773" come before all others. Within each
        // group, the prefixed numbers are compared as strings.
        Collections.sort(accounts, new Comparator<SBAccountBalance>() {
            @Override
            public int compare(SBAccountBalance lhs, SBAccountBalance rhs) {
                String lhsNum = ACCOUNT_NUMBER_PREFIX + lhs.getAccountNumber();
                String rhsNum = ACCOUNT_NUMBER_PREFIX + rhs.getAccountNumber();
                // Both in the first group: plain string order.
                if (lhsNum.startsWith("11773") && rhsNum.startsWith("11773")) {
                    return lhsNum.compareTo(rhsNum);
                } else if (lhsNum.startsWith("11773") && !rhsNum.startsWith("11773")) {
                    return -1;
                } else if (!lhsNum.startsWith("11773") && rhsNum.startsWith("11773")) {
                    return 1;
                } else {
                    return lhsNum.compareTo(rhsNum);
                }
            }
        });
        return accounts;
    }

    /**
     * Detaches the info card, grows the chooser by the given height, and saves the "not now"
     * choice for the selected profile. balanceInfoCard must still be attached, or the getParent
     * cast fails.
     */
    private void hideBalanceCard(int removedViewHeight) {
        ((ViewGroup) balanceInfoCard.getParent()).removeView(balanceInfoCard);
        profileChooser.largeSize(removedViewHeight);

        // Saved per haz, so other profiles keep their own choice.
        RegistrationSharedPreferences.saveAccountBoxNotNow(getActivity(), Identity.getSelectedProfile().getHaz());
    }

    /**
     * Remember-login and simple-login flags read from the last stored login.
     */
    private class SwitchStates {
        boolean rememberMe;
        boolean simpleLogin;
    }
    //endregion

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here match the ones onCreateView reads back.
        outState.putBoolean("isMainQueryFinished", isMainQueryFinished);
        outState.putBoolean("isMainPartnerOfferQueryFinished", isMainPartnerOfferQueryFinished);
        outState.putBoolean("isNewsPopupShown", isNewsPopupShown);
        outState.putBoolean("isGPSEnabled", isGPSEnabled);
        outState.putBoolean("isGPSQuestionDone", isGPSQuestionDone);
        outState.putInt("actNewsPage", actNewsPage);
    }

    @Override
    public void onStop() {
        // Set before super.onStop, so workflow callbacks that arrive during the rest of the stop
        // see the fragment as stopped.
        isStopped = true;
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates from onResume. locationManager is assigned in onCreateView
        // through setLocation.
        locationManager.removeUpdates(this);
    }

    /**
     * Switches the communication layer to its simulated server with a fixed initial account and
     * fixed demo credentials. It then attaches version and device info and starts the login
     * workflow, whose result arrives in approvalWorkflowResult.
     */
    private void goDemoButton() {
        //region Demo Input
        OTPCommunicationFactory.communicationInstance().setIsInitialAccount("1170000300001111");
        // The simulated server must be enabled before the input is sent through the workflow.
        OTPCommunicationFactory.communicationInstance().setSimulateServer(true);
        OTPCommunicationFactory.communicationInstance().setIsInitialAccount("1170000300001111");
        Input_MOBILBEJELENTKEZES input = new Input_MOBILBEJELENTKEZES("1234567", "654321");
        //endregion
        input.setSmartbankVersion(smartbankVersion);
        input.setTechnicalInfo(getTechnicalInfoString());
        approvalWorkflow.createWorkflowTaskFragment(input);
    }

    /**
     * Returns the array object held by BanktokenLoginUtils itself, so callers share that array.
     */
    public String[] getLoginValues() {
        return BanktokenLoginUtils.dbString;
    }

    /**
     * Sets localised texts with built-in fallbacks. It runs from the handler post in onCreateView,
     * after sbPartnerSectionTitle has been bound.
     */
    private void setLanguageElements() {
        sbPartnerSectionTitle.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram", "mobilalkalmazas.ui.menu.partnerProgram"));
        if (sbOtherOffersLabel != null) {
            sbOtherOffersLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.offers", "Ajánlott alkalmazások"));
        }
    }

    //pager stuff
    private void generateCurrencyViews(final LayoutInflater inflater, List<View> currencyPagerViews, boolean isError) {
        // generateCurrencyViews rebuilds the given list from scratch on each call.
        currencyPagerViews.clear();
        // An error is assumed when the caller passes true or when there is no first result with at
        // least one currency.
        if (currenciesAndATMs == null || currenciesAndATMs.size() == 0 || currenciesAndATMs.get(0) == null || currenciesAndATMs.get(0).getCurrencies() == null || currenciesAndATMs.get(0).getCurrencies().size() == 0 || isError) {
            isError = true;
        } else {
            isError = false;
        }

        if (!isError) {
            final MainPageObject currencyAndATMObject = currenciesAndATMs.get(0);
            for (final MainPageCurrency mainPageCurrency : currencyAndATMObject.getCurrencies()) {
                final View view = inflater.inflate(R.layout.currency_pager_item, null);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setBackgroundResource(R.color.BackgroundGrey);
                } else {
                    view.setBackgroundResource(R.drawable.sb_bg_gray);
                }

                ((TextView) view.findViewById(R.id.currPagerDevSellLabel)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.currencySell", "Deviza-eladás"));
                ((TextView) view.findViewById(R.id.currPagerDevBuyLabel)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.currencyBuy", "Deviza-vétel"));
                if (!mainPageCurrency.getCurrency().equals("")) {
                    // Labels are filled through View.post. On a view not yet attached, the
                    // runnable waits until the view is attached to a window.
                    view.post(new Runnable() {
                        public void run() {

                            ((TextView) view.findViewById(R.id.currPagerDateLabel)).setText(DateUtil.inputDateDottedFormat(currencyAndATMObject.getCurrencyDate()));
                            ((TextView) view.findViewById(R.id.currPagerDevValue)).setText(mainPageCurrency.getCurrency());
                            ((TextView) view.findViewById(R.id.currPagerDevSellValue)).setText(String.valueOf(mainPageCurrency.getSelling()));
                            ((TextView) view.findViewById(R.id.currPagerDevBuyValue)).setText(String.valueOf(mainPageCurrency.getBuying()));
                        }
                    });
                }
                // EUR is inserted at index 0, so it leads the pager. Example: USD, EUR, GBP become
                // EUR, USD, GBP.
                if ("EUR".equals(mainPageCurrency.getCurrency())) {
                    currencyPagerViews.add(0, view);
                } else {
                    currencyPagerViews.add(view);
                }
            }
            isCurrencyPageable = true;
        }

        // The error case adds two identical "no rate" placeholder pages and marks the currency
        // pager as not pageable.
        if (isError) {
            View emptyView = inflater.inflate(R.layout.currency_pager_no_item, null);
            TextView currencyPagerNearLabel = (TextView) emptyView.findViewById(R.id.currencyPagerNearLabel);
            currencyPagerNearLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.noCurrency", "Nincs érvényes árfolyam"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                emptyView.setBackgroundResource(R.color.BackgroundGrey);
            } else {
                emptyView.setBackgroundResource(R.drawable.sb_bg_gray);
            }
            currencyPagerViews.add(emptyView);

            View emptyView2 = inflater.inflate(R.layout.currency_pager_no_item, null);
            currencyPagerNearLabel = (TextView) emptyView2.findViewById(R.id.currencyPagerNearLabel);
            currencyPagerNearLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.noCurrency", "Nincs érvényes árfolyam"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                emptyView2.setBackgroundResource(R.color.BackgroundGrey);
            } else {
                emptyView2.setBackgroundResource(R.drawable.sb_bg_gray);
            }
            currencyPagerViews.add(emptyView2);

            isCurrencyPageable = false;
        }
    }

    /**
     * Builds four pages in the order ATM, branch, ATM, branch from the first result. An error,
     * meaning a forced error, no first result, or both ATM city and street null, gives two "no
     * GPS" placeholder pages instead.
     */
    private void generateATMViews(final LayoutInflater inflater, List<View> ATMPagerViews, boolean isError) {
        ATMPagerViews.clear();
        // This check mirrors generateCurrencyViews but looks at the ATM fields, not the
        // currencies.
        if (isError || currenciesAndATMs == null || currenciesAndATMs.size() == 0 || currenciesAndATMs.get(0) == null) {
            isError = true;
        } else if (currenciesAndATMs.get(0).getATMCity() == null && currenciesAndATMs.get(0).getATMStreet() == null) {
            isError = true;
        } else {
            isError = false;
        }
        // Each page is inflated separately because a view can belong to only one parent in the
        // pager.
        if (!isError) {
            final MainPageObject currencyAndATMObject = currenciesAndATMs.get(0);
            final View view = inflater.inflate(R.layout.atm_pager_item, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setBackgroundResource(R.color.BackgroundGrey);
            } else {
                view.setBackgroundResource(R.drawable.sb_bg_gray);
            }
            TextView atmPagerNearLabel = (TextView) view.findViewById(R.id.atmPagerNearLabel);
            atmPagerNearLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.nearATM", "Közeli ATM"));
            // The street and distance are filled only when the ATM street is non-empty.
            if (!currencyAndATMObject.getATMStreet().equals("")) {
                final TextView atmPagerCityLabel = (TextView) view.findViewById(R.id.atmPagerCityLabel);
                final TextView atmPagerDistanceValue = (TextView) view.findViewById(R.id.atmPagerDistanceValue);
                view.post(new Runnable() {
                    public void run() {

                        atmPagerCityLabel.setText(currencyAndATMObject.getATMStreet());
                        atmPagerDistanceValue.setText(FormatUtil.formatDistance(currencyAndATMObject.getATMDistance()));
                    }
                });
            }
            ATMPagerViews.add(view);

            // The second page holds the nearest branch, with its own distance.
            final View view2 = inflater.inflate(R.layout.atm_pager_item, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view2.setBackgroundResource(R.color.BackgroundGrey);
            } else {
                view2.setBackgroundResource(R.drawable.sb_bg_gray);
            }
            atmPagerNearLabel = (TextView) view2.findViewById(R.id.atmPagerNearLabel);
            atmPagerNearLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.nearBranch", "Közeli bankfiók"));
            // Joins the trimmed branch city and street with ", " only when both are present. For
            // example, " City " and "Main St 1" give "City, Main St 1", a null city with street
            // "X" gives "X", and both null leave the labels unfilled.
            String branchCityStreet = "";
            if (currencyAndATMObject.getBranchCity() != null) {
                branchCityStreet = currencyAndATMObject.getBranchCity().trim();
            }
            if (currencyAndATMObject.getBranchStreet() != null) {
                if (!"".equals(branchCityStreet)) {
                    branchCityStreet += ", ";
                }
                branchCityStreet += currencyAndATMObject.getBranchStreet().trim();
            }
            if (!branchCityStreet.equals("")) {
                final TextView atmPagerCityLabel = (TextView) view2.findViewById(R.id.atmPagerCityLabel);
                final TextView atmPagerDistanceValue = (TextView) view2.findViewById(R.id.atmPagerDistanceValue);
                final String finalBranchCityStreet = branchCityStreet;
                view2.post(new Runnable() {
                    public void run() {

                        atmPagerCityLabel.setText(finalBranchCityStreet);
                        atmPagerDistanceValue.setText(FormatUtil.formatDistance(currencyAndATMObject.getBranchDistance()));
                    }
                });
            }
            ATMPagerViews.add(view2);

            // Pages three and four repeat pages one and two with the same data.
            final View view3 = inflater.inflate(R.layout.atm_pager_item, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view3.setBackgroundResource(R.color.BackgroundGrey);
            } else {
                view3.setBackgroundResource(R.drawable.sb_bg_gray);
            }
            atmPagerNearLabel = (TextView) view3.findViewById(R.id.atmPagerNearLabel);
            atmPagerNearLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.nearATM", "Közeli ATM"));
            if (!currencyAndATMObject.getATMStreet().equals("")) {
                final TextView atmPagerCityLabel = (TextView) view3.findViewById(R.id.atmPagerCityLabel);
                final TextView atmPagerDistanceValue = (TextView) view3.findViewById(R.id.atmPagerDistanceValue);
                view3.post(new Runnable() {
                    public void run() {

                        atmPagerCityLabel.setText(currencyAndATMObject.getATMStreet());
                        atmPagerDistanceValue.setText(FormatUtil.formatDistance(currencyAndATMObject.getATMDistance()));
                    }
                });
            }
            ATMPagerViews.add(view3);


            final View view4 = inflater.inflate(R.layout.atm_pager_item, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view4.setBackgroundResource(R.color.BackgroundGrey);
            } else {
                view4.setBackgroundResource(R.drawable.sb_bg_gray);
            }
            atmPagerNearLabel = (TextView) view4.findViewById(R.id.atmPagerNearLabel);
            atmPagerNearLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.nearBranch", "Közeli bankfiók"));
            branchCityStreet = "";
            if (currencyAndATMObject.getBranchCity() != null) {
                branchCityStreet = currencyAndATMObject.getBranchCity().trim();
            }
            if (currencyAndATMObject.getBranchStreet() != null) {
                if (!"".equals(branchCityStreet)) {
                    branchCityStreet += ", ";
                }
                branchCityStreet += currencyAndATMObject.getBranchStreet().trim();
            }
            if (!branchCityStreet.equals("")) {
                final TextView atmPagerCityLabel = (TextView) view4.findViewById(R.id.atmPagerCityLabel);
                final TextView atmPagerDistanceValue = (TextView) view4.findViewById(R.id.atmPagerDistanceValue);
                final String finalBranchCityStreet1 = branchCityStreet;
                view4.post(new Runnable() {
                    public void run() {

                        atmPagerCityLabel.setText(finalBranchCityStreet1);
                        atmPagerDistanceValue.setText(FormatUtil.formatDistance(currencyAndATMObject.getBranchDistance()));
                    }
                });
            }
            ATMPagerViews.add(view4);


            isATMPageable = true;
        }
        // The error case adds two "no GPS" placeholder pages.
        if (isError) {
            View emptyView = inflater.inflate(R.layout.atm_pager_no_item, null);
            TextView atmPagerNearLabel = (TextView) emptyView.findViewById(R.id.atmPagerNearLabel);
            atmPagerNearLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.noGPS", "Nincs érvényes GPS koordináta"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                emptyView.setBackgroundResource(R.color.BackgroundGrey);
            } else {
                emptyView.setBackgroundResource(R.drawable.sb_bg_gray);
            }
            ATMPagerViews.add(emptyView);

            View emptyView2 = inflater.inflate(R.layout.atm_pager_no_item, null);
            atmPagerNearLabel = (TextView) emptyView2.findViewById(R.id.atmPagerNearLabel);
            atmPagerNearLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.noGPS", "Nincs érvényes GPS koordináta"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                emptyView2.setBackgroundResource(R.color.BackgroundGrey);
            } else {
                emptyView2.setBackgroundResource(R.drawable.sb_bg_gray);
            }

            ATMPagerViews.add(emptyView2);

            isATMPageable = false;
        }
    }

    /**
     * Builds one page per partner offer and tags each page with its Offer, so a tap can find the
     * offer again. With no offers or a forced error, two placeholder pages are added.
     */
    private void generatePartnerOfferViews(final LayoutInflater inflater, List<View> partnerOfferPagerViews, boolean isError) {
        partnerOfferPagerViews.clear();
        // A null or empty list is handled like an error.
        if (partnerOffers == null || partnerOffers.size() == 0 || isError) {
            isError = true;
        } else {
            isError = false;
        }

        if (!isError) {

            for (final Offer offer : partnerOffers) {
                final View view = inflater.inflate(R.layout.partneroffer_pager_item, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setBackgroundResource(R.color.BackgroundGrey);
                } else {
                    view.setBackgroundResource(R.drawable.sb_bg_gray);
                }
                final String title = offer.getTitle();
                // Text, logo and expiry are filled only for offers with a non-empty title. An
                // offer with an empty title still gets a tagged, blank page.
                if (!title.equals("")) {
                    final Spanned subTitle = Html.fromHtml(offer.getSubTitle());
                    final TextView partnerOfferPagerTitleLabel = (TextView) view.findViewById(R.id.partnerOfferPagerTitleLabel);
                    final TextView partnerOfferPagerSubTitleLabel = (TextView) view.findViewById(R.id.partnerOfferPagerSubTitleLabel);
                    final TextView partnerOfferPagerExpirationDateLabel = (TextView) view.findViewById(R.id.partnerOfferPagerExpirationDateLabel);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.partnerOfferPagerImageView);
                    view.post(new Runnable() {
                        public void run() {

                            partnerOfferPagerTitleLabel.setText(title);
                            partnerOfferPagerSubTitleLabel.setText(subTitle);

                            // Picasso loads the logo URL asynchronously into the image view.
                            Picasso.with(SBOuterFrameActivity.getContext()).load(offer.getLogoUrl()).into(imageView);

                            String sDate = DateUtil.inputDateDottedFormat(offer.getExpirationDate());

                            partnerOfferPagerExpirationDateLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.validDate", "Érvényes") + ":" + sDate);
                        }
                    });
                }
                // The tag is set for every offer page, filled or blank.
                view.setTag(offer);
                partnerOfferPagerViews.add(view);
            }
            isPartnerOfferPageable = true;
        }
        if (isError) {
            View emptyView = inflater.inflate(R.layout.partneroffer_pager_no_item, null);
            TextView partnerOfferPagerLabel = (TextView) emptyView.findViewById(R.id.partnerOfferNoItemLabel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                emptyView.setBackgroundResource(R.color.BackgroundGrey);
            } else {
                emptyView.setBackgroundResource(R.drawable.sb_bg_gray);
            }
            partnerOfferPagerViews.add(emptyView);

            View emptyView2 = inflater.inflate(R.layout.partneroffer_pager_no_item, null);
            partnerOfferPagerLabel = (TextView) emptyView2.findViewById(R.id.partnerOfferNoItemLabel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                emptyView2.setBackgroundResource(R.color.BackgroundGrey);
            } else {
                emptyView2.setBackgroundResource(R.drawable.sb_bg_gray);
            }

            partnerOfferPagerViews.add(emptyView2);

            isPartnerOfferPageable = false;
        }
    }

    /**
     * Tablet variant: clears the passed list but adds one clickable view per offer directly to
     * partnerOfferContainerTablet. On an error or with no offers nothing is added.
     */
    private void generatePartnerOfferTabletViews(LayoutInflater inflater, List<View> partnerOfferViews, boolean isError) {
        partnerOfferViews.clear();
        // Each view gets partnerOfferOnClickListener, which looks up the Offer from the tag.
        if (!isError && partnerOffers != null && partnerOffers.size() != 0) {
            for (Offer offer : partnerOffers) {
                View view = inflater.inflate(R.layout.partneroffer_pager_item_tablet7, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setBackgroundResource(R.color.BackgroundGrey);
                } else {
                    view.setBackgroundResource(R.drawable.sb_bg_gray);
                }
                ((TextView) view.findViewById(R.id.partnerOfferPagerTitleLabel)).setText(offer.getTitle());
                ((TextView) view.findViewById(R.id.partnerOfferPagerSubTitleLabel)).setText(Html.fromHtml(offer.getSubTitle()));
                Picasso.with(context).load(offer.getLogoUrl()).placeholder(R.drawable.athuzott).into((ImageView) view.findViewById(R.id.partnerOfferPagerImageView));
                ((TextView) view.findViewById(R.id.partnerOfferPagerExpirationDateLabel)).setText("Érvényes:" + DateUtil.inputDateDottedFormat(offer.getExpirationDate()));
                view.setTag(offer);
                // Uses the shared listener, which checks for a registration id before navigating.
                view.setOnClickListener(partnerOfferOnClickListener);
                partnerOfferContainerTablet.addView(view);
            }
        }
    }

    /**
     * Rebuilds the tablet currency table from the first result's currencies, one row per currency.
     * Without currencies, the table layout is hidden and the "no rate" view is shown.
     */
    private void generateTabletCurrencyView(LayoutInflater inflater) {
        LinearLayout currencyLayout = (LinearLayout) parent.findViewById(R.id.login_tablet_currency_view);
        currencyLayout.removeAllViews();
        boolean isError;
        // The same validity test as the phone pager: a non-null first result with at least one
        // currency.
        if (currenciesAndATMs != null && currenciesAndATMs.size() != 0 && currenciesAndATMs.get(0) != null && currenciesAndATMs.get(0).getCurrencies() != null && currenciesAndATMs.get(0).getCurrencies().size() != 0) {
            MainPageObject currencyAndATMObject = currenciesAndATMs.get(0);
            ((TextView) parent.findViewById(R.id.login_tablet_currencyview_title)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.currencies", "\u221a\u00c5rfolyamok"));
            ((TextView) parent.findViewById(R.id.login_tablet_currencyview_date)).setText(DateUtil.inputDateDottedFormat(currencyAndATMObject.getCurrencyDate()));
            ((TextView) parent.findViewById(R.id.login_tablet_currencyview_sell)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.currencySell", "Deviza-elad\u0102\u02c7s"));
            ((TextView) parent.findViewById(R.id.login_tablet_currencyview_buy)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.currencyBuy", "Deviza-v\u0102\u00a9tel") + " ");
            for (MainPageCurrency mainPageCurrency : currencyAndATMObject.getCurrencies()) {
                View view = inflater.inflate(R.layout.login_tablet_currency_item, null);
                ((TextView) view.findViewById(R.id.currPagerDevValue)).setText(mainPageCurrency.getCurrency());
                ((TextView) view.findViewById(R.id.currPagerDevSellValue)).setText(String.valueOf(mainPageCurrency.getSelling()));
                ((TextView) view.findViewById(R.id.currPagerDevBuyValue)).setText(String.valueOf(mainPageCurrency.getBuying()));
                currencyLayout.addView(view);
            }
            isError = false;
        } else {
            isError = true;
        }
        // Only the error path changes visibility: it hides the table and shows the placeholder.
        if (isError) {
            ((LinearLayout) parent.findViewById(R.id.login_tablet_currencyview_layout)).setVisibility(View.GONE);
            LinearLayout noCurrencyLayout = (LinearLayout) parent.findViewById(R.id.login_tablet_currency_noview);
            noCurrencyLayout.setVisibility(View.VISIBLE);
            ((TextView) noCurrencyLayout.findViewById(R.id.login_tablet_nocurr_title)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.currencies", "\u221a\u00c5rfolyamok"));
            ((TextView) noCurrencyLayout.findViewById(R.id.login_tablet_nocurr_text)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.noCurrency", "Nincs \u0102\u00a9rv\u0102\u00a9nyes \u0102\u02c7rfolyam"));
        }
    }

    /**
     * CutPasteId is suppressed because the same view ids are looked up in two separately inflated
     * views, the ATM view and the branch view.
     */
    @SuppressLint("CutPasteId")
    private void generateTabletATMViews(LayoutInflater inflater) {
        String atmDistance = "";
        String atmStreet = "";
        String branchDistance = "";
        String branchCity = "";
        String branchStreet = "";
        boolean isError = false;
        // Valid data needs a first result with an ATM city or an ATM street. Distances are
        // formatted through FormatUtil.formatDistance.
        if (currenciesAndATMs != null && currenciesAndATMs.size() != 0 && currenciesAndATMs.get(0) != null && (currenciesAndATMs.get(0).getATMCity() != null || currenciesAndATMs.get(0).getATMStreet() != null)) {
            MainPageObject currencyAndATMObject = currenciesAndATMs.get(0);
            atmDistance = FormatUtil.formatDistance(currencyAndATMObject.getATMDistance());
            atmStreet = currencyAndATMObject.getATMStreet();
            branchDistance = FormatUtil.formatDistance(currencyAndATMObject.getBranchDistance());
            branchCity = currencyAndATMObject.getBranchCity();
            branchStreet = currencyAndATMObject.getBranchStreet();
        } else {
            isError = true;
        }

        FrameLayout atmLayout = (FrameLayout) parent.findViewById(R.id.login_tablet_near_atmview);
        atmLayout.removeAllViews();
        View atmView;
        if (!isError) {
            atmView = inflater.inflate(R.layout.login_tablet_near_atm, null);
            TextView titleTextView = (TextView) atmView.findViewById(R.id.login_tablet_near_title);
            TextView distanceTextView = (TextView) atmView.findViewById(R.id.login_tablet_near_distance);
            TextView cityTextView = (TextView) atmView.findViewById(R.id.login_tablet_near_city);
            SBTextView moreTextView = (SBTextView) atmView.findViewById(R.id.login_tablet_near_more);
            // The "more" link opens the map, but only when hosted by SBOuterFrameActivity.
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof SBOuterFrameActivity) {
                        ((SBOuterFrameActivity) getActivity()).switchToMap(new MapFragment(), false);
                    }
                }
            });
            titleTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.nearATM", "K\u0102\u00b6zeli ATM"));
            distanceTextView.setText(atmDistance);
            cityTextView.setText(atmStreet);
            moreTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.moreATM", "Tov\u0102\u02c7bbi ATM-ek"));
        } else {
            atmView = inflater.inflate(R.layout.login_tablet_no_atm, null);
            ((TextView) atmView.findViewById(R.id.login_tablet_noatm_title)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.nearATM", "K\u0102\u00b6zeli ATM"));
            ((TextView) atmView.findViewById(R.id.login_tablet_noatm_text)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.noGPS", "Nincs \u0102\u00a9rv\u0102\u00a9nyes GPS koordin\u0102\u02c7ta"));
        }
        atmLayout.addView(atmView);

        // The branch tile follows the same pattern in its own container and uses the same error
        // flag as the ATM tile.
        FrameLayout branchLayout = (FrameLayout) parent.findViewById(R.id.login_tablet_near_branchview);
        branchLayout.removeAllViews();
        View branchView;
        if (!isError) {
            branchView = inflater.inflate(R.layout.login_tablet_near_atm, null);
            TextView titleTextView = (TextView) branchView.findViewById(R.id.login_tablet_near_title);
            TextView distanceTextView = (TextView) branchView.findViewById(R.id.login_tablet_near_distance);
            TextView cityTextView = (TextView) branchView.findViewById(R.id.login_tablet_near_city);
            SBTextView moreTextView = (SBTextView) branchView.findViewById(R.id.login_tablet_near_more);
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof SBOuterFrameActivity) {
                        ((SBOuterFrameActivity) getActivity()).switchToMap(new MapFragment(), false);
                    }
                }
            });
            titleTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.nearBranch", "K\u0102\u00b6zeli bankfi\u0102\u0142k"));
            distanceTextView.setText(branchDistance);
            cityTextView.setText(branchCity + ", " + branchStreet);
            moreTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.login.moreBranch", "Tov\u0102\u02c7bbi bankfi\u0102\u0142kok"));
        } else {
            branchView = inflater.inflate(R.layout.login_tablet_no_atm, null);
            ((TextView) branchView.findViewById(R.id.login_tablet_noatm_title)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.nearBranch", "K\u0102\u00b6zeli bankfi\u0102\u0142k"));
            ((TextView) branchView.findViewById(R.id.login_tablet_noatm_text)).setText(GUIUtil.getValue("mobilalkalmazas.ui.login.noGPS", "Nincs \u0102\u00a9rv\u0102\u00a9nyes GPS koordin\u0102\u02c7ta"));
        }
        branchLayout.addView(branchView);
    }

    //endregion

    //region TABLET LOGIN FORM

    public void changeProfileFromMenu(SBProfile profile) {
        profileChooser.setSelectedProfileFromMenu(profile);
    }

    private void initMobileLayout(int size) {

    }

    public void showPartnerOffers() {
    }

    /**
     * Attached to the inactive indicator circles by setNewsIndicatorCircle. The index passed to it
     * is not stored.
     */
    private class IndicatorClickListener implements View.OnClickListener {
        public IndicatorClickListener(int i) {
        }

        @Override
        public void onClick(View view) {
        }
    }

    @Override
    public List<ActionBarMenuItem> getActionBarItemsForFragment() {
        return actionbarItems;
    }

    /**
     * Replaces the action-bar list with a new empty one and draws newsTextView's drawing cache
     * into a bitmap. It then hides that view, applies the device language, and pushes the list to
     * the activity before invalidating the options menu. newsTextView must be non-null here.
     */
    public void refreshMenuItems() {
        actionbarItems = new ArrayList<>();
        // An unmeasured side falls back to 39 by 23 pixels. For example, width 0 and height 30
        // give a 39 by 30 bitmap.
        Bitmap bmpWaterMark = Bitmap.createBitmap(newsTextView.getWidth() > 0 ? newsTextView.getWidth() : 39, newsTextView.getHeight() > 0 ? newsTextView.getHeight() : 23, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWaterMark);
        Paint paint = new Paint();
        newsTextView.setDrawingCacheEnabled(true);
        newsTextView.buildDrawingCache();
        canvas.drawBitmap(newsTextView.getDrawingCache(), 0, 0, paint);
        newsTextView.setDrawingCacheEnabled(false);
        newsTextView.setVisibility(View.GONE);
        // The flag is true only when the current language is "hu".
        LanguageProperties.setDeviceLanguage(LanguageProperties.instance().getLanguage().equals("hu"), getActivity().getBaseContext());

        ((SBOuterFrameActivity) getActivity()).setActualActionBarItems(actionbarItems);
        getActivity().supportInvalidateOptionsMenu();
    }

    //endregion

    private void showUpgradeDialog() {
        // Shows the upgrade-required alert only while attached. Cancel finishes the activity and
        // the refresh button opens the store page. Any exception from showing the alert is only
        // printed.
        if (getActivity() != null) {
            try {
                GUIUtil.showAlert(
                        getActivity(),
                        "",
                        GUIUtil.getValue("SB.verzio.frissites.szukseges", "A SmartBank újabb verziója érhető el. Kérjük, a belépés előtt frissítse az alkalmazást! Megértését köszönjük!"),
                        GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.editmodeCancel", "Mégsem"),
                        exitApp(),
                        GUIUtil.getValue("mobilalkalmazas.ui.common.timeoutnotification.refresh", "Frissítés"),
                        navigateToStore()

                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the store page for the package name given here through SimplePromoUtil, using the
     * fragment's context.
     */
    private DialogInterface.OnClickListener navigateToStore() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SimplePromoUtil.navigateToStore(getContext(), "com.obbevex.otpdirekt");
            }
        };
    }

    /**
     * Finishing the activity ends the screen without logging in.
     */
    private DialogInterface.OnClickListener exitApp() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivity().finish();
            }
        };

    }

    /**
     * Returns true only while attached and not stopped.
     */
    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor output, int inputHashCode, int messageHashCode) {
        return getActivity() != null && !isStopped;
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    private Context context;

    //region Workflow callback methods
    @Override
    public void approvalWorkflowResult(OutputAncestor output) {
        // Handles the login workflow result. An error goes down a chain: the two listed codes
        // delete the registration, then a connection error, then the upgrade-required message,
        // then a generic alert. An error with no messages shows nothing. On success, status checks
        // and rating bookkeeping run before goLoginPage.
        if (output.isError()) {
            // The list is checked for emptiness before its first element is read.
            if (!output.getDefaultMessages().isEmpty() && ("NINCSREGISZTRACIO".equals(output.getDefaultMessages().get(0)) || "ERVENYTELENBEJELENTKEZES".equals(output.getDefaultMessages().get(0)))) {
                AppUtil.afterSuccessRegistrationDelete((SBOuterFrameActivity) context, profileChooser, this, 4);

            } else if (WSUtil.isConnectionError()) {
                GUIUtil.showNotSecureNetworkError(context, ((SBOuterFrameActivity) context).getSupportFragmentManager());
            } else if (output.getMessages().size() > 0) {
                // This message key triggers the upgrade dialog instead of the text of the message.
                if (output.getMessages().get(0).getMessage().equals("SB.verzio.frissites.szukseges")) {
                    showUpgradeDialog();
                } else {
                    GUIUtil.showAlert(context, output.getWholeMessage(), ((SBOuterFrameActivity) context).getSupportFragmentManager());
                }

            }
        } else {
            // Every non-error output reaching this callback must be an Output_HB_BEJELENTKEZES, or
            // this cast throws.
            Output_HB_BEJELENTKEZES output_hb_bejelentkezes = (Output_HB_BEJELENTKEZES) output;

            String haz = Identity.getSelectedProfile().getHaz();
            String state = output_hb_bejelentkezes.getRegisztracioStatusz();
            String deviceName = output_hb_bejelentkezes.getJovahagyoEszkoz();
            // The selected profile's haz, the status and the approving device are passed to
            // UserActivationHelper.checkStatusChanged.
            UserActivationHelper.checkStatusChanged(haz, state, deviceName);

            Session.getBejelentkezesiAdatok().getSzerzodesTipus();

            // The install event is logged once, guarded by RateUtil's sent flag.
            if (!RateUtil.retrieveIsInstalledSent(context)) {
                RateUtil.logInstallEvent(context);
            }

            // A registration date is saved for this haz only when none is stored yet, using the
            // long dotted English format.
            if (RegistrationSharedPreferences.retrieveRegistrationDateByHaz(context, Identity.getSelectedProfile().getHaz()).equals("")) {
                java.util.Date currentDate = new java.util.Date();
                String sDate = DateUtil.inputLongDotDateFormatEn(currentDate);
                RegistrationSharedPreferences.saveRegistrationDateByHaz(context, sDate, Identity.getSelectedProfile().getHaz());
            }else if(RegistrationSharedPreferences.retrieveRegistrationDateByHaz(context, Identity.getSelectedProfile().getHaz()).equals("")){
                java.util.Date currentDate = new java.util.Date();
                String sDate = DateUtil.inputLongDotDateFormatEn(currentDate);
                RegistrationSharedPreferences.saveRegistrationDateByHaz(getActivity(),sDate, Identity.getSelectedProfile().getHaz());
            }

            // The first registered login stores today as the rating registration date, sets a
            // reminder date with setReminderDateByDays(..., 1), and marks the first registration.
            if (!RateUtil.retrieveIsAlreadyRegistered(context)) {

                java.util.Calendar calendar = Calendar.getInstance();

                java.util.Date currentDate = calendar.getTime();

                RateUtil.saveRateRegistrationDate(context, DateUtil.inputDateFormat(currentDate));

                Date regDate = new Date();
                String strRegDate = DateUtil.inputDateDottedFormat(regDate);
                // The reminder base is today's date in dotted format. The result is stored in the
                // plain input format.
                Date reminderDate = RateUtil.setReminderDateByDays(strRegDate, 1);
                RateUtil.saveRateReminderDate(context, DateUtil.inputDateFormat(reminderDate));
                RateUtil.saveIsRegisteredFirst(context, true);
            }

            // Runs only after all the bookkeeping above, so those preferences are already written
            // when the activity's login starts.
            goLoginPage();
        }
    }

    /**
     * "DEFAULT" is RateUtil's marker for an unset date. Only then is today's date stored.
     */
    private void savingRegistrationDateForRating() {
        if (RateUtil.retrieveRateRegistrationDate(context).equals("DEFAULT")) {
            java.util.Calendar calendar = Calendar.getInstance();

            java.util.Date currentDate = calendar.getTime();
            RateUtil.saveRateRegistrationDate(context, DateUtil.inputDateFormat(currentDate));
        }
    }

    /**
     * Dialog listener that returns to the login page when hosted by SBOuterFrameActivity.
     */
    private DialogInterface.OnClickListener navigateToLoginScreen() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (getActivity() instanceof SBOuterFrameActivity) {
                    ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.Login);
                }

            }
        };
    }

    /**
     * Saves the registration id from the session's login data for the selected profile when it
     * exists, and marks the login method. It then calls the activity's login with the flags and
     * navigation target left by goLoginButton and doLogin.
     */
    private void goLoginPage() {
        String hazkey = Identity.getSelectedProfile().getHaz();
        if (getActivity() instanceof SBOuterFrameActivity) {
            if (Session.getBejelentkezesiAdatok() != null) {
                // Skipped when the session has no login data, so an earlier stored registration id
                // stays.
                PartnerPreferences.saveRegAzon(getActivity(), Session.getBejelentkezesiAdatok().getPpAzonosito(), Identity.getSelectedProfile().getHaz());
            }

            // This replaces the method doLogin set before the login task, so the activity sees
            // BANKTOKENALAPU.
            Identity.setLoginMethod(Identity.LoginMethod.BANKTOKENALAPU);
            ((SBOuterFrameActivity) getActivity()).login(isSettingsLogin, isPPRegLogin, this, isQrWebShopLogin, qrParam, menuToOpenAfterLoginId, datasAfterLogin);
        }
    }

    //endregion
    private boolean isQrWebShopLogin = false;

    /**
     * Shows placeholder items in both pagers. Passing false leaves them unchanged.
     */
    public void showCurrencyAndATMProgress(boolean show) {
        if (show) {
            atmPager.createEmptyItems();
            currencyPager.createEmptyItems();
        }
    }

    /**
     * Static and volatile like partnerOffers, so results are shared across instances. Only element
     * 0 is ever read.
     */
    static volatile List<MainPageObject> currenciesAndATMs;

    /**
     * Stores the result for every instance, marks the main query finished, and redraws both
     * pagers.
     */
    public void setCurrenciesAndATMs(List<MainPageObject> cAndATMs, boolean isError) {
        currenciesAndATMs = cAndATMs;
        isMainQueryFinished = true;
        showCurrenciesAndATM(isError);
    }

    /**
     * The ATM pager shows an error when there are no currencies or when isError is true. The
     * currency pager ignores isError. For example, a result with currencies and isError true shows
     * an ATM error but still shows the rates.
     */
    public void showCurrenciesAndATM(boolean isError) {
        if (currenciesAndATMs == null || currenciesAndATMs.size() == 0 || currenciesAndATMs.get(0) == null || currenciesAndATMs.get(0).getCurrencies() == null || currenciesAndATMs.get(0).getCurrencies().size() == 0 || isError) {
            atmPager.showError(null);
        } else {
            atmPager.refreshData(currenciesAndATMs.get(0));
        }
        // The currency pager checks data presence only.
        if (currenciesAndATMs == null || currenciesAndATMs.size() == 0 || currenciesAndATMs.get(0) == null || currenciesAndATMs.get(0).getCurrencies() == null || currenciesAndATMs.get(0).getCurrencies().size() == 0) {
            currencyPager.showError(null);
        } else {
            currencyPager.refreshData(currenciesAndATMs.get(0));
        }
    }

    /**
     * Stores the list for every instance and marks this instance's query finished before calling
     * showPartnerOffers.
     */
    public void setPartnerOffers(List<Offer> partnerOffers1) {
        partnerOffers = partnerOffers1;
        isMainPartnerOfferQueryFinished = true;
        showPartnerOffers();
    }

    /**
     * Shows at most one new server alert. Among messages for the Android platform, the one with
     * the highest numeric id above the stored "lastAlertMessage" wins. Example: stored 3 and ids
     * "2", "5", "4", "x" choose 5, store 5, and log "x" as an error. Nothing happens while
     * detached, outside SBOuterFrameActivity, or during the tutorial.
     */
    public void showAlertMessageIfNeeded() {

        if (getActivity() == null || !(getActivity() instanceof SBOuterFrameActivity)
                || ((SBOuterFrameActivity) getActivity()).getContent() instanceof TutorialFragment) {
            return;
        }

        // Without a result there are no alert messages to check.
        if (currenciesAndATMs == null || currenciesAndATMs.isEmpty()) {
            return;
        }
        MainPageObject mainPageObject = currenciesAndATMs.get(0);

        if (mainPageObject.getAlertMessages() == null || mainPageObject.getAlertMessages().isEmpty()) {
            return;
        }
        SharedPreferences sp = EQLSharedPreferences.getSettingsPreferences(getActivity());
        // 0 is the default, so any positive id counts as new on the first run.
        int lastAlertMsgPosition = sp.getInt("lastAlertMessage", 0);

        AlertMessage lastMsg = null;
        for (AlertMessage msg : mainPageObject.getAlertMessages()) {
            // The platform match ignores case, so "android" matches too.
            if (msg.getPlatfrom().equalsIgnoreCase("Android")) {
                try {
                    // Ids that are not integers throw NumberFormatException and are logged and
                    // skipped.
                    int newMsgPosition = Integer.parseInt(msg.getId());
                    if (newMsgPosition > lastAlertMsgPosition) {
                        lastMsg = msg;
                        lastAlertMsgPosition = newMsgPosition;
                    }
                } catch (NumberFormatException e) {
                    EQLLogger.logError(e.getMessage());
                }
            }
        }
        // The new highest id is saved before the check for a visible alert. A message blocked by
        // an open alert is therefore marked seen and not shown later.
        if (lastMsg != null) {
            SharedPreferences.Editor e = sp.edit();
            e.putInt("lastAlertMessage", lastAlertMsgPosition);
            e.commit();

            if (GUIUtil.isAlertShowing(getActivity().getSupportFragmentManager())) {
                return;
            }

            String myLang = OTPCommunicationFactory.languageInstance().getLanguage();
            // Hungarian texts are used for language "hu" and English texts for any other language.
            String msg = "hu".equals(myLang) ? lastMsg.getUzenetHu() : lastMsg.getUzenetEn();
            String header = "hu".equals(myLang) ? lastMsg.getCimHu() : lastMsg.getCimEn();
            GUIUtil.showAlert(getActivity(), header, msg, getActivity().getSupportFragmentManager());

        }

    }

    /**
     * Set by setLocation and getLocationForPP, and restored in onCreateView. onResume reads it to
     * decide on the GPS prompt.
     */
    private boolean isGPSEnabled;

    /**
     * Marks the popup as shown, then returns if the question was already answered. Otherwise it
     * shows a non-cancelable yes/no dialog with the screen orientation locked. Both buttons record
     * the answer and unlock the orientation. Yes opens the system location settings.
     */
    private void buildAlertMessageNoGps() {

        SharedPreferences sharedPreferences = EQLSharedPreferences.getSettingsPreferences(getActivity());
        boolean gpsPopupShown = sharedPreferences.getBoolean(GPS_POPUP_SHOWN, false);

        // Saved before the dialog, so onResume does not offer it again even if the dialog is never
        // answered.
        if (!gpsPopupShown) {
            saveGPSPopupShown();
        }

        boolean gpsQuestionDone = sharedPreferences.getBoolean(GPS_QUESTION_DONE, false);

        // An answered question, with either button, ends here.
        if (gpsQuestionDone) {
            return;
        }

        // The orientation is locked while the dialog is open. Each button unlocks it.
        GUIUtil.lockOrientation(getActivity());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(GUIUtil.getValue("mobilalkalmazas.ui.login.enableGPSMessage", "Az Ön készülékén a GPS nincs bekapcsolva, bekapcsolja most?"))
                .setCancelable(false)
                .setPositiveButton(GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Igen"), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The same three steps run for both answers. Only yes leaves the screen
                        // for the settings.
                        isGPSQuestionDone = true;
                        saveGPSState();
                        GUIUtil.unlockOrientation(getActivity());
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(GUIUtil.getValue("mobilalkalmazas.ui.common.no", "Nem"), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        isGPSQuestionDone = true;
                        saveGPSState();
                        GUIUtil.unlockOrientation(getActivity());
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        // The button colours are set in OnShowListener because AlertDialog.getButton returns the
        // buttons only once the dialog has been shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button bneg = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                bneg.setTextColor(context.getResources().getColor(R.color.blue));

                Button bpos = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                bpos.setTextColor(context.getResources().getColor(R.color.blue));
            }
        });

        // Not cancelable, so only one of the two buttons closes the dialog.
        alert.show();
    }

    /**
     * commit writes synchronously, so the next read already sees the answer.
     */
    private void saveGPSState() {
        SharedPreferences sp = EQLSharedPreferences.getSettingsPreferences(getActivity());
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(GPS_QUESTION_DONE, true);
            edit.commit();
        }
    }

    /**
     * Stored with commit like saveGPSState.
     */
    private void saveGPSPopupShown() {
        SharedPreferences sp = EQLSharedPreferences.getSettingsPreferences(getActivity());
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(GPS_POPUP_SHOWN, true);
            edit.commit();
        }
    }

    /**
     * Binds newsLayout and makes a tap on it hide the popup and clear the flag. A layout without
     * newsLayout gets no listener.
     */
    public void setNewsViews() {

        newsLayout = (LinearLayout) parent.findViewById(R.id.newsLayout);
        if (newsLayout != null) {
            newsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    isNewsPopupShown = false;
                }
            });
        }

    }

    /**
     * On tablets, toggles the news popup: a closed popup opens through initNews and an open one is
     * hidden. On phones it switches content to NewsActivity.
     */
    private void onNewsClicked() {

            if (!isMobile) {
                //tablet and up
                if (!isNewsPopupShown) {
                    initNews();
                } else {
                    isNewsPopupShown = false;
                    newsLayout.setVisibility(View.GONE);
                }
            } else {
                //phone

                ((SBOuterFrameActivity)getActivity()).switchContent(new NewsActivity());
            }


    }

    LinearLayout newsPager;
    TextView newsTextView;

    /**
     * Opens the tablet news popup. It creates one WebView per news path for the current language,
     * shows page actNewsPage at its configured size, and wires the previous and next buttons.
     * actNewsPage must be below the number of paths, or the list lookup throws.
     */
    public void initNews() {
        LinearLayout layout = (LinearLayout) parent.findViewById(R.id.newsLayout);
        newsPopup = (LinearLayout) layout.findViewById(R.id.newsPopup);

        layout.setVisibility(View.VISIBLE);
        isNewsPopupShown = true;
        newsindicatorlayout = (LinearLayout) layout.findViewById(R.id.newsindicatorlayout);
        newsPager = (LinearLayout) layout.findViewById(R.id.newspager);

        // Removes the close-on-tap listener while the popup is open, so taps inside it do not hide
        // it.
        layout.setOnClickListener(null);

        String language = OTPCommunicationFactory.languageInstance().getLanguage();

        String[] temp;
        // Only "en" picks the English paths; every other language uses the Hungarian ones.
        if (language.equals("en")) {
            temp = NewsActivity.getNewsFilePathEn(isMobile);
        } else {
            temp = NewsActivity.getNewsFilePathHu(isMobile);
        }
        // WebViews are created with LOAD_NO_CACHE, so every page loads fresh from its path.
        final WebView[] newsWebView = new WebView[temp.length];
        for (int i = 0; i < temp.length; i++) {
            newsWebView[i] = new WebView(getActivity());
            newsWebView[i].getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            newsWebView[i].getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            newsWebView[i].setBackgroundColor(Color.WHITE);
            newsWebView[i].loadUrl(temp[i]);
            newsWebView[i].setVerticalScrollBarEnabled(false);


        }

        newsviews = new ArrayList<View>();
        // A layout containing layout7inch uses the 7-inch size tables.
        if (parent.findViewById(R.id.layout7inch) != null) {

            newsSizes = language.equals("en") ? NewsActivity.sizesEn7inch : NewsActivity.sizesHu7inch;
        } else {
            newsSizes = language.equals("en") ? NewsActivity.sizesEn : NewsActivity.sizesHu;
        }

        for (int i = 0; i < newsWebView.length; i++) {
            newsviews.add(i, newsWebView[i]);
        }

        // Width and height come from newsSizes[page] in pixels, with a right margin of 25. For
        // example, an entry of {600, 400} gives a 600 by 400 popup.
        LinearLayout.LayoutParams temp1 = new LinearLayout.LayoutParams(newsSizes[actNewsPage][0], newsSizes[actNewsPage][1]);
        temp1.setMargins(0, 0, 25, 0);

        // Popup sizing is applied only on KitKat or later; older versions keep the layout's own
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newsPopup.setLayoutParams(new LinearLayout.LayoutParams(temp1));
        }
        countofNewsItems = newsviews.size();
        newsPager.removeAllViews();
        newsPager.addView(newsviews.get(actNewsPage));
        setNewsIndicatorCircle(actNewsPage);
        headerTextView = (TextView) layout.findViewById(R.id.twheaderNews);
        // The header key ends with the page index, so page 2 reads "mobilalkalmazas.news.title.2".
        headerTextView.setText(GUIUtil.getValue("mobilalkalmazas.news.title." + actNewsPage, "Gesztusok haszn\u0102\u02c7lata"));

        final SBButton nextButton = (SBButton) layout.findViewById(R.id.nextbutton);
        final SBButton backButton = (SBButton) layout.findViewById(R.id.backbutton);
        // The buttons start disabled at the ends: next on the last page and back on page 0.
        if (actNewsPage == countofNewsItems - 1) {
            nextButton.setEnabled(false);
        }
        if (actNewsPage == 0) {
            backButton.setEnabled(false);
        }

        nextButton.setValue(GUIUtil.getValue("mobilalkalmazas.ui.input.next", "K\u0102\u00b6vetkez\u0139\u2018"));
        backButton.setValue(GUIUtil.getValue("mobilalkalmazas.ui.input.previous", "El\u0139\u2018z\u0139\u2018"));

        // Next hides the keyboard, moves one page forward, swaps the WebView, and updates the
        // indicator, header and size. It re-enables back and disables itself on the last page. For
        // example, with 3 pages, page 1 moves to 2 and next turns off.
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (actNewsPage < countofNewsItems - 1) {
                    actNewsPage++;

                    newsPager.removeAllViews();
                    newsPager.addView(newsviews.get(actNewsPage));
                    setNewsIndicatorCircle(actNewsPage);
                    headerTextView.setText(GUIUtil.getValue("mobilalkalmazas.news.title." + actNewsPage, ""));
                    LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(newsSizes[actNewsPage][0], newsSizes[actNewsPage][1]);
                    temp.setMargins(0, 0, 25, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        newsPopup.setLayoutParams(new LinearLayout.LayoutParams(temp));
                    }
                    ((Button) getActivity().findViewById(R.id.backbutton)).setEnabled(true);
                    // Disables next once the last index, countofNewsItems - 1, is reached.
                    if (actNewsPage == countofNewsItems - 1) {
                        v.setEnabled(false);
                    }
                }
                InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });
        // Back mirrors next: it steps one page back, re-enables next, and disables itself at page
        // 0.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (actNewsPage > 0) {
                    actNewsPage--;

                    newsPager.removeAllViews();
                    newsPager.addView(newsviews.get(actNewsPage));
                    setNewsIndicatorCircle(actNewsPage);
                    headerTextView.setText(GUIUtil.getValue("mobilalkalmazas.news.title." + actNewsPage, ""));
                    LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(newsSizes[actNewsPage][0], newsSizes[actNewsPage][1]);
                    temp.setMargins(0, 0, 25, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        newsPopup.setLayoutParams(new LinearLayout.LayoutParams(temp));
                    }
                    ((Button) getActivity().findViewById(R.id.nextbutton)).setEnabled(true);
                    if (actNewsPage == 0) {
                        v.setEnabled(false);
                    }
                }
                InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });
        nextButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    private int countofNewsItems;

    /**
     * Redraws one circle per news item, active at index and inactive elsewhere. Inactive circles
     * get an IndicatorClickListener.
     */
    private void setNewsIndicatorCircle(int index) {
        newsindicatorlayout.removeAllViews();
        for (int i = 0; i < countofNewsItems; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == index) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.aktiv_indicator));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.inaktiv_indicator));
                // Only inactive circles receive a click listener.
                imageView.setOnClickListener(new IndicatorClickListener(i));
            }
            newsindicatorlayout.addView(imageView);
        }
    }

    /**
     * Builds the device description sent with a login as tagged lines: app version, model, OS
     * release, width, height, diagonal in inches and layout type. As a side effect it also updates
     * smartbankVersion.
     */
    private String getTechnicalInfoString() {
        StringBuilder sb = new StringBuilder("");
        try {
            // If the package lookup fails, smartbankVersion keeps its earlier value.
            smartbankVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append("<" + SMARTBANK_VERSION + ">" + smartbankVersion + "</" + SMARTBANK_VERSION + ">\n");
        DisplayMetrics metricsA = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metricsA);
        int width = metricsA.widthPixels;
        int height = metricsA.heightPixels;
        int xDPI = (int) metricsA.xdpi;
        int yDPI = (int) metricsA.ydpi;
        int dpi = metricsA.densityDpi;
        EQLLogger.logDebug("xDpi:" + xDPI + ", yDpi:" + yDPI + ", width:" + width + ", height:" + height + ", density:" + metricsA.density + ", dpi:" + dpi);
        // The diagonal is the square root of the sum of squared pixel size over dpi. For example,
        // 1080 by 1920 pixels at 480 dpi gives 2.25 and 4.0, a diagonal of about 4.589.
        float x = width * 1.0f / xDPI;
        float y = height * 1.0f / yDPI;
        double INCH = Math.sqrt(x * x + y * y);
        EQLLogger.logDebug("xInch:" + x + ", yInch:" + y + ", INCH:" + INCH);
        // At most two decimals in the default locale, so 4.589 prints as "4.59", or "4,59" with a
        // comma separator.
        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);
        String dis = nf.format(INCH);
        // The manufacturer is upper-cased and joined to the model with a space, so "maker" and
        // "M1" give "MAKER M1".
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String model = manufacturer + " " + Build.MODEL;
        sb.append("<" + DEVICE_MODEL + ">" + model + "</" + DEVICE_MODEL + ">\n");
        String os = Build.VERSION.RELEASE;
        sb.append("<" + DEVICE_OS + ">" + os + "</" + DEVICE_OS + ">\n");
        sb.append("<" + DEVICE_WIDTH + ">" + width + "</" + DEVICE_WIDTH + ">\n");
        sb.append("<" + DEVICE_HEIGHT + ">" + height + "</" + DEVICE_HEIGHT + ">\n");
        sb.append("<" + DEVICE_SIZE_INCH + ">" + dis + "</" + DEVICE_SIZE_INCH + ">\n");
        sb.append("<" + DEVICE_LAYOUT + ">" + (isMobile ? "mobil" : "tablet") + "</" + DEVICE_LAYOUT + ">\n");

        return sb.toString();
    }

    private View.OnClickListener startGepkocsiNyeremenyOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    private View.OnClickListener startSzepkartyaOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getResources().getBoolean(R.bool.isMobile);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
    }

    /**
     * Written by goLoginButton and read by goLoginPage when the activity's login is called.
     */
    private boolean isSettingsLogin = false, isPPRegLogin = false;

    /**
     * Starts an interactive login. Offline, it shows the network error. Fingerprint is possible
     * only when the device, the profile's settings and the mobile properties all allow it. If
     * possible but the pronouncement answer is 0, the pronouncement page opens instead. Otherwise
     * AuthenticationManager asks for the PIN, using fingerprint only when the answer is 1. Success
     * calls doLogin. Too many tries delete the registration.
     */
    public void goLoginButton(boolean isSettings, boolean isPPReg) {
        isSettingsLogin = isSettings;
        isPPRegLogin = isPPReg;

        if (!WSUtil.isNetworkAvailable(getActivity())) {
            GUIUtil.showNoNetworkError(getActivity(), getActivity().getSupportFragmentManager());
        } else {
            // All three conditions must hold for fingerprint to be offered.
            boolean shouldAuthenticateWithTouchId = AppUtil.isFingerprintEnabled(getActivity()) && TouchIdSharedPreferences.isTouchEnabledInSettings(Identity.getSelectedProfile().getHaz())
                    && MobilePropertiesSharePreferences.isTouchIdEnabled(getActivity(), Identity.getSelectedProfile().getHaz());
            final String currentHazKey = Identity.getSelectedProfile().getHaz();
            // Answer 0 sends the user to the pronouncement page with "hazkey" and "fromkey" 2, and
            // no authentication is started.
            if (shouldAuthenticateWithTouchId && TouchPronouncementFragment.getPronouncementAnswer(getActivity(), currentHazKey) == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("hazkey", currentHazKey);
                bundle.putInt("fromkey", 2);
                ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.TouchPronouncement, bundle);
            } else {
                int beallitottSzam = MobilePropertiesSharePreferences.getMaxWrongPin(getActivity(), currentHazKey);
                int maxLength = RegistrationSharedPreferences.getPinLength(getActivity(), currentHazKey);
                // Any answer other than 1 turns fingerprint off, so the user authenticates with
                // the PIN only.
                boolean containsYes = (TouchPronouncementFragment.getPronouncementAnswer(getActivity(), currentHazKey) == 1);
                shouldAuthenticateWithTouchId = containsYes && shouldAuthenticateWithTouchId;
                // The manager gets the profile key, the allowed wrong-PIN count and the PIN
                // length. Its callback receives the entered PIN and whether fingerprint was used.
                AuthenticationManager authenticationManager = new AuthenticationManager(LoginFragment.this.getActivity(), currentHazKey, beallitottSzam, shouldAuthenticateWithTouchId, maxLength, new AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSuccess(String pin, boolean isTouchUsed) {
                        String appId = RegistrationSharedPreferences.getAppId(getActivity());
                        String bankTokenId = Identity.getSelectedProfile().getAccessToken();
                        doLogin(bankTokenId, appId, currentHazKey, pin, isTouchUsed, false, "");
                    }

                    @Override
                    public void onCloseWithoutAuthentication() {

                    }

                    @Override
                    public void onFingerPrintDeleted() {
                    }

                    @Override
                    public void onTooMuchPINTry() {
                        // The too-many-tries callback removes the registration through
                        // AppUtil.tooMuchPinDeleteRegistration.
                        AppUtil.tooMuchPinDeleteRegistration(getActivity(), profileChooser, LoginFragment.this);
                    }
                });
                authenticationManager.authenticate();
            }
        }
    }

    private String menuToOpenAfterLoginId;
    private Bundle datasAfterLogin;

    /**
     * Same flow as goLoginButton, but the settings and partner-registration flags are left
     * unchanged. menuId and datas go to doLogin, so goLoginPage can open that menu after the
     * login.
     */
    public void loginAndNavigate(final String menuId, final Bundle datas) {
        if (!WSUtil.isNetworkAvailable(getActivity())) {
            GUIUtil.showNoNetworkError(getActivity(), getActivity().getSupportFragmentManager());
        } else {
            boolean shouldAuthenticateWithTouchId = AppUtil.isFingerprintEnabled(getActivity()) && TouchIdSharedPreferences.isTouchEnabledInSettings(Identity.getSelectedProfile().getHaz())
                    && MobilePropertiesSharePreferences.isTouchIdEnabled(getActivity(), Identity.getSelectedProfile().getHaz());
            final String currentHazKey = Identity.getSelectedProfile().getHaz();
            if (shouldAuthenticateWithTouchId && TouchPronouncementFragment.getPronouncementAnswer(getActivity(), currentHazKey) == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("hazkey", currentHazKey);
                bundle.putInt("fromkey", 2);
                ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.TouchPronouncement, bundle);
            } else {
                int beallitottSzam = MobilePropertiesSharePreferences.getMaxWrongPin(getActivity(), currentHazKey);
                int maxLength = RegistrationSharedPreferences.getPinLength(getActivity(), currentHazKey);
                boolean containsYes = (TouchPronouncementFragment.getPronouncementAnswer(getActivity(), currentHazKey) == 1);
                shouldAuthenticateWithTouchId = containsYes && shouldAuthenticateWithTouchId;
                AuthenticationManager authenticationManager = new AuthenticationManager(LoginFragment.this.getActivity(), currentHazKey, beallitottSzam, shouldAuthenticateWithTouchId, maxLength, new AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSuccess(String pin, boolean isTouchUsed) {
                        String appId = RegistrationSharedPreferences.getAppId(SBOuterFrameActivity.getContext());
                        String bankTokenId = Identity.getSelectedProfile().getAccessToken();
                        doLogin(bankTokenId, appId, currentHazKey, pin, isTouchUsed, false, "", menuId, datas);
                    }

                    @Override
                    public void onCloseWithoutAuthentication() {

                    }

                    @Override
                    public void onFingerPrintDeleted() {
                    }

                    @Override
                    public void onTooMuchPINTry() {
                        AppUtil.tooMuchPinDeleteRegistration(getActivity(), profileChooser, LoginFragment.this);
                    }
                });
                authenticationManager.authenticate();
            }
        }

    }

    /**
     * Plain login without a navigation target: menuId and datas are passed as null.
     */
    public void doLogin(String token, String appId, String haz, String pin, boolean isTouchIdUsed, boolean isQrWebShop, String qrdata) {
        doLogin(token, appId, haz, pin, isTouchIdUsed, isQrWebShop, qrdata, null, null);
    }

    /**
     * Stores the QR and navigation options that goLoginPage forwards later, sets the login method
     * and identity flags, then starts MobilLoginAsyncTask with the token, app id, haz, fingerprint
     * flag and PIN.
     */
    public void doLogin(String token, String appId, String haz, String pin, boolean isTouchIdUsed, boolean isQrWebShop, String qrdata,
                        String menuId, Bundle datas) {
        this.isQrWebShopLogin = isQrWebShop;
        this.qrParam = qrdata;
        this.menuToOpenAfterLoginId = menuId;
        this.datasAfterLogin = datas;
        // goLoginPage later sets BANKTOKENALAPU after a successful workflow result.
        Identity.setLoginMethod(Identity.LoginMethod.PRIVATKULCSALAPU);
        Identity.setSimpleLogin(false);
        // Spaces and dashes are stripped, so "1234-5678 90" becomes "1234567890".
        Identity.setIsInitialAccount(Identity.getSelectedProfile().getAccountNumber().replace(" ","").replace("-",""));

        // Runs on the thread pool, so the network login does not block the UI thread.
        MobilLoginAsyncTask mobilLoginAsyncTask = new MobilLoginAsyncTask(LoginFragment.this, token, appId, haz, isTouchIdUsed, pin);
        mobilLoginAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //region SET LOCATION FOR PP
    private LocationManager locationManager;
    /**
     * Set by setStartLogin and passed to doLogin by onResume.
     */
    private String haz;
    /**
     * Becomes true once the currency and ATM task has started with a real location. After that,
     * startATMAndCurrencyTask starts nothing more.
     */
    private boolean isAtmTaskStartedWithLocation = false;

    /**
     * Gets the location service, records whether GPS is on, and picks the best provider, including
     * disabled ones. With location permission, it saves the last fix, falling back to the network
     * provider, and passes the provider's fix, which may be null, to onLocationChanged. That call
     * starts the currency and ATM task.
     */
    private void setLocation() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled;

        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isGPSEnabled = gps_enabled;

        Criteria criteria = new Criteria();
        // enabledOnly is false, so the chosen provider may be one that is switched off.
        provider = locationManager.getBestProvider(criteria, false);

        // Without permission on API 23 or later, neither the location is saved nor the task
        // started here.
        if (android.os.Build.VERSION.SDK_INT < 23 || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(provider);

            if (location != null) {
                saveLocationForSeon(location);
            } else {
                saveLocationForSeon(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            // The provider's own fix is used here even when only the network fallback was saved
            // above.
            onLocationChanged(location);
        }
    }

    /**
     * Stores a non-null location as one "lat,lon" string and as separate latitude and longitude
     * strings. A null location writes nothing.
     */
    private void saveLocationForSeon(Location location) {
        if (location != null) {
            SharedPreferences.Editor e = EQLSharedPreferences.getLoginPreferences().edit();
            e.putString("seonLocationLatitude", location.getLatitude() + "," + location.getLongitude());
            e.putString("LocationLatitude", String.valueOf(location.getLatitude()));
            e.putString("LocationLongitude", String.valueOf(location.getLongitude()));
            // apply writes asynchronously, so a read right after this call may still see the
            // previous value.
            e.apply();
        }
    }

    /**
     * Returns "0.0" when no location was ever saved. retrieveLongitude behaves the same way.
     */
    public static String retrieveLatitude() {
        SharedPreferences sp = EQLSharedPreferences.getLoginPreferences();
        return sp.getString("LocationLatitude", "0.0");
    }

    public static String retrieveLongitude() {
        SharedPreferences sp = EQLSharedPreferences.getLoginPreferences();
        return sp.getString("LocationLongitude", "0.0");
    }

    /**
     * A non-null fix is logged and ends the subscription. Every call, null or not, goes on to
     * startATMAndCurrencyTask, which decides whether a task starts.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (location != null) {
            EQLLogger.log("GPS - lat: " + location.getLatitude() + ", lon: " + location.getLongitude());
            // Stopping after the first fix keeps only the first real location from this
            // subscription.
            locationManager.removeUpdates(this);
        } else {
            EQLLogger.log("GPS - nincs koordinata");
        }

        // The task receives the location as given, which may be null.
        startATMAndCurrencyTask(location);

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        EQLLogger.log("onProviderEnabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        EQLLogger.log("onProviderDisabled");
    }

    /**
     * Starts the currency and ATM task. A null location starts a task on every call and leaves the
     * flag false. The first non-null location starts one last task and sets the flag, so later
     * calls return at once. onResume starts its tasks directly and bypasses this guard.
     */
    private void startATMAndCurrencyTask(Location location) {
        if (isAtmTaskStartedWithLocation) {
            return;
        }
        if (location != null) {
            isAtmTaskStartedWithLocation = true; //csak akkor indítja a taskot, ha a helyad null volt
        }
        // The same three currencies are requested in every case.
        MainCurrencyAndATMTask mainCurrencyAndATMTask = new MainCurrencyAndATMTask(this, location, "GBP#EUR#USD");
        mainCurrencyAndATMTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Like setLocation, this overwrites locationManager, provider and isGPSEnabled. It returns
     * only the best provider's last fix, with no network fallback and nothing saved. Without
     * permission on API 23 or later it returns null.
     */
    private Location getLocationForPP() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled;

        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isGPSEnabled = gps_enabled;

        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);

        Location location;

        // Permission is checked before getLastKnownLocation, which needs it on those API levels.
        if (android.os.Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            location = null;
        } else {
            location = locationManager.getLastKnownLocation(provider);


        }

        return location;
    }

    //endregion
    private boolean startQr = false;

    /**
     * Consumed once by onResume.
     */
    public void setStartQr(boolean qr) {
        startQr = qr;
    }

    private String accessToken, appId, secretData;
    /**
     * onResume clears startLogin before calling doLogin, so each setStartLogin(true, ...) leads to
     * at most one login.
     */
    private boolean authWithTouchId, startLogin = false;

    /**
     * Stores everything onResume needs to call doLogin later. It must be called before the
     * fragment resumes for the login to happen. It also sets the haz field, which onResume
     * passes to doLogin.
     */
    public void setStartLogin(boolean isLogin, String token, String aId, String hazId, String secretD, boolean touchId, boolean isQR, String qrdata) {
        startLogin = isLogin;
        accessToken = token;
        appId = aId;
        haz = hazId;
        secretData = secretD;
        authWithTouchId = touchId;
        isQrWebShopLogin = isQR;
        qrParam = qrdata;
    }

    private void addMenuItems() {

    }

    /**
     * Null until onCreateView has bound the chooser.
     */
    public SBProfileChooser getProfileChooser() {
        return profileChooser;
    }

    /**
     * Without a registration id, offers a registration dialog whose button starts a
     * partner-registration login. With one, it opens the offer at position, provided the shared
     * list is non-empty.
     */
    private void partnerPagerOnClick(int position) {
        String regAzon = PartnerPreferences.getRegazon(context);

        if (regAzon == null || regAzon.equals("")) {
            GUIUtil.showAlert(context, "",
                    GUIUtil.getValue("mobilalkalmazas.ui.partner.notRegistered", "mobilalkalmazas.ui.partner.notRegistered"),
                    GUIUtil.getValue("mobilalkalmazas.ui.login.button.title.registration", "Regisztrálok"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // goLoginButton(false, true) marks this as a partner-registration
                            // login for goLoginPage.
                            goLoginButton(false, true);
                        }
                    },
                    GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "Mégse"),
                    null);
            return;
        } else {
            // The position indexes the static partnerOffers list, so it must match the pages built
            // from that list.
            if (partnerOffers != null && partnerOffers.size() > 0) {
                Offer offer = partnerOffers.get(position);
                PartnerOfferListFragment partnerOfferListFragment = new PartnerOfferListFragment(offer);
                ((SBOuterFrameActivity) getActivity()).switchContent(partnerOfferListFragment);
            }
            return;
        }
    }

    /**
     * Routes pager taps: partner taps go to partnerPagerOnClick, ATM taps open the map, and
     * currency taps open the currency page. Other pager types are ignored.
     */
    @Override
    public void onClick(SBMultiPager.PagerType type, int position) {
        if (type == SBMultiPager.PagerType.PARTNER) {
            partnerPagerOnClick(position);
        } else if (type == SBMultiPager.PagerType.ATM) {
            ((SBOuterFrameActivity) getActivity()).switchToMap(new MapFragment(),false);
        } else if (type == SBMultiPager.PagerType.CURRENCY) {
            ((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.Currency);
        }
    }
}
