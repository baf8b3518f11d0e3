package hu.galneto.carprizedraw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obbevex.otpdirekt.R;

import hu.galneto.carprizedraw.database.DatabaseHelper;
import hu.galneto.carprizedraw.framework.activity.CarPrizeDrawActivity;
import hu.galneto.carprizedraw.framework.activity.SplashScreenActivity;
import hu.galneto.carprizedraw.framework.gui.components.CpdListItem;
import hu.galneto.carprizedraw.server.CarPrizeDrawServer;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the car prize draw app from its launcher against the draw-query service replacement. */
@RunWith(RobolectricTestRunner.class)
public abstract class CarPrizeDrawTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected CarPrizeDrawActivity activity;

    @Before
    public void startService() throws Exception {
        CarPrizeDrawServer.start();
        // the helper singleton outlives a test in Robolectric's shared sandbox: let this test's app open its own database
        java.lang.reflect.Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** MAIN/LAUNCHER entry of this program -> splash -> (after its delay) the main screen. */
    protected CarPrizeDrawActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo launcher = launchers.stream().filter(r -> r.activityInfo.name.startsWith("hu.galneto.carprizedraw.")).findFirst().orElseThrow();
        assertEquals(SplashScreenActivity.class.getName(), launcher.activityInfo.name);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(main).setClassName(app, launcher.activityInfo.name)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CarPrizeDrawActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(CarPrizeDrawActivity.class, next).setup().get();
        return activity;
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Types a number and presses the query button, then waits until the answer is shown. */
    protected void query(String number) {
        ((TextView) view(R.id.edit_text_number)).setText(number);
        click(R.id.btn_query_one);
    }

    protected void click(int id) {
        View v = view(id);
        assertTrue("enabled", v.isEnabled());
        v.performClick();
        awaitAnswer();
    }

    /** Runs the main looper until the answer came back: a popup shows, or the query's progress dialog is gone. */
    protected void awaitAnswer() {
        until(() -> activity.getSupportFragmentManager().findFragmentByTag("alertdialog") != null
                || activity.getSupportFragmentManager().findFragmentByTag("progressdialog") == null);
    }

    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame: lets the dialog's window attach
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The popup on screen as [title, message], or null; closes it with its OK button. */
    protected String[] takePopup() {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("alertdialog");
        if (f == null) return null;
        View v = ((DialogFragment) f).getDialog().getWindow().getDecorView();
        String[] popup = { text(v.findViewById(R.id.lbl_popup_dialog_title)), text(v.findViewById(R.id.lbl_popup_dialog_msg)) };
        v.findViewById(R.id.btn_popup_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    /** The rows of the list as "number | state". */
    protected List<String> rows() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        ViewGroup list = view(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            CpdListItem item = list.getChildAt(i).findViewById(R.id.list_item);
            if (item != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                rows.add(text(item.findViewById(R.id.lbl_list_item_number)) + " | " + text(item.findViewById(R.id.lbl_list_item_state)));
            }
        }
        return rows;
    }

    protected CpdListItem row(String number) {
        ViewGroup list = view(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            CpdListItem item = list.getChildAt(i).findViewById(R.id.list_item);
            if (item != null && number.equals(item.getNumber())) return item;
        }
        throw new AssertionError("no row " + number);
    }

    /** The stored queries as "number | result | last draw". */
    protected List<String> stored() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("carprizedraw.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT number, result, last_draw FROM draws ORDER BY number", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + " | " + c.getString(1) + " | " + c.getString(2));
        } finally {
            db.close();
        }
        return rows;
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
