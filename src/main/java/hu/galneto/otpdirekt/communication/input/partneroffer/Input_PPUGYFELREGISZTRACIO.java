/*
 * Builds one of two operations under the muvelet key, chosen by which constructor runs. The
 * no-argument form sets only LEMONDAS. The three-argument form sets REGISZTRACIO, turns all six
 * notification flags on as the text true, stores the email and telefonszam values under the keys
 * from Input_PPUGYFELADATKARB, and adds push device entries when a GCM token is stored. getParser
 * returns a new Parser_PPUGYFELREGISZTRACIO, and generateTestXml reads
 * PPUGYFELREGISZTRACIO_OUTPUT.xml.
 */
package hu.galneto.otpdirekt.communication.input.partneroffer;

import android.content.Context;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.parser.ParserTemplate;
import hu.galneto.otpdirekt.communication.parser.partneroffer.Parser_PPUGYFELREGISZTRACIO;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;
import hu.galneto.otpdirekt.util.ResourceUtil;

public class Input_PPUGYFELREGISZTRACIO extends InputAncestorWithMobilToken {
    /**
     * Instance fields rather than static constants, so they are only reachable through an object
     * of this class.
     */
    public final String MUVELET_REGISZTRACIO = "REGISZTRACIO";
    public final String MUVELET_LEMONDAS = "LEMONDAS";

    public Input_PPUGYFELREGISZTRACIO() {
        setObject("muvelet", MUVELET_LEMONDAS);

    }

    public Input_PPUGYFELREGISZTRACIO(String email, String telefonszam, Context ctx) {
        setObject("muvelet", MUVELET_REGISZTRACIO);
        // Registration always starts with every email and push flag enabled; changing them
        // afterwards takes the setters on Input_PPUGYFELADATKARB.
        setObject("ertesitesLejarojAjanlat", "true");
        setObject("ertesitesUjAjanlat", "true");
        setObject("ertesitesTranzakcio", "true");

        setObject("pushErtesitesUjAjanlat", "true");
        setObject("pushErtesitesLejarojAjanlat", "true");
        setObject("pushErtesitesTranzakcio", "true");

        // Shared key constants keep these names identical to those Input_PPUGYFELADATKARB sends.
        setObject(Input_PPUGYFELADATKARB.EMAILCIM, email);
        setObject(Input_PPUGYFELADATKARB.TELEFONSZAM, telefonszam);

        // With no stored token, for example before the device has one, the request simply carries
        // no pushDeviceId or pushDeviceType.
        if (EQLSharedPreferences.getStoredPartnerPreferences(ctx).getString("GCMToken", null) != null) {
            setObject("pushDeviceId", EQLSharedPreferences.getStoredPartnerPreferences(ctx).getString("GCMToken", null));
            setObject("pushDeviceType", "ANDROID_PUSH");
        }
    }

    @Override
    public ParserTemplate getParser() {
        return new Parser_PPUGYFELREGISZTRACIO();
    }

    @Override
    public String generateTestXml() {

        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/PPUGYFELREGISZTRACIO_OUTPUT.xml"));
    }
}
