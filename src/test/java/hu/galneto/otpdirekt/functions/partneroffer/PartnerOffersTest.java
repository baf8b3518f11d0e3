package hu.galneto.otpdirekt.functions.partneroffer;

import static org.junit.Assert.*;

import android.app.Application;
import android.location.Location;
import android.os.Parcel;

import hu.galneto.otpdirekt.communication.output.partneroffer.Output_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.communication.parser.Parser_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Partner programme offers: the demo answer read by the app's parser, the list's orders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartnerOffersTest {

    private static List<Offer> demoOffers() {
        String xml = ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/PPUGYFELAJANLATLISTA.xml"));
        Output_PPUGYFELAJANLATLISTA out = new Parser_PPUGYFELAJANLATLISTA().parseData(xml);
        assertFalse(out.isError());
        return new ArrayList<>(out.getOfferList());
    }

    @Test
    public void theDemoListHasTwoOffersWithTheirShops() {
        List<Offer> offers = demoOffers();
        assertEquals(2, offers.size());
        Offer first = offers.get(0);
        assertEquals("101", first.getId());
        assertFalse(first.isAktiv());
        assertTrue(first.isUj());
        assertEquals(List.of("1"), first.getCategories());
        assertEquals(2, first.getShops().size());
        assertEquals(47.499, first.getShops().get(0).getLatitude(), 1e-9);

        // the detail page gets the offer through a Parcel
        Parcel p = Parcel.obtain();
        first.writeToParcel(p, 0);
        p.setDataPosition(0);
        Offer copy = Offer.CREATOR.createFromParcel(p);
        assertEquals(first.getTitle(), copy.getTitle());
        assertEquals(first.getExpirationDate(), copy.getExpirationDate());
        assertEquals("Nádor u. 1.", copy.getShops().get(0).getStreet());
    }

    @Test
    public void ordersByDistanceTitleAndActivation() {
        List<Offer> offers = demoOffers();
        Location szeged = new Location("test");
        szeged.setLatitude(46.25);
        szeged.setLongitude(20.15);
        for (Offer o : offers)
            o.setSelfLocation(szeged);

        Collections.sort(offers, Offer.Comparators.DIST);
        assertEquals("102", offers.get(0).getId()); // its shop is in Szeged
        Collections.sort(offers, Offer.Comparators.DIST_DESC);
        assertEquals("101", offers.get(0).getId());
        Collections.sort(offers, Offer.Comparators.ACTIVE);
        assertTrue(offers.get(0).isAktiv());
        Collections.sort(offers, Offer.Comparators.INACTIVE);
        assertFalse(offers.get(0).isAktiv());
        Collections.sort(offers, Offer.Comparators.TITLE);
        assertEquals("10% visszatérítés", offers.get(0).getTitle());
        Collections.sort(offers, Offer.Comparators.NEW);
        assertTrue(offers.get(0).isUj());
    }
}
