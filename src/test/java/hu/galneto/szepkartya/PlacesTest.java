package hu.galneto.szepkartya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.obbevex.otpdirekt.R;

import hu.galneto.szepkartya.UI.DetailsActivity;
import hu.galneto.szepkartya.UI.SZEPKartyaAppActivity;
import hu.galneto.szepkartya.UI.SZEPMapActivity;
import hu.galneto.szepkartya.communication.webservice.EasyX509TrustManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlacesTest extends SzepTestBase {

    private SZEPMapActivity search(SZEPKartyaAppActivity a) {
        a.findViewById(R.id.searchButton).performClick();
        Intent i = waitForStarted();
        assertEquals(SZEPMapActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(SZEPMapActivity.class, i).setup().get();
    }

    private static List<String> names(SZEPMapActivity m) {
        ListView list = m.findViewById(R.id.acceptancepointslist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nametv)).getText().toString());
        return names;
    }

    private static Location at(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void nearbyPlacesListSortedAndOnTheMap() {
        SZEPKartyaAppActivity a = launch();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SZEPMapActivity m = search(a); // near me, 1 km, all three pockets
        shadowOf(lm).simulateLocation(at(47.4990, 19.0450)); // at the chain bridge, Pest side
        waitUntil(() -> !shown(m.findViewById(R.id.progressbar)));
        List<String> byName = names(m);
        assertEquals(List.of("Duna Panzió", "Kisbéka Étterem", "Lánchíd Kávéház"), byName);

        m.findViewById(R.id.sortbyDistance).performClick();
        assertEquals(List.of("Lánchíd Kávéház", "Duna Panzió", "Kisbéka Étterem"), names(m));

        m.findViewById(R.id.sortby3).performClick(); // on the map
        assertTrue(shown(m.findViewById(R.id.mapwatchview)));
        GoogleMap map = ((SupportMapFragment) ((FragmentActivity) m).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(3, map.getMarkers().size());
        map.clickInfoWindow(map.getMarkers().get(0));
        Intent details = waitForStarted();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1L, details.getLongExtra("SZEPAcceptPointID", 0));
    }

    @Test
    public void smallRadiusFindsNothing() {
        SZEPKartyaAppActivity a = launch();
        a.findViewById(R.id.toggle200m).performClick();
        a.findViewById(R.id.szallashelycb).performClick(); // catering and leisure only
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SZEPMapActivity m = search(a);
        shadowOf(lm).simulateLocation(at(47.5003, 19.0490)); // at the guest house (accommodation only)
        waitUntil(() -> !shown(m.findViewById(R.id.progressbar)));
        assertTrue(names(m).isEmpty());
        assertTrue(shown(m.findViewById(R.id.noacceptancepointstv)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes: "Távolság szerint" takes two lines
    public void placesByCity() {
        SZEPKartyaAppActivity a = launch();
        a.findViewById(R.id.togglecountry).performClick(); // downloads the city list
        AutoCompleteTextView box = a.findViewById(R.id.searchbox);
        waitUntil(() -> box.getAdapter() != null);
        assertFalse(shown(a.findViewById(R.id.distanceChooseGroup)));
        box.setText("Budapest V. kerület");
        SZEPMapActivity m = search(a);
        waitUntil(() -> !shown(m.findViewById(R.id.progressbar)));
        assertEquals(List.of("Duna Panzió", "Kisbéka Étterem", "Lánchíd Kávéház"), names(m));
        for (int id : new int[] {R.id.sortbyName, R.id.sortbyDistance, R.id.sortby3}) {
            TextView t = m.findViewById(id);
            assertTrue(t.getText() + " shows whole in its row", t.getTop() == 0 && t.getBottom() <= ((View) t.getParent()).getHeight());
        }
        main.pause().resume(); // back from the list

        box.setText("debrecen"); // typed in lower case: the list's spelling is sent
        SZEPMapActivity m2 = search(a);
        waitUntil(() -> !shown(m2.findViewById(R.id.progressbar)));
        assertEquals(List.of("Nagyerdei Strand"), names(m2));
    }

    /** The location permission refused, a city's places on the map: no my-location layer, which needs it. */
    @Test
    public void placesOnTheMapWithoutTheLocationPermissionLeaveMyLocationOff() {
        SZEPKartyaAppActivity a = launch();
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        a.findViewById(R.id.togglecountry).performClick(); // downloads the city list
        AutoCompleteTextView box = a.findViewById(R.id.searchbox);
        waitUntil(() -> box.getAdapter() != null);
        box.setText("Budapest V. kerület");
        SZEPMapActivity m = search(a);
        waitUntil(() -> !shown(m.findViewById(R.id.progressbar)));
        m.findViewById(R.id.sortby3).performClick(); // on the map
        GoogleMap map = ((SupportMapFragment) ((FragmentActivity) m).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(3, map.getMarkers().size());
        assertFalse("my location without the permission", map.isMyLocationEnabled());
    }

    @Test
    public void unknownCityIsRefused() {
        SZEPKartyaAppActivity a = launch();
        a.findViewById(R.id.togglecountry).performClick();
        AutoCompleteTextView box = a.findViewById(R.id.searchbox);
        waitUntil(() -> box.getAdapter() != null);
        box.setText("Atlantisz");
        a.findViewById(R.id.searchButton).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(a.getString(R.string.notcorrectcity), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "hu")
    public void placeDetails() {
        ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("SZEPAcceptPointID", 4L).putExtra("distanceString", "1.9km")).setup();
        DetailsActivity d = c.get();
        waitUntil(() -> d.findViewById(R.id.details_tv_name) != null);
        assertEquals("Gellérthegyi Fürdő", text(d, R.id.details_tv_name));
        assertEquals("1114 Budapest Kelenhegyi út 4.", text(d, R.id.details_tv_address));
        assertEquals("1.9km", text(d, R.id.details_tv_distance));
        assertEquals("Szabadidő", text(d, R.id.details_tv_vouchers));
        assertTrue(shown(d.findViewById(R.id.details_tv_email)));
        assertEquals("https://www.gellerthegy.example", link(d, R.id.details_tv_webpage)); // the address is linked
        // services (shown in Hungarian only), one per line
        d.findViewById(R.id.details_ll_services).performClick();
        assertEquals("- Szauna\n- Masszázs\n- Uszoda", text(d, R.id.details_tv_services_content));
        // three photos from the image host
        d.findViewById(R.id.details_ll_pictures).performClick();
        android.widget.LinearLayout gallery = d.findViewById(R.id.gallery);
        assertEquals(6, gallery.getChildCount()); // a placeholder and an image per photo
        waitUntil(() -> shown(gallery.getChildAt(1)) && shown(gallery.getChildAt(3)) && shown(gallery.getChildAt(5)));
        assertNotNull(((android.widget.ImageView) gallery.getChildAt(1)).getDrawable());
        c.pause().stop().destroy(); // deletes the cached photos
    }

    @Test
    public void slashedPhoneNumberLinkedWhole() {
        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("SZEPAcceptPointID", 3L)).setup().get();
        waitUntil(() -> d.findViewById(R.id.details_tv_phone) != null);
        assertEquals("tel:06 1/555 0103", link(d, R.id.details_tv_phone));
    }

    private static String link(DetailsActivity d, int id) {
        TextView tv = d.findViewById(id);
        return ((Spanned) tv.getText()).getSpans(0, tv.length(), URLSpan.class)[0].getURL();
    }

    /** A certificate the portal's https server could show: self-signed, CN=cardservice.example, 2025-2124. */
    private static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBUzCB+6ADAgECAggYdiUIsvCEODAKBggqhkjOPQQDAjAeMRwwGgYDVQQDExNj\n"
            + "YXJkc2VydmljZS5leGFtcGxlMCAXDTI1MDEwMTIxMzAxMFoYDzIxMjQxMjA4MjEz\n"
            + "MDEwWjAeMRwwGgYDVQQDExNjYXJkc2VydmljZS5leGFtcGxlMFkwEwYHKoZIzj0C\n"
            + "AQYIKoZIzj0DAQcDQgAEWeFQHYFBPP4f5iQPuP6Eykq7QppfozEk1XqA0NcIUNsP\n"
            + "HGEpy2fz3wJgzWAyX4OGM/Yw4FidVfYWJNDJmfQ5EqMhMB8wHQYDVR0OBBYEFP/h\n"
            + "gvc2yLqVBLYkxTybStCR09JyMAoGCCqGSM49BAMCA0cAMEQCIEl4h7mu3BtaAjvA\n"
            + "5yHiCQ6BqlIHmYXcLi1dJzB+h8usAiBJ2YgyDv//vh3UCXIFsycept+jcHo5XTTj\n"
            + "WlKhdqTVvg==\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void portalCertificateNotIssuedByATrustedAuthorityIsRefused() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
        cert.checkValidity(); // within its dates
        try {
            new EasyX509TrustManager(null).checkServerTrusted(new X509Certificate[] {cert}, "ECDHE_ECDSA");
            fail("a certificate that no trusted authority issued was trusted");
        } catch (CertificateException expected) {
            // as the platform's own trust manager answers
        }
    }
}
