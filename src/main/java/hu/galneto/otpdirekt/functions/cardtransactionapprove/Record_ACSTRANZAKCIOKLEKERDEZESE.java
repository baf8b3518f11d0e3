/*
 * Holds one card transaction awaiting approval, all as strings: card number, 3DS server
 * transaction id, merchant name, amount, currency code and start date. It implements Parcelable so
 * a record can travel in an Intent extra, as it does from the list to the detail activity. Writing
 * and reading use a fixed field order, and the Parcel constructor has to match writeToParcel.
 */
package hu.galneto.otpdirekt.functions.cardtransactionapprove;

import android.os.Parcel;
import android.os.Parcelable;

public class Record_ACSTRANZAKCIOKLEKERDEZESE implements Parcelable {
    private String cardNumber;
    private String threeDSServerTransId;
    private String merchantName;
    /**
     * Kept as text. The list screens parse it with Double.parseDouble before formatting.
     */
    private String amount;
    private String currencyCode;
    /**
     * Kept as text. The list screens compare and sort it as a string, not as a date.
     */
    private String startDate;

    /**
     * Leaves every field null. The setters fill them one by one.
     */
    public Record_ACSTRANZAKCIOKLEKERDEZESE() {
    }

    public Record_ACSTRANZAKCIOKLEKERDEZESE(String cardNumber, String threeDSServerTransId, String merchantName, String amount, String currencyCode, String startDate) {
        this.cardNumber = cardNumber;
        this.threeDSServerTransId = threeDSServerTransId;
        this.merchantName = merchantName;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.startDate = startDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getThreeDSServerTransId() {
        return threeDSServerTransId;
    }

    public void setThreeDSServerTransId(String threeDSServerTransId) {
        this.threeDSServerTransId = threeDSServerTransId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }


    /**
     * Reads the six strings in exactly the order writeToParcel writes them. Reordering, adding or
     * removing a field in one place needs the same change in the other, or the values land in the
     * wrong fields.
     */
    public Record_ACSTRANZAKCIOKLEKERDEZESE(Parcel in) {
        cardNumber = in.readString();
        threeDSServerTransId = in.readString();
        merchantName = in.readString();
        amount = in.readString();
        currencyCode = in.readString();
        startDate = in.readString();

    }

    /**
     * The Android parcel machinery needs this static CREATOR, for example when the record is read
     * as a nested parcelable or from an Intent extra.
     */
    public static final Parcelable.Creator<Record_ACSTRANZAKCIOKLEKERDEZESE> CREATOR = new Parcelable.Creator<Record_ACSTRANZAKCIOKLEKERDEZESE>() {
        @Override
        public Record_ACSTRANZAKCIOKLEKERDEZESE createFromParcel(Parcel in) {
            return new Record_ACSTRANZAKCIOKLEKERDEZESE(in);
        }

        @Override
        public Record_ACSTRANZAKCIOKLEKERDEZESE[] newArray(int size) {
            return new Record_ACSTRANZAKCIOKLEKERDEZESE[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire order that the Parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(threeDSServerTransId);
        dest.writeString(merchantName);
        dest.writeString(amount);
        dest.writeString(currencyCode);
        dest.writeString(startDate);
    }
}
