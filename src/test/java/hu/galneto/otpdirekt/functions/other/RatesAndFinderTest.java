package hu.galneto.otpdirekt.functions.other;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.functions.other.currency.Currency;
import hu.galneto.otpdirekt.functions.other.currency.CurrencyTimestamp;
import hu.galneto.otpdirekt.functions.other.currency.OTPCurrency;
import hu.galneto.otpdirekt.functions.other.map.MapFragment;
import hu.galneto.otpdirekt.functions.other.map.QueryDetailsTask;
import hu.galneto.otpdirekt.functions.other.map.search.branch.BranchBusinessService;
import hu.galneto.otpdirekt.functions.other.map.search.branch.BranchService;
import hu.galneto.otpdirekt.server.LocatorAndRatesServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Exchange rates and the ATM / branch finder against the services' stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatesAndFinderTest {

    @Before
    public void services() {
        LocatorAndRatesServer.start();
    }

    @Test
    public void aSundayShowsTheRatesOfTheFridayBefore() {
        OTPCurrency rates = OTPCommunicationFactory.currencyInstance();
        List<CurrencyTimestamp> versions = rates.setCurrencyDate(new GregorianCalendar(2026, Calendar.DECEMBER, 13, 10, 0).getTime());

        assertEquals(3, versions.size());
        Calendar friday = Calendar.getInstance();
        friday.setTime(versions.get(0).getDate());
        assertEquals(11, friday.get(Calendar.DAY_OF_MONTH));
        assertEquals(3, versions.get(2).getVersion());

        List<Currency> list = rates.getCurrencies(versions.get(2));
        Currency eur = null, jpy = null;
        for (Currency c : list) {
            if ("EUR".equals(c.getCurrency())) eur = c;
            if ("JPY".equals(c.getCurrency())) jpy = c;
        }
        assertNotNull(eur);
        assertEquals(1.0, eur.getKozep().getMulti(), 0);
        assertTrue(eur.getDelad().getRate() > eur.getKozep().getRate());
        assertTrue(eur.getDvetel().getRate() < eur.getKozep().getRate());
        assertEquals(100.0, jpy.getKozep().getMulti(), 0);
    }

    @Test
    public void beforeThePublicationsThereAreNoRates() {
        assertNull(OTPCommunicationFactory.currencyInstance().setCurrencyDate(new GregorianCalendar(2005, Calendar.MARCH, 1).getTime()));
    }

    @Test
    public void theFinderMarksTheAtmsAndBranchesNearTheStartPosition() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapFragment map = new MapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        for (int i = 0; i < 100 && (map.getMap() == null || map.getMap().getMarkers().isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        // no position fix: the city centre, 1 km around it: two ATMs and one branch
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMap().getMarkers())
            titles.add(m.getTitle());
        assertEquals(titles.toString(), 3, titles.size());
        assertTrue(titles.toString(), titles.contains("ATM: Budapest Fő u. 10."));
        assertTrue(titles.toString(), titles.stream().anyMatch(t -> t.endsWith(": 1051 Budapest Nádor u. 16.")));
        LatLng target = map.getMap().getCameraPosition().target;
        assertEquals(MapFragment.DEFAULT_LATITUDE, target.latitude, 1e-6);

        assertFalse(map.isIsdetailsShown());
        map.changeVisibilityOfDetails();
        assertTrue(map.isIsdetailsShown());
        map.hideDetails();
        assertFalse(map.isIsdetailsShown());
    }

    /** A place reference the details service does not know: its error reply is told to the user. */
    @Test
    public void anUnknownPlaceIsToldInAnAlert() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapFragment map = new MapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        new QueryDetailsTask(map).execute("no-such-place");
        for (int i = 0; i < 250 && !shownAlert().contains("Cannot process JSON results"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shownAlert(), shownAlert().contains("Cannot process JSON results"));
    }

    private static String shownAlert() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() || d.findViewById(android.R.id.message) == null ? "(no alert)"
                : String.valueOf(((android.widget.TextView) d.findViewById(android.R.id.message)).getText());
    }

    /** The business services alone refreshed (as after a language change) are downloaded again with the branches' services. */
    @Test
    public void theBusinessServicesRefreshedAloneAreDownloadedAgain() {
        assertFalse(BranchService.instance().getMap().isEmpty());
        BranchBusinessService.instance().refresh();
        assertNotNull(BranchBusinessService.instance().getMap());
        assertFalse(BranchBusinessService.instance().getMap().isEmpty());
    }
}
