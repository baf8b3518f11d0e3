package hu.galneto.carprizedraw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.carprizedraw.framework.gui.components.CpdListItem;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

/** The app's jobs, each from its launcher. */
public class CarPrizeDrawTest extends CarPrizeDrawTestBase {

    @Test
    public void checkNumberShowsItsDrawResultInRowAndPopup() {
        launch();
        assertEquals(View.INVISIBLE, view(R.id.btn_query_all).getVisibility()); // nothing queried yet

        query("123456789");

        assertArrayEquals(new String[] { "Lekérdezés eredménye",
                "Gratulálunk!\nA(z) 123456789 sorszámú betétkönyv nyert.\n2025.09.12\nA nyeremény átvételéről levélben értesítjük." },
                takePopup());
        assertEquals(List.of("123456789 | Nyert!"), rows());
        assertEquals("", text(view(R.id.edit_text_number)));
        assertEquals(View.VISIBLE, view(R.id.btn_query_all).getVisibility());

        query("111111111"); // a prize not collected yet
        String[] popup = takePopup();
        assertTrue(popup[1], popup[1].startsWith("A(z) 111111111 sorszámú betétkönyv nyert,\nde a nyereményt még nem vették át.\n2025.06.13\n"));
        assertEquals(List.of("123456789 | Nyert!", "111111111 | Át nem vett nyeremény!"), rows());
    }

    @Test
    public void savedNumbersAreStoredAndQueriedAgainTogether() {
        launch();
        query("444444444");
        assertArrayEquals(new String[] { "Lekérdezés eredménye", "A(z) 444444444 sorszámú betétkönyvet eddig nem sorsolták ki." }, takePopup());
        query("987654321");
        takePopup();
        query("444444444"); // a repeated query updates its row
        takePopup();
        assertEquals(List.of("444444444 | nemNyertek | null", "987654321 | nemAtvett | 2025.09.12"), stored());

        // next start: the stored numbers are listed, without a status until they are queried again
        activity.finish();
        launch();
        assertEquals(List.of("444444444 | ", "987654321 | "), rows());
        click(R.id.btn_query_all);
        assertNull("several numbers: no single result popup", takePopup());
        assertEquals(List.of("444444444 | Nem nyert", "987654321 | Át nem vett nyeremény!"), rows());
    }

    @Test
    public void swipingARowLeftShowsDeleteWhichRemovesTheNumber() {
        launch();
        query("222333444");
        takePopup();
        query("555666777");
        takePopup();

        CpdListItem item = row("222333444");
        swipe(item, 300, 100); // to the left, past the touch slop
        assertTrue(item.isStateOpenForDelete());
        view(item, R.id.btn_list_item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(List.of("555666777 | kisorsolt | 2025.06.13"), stored());
        assertEquals(List.of("555666777 | Nyert!"), rows());
        assertEquals(View.VISIBLE, view(R.id.btn_query_all).getVisibility());

        CpdListItem last = row("555666777");
        swipe(last, 300, 100);
        view(last, R.id.btn_list_item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), stored());
        assertEquals(View.INVISIBLE, view(R.id.btn_query_all).getVisibility());
    }

    @Test
    public void tappingASavedRowQueriesItsNumberAgain() {
        launch();
        query("111111111");
        takePopup();
        query("444444444");
        takePopup();

        CpdListItem item = row("111111111");
        int[] at = new int[2];
        item.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis(); // a finger on the row's right end, over its delete button (hidden until a swipe)
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + item.getWidth() - 5, at[1] + item.getHeight() / 2f, 0));
        awaitAnswer();
        String[] popup = takePopup();
        assertNotNull("the tap queried nothing", popup);
        assertTrue(popup[1], popup[1].startsWith("A(z) 111111111 sorszámú betétkönyv nyert,"));
    }

    static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    static View view(CpdListItem item, int id) {
        return ((View) item.getParent()).findViewById(id);
    }
}
