/*
 * Builds an offer-list request on InputAncestorWithPKMToken with two optional parts, a maximum
 * count under maxAjanlat and a gpsKoordinata fragment of latitude and longitude elements.
 * getParser returns a new Parser_PPUGYFELAJANLATLISTA, and generateTestXml supplies canned XML
 * from a test resource.
 */
package hu.galneto.otpdirekt.communication.input.partneroffer;

import android.content.Context;

import hu.galneto.otpdirekt.communication.input.InputAncestorWithPKMToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.Parser_PPUGYFELAJANLATLISTA;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_PPUGYFELAJANLATLISTA extends InputAncestorWithPKMToken {

    private int maxAjanalat;
    private double lat;

    private double lng;
    private static final String KEY_GPS = "gpsKoordinata";

    public int getMaxAjanalat() {
        return maxAjanalat;
    }

    public void setMaxAjanalat(int maxAjanalat) {
        this.maxAjanalat = maxAjanalat;
        // Sent under maxAjanlat, spelled unlike the field, as decimal text, e.g. 20 becomes "20";
        // negative numbers pass through unchecked.
        setObject("maxAjanlat", String.valueOf(maxAjanalat));
    }

    public Input_PPUGYFELAJANLATLISTA(Context context) {
        super(context);
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_PPUGYFELAJANLATLISTA();
    }


    @Override
    public String generateTestXml() {

        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/PPUGYFELAJANLATLISTA.xml"));

    }

    public void setCoordinates(double lat, double lng) {
        String latString = String.valueOf(lat);
        String lngString = String.valueOf(lng);
        // String.valueOf gives Java's double text, e.g. (47.5, 19.0) yields
        // <latitude>47.5</latitude><longitude>19.0</longitude>, and very small values switch to
        // exponent form such as 1.0E-4.
        String coords = "<latitude>" + latString + "</latitude><longitude>" + lngString + "</longitude>";
        setObject(KEY_GPS, coords);
    }

}
