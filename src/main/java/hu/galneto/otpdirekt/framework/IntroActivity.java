/*
 * Runs the pre-login screen inside a navigation-drawer frame. onCreate may hand over to the
 * tutorial on first launch. It then reads the "canReturn" extra, publishes itself through a static
 * context, builds the FrameHelper, sets the language and toolbar, and logs the install event once.
 * The toolbar setup creates a MenuHandler from the registration menu and selects its first item.
 * switchContent hands the fragment swap to FrameHelper, then restyles the toolbar, logo, back/menu
 * button and selected menu item for the new fragment. A successful approval workflow result starts
 * a login.
 */
package hu.galneto.otpdirekt.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.registration.IntroFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuHandler;
import hu.galneto.otpdirekt.framework.tutorial.TutorialActivity;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.functions.nemvalosideju.NVUActivity;
import hu.galneto.otpdirekt.functions.other.currency.CurrencyFragment;
import hu.galneto.otpdirekt.functions.other.map.DetailsViewFragment;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.util.LanguageProperties;
import hu.galneto.otpdirekt.util.RateUtil;

public class IntroActivity extends SBOuterFrameActivity implements FrameInterface, ApprovalWorkflowCallback {

    private Toolbar toolbar;
    private ActionBar actionBar;
    private FrameHelper frameHelper;
    private FrameLayout container;
    private static Context context;

    private MenuHandler menuHandler;
    private ImageView logo;
    private boolean canReturn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState makes the base class start as if fresh rather
        // than restoring saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_intro);
        // The rest of onCreate still runs even when the tutorial was started and finish() was
        // called.
        checkStartTutorial();

        if (getResources().getBoolean(R.bool.isMobile)) {
            isMobile = true;
        } else {
            isMobile = false;
        }

        logo = ((ImageView) findViewById(R.id.logo));

        // With no extras, getExtras() returns null and getBoolean throws, so the catch sets
        // canReturn to true. An extras bundle that lacks the key yields false instead.
        try {
            Bundle appParams = getIntent().getExtras();
            canReturn = appParams.getBoolean("canReturn", false);
        } catch (Exception e){
            e.printStackTrace();
            canReturn = true;
        }

        // The static field keeps the latest created instance for getContext(); each new instance
        // overwrites it.
        this.context = this;

        container = ((FrameLayout) findViewById(R.id.content_frame));

        // The FrameHelper must exist before switchContent can swap fragments, since switchContent
        // returns early while it is null.
        frameHelper = new FrameHelper(this, this);

        initLanguage();
        setToolBar();

        // RateUtil records whether the install event was sent, so the event is logged only once
        // across launches.
        if (!RateUtil.retrieveIsInstalledSent(context)){
            RateUtil.logInstallEvent(context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the static SeonHelper field at whichever activity is currently in the foreground.
        SeonHelper.visualContext = this;
    }

    private void checkStartTutorial(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The default of true means a missing key counts as first launch. The flag is cleared with
        // a synchronous commit before the tutorial starts, so the tutorial is shown only once.
        if (settings.getBoolean("startTutorial", true)) {
            // first launch: show the tutorial once
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("startTutorial", false);
            editor.commit();

            Intent intent = new Intent(getActivity(), TutorialActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void initLanguage() {
        LanguageProperties.initialize();
        // Passes true when the language from LanguageProperties is "hu".
        LanguageProperties.setDeviceLanguage(LanguageProperties.instance().getLanguage().equals("hu"), getBaseContext());
    }

    private void setToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Clears the icon; switchContent later asks MenuHandler for a back or menu button per
        // fragment.
        toolbar.setNavigationIcon(null);

        initMenu();
    }

    private void initMenu(){
        initMenu(true);
    }

    /**
     * Each call builds a fresh MenuHandler, so the old selection is captured before replacement.
     * refreshCurrentContent (false) restores that selection, while the first call (true) selects
     * the first item.
     */
    private void initMenu(boolean showFirstItem){
        MenuHandler.SelectedMenuItemHelper selectedMenuItemHelper = null;
        if (menuHandler != null){
            selectedMenuItemHelper = menuHandler.getSelectedMenuItemHelper();
        }

        menuHandler = new MenuHandler(this);
        menuHandler.setToolBar(toolbar, "");
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView view = (NavigationView) findViewById(R.id.nav_view);
        menuHandler.setNavigationView(drawerLayout, view, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        menuHandler.populateMenuFromXML("menu_notExistsReg.xml", MenuHandler.MenuType.REG);

        if (showFirstItem){
            menuHandler.setFirstMenuItemSelected();
        } else {
            if (selectedMenuItemHelper != null) {
                menuHandler.setSelectedMenuItem(selectedMenuItemHelper);
            }
        }
    }

    public static Context getContext() {
        return context;
    }

    public void startNotRealTimeIdentification() {
        Intent intent = new Intent(getActivity(), NVUActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Checked in order: open drawer, map details, details page, currency details, return to
        // the profile frame, plain exit.
        if (menuHandler.isOpen()){
            menuHandler.closeMenu();
        } else {
            if (mContent instanceof MapFragment && ((MapFragment) mContent).isIsdetailsShown()) {
                ((MapFragment) mContent).hideDetails();
            } else if (mContent instanceof DetailsViewFragment) {
                getSupportFragmentManager().popBackStack();
            } else if (mContent instanceof CurrencyFragment && ((CurrencyFragment) mContent).isIsdetailsShown()) {
                ((CurrencyFragment) mContent).hideDetails();
            } else if (Session.getProfiles() != null && Session.getProfiles().size() > 0 && canReturn) {
                Intent intent = new Intent(getActivity(), SBOuterFrameActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

   @Override
    public void switchContent(SmartBankFragment fragment, boolean isPop) {
        if (frameHelper == null){ return; }
        ActionBar actionBar = getSupportActionBar();

        frameHelper.switchContent(fragment, isPop);

        // Without an action bar the fragment is still swapped, but toolbar, logo and menu state
        // stay unchanged.
        if (actionBar == null) { return; }

        // Only IntroFragment gets the transparent toolbar with the logo; every other fragment gets
        // the solid toolbar.
        if (fragment instanceof IntroFragment) {
                logo.setVisibility(View.VISIBLE);
                changeToolbarColor(true);
        } else {
                changeToolbarColor(false);
                logo.setVisibility(View.GONE);
        }

        if (fragment.needBackButton()){
            menuHandler.showBackButton();
        } else {
            menuHandler.showMenuButton();
        }

        menuHandler.setSelected(fragment);
    }

    /**
     * The transparent mode lets content run under the toolbar with no margin or scroll behaviour.
     * The solid mode pushes content down by the action bar height and attaches
     * ScrollingViewBehavior.
     */
    public void changeToolbarColor(boolean transparent){
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) container.getLayoutParams();

        if (transparent) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparentToolbarColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(0);
            }

            params.setMargins(0, 0, 0, 0);
            params.setBehavior(null);
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(4);
                toolbar.setTitleTextColor(Color.WHITE);
            }

            int toolbatHeight = getActionBarSize();
            params.setMargins(0, toolbatHeight, 0, 0);
            params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Status bar is black over the transparent toolbar and dark green otherwise.
            window.setStatusBarColor(getResources().getColor(transparent ? R.color.black : R.color.primaryGreenDark));
        }
    }

    /**
     * Returns 0 if the theme does not resolve actionBarSize, which leaves no top margin.
     */
    private int getActionBarSize() {
        // Calculate ActionBar height
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public SmartBankFragment getSmartBankFragment() {
        // Null when no content is set or the content is not a SmartBankFragment.
        if (mContent instanceof SmartBankFragment) {
            return (SmartBankFragment) mContent;
        }

        return null;
    }

    @Override
    public void approvalWorkflowResult(OutputAncestor output) {
        // Only a successful result triggers the login; failures are ignored here.
        if (output.isSiker()){
            login(false,false, null, false, "");
        }
    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor result, int workflowType, int taskType) {
        return (getActivity()!=null);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void refreshCurrentContent() {
        // Rebuilds the menu while keeping the current selection instead of jumping to the first
        // item.
        initMenu(false);
    }
}
