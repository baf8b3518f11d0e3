package hu.galneto.otpdirekt.functions.partneroffer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.parser.Parser_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.util.ResourceUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Partner programme: an offer of the list opens on its own page with its shops. */
@RunWith(RobolectricTestRunner.class)
public class PartnerOfferDetailTest {

    @Test
    public void theOfferPageShowsTitleValidityAndShops() {
        String xml = ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/PPUGYFELAJANLATLISTA.xml"));
        Offer offer = new Parser_PPUGYFELAJANLATLISTA().parseData(xml).getOfferList().get(0);
        // as PartnerOffersListLeftFragment.goToDetailed sends it
        Intent i = new Intent().putExtra("offer", offer).putExtra("lat", 47.5).putExtra("lng", 19.05);
        PartnerOfferDetailActivity a = Robolectric.buildActivity(PartnerOfferDetailActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("10% visszatérítés", ((TextView) a.findViewById(R.id.partnerOfferPagerTitleLabel)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.partnerOfferPagerExpirationDateLabel)).getText().toString().endsWith("2027.12.31"));
        LinearLayout shops = a.findViewById(R.id.storeListLinearLayout);
        assertEquals(2, shops.getChildCount());
        assertEquals("1051 Budapest Nádor u. 1.", ((TextView) shops.getChildAt(0)).getText().toString());
    }

    /** Turning the phone re-creates the page; the offer comes back from the saved state. */
    @Test
    public void theOfferPageSurvivesRotation() {
        String xml = ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/PPUGYFELAJANLATLISTA.xml"));
        Offer offer = new Parser_PPUGYFELAJANLATLISTA().parseData(xml).getOfferList().get(0);
        Intent i = new Intent().putExtra("offer", offer).putExtra("lat", 47.5).putExtra("lng", 19.05);
        PartnerOfferDetailActivity a = Robolectric.buildActivity(PartnerOfferDetailActivity.class, i).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("10% visszatérítés", ((TextView) a.findViewById(R.id.partnerOfferPagerTitleLabel)).getText().toString());
    }

    /** The map's own offer page (PartnerOfferMapFragment.getDetailsInfoWindow): a shop with no coordinates is only named. */
    @Test
    public void theMapsOfferPageTakesAShopWithoutCoordinates() {
        String xml = ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/PPUGYFELAJANLATLISTA.xml"));
        Offer offer = new Parser_PPUGYFELAJANLATLISTA().parseData(xml).getOfferList().get(0);
        Intent i = new Intent().putExtra("offer", offer).putExtra("lat", 47.5).putExtra("lng", 19.05);
        PartnerOfferDetailActivity a = Robolectric.buildActivity(PartnerOfferDetailActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((LinearLayout) a.findViewById(R.id.storeListLinearLayout)).getChildAt(0).performClick(); // opens the map
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PartnerOfferMapFragment map = (PartnerOfferMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_offer);
        offer.getShops().get(1).setLatitude(null);
        offer.getShops().get(1).setLongitude(null);
        LinearLayout shops = map.getDetailsInfoWindow(offer).findViewById(R.id.storeListLinearLayout);
        shops.getChildAt(1).performClick();
        assertEquals("Nincs megadva koordináta!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
