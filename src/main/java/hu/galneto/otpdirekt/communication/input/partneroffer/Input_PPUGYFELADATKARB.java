/*
 * Builds a request holding the telefonszam and emailcim values plus six notification flags, three
 * under ertesites keys and three under pushErtesites keys. Each setter writes the value both to a
 * private field, which its getter returns, and to a named entry through setObject, so getters only
 * reflect values set through these setters. Flags are stored as the strings true or false via
 * getBoolString, the category list is flattened into repeated kategoriaId elements, and the
 * Context constructor adds push device entries when a GCM token is stored.
 */
package hu.galneto.otpdirekt.communication.input.partneroffer;

import android.content.Context;

import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.partnerprogram.Record_PPKATEGORIA;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;

import java.util.ArrayList;

public class Input_PPUGYFELADATKARB extends InputAncestorWithMobilToken {

    /**
     * Keys under which the setters store values; public so other inputs reuse them, as
     * Input_PPUGYFELREGISZTRACIO does with EMAILCIM and TELEFONSZAM.
     */
    public static final String TELEFONSZAM = "telefonszam";
    public static final String EMAILCIM = "emailcim";
    public static final String EMAIL_LEJAROAJANLAT = "ertesitesLejarojAjanlat";
    public static final String EMAIL_UJAJANLAT = "ertesitesUjAjanlat";
    public static final String EMAIL_TRANZAKCIO = "ertesitesTranzakcio";
    public static final String PUSH_LEJAROAJANLAT = "pushErtesitesLejarojAjanlat";
    public static final String PUSH_UJAJANLAT = "pushErtesitesUjAjanlat";
    public static final String PUSH_TRANZAKCIO = "pushErtesitesTranzakcio";

    /**
     * Local copies for the getters: until a setter runs they read null or false, and no setObject
     * entry exists for that key.
     */
    private String telefonszam;

    private String emailcim;

    private boolean ertesitesLejarojAjanlat;

    private boolean ertesitesUjAjanlat;

    private boolean ertesitesTranzakcio;

    private boolean pushErtesitesLejarojAjanlat;

    private boolean pushErtesitesUjAjanlat;

    private boolean pushErtesitesTranzakcio;


    public Input_PPUGYFELADATKARB(Context ctx) {
        // The token is looked up twice from the partner preferences; when it is null neither
        // pushDeviceId nor pushDeviceType is set, so only a stored non-null GCMToken adds push
        // device data.
        if (EQLSharedPreferences.getStoredPartnerPreferences(ctx).getString("GCMToken", null) != null) {
            setObject("pushDeviceId", EQLSharedPreferences.getStoredPartnerPreferences(ctx).getString("GCMToken", null));
            setObject("pushDeviceType", "ANDROID_PUSH");
        }
    }

    public String getTelefonszam() {
        return telefonszam;
    }

    public void setTelefonszam(String telefonszam) {
        setObject(TELEFONSZAM, telefonszam);
        this.telefonszam = telefonszam;
    }

    public String getEmailcim() {
        return emailcim;
    }

    public void setEmailcim(String emailcim) {
        setObject(EMAILCIM, emailcim);
        this.emailcim = emailcim;
    }

    /**
     * Skips the preferences lookup, so this constructor never adds pushDeviceId or pushDeviceType.
     */
    public Input_PPUGYFELADATKARB() {

    }

    public boolean isErtesitesLejarojAjanlat() {
        return ertesitesLejarojAjanlat;
    }

    public void setErtesitesLejarojAjanlat(boolean ertesitesLejarojAjanlat) {
        // Stored as text rather than a boolean, e.g. setErtesitesLejarojAjanlat(false) puts
        // "false" under ertesitesLejarojAjanlat.
        setObject(EMAIL_LEJAROAJANLAT, getBoolString(ertesitesLejarojAjanlat));
        this.ertesitesLejarojAjanlat = ertesitesLejarojAjanlat;
    }

    public boolean isErtesitesUjAjanlat() {
        return ertesitesUjAjanlat;
    }

    public void setErtesitesUjAjanlat(boolean ertesitesUjAjanlat) {
        setObject(EMAIL_UJAJANLAT, getBoolString(ertesitesUjAjanlat));
        this.ertesitesUjAjanlat = ertesitesUjAjanlat;
    }

    public boolean isErtesitesTranzakcio() {
        return ertesitesTranzakcio;
    }

    public void setErtesitesTranzakcio(boolean ertesitesTranzakcio) {
        setObject(EMAIL_TRANZAKCIO, getBoolString(ertesitesTranzakcio));
        this.ertesitesTranzakcio = ertesitesTranzakcio;
    }

    //push ertesitesek
    public boolean isPushErtesitesLejarojAjanlat() {
        return pushErtesitesLejarojAjanlat;
    }

    public void setPushErtesitesLejarojAjanlat(boolean pushErtesitesLejarojAjanlat) {
        setObject(PUSH_LEJAROAJANLAT, getBoolString(pushErtesitesLejarojAjanlat));
        this.pushErtesitesLejarojAjanlat = pushErtesitesLejarojAjanlat;
    }

    public boolean isPushErtesitesUjAjanlat() {
        return pushErtesitesUjAjanlat;
    }

    public void setPushErtesitesUjAjanlat(boolean pushErtesitesUjAjanlat) {
        setObject(PUSH_UJAJANLAT, getBoolString(pushErtesitesUjAjanlat));
        this.pushErtesitesUjAjanlat = pushErtesitesUjAjanlat;
    }

    public boolean isPushErtesitesTranzakcio() {
        return pushErtesitesTranzakcio;
    }

    public void setPushErtesitesTranzakcio(boolean pushErtesitesTranzakcio) {
        setObject(PUSH_TRANZAKCIO, getBoolString(pushErtesitesTranzakcio));
        this.pushErtesitesTranzakcio = pushErtesitesTranzakcio;
    }

    /**
     * a kategoriaLista mezot allitja ossze kategoriaId elemekbol (String vagy Record_PPKATEGORIA)
     */
    public void setKategoriaLista(ArrayList<?> kategoriaLista) {
        // Starts empty, so an empty list still stores kategoriaLista, as an empty string, rather
        // than leaving it unset.
        String kategoriaIdString = "";
        // The list itself must not be null, since the for-each would throw NullPointerException; a
        // null element fails both instanceof checks and is skipped, as is any element of another
        // type.
        for (Object kategoriaId : kategoriaLista) {
            if (kategoriaId instanceof String) {
                // Fragments are concatenated in list order, e.g. a list of "3" and a record whose
                // getKategoriaId() gives 7 yields
                // <kategoriaId>3</kategoriaId><kategoriaId>7</kategoriaId>.
                kategoriaIdString += "<kategoriaId>" + (String) kategoriaId + "</kategoriaId>";
            } else if (kategoriaId instanceof Record_PPKATEGORIA) {
                kategoriaIdString += "<kategoriaId>" + ((Record_PPKATEGORIA) kategoriaId).getKategoriaId() + "</kategoriaId>";
            }
        }
        // The whole pre-built fragment goes under a single key, not one entry per category.
        setObject("kategoriaLista", kategoriaIdString);
    }

    /**
     * Gives the lowercase text used for every flag entry, the same result as
     * String.valueOf(boolean).
     */
    public String getBoolString(boolean bool) {
        if (bool) {
            return "true";
        }
        return "false";
    }
}
