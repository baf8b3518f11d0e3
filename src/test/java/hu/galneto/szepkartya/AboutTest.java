package hu.galneto.szepkartya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.szepkartya.UI.SZEPKartyaAppActivity;
import hu.galneto.szepkartya.UI.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AboutTest extends SzepTestBase {

    @Test
    public void aboutPageOpensAndBackClosesIt() {
        SZEPKartyaAppActivity a = launch();
        a.findViewById(R.id.nevjegybutton).performClick();
        assertFalse(shown(a.findViewById(R.id.pagerLay)));
        assertFalse(shown(a.findViewById(R.id.nevjegybutton)));
        assertEquals(a.getString(R.string.about1), text(a, R.id.about1));
        TextView web = a.findViewById(R.id.about10);
        assertEquals("https://portal.example", ((Spanned) web.getText()).getSpans(0, web.length(), URLSpan.class)[0].getURL()); // linked
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(a.findViewById(R.id.pagerLay)));
        assertTrue(shown(a.findViewById(R.id.nevjegybutton)));
        assertFalse(a.isFinishing());
    }

    @Test
    public void pocketInfoDialog() {
        SZEPKartyaAppActivity a = launch();
        a.findViewById(R.id.vendeglatoinfo).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TextView title = d.findViewById(android.R.id.title);
        assertTrue(title != null && title.isShown());
        assertEquals(a.getString(R.string.vendeglatasinfotitle), title.getText().toString());
        assertEquals(a.getString(R.string.vendeglatasinfocatchphrase), ((TextView) d.findViewById(R.id.infodialogcatchphrase)).getText().toString());
        assertEquals(a.getString(R.string.vendeglatasinfo), ((TextView) d.findViewById(R.id.infodialogtext)).getText().toString());
        d.findViewById(R.id.infodialogokbutton).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void languageSwitchRelabelsBothWays() {
        SZEPKartyaAppActivity a = launch();
        assertEquals("Keresés", text(a, R.id.searchButton)); // the main app's language: Hungarian until set
        assertEquals("ENG", text(a, R.id.langbutton));
        a.findViewById(R.id.langbutton).performClick();
        assertEquals("Search", text(a, R.id.searchButton));
        assertEquals("HUN", text(a, R.id.langbutton));
        assertEquals("Nearby", text(a, R.id.togglenear));
        assertEquals("Countrywide", text(a, R.id.togglecountry));
        a.findViewById(R.id.langbutton).performClick(); // and back
        assertEquals("Keresés", text(a, R.id.searchButton));
        assertEquals("ENG", text(a, R.id.langbutton));
    }

    @Test
    public void backDuringSplashOpensNothing() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        Thread.sleep(1500); // past the splash delay
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
