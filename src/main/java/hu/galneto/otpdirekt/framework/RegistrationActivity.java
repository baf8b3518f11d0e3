/*
 * Runs the registration screen. onCreate reads the canReturn extra, builds a compact toolbar, and
 * pushes the first fragment onto the platform fragment back stack: the container fragment or the
 * education fragment. It then starts an IP-address fetch on the thread pool. Fragments control the
 * header through the RegistrationController callbacks largeToolbar, smallToolbar and
 * setToolbarTitle, and isSmallToolbar records which header mode is showing. onBackPressed uses the
 * back-stack count, the top fragment and canReturn to decide whether to go to the intro, let the
 * container fragment handle the press, restart, or leave. The most recent instance is also kept in
 * static fields for callers that need a Context.
 */
package hu.galneto.otpdirekt.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.obbevex.otpdirekt.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.registration.EducationFragment;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationContainerFragment;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationController;
import hu.galneto.otpdirekt.framework.customGUI.registration.RootAlertFragment;
import hu.galneto.otpdirekt.functions.freud.FetchingIpAddressTask;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;

public class RegistrationActivity extends AppCompatActivity implements RegistrationController {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so destroying an older instance does not wipe a newer one's reference.
     */
    private static Activity activity;
    private static Context context;

    private FrameLayout container;

    /**
     * True while the compact toolbar is showing; largeToolbar and smallToolbar check it so that
     * repeated calls skip the layout switch.
     */
    private boolean isSmallToolbar;
    private AppBarLayout appbar;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView mainTitle;
    private TextView subTitle;

    private TextView title;
    private RelativeLayout logoLayout;

    private static final int SETTINGS_ACTIVITY_REQUEST = 3423;

    /**
     * Read from the launching intent, and false when the extra or the whole extras bundle is
     * missing; it picks the first fragment and steers onBackPressed.
     */
    private boolean canReturn;

    private RegistrationContainerFragment registrationContainerFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        try {
            // Intent.getExtras() returns null when the intent carries no extras; the catch then
            // falls back to false.
            canReturn = getIntent().getExtras().getBoolean("canReturn", false);
        } catch (Exception e) {
            e.printStackTrace();
            canReturn = false;
        }

        context = this;
        activity = this;

        container =  findViewById(R.id.container);
        appbar =  findViewById(R.id.appBarLayout);
        toolbar =  findViewById(R.id.toolbar);
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        mainTitle =  findViewById(R.id.mainTitle);
        subTitle =  findViewById(R.id.subTitle);

        setToolBar();

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragments, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            if (canReturn) {
                // Both branches use the tag "EducationFragment". onBackPressed looks the fragment
                // up by back-stack entry name, so with canReturn true the container fragment is
                // still found under this tag.
                replaceFragment(new RegistrationContainerFragment(), "EducationFragment");
            } else {
                replaceFragment(new EducationFragment(), "EducationFragment");
            }
        }

        // THREAD_POOL_EXECUTOR lets the fetch run in parallel instead of queuing behind other
        // tasks on AsyncTask's default serial executor.
        FetchingIpAddressTask ipTask = new FetchingIpAddressTask(context);
        ipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }


    /**
     * Builds the compact header: it hides the collapsing toolbar, sizes the app bar to the theme's
     * actionBarSize, and installs the toolbar as the support action bar. Its custom view shows the
     * logo instead of a title, and the up arrow is wired to onBackPressed.
     */
    private void setToolBar() {
        isSmallToolbar = true;
        mainTitle.setText("");
        subTitle.setText("");

        collapsingToolbar.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);

        // setStatusBarColor exists only from API 21, and the flag is needed for the window to
        // paint the status bar colour at all.
        if(Build.VERSION.SDK_INT >= 21){
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.primaryGreenDark));
        }

        // Stays WRAP_CONTENT if the theme does not resolve actionBarSize; otherwise the dimension
        // is converted using display metrics, for example 56dp at density 3 gives 168 px.
        int actionBarHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, metrics);

        }

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        layoutParams.height = actionBarHeight;
        appbar.setLayoutParams(layoutParams);

        appbar.setBackgroundColor(this.getResources().getColor(R.color.primaryGreen));


        setSupportActionBar(toolbar);

        actionBar = this.getSupportActionBar();

        View actionBarView = View.inflate(this,  R.layout.registration_custom_actionbar, null);

        title = actionBarView.findViewById(R.id.title);
        logoLayout = actionBarView.findViewById(R.id.logoLayout);

        title.setVisibility(View.GONE);
        logoLayout.setVisibility(View.VISIBLE);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        if (actionBar != null) {
            actionBar.setCustomView(actionBarView, params);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        Drawable upArrow = this.getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        actionBar.setHomeAsUpIndicator(upArrow);

        // Routing the navigation icon through onBackPressed makes the up arrow follow the same
        // back-stack rules as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Returns to the compact header after largeToolbar. Unlike setToolBar, it does not set the
     * status bar colour, inflate the custom view or set the up indicator.
     */
    private void refreshToolbar() {
        isSmallToolbar = true;

        mainTitle.setText("");
        subTitle.setText("");

        collapsingToolbar.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);


        int actionBarHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    typedValue.data, metrics);

        }

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        layoutParams.height = actionBarHeight;
        appbar.setLayoutParams(layoutParams);

        appbar.setBackgroundColor(this.getResources().getColor(R.color.primaryGreen));


        setSupportActionBar(toolbar);

        actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Uses the platform FragmentManager, the same one onBackPressed inspects. Each fragment is
     * pushed onto the back stack with the entry name equal to its tag, so the top fragment can be
     * found from the entry name.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        android.app.FragmentManager fm = this.getFragmentManager();
        android.app.FragmentTransaction ft = fm.beginTransaction();

        ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
        ft.replace(container.getId(), fragment, tag);
        ft.addToBackStack(tag);

        ft.commit();

    }


    /**
     * Uses the AndroidX FragmentManager, whose back stack is separate from the platform one
     * counted in onBackPressed; the fragment is layered over the container's content instead of
     * replacing it.
     */
    public void addFragment(androidx.fragment.app.Fragment fragment, String tag) {
        androidx.fragment.app.FragmentManager fm = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();

        ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
        ft.add(container.getId(), fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    private void removeFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().remove(fragment).commit();
    }


    private View.OnClickListener getBackOnClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToIntro();
            }
        };
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getStaticActivity() {
        return activity;
    }


    /**
     * finish() after starting IntroActivity removes this screen, so pressing back on the intro
     * does not return here.
     */
    @Override
    public void backToIntro() {
        startActivity(new Intent(this, IntroActivity.class));
        finish();
    }


    /**
     * The texts update on every call, but the switch to the 144dp collapsing header runs only when
     * coming from compact mode.
     */
    @Override
    public void largeToolbar(String mainText, String subText) {

        mainTitle.setText(mainText);
        subTitle.setText(subText);

        if (!isSmallToolbar)
            return;
        isSmallToolbar = false;

        toolbar.setVisibility(View.GONE);
        collapsingToolbar.setVisibility(View.VISIBLE);

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        layoutParams.height = dpToPx(144);
        appbar.setLayoutParams(layoutParams);

    }

    /**
     * Converts dp to px: it multiplies by density and truncates. For example, 144 × 2.625 = 378.
     */
    private int dpToPx(int dp){
        int value;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float fpixels = metrics.density * dp;
        value = (int) (fpixels);

        return value;
    }


    /**
     * Does nothing when already compact; otherwise refreshToolbar rebuilds the compact header and
     * sets isSmallToolbar back to true.
     */
    @Override
    public void smallToolbar() {
        if (isSmallToolbar)
            return;

        refreshToolbar();
    }


    /**
     * Replaces the logo with a text title in the custom action bar view; refreshToolbar does not
     * bring the logo back.
     */
    @Override
    public void setToolbarTitle(String text) {
        logoLayout.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        title.setText(text);

    }


    /**
     * With a single back-stack entry and canReturn false, only the first fragment is showing, so
     * the user goes back to the intro. Otherwise the top entry's fragment is looked up; a
     * RegistrationContainerFragment gets the press first, and other fragments fall through to the
     * default pop.
     */
    @Override
    public void onBackPressed() {
        android.app.FragmentManager fm = this.getFragmentManager();
        int count = fm.getBackStackEntryCount();


        // Example: with canReturn false and only the education fragment shown, count is 1, so the
        // intro opens. After startRegistration, count is 2 and the container fragment decides.
        if (count == 1 && !canReturn) {
            backToIntro();

        } else {

            boolean handeledByFragment = false;
            Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(count-1).getName());

            if (fragment instanceof RegistrationContainerFragment) {
                RegistrationContainerFragment f = (RegistrationContainerFragment) fragment;

                // A false return means the fragment did not consume the press. The activity then
                // leaves: to SBOuterFrameActivity if canReturn is true and at least one profile
                // exists, to a plain finish if not, and to a restart when canReturn is false.
                if (!f.onBackPressed()) {

                    if (canReturn) {
                        if (Session.getProfiles() != null && Session.getProfiles().size() > 0 && canReturn) {
                            startActivity(new Intent(this, SBOuterFrameActivity.class));
                            finish();
                        } else {
                            finish();
                        }

                    } else {
                        // Restarting with the same intent recreates the activity with no saved
                        // state, so registration begins again from the education fragment.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }



                }
                else if (f.inPronouncement) {
                    f.afterPronouncementBack();
                }

                // Set for every container fragment, whether or not it consumed the press, so
                // super.onBackPressed never pops the container's entry.
                handeledByFragment = true;
            }

            if (!handeledByFragment) {
                super.onBackPressed();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
    }




    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so SeonHelper holds the activity currently in front.
        SeonHelper.visualContext = this;
    }

    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
            context = null;
        }
        super.onDestroy();
    }


    /**
     * Shows a non-cancellable alert whose OK button only dismisses it. The message is parsed as
     * HTML, a null title or message is left out, and API 21 and later use the Material alert
     * theme.
     */
    private void showGoToSettingDialog(String title, String message) {
        AlertDialog.Builder builder = null;
        if(Build.VERSION.SDK_INT >= 21){
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        if (message != null) {
            builder.setMessage(Html.fromHtml(message));
        }
        if (title != null) {
            builder.setTitle(title);
        }

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = builder.setCancelable(false).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

            }
        });
        alertDialog.show();
    }

    /**
     * Like showGoToSettingDialog, but OK runs the caller's okClicked listener; since the dialog
     * cannot be cancelled, that button is its only exit.
     */
    private void showRationale(String title, String message, DialogInterface.OnClickListener okClicked) {
        AlertDialog.Builder builder = null;
        if(Build.VERSION.SDK_INT >= 21){
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        if (message != null) {
            builder.setMessage(Html.fromHtml(message));
        }
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setPositiveButton("OK", okClicked);

        AlertDialog alertDialog = builder.setCancelable(false).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

            }
        });
        alertDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Calling super first keeps results reaching the fragments; any exception is printed
            // rather than propagated.
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == SETTINGS_ACTIVITY_REQUEST) {
                if (registrationContainerFragment != null) {

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Pushes the root alert as a new back-stack entry, so back returns to the previous fragment.
     */
    @Override
    public void goToRootStep() {
        replaceFragment(new RootAlertFragment(), "RootAlertFragment");
    }


    /**
     * Keeps the instance in a field that onActivityResult checks, and pushes it onto the back
     * stack so onBackPressed routes presses to it.
     */
    @Override
    public void startRegistration() {
        registrationContainerFragment = new RegistrationContainerFragment();
        replaceFragment(registrationContainerFragment, "RegistrationContainerFragment");
    }
}
