package hu.galneto.otpdirekt.functions.other.map.search.mainpage;

/**
 * One exchange rate of the start page: currency code, buying and selling rate.
 */
public class MainPageCurrency {

	private String currency;
	private Double buying;
	private Double selling;

	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public Double getBuying() { return buying; }
	public void setBuying(Double buying) { this.buying = buying; }
	public Double getSelling() { return selling; }
	public void setSelling(Double selling) { this.selling = selling; }
}
