package hu.galneto.carprizedraw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;

/** Input rules and error paths of the car prize draw app. */
public class CarPrizeDrawRulesTest extends CarPrizeDrawTestBase {

    @Test
    public void queryNeedsExactlyNineCharactersElseInfoExplains() {
        launch();
        TextView number = view(R.id.edit_text_number);
        number.setText("12345678");
        assertFalse(view(R.id.btn_query_one).isEnabled());
        click(R.id.btn_info);
        assertArrayEquals(new String[] { "Információ", "Kérjük, adja meg a betétkönyv 9 jegyű sorszámát!" }, takePopup());

        number.setText("123456789");
        assertTrue(view(R.id.btn_query_one).isEnabled());
        assertFalse(view(R.id.btn_info).isEnabled());
    }

    @Test
    public void numberTheServiceRejectsShowsServiceError() {
        launch();
        query("12345678A"); // nine characters, not nine digits: the service answers 400
        assertArrayEquals(new String[] { "Hiba", "A szolgáltatás jelenleg nem érhető el. Kérjük, próbálja újra később!" }, takePopup());
        assertEquals(List.of(), stored());
        assertEquals(View.INVISIBLE, view(R.id.btn_query_all).getVisibility());
    }

    @Test
    public void unreachableServiceShowsServiceErrorAndKeepsStoredRows() throws Exception {
        launch();
        query("000000000");
        takePopup();
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) { closedPort = s.getLocalPort(); }
        String url = System.getProperty("carprizedraw.baseurl");
        System.setProperty("carprizedraw.baseurl", "http://localhost:" + closedPort);
        try {
            query("222333444");
            assertArrayEquals(new String[] { "Hiba", "A szolgáltatás jelenleg nem érhető el. Kérjük, próbálja újra később!" }, takePopup());
        } finally {
            System.setProperty("carprizedraw.baseurl", url);
        }
        assertEquals(List.of("000000000 | kisorsolt | 2025.03.14"), stored());
        assertEquals(List.of("000000000 | Nyert!"), rows());
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheNumberStays() {
        launch();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        query("123456789");
        assertArrayEquals(new String[] { "Hiba", "Nincs hálózati kapcsolat. Kérjük, ellenőrizze a beállításokat!" }, takePopup());
        assertEquals("123456789", text(view(R.id.edit_text_number)));
        assertEquals(List.of(), stored());
    }

    @Test
    public void tappingAStoredRowQueriesItsNumberAgain() {
        launch();
        query("987654321");
        takePopup();
        activity.finish();
        launch();
        assertEquals(List.of("987654321 | "), rows());

        View row = row("987654321");
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 101, 10, 0));
        awaitAnswer();
        String[] popup = takePopup();
        assertTrue(popup[1], popup[1].contains("987654321") && popup[1].endsWith("\n2025.09.12\nA nyeremény a sorsolástól számított egy évig vehető át bármely fiókunkban."));
        assertEquals(List.of("987654321 | Át nem vett nyeremény!"), rows());
    }
}
