/*
 * Describes one card from the card query: its card number, names, status string, linked account
 * number, three Double limits and several String fields, all with plain accessors. getButtons
 * turns the status into the list of offered CardButtons, isCreditCard asks Record_000 about the
 * linked account, and toString builds a display label from FormatUtil and Session. The Parcelable
 * methods copy every field except the cached button list, which the receiving side rebuilds from
 * the status on first use.
 */
package hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes;

import android.os.Parcel;
import android.os.Parcelable;

import hu.galneto.otpdirekt.communication.output.output_000.Record_000;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class Record_OTPUGYFELKARTYALEKERDEZES implements Parcelable {

    String kartyaszam;
    String kartyatipusnev;
    String kartyanev;
    String kartyastatusz;
    String szamlaszam;
    /**
     * Limits are boxed Doubles, so null means not supplied; writeSerializable keeps that null
     * across a parcel.
     */
    Double konstansvasarlasilimit;
    Double ATMkonstanslimit;
    Double cnpLimit;
    String regisztralt3DS;
    String iDSMS3DS;
    String geolocation;
    String telefonszam;
    String telekod;
    /**
     * Lazy cache for getButtons, where null means not yet computed; it is not parceled and is not
     * reset when the status changes.
     */
    List<CardButtons> buttons = null;

    /**
     * Placed between the two formatted card numbers in toString.
     */
    private final static String SEPARATOR = "#";

    public Record_OTPUGYFELKARTYALEKERDEZES() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and each read must pair with
     * its write kind (readString with writeString, readSerializable with writeSerializable), or
     * every later field is misread.
     */
    private Record_OTPUGYFELKARTYALEKERDEZES(Parcel in) {
        kartyaszam = in.readString();
        kartyatipusnev = in.readString();
        kartyanev = in.readString();
        kartyastatusz = in.readString();
        szamlaszam = in.readString();
        konstansvasarlasilimit = (Double) in.readSerializable();
        ATMkonstanslimit = (Double) in.readSerializable();
        cnpLimit = (Double) in.readSerializable();
        regisztralt3DS = (String) in.readSerializable();
        iDSMS3DS = (String) in.readSerializable();
        geolocation = (String) in.readSerializable();
        telefonszam = in.readString();
        telekod = in.readString();

    }

    /**
     * Builds the list once from the status: "0" gives [ACTIVATE], "1" gives [BLOCKING,
     * LIMIT_CHANGE], and any other value, including null, gives an empty list because the
     * constant's equals is called. Later calls return the same instance, so a status set after the
     * first call is not reflected.
     */
    public List<CardButtons> getButtons() {
        if (buttons == null) {
            buttons = new ArrayList<>();
            if ("0".equals(getKartyastatusz())) {
                buttons.add(CardButtons.ACTIVATE);
            }
            if ("1".equals(getKartyastatusz())) {
                buttons.add(CardButtons.BLOCKING);
                buttons.add(CardButtons.LIMIT_CHANGE);
            }
        }

        return buttons;
    }

    public String getKartyaszam() {
        return kartyaszam;
    }

    public void setKartyaszam(String kartyaszam) {
        this.kartyaszam = kartyaszam;
    }

    public String getKartyatipusnev() {
        return kartyatipusnev;
    }

    public void setKartyatipusnev(String kartyatipusnev) {
        this.kartyatipusnev = kartyatipusnev;
    }

    public String getKartyaNev() {
        return kartyanev;
    }

    public void setKartyaNev(String kartyanev) {
        this.kartyanev = kartyanev;
    }

    public String getKartyastatusz() {
        return kartyastatusz;
    }

    public void setKartyastatusz(String kartyastatusz) {
        this.kartyastatusz = kartyastatusz;
    }

    public String getSzamlaszam() {
        return szamlaszam;
    }

    public void setSzamlaszam(String szamlaszam) {
        this.szamlaszam = szamlaszam;
    }

    public Double getKonstansvasarlasilimit() {
        return konstansvasarlasilimit;
    }

    public void setKonstansvasarlasilimit(Double konstansvasarlasilimit) {
        this.konstansvasarlasilimit = konstansvasarlasilimit;
    }

    public Double getATMkonstanslimit() {
        return ATMkonstanslimit;
    }

    public void setATMkonstanslimit(Double ATMkonstanslimit) {
        this.ATMkonstanslimit = ATMkonstanslimit;
    }

    public Double getCnpLimit() {
        return cnpLimit;
    }

    public void setCnpLimit(Double cnpLimit) {
        this.cnpLimit = cnpLimit;
    }

    public String getRegisztralt3DS() {
        return regisztralt3DS;
    }

    public void setRegisztralt3DS(String registral3DS) {
        this.regisztralt3DS = registral3DS;
    }

    public String getiDSMS3DS() {
        return iDSMS3DS;
    }

    public void setiDSMS3DS(String iDSMS3DS) {
        this.iDSMS3DS = iDSMS3DS;
    }

    public String getGeolocation() {
        return geolocation;
    }

    public void setGeolocation(String geolocation) {
        this.geolocation = geolocation;
    }

    public String getTelefonszam() {
        return telefonszam;
    }

    public void setTelefonszam(String telefonszam) {
        this.telefonszam = telefonszam;
    }

    public String getTelekod() {
        return telekod;
    }

    public void setTelekod(String telekod) {
        this.telekod = telekod;
    }

    /**
     * Decides from the linked account number via Record_000.isHitelSzamla, not from any card
     * field, so a card counts as credit through its account.
     */
    public boolean isCreditCard() {
        if (Record_000.isHitelSzamla(getSzamlaszam())) return true;
        return false;
    }

    /**
     * Produces the formatted card number, the separator, the same formatted number again, then a
     * newline and the card name that Session looks up by the raw, unformatted number.
     */
    @Override
    public String toString() {
        return FormatUtil.formatCardNumber(kartyaszam) + SEPARATOR + FormatUtil.formatCardNumber(kartyaszam)
                + "\n" + Session.getKartyNevByCardNumber(kartyaszam);
    }

    /**
     * Android uses this to rebuild records, including the entries of
     * Output_OTPUGYFELKARTYALEKERDEZES's typed list.
     */
    public static final Creator<Record_OTPUGYFELKARTYALEKERDEZES> CREATOR = new Creator<Record_OTPUGYFELKARTYALEKERDEZES>() {
        @Override
        public Record_OTPUGYFELKARTYALEKERDEZES createFromParcel(Parcel in) {
            return new Record_OTPUGYFELKARTYALEKERDEZES(in);
        }

        @Override
        public Record_OTPUGYFELKARTYALEKERDEZES[] newArray(int size) {
            return new Record_OTPUGYFELKARTYALEKERDEZES[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format the private constructor reads back; a new field must go
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(kartyaszam);
        parcel.writeString(kartyatipusnev);
        parcel.writeString(kartyanev);
        parcel.writeString(kartyastatusz);
        parcel.writeString(szamlaszam);
        parcel.writeSerializable(konstansvasarlasilimit);
        parcel.writeSerializable(ATMkonstanslimit);
        parcel.writeSerializable(cnpLimit);
        parcel.writeSerializable(regisztralt3DS);
        parcel.writeSerializable(iDSMS3DS);
        parcel.writeSerializable(geolocation);
        parcel.writeString(telefonszam);
        parcel.writeString(telekod);

    }
}
