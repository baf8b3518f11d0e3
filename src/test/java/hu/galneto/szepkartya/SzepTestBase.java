package hu.galneto.szepkartya;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import hu.galneto.szepkartya.UI.SZEPKartyaAppActivity;
import hu.galneto.szepkartya.UI.SplashActivity;
import hu.galneto.otpdirekt.server.MiddlewareServer;
import hu.galneto.szepkartya.server.SzepServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the replacement servers (portal and bank middleware) and the app from its launcher (SplashActivity). */
@RunWith(RobolectricTestRunner.class)
public abstract class SzepTestBase {
    protected Application app;
    protected ActivityController<SZEPKartyaAppActivity> main;

    @Before
    public void startServers() {
        SzepServer.start();
        MiddlewareServer.start(); // the card balance; points the main Settings (read by the app's) at its port
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs r while the bank middleware is down, then starts it again on the same port (the app's URL keeps it). */
    protected static void withBankDown(Runnable r) {
        String port = String.valueOf(java.net.URI.create(MiddlewareServer.baseUrl()).getPort());
        MiddlewareServer.stop();
        try {
            r.run();
        } finally {
            System.setProperty("otpdirekt.mw.port", port);
            MiddlewareServer.start();
            System.clearProperty("otpdirekt.mw.port");
        }
    }

    /** Splash, then (after its 1.2 s timer) the main activity it opens. */
    protected SZEPKartyaAppActivity launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitForStarted();
        main = Robolectric.buildActivity(SZEPKartyaAppActivity.class, next).setup();
        return main.get();
    }

    protected Intent waitForStarted() {
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
        return i[0];
    }

    /** Runs the main looper until the condition holds (background tasks and servers run on real threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        assertNotNull(v);
        return v.getText().toString().replace('\u00a0', ' ');
    }

    protected static boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
