package hu.galneto.otpdirekt.functions.simple;

/**
 * A card of the customer as the wallet pairing sees it: number, masked number and pairing status.
 */
public class SimpleCard {

    private String cardNumber;
    private String maskedCardNumber;
    private String status;

    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getMaskedCardNumber() { return maskedCardNumber; }
    public void setMaskedCardNumber(String maskedCardNumber) { this.maskedCardNumber = maskedCardNumber; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
