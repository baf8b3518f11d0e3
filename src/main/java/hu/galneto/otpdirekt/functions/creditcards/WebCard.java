package hu.galneto.otpdirekt.functions.creditcards;

/**
 * The data of one virtual (web) card as WEBKARTYAADATOKLEKERDEZES returns it: number, name on the
 * card, CVC and expiry date.
 */
public class WebCard {

	private String cardNumber;
	private String cardName;
	private String cardCVC;
	private String cardExpDate;

	public String getCardNumber() { return cardNumber; }
	public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
	public String getCardName() { return cardName; }
	public void setCardName(String cardName) { this.cardName = cardName; }
	public String getCardCVC() { return cardCVC; }
	public void setCardCVC(String cardCVC) { this.cardCVC = cardCVC; }
	public String getCardExpDate() { return cardExpDate; }
	public void setCardExpDate(String cardExpDate) { this.cardExpDate = cardExpDate; }
}
