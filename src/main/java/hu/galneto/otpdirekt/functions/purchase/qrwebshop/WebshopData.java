/*
 * Holds the fields of a webshop QR payment (POS and transaction IDs, amount and currency as
 * strings, provider name and comment, and a menu entry) and carries them between components as a
 * Parcelable under the PARCELABLE_QR_STRING key. The setters fill it field by field, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package hu.galneto.otpdirekt.functions.purchase.qrwebshop;

import android.os.Parcel;
import android.os.Parcelable;

import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.transfers.qr.QRParser;

public class WebshopData implements QRParser.QRDataInterface {

    MenuEnum menu;
    String posID;
    String transactionID;
    String amount;
    String exchange;
    String providerName;
    String providerComment;

    /**
     * Bundle key under which QRWebshopFragment reads this object from its arguments.
     */
    public static final String PARCELABLE_QR_STRING = "PARCELABLE_QR_STRING";

    public String getProviderComment() {
        return providerComment;
    }

    public void setProviderComment(String providerComment) {
        this.providerComment = providerComment;
    }

    @Override
    public MenuEnum getMenu() {
        return menu;
    }

    @Override
    public void setMenu(MenuEnum menu) {
        this.menu = menu;
    }

    public String getPosID() {
        return posID;
    }

    public void setPosID(String posID) {
        this.posID = posID;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public String toString() {
        // Joins six fields with "|" and leaves out providerComment; null fields print as "null",
        // so posID "P1" with every other field null gives "null|P1|null|null|null|null".
        return menu + "|" + posID + "|" + transactionID + "|" + amount + "|" + exchange + "|" + providerName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in WebshopData(Parcel): posID, transactionID,
        // amount, exchange, providerName, menu, providerComment.
        dest.writeString(posID);
        dest.writeString(transactionID);
        dest.writeString(amount);
        dest.writeString(exchange);
        dest.writeString(providerName);
        // menu is written as a Serializable, so the constructor must cast it back to MenuEnum; a
        // null menu comes back as null.
        dest.writeSerializable(menu);
        dest.writeString(providerComment);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; changing one side alone shifts
     * every later field.
     */
    public WebshopData(Parcel in) {
        this.posID = in.readString();
        this.transactionID = in.readString();
        this.amount = in.readString();
        this.exchange = in.readString();
        this.providerName = in.readString();
        this.menu = (MenuEnum) in.readSerializable();
        this.providerComment = in.readString();
    }

    /**
     * Empty constructor for building the object field by field with the setters.
     */
    public WebshopData() {

    }

    /**
     * Android uses this CREATOR to rebuild a WebshopData from a parcel and to allocate arrays of
     * it.
     */
    public static final Parcelable.Creator<WebshopData> CREATOR = new Parcelable.Creator<WebshopData>() {
        @Override
        public WebshopData createFromParcel(Parcel in) {
            return new WebshopData(in);
        }

        @Override
        public WebshopData[] newArray(int size) {
            return new WebshopData[size];
        }
    };
}
