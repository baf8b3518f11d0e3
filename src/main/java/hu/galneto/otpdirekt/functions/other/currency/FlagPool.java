package hu.galneto.otpdirekt.functions.other.currency;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obbevex.otpdirekt.R;

import java.util.HashMap;

/**
 * Singleton map from upper-case currency code to flag drawable. Each drawable is loaded once, when
 * the instance is built.
 */
public class FlagPool {
	
	private HashMap <String, Drawable> flagContainer; // devizaok flag kepeit tartalmazza
	
	private static FlagPool INSTALNCE = null; // singleton minta
	/**
	 * Held statically until onDestroy.
	 */
	private static Context mContext; // kell a flag kepek betoltesehez Drawable-kent
	
	
	private FlagPool(){
		// mContext must already be set. getInstance assigns it before calling this constructor.
		flagContainer = new HashMap <String, Drawable>(); // letrehozas

		// beallitjuk a hash flagtarban a megfelelo devizakat
		flagContainer.put("AUD", mContext.getResources().getDrawable(R.drawable.aud_s1)); 
		flagContainer.put("BGN", mContext.getResources().getDrawable(R.drawable.bgn_s1));
		flagContainer.put("CAD", mContext.getResources().getDrawable(R.drawable.cad_s1));
		flagContainer.put("CHF", mContext.getResources().getDrawable(R.drawable.chf_s1));
		flagContainer.put("CZK", mContext.getResources().getDrawable(R.drawable.czk_s1));
		flagContainer.put("CSD", mContext.getResources().getDrawable(R.drawable.csd_s1));
		flagContainer.put("CNY", mContext.getResources().getDrawable(R.drawable.cny_s1));
		flagContainer.put("DKK", mContext.getResources().getDrawable(R.drawable.dkk_s1));
		flagContainer.put("EUR", mContext.getResources().getDrawable(R.drawable.eur_s1));
		flagContainer.put("GBP", mContext.getResources().getDrawable(R.drawable.gbp_s1));
		flagContainer.put("HRK", mContext.getResources().getDrawable(R.drawable.hrk_s1));
		flagContainer.put("JPY", mContext.getResources().getDrawable(R.drawable.jpy_s1));
		flagContainer.put("NOK", mContext.getResources().getDrawable(R.drawable.nok_s1));
		flagContainer.put("PLN", mContext.getResources().getDrawable(R.drawable.pln_s1));
		flagContainer.put("RON", mContext.getResources().getDrawable(R.drawable.ron_s1));
		flagContainer.put("RSD", mContext.getResources().getDrawable(R.drawable.rsd_s1));
		flagContainer.put("RUB", mContext.getResources().getDrawable(R.drawable.rub_s1));
		flagContainer.put("SEK", mContext.getResources().getDrawable(R.drawable.sek_s1));
		flagContainer.put("SKK", mContext.getResources().getDrawable(R.drawable.skk_s1));
		flagContainer.put("TRY", mContext.getResources().getDrawable(R.drawable.try_s1));
		flagContainer.put("UAH", mContext.getResources().getDrawable(R.drawable.uah_s1));
		flagContainer.put("USD", mContext.getResources().getDrawable(R.drawable.usd_s1));
		

	}
	/**
	 * Singleton minta keszitunk egy Pool-t a deviza zaszloknak.
	 * @param ctx A kepek betoltesehez hasznalt Context.
	 * @return A Pool egyetlen peldanya.
	 */
	public static FlagPool getInstance(Context ctx){
		// Only the first context is kept. Later calls pass a context that is ignored until
		// onDestroy resets it.
		if(mContext == null)
			mContext = ctx;
		if(INSTALNCE == null){
			INSTALNCE = new FlagPool();
		}
		return INSTALNCE;
	}
	
	/**
	 * Viszaadja a pool tartalmabol a devizahoz tartozo kepet. 
	 * @param currency A deviza jele.
	 * @return A kert deviza zaszloja.
	 */
	public Drawable getFlag(String currency){
		// Lookup ignores case, so "usd" and "USD" return the same drawable. Unknown codes return
		// null, and a null code throws.
		String currencytoUpper = currency.toUpperCase();
		return flagContainer.get(currencytoUpper);
	}
	
	/**
	 * The next getInstance rebuilds the map with a new context. A FlagPool reference kept from
	 * before this call has a null map.
	 */
	void onDestroy(){
		flagContainer.clear();
		flagContainer = null;
		mContext = null;
		INSTALNCE = null;
	}
}
