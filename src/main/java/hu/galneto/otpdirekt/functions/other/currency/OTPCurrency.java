package hu.galneto.otpdirekt.functions.other.currency;

import java.util.Date;
import java.util.List;

/**
 *Valuta lekérdező interfész
 */
public interface OTPCurrency {

	/**
	 * Lekéri a megadott dátumhoz legközelebbi időbe eső árfolyamlistát
	 * az érvényesség kezdetével megadva
	 */
	public List<CurrencyTimestamp> setCurrencyDate(Date date);

	/**
	 * A beállított valutadátumhoz legközelebbi időbeli verziójú árfolyam lista lekérdezése
	 * Nem szabad meghívni, hogyha a dátumot nem állítottuk
	 */
	public List<Currency> getCurrencies(CurrencyTimestamp timeStamp); 
	
}
