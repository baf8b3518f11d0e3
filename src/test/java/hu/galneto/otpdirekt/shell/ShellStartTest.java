package hu.galneto.otpdirekt.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obbevex.otpdirekt.qrcheque.SplashScreen;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hu.galneto.otpdirekt.framework.IntroActivity;
import hu.galneto.otpdirekt.framework.tutorial.TutorialActivity;
import hu.galneto.otpdirekt.functions.nemvalosideju.NVUActivity;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.payments.InnerApp;
import hu.galneto.otpdirekt.server.device.AndroidKeyStoreStandIn;

/** The start of the main app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        com.facebook.FacebookSdk.sdkInitialize(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** First run without a stored profile: splash, the intro, which shows the tutorial first; closing it opens the intro,
     *  whose first button (below the transparent toolbar) a finger taps: the account opening. */
    @Test
    public void firstRunShowsIntroWithTutorial() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent intro = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("the splash screen starts the next screen", intro);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent tutorial = shadowOf(introActivity).getNextStartedActivity();
        assertNotNull("the first run shows the tutorial", tutorial);
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        TutorialActivity tutorialActivity = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(tutorialActivity, tutorialActivity.findViewById(com.obbevex.otpdirekt.R.id.startButton)); // the cover's "LET'S START"
        tap(tutorialActivity, tutorialActivity.findViewById(com.obbevex.otpdirekt.R.id.closeButton));
        Intent back = shadowOf(tutorialActivity).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(IntroActivity.class.getName(), back.getComponent().getClassName());

        IntroActivity again = Robolectric.buildActivity(IntroActivity.class, back).setup().get();
        tap(again, again.findViewById(com.obbevex.otpdirekt.R.id.onlineIdentificationButton));
        Intent opening = shadowOf(again).getNextStartedActivity();
        assertNotNull("the tap opens the account opening", opening);
        assertEquals(NVUActivity.class.getName(), opening.getComponent().getClassName());
    }

    /** The tutorial, restored alone after its process ended (no outer frame has run yet), opens. */
    @Test
    public void tutorialRestoredAloneOpens() throws Exception {
        java.lang.reflect.Field outer = hu.galneto.otpdirekt.framework.SBOuterFrameActivity.class.getDeclaredField("context");
        outer.setAccessible(true);
        outer.set(null, null); // a new process
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertNotNull(tutorial.findViewById(com.obbevex.otpdirekt.R.id.startButton));
    }

    /** A finger drawn forward from the last step, over several moves: the intro opens once. */
    @Test
    public void swipePastTheLastStepOpensTheIntroOnce() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(tutorial, tutorial.findViewById(com.obbevex.otpdirekt.R.id.startButton));
        androidx.viewpager.widget.ViewPager pager = tutorial.findViewById(com.obbevex.otpdirekt.R.id.viewPager);
        pager.setCurrentItem(3, false); // the last real step
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float x = at[0] + pager.getWidth() * 0.8f, y = at[1] + pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = tutorial.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x - 320, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int intros = 0;
        for (Intent next; (next = shadowOf(tutorial).getNextStartedActivity()) != null; ) {
            if (IntroActivity.class.getName().equals(next.getComponent().getClassName())) {
                intros++;
            }
        }
        assertEquals(1, intros);
    }

    /** A finger's tap at the view's centre on the window (it misses a view of no size or below the window). */
    private static void tap(android.app.Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The finder opened from the intro's menu lies below the toolbar (not under the intro's transparent one, whose strip takes the taps). */
    @Test
    public void finderFromTheIntroLiesBelowTheToolbar() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putBoolean("startTutorial", false).commit();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ((androidx.drawerlayout.widget.DrawerLayout) intro.findViewById(com.obbevex.otpdirekt.R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        InnerApp.clickRow(intro, "ATM and branch finder");
        InnerApp.waitFor(() -> intro.getSupportFragmentManager().findFragmentById(com.obbevex.otpdirekt.R.id.content_frame) instanceof MapFragment, 8000);
        View bar = intro.findViewById(com.obbevex.otpdirekt.R.id.toolbar);
        int[] barAt = new int[2], contentAt = new int[2];
        bar.getLocationInWindow(barAt);
        intro.findViewById(com.obbevex.otpdirekt.R.id.content_frame).getLocationInWindow(contentAt);
        assertTrue("content at " + contentAt[1] + ", the bar ends at " + (barAt[1] + bar.getHeight()), contentAt[1] >= barAt[1] + bar.getHeight());
    }
}
