package hu.galneto.otpdirekt.framework.AuthenticationManager;

/**
 * Receives the outcome of an AuthenticationDialogFragment. Success passes the decrypted private
 * key. The other methods report why no key was produced.
 */
public interface AuthenticationCallback {
	/**
	 * Sikeres azonosítás esetén megkapjuk a digitális aláíráshoz szükséges privát kulcsot.<br/>
	 * Ujjlenyomatos azonosítás esetén az "usedTouchId" paraméter igaz lesz.
	 */
	void onAuthenticationSuccess(String secretKey, boolean usedTouchId);
	/**
	 * Ha elfogyott a megengedett hibás PIN próbálkozások száma.
	 */
	void onTooMuchPINTry();
	
	/**
	 * Ha az azonosító dialógus azonosítás nélkül zárult be.
	 */
	void onCloseWithoutAuthentication();

	/**
	 * Ha új ujjlenyomat regisztrálása után a felhasználó nem kéri az ujjlenyomatos azonosítás megújítását.
	 */
	void onFingerPrintDeleted();

}
