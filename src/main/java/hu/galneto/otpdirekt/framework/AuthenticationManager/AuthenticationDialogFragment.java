/*
 * Shows a PIN keypad dialog, optionally with fingerprint unlock, and reports the outcome through
 * an AuthenticationCallback. Each OK press decrypts the stored private key with the typed PIN and
 * haz and bumps the try counter kept by AuthenticationManager. It then either hands the key to the
 * callback, shows the remaining tries, or reports too many tries. When fingerprint is enabled, a
 * KeystoreManager decrypts the key instead, and after a key invalidation one correct PIN
 * re-encrypts it into the keystore. actionAlreadyHappened keeps onDestroy from reporting a close
 * after a success, a lockout or a failed fingerprint decrypt.
 */
package hu.galneto.otpdirekt.framework.AuthenticationManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.framework.customGUI.components.OnButtonClickedListener;
import hu.galneto.otpdirekt.framework.customGUI.components.SBNumKeyboard;
import hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint.FingerprintCallback;
import hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint.KeystoreManager;
import hu.galneto.otpdirekt.framework.customGUI.registration.privatekeystore.PrivateKeyPinManager;
import hu.galneto.otpdirekt.util.GUIUtil;

public class AuthenticationDialogFragment extends DialogFragment {

	private SBNumKeyboard sbNumKeyboard;
	private TextView messageTV;
	private TextView pinTv;
	private TextView topLabelTV;
	private PrivateKeyPinManager privateKeyStoreWithPINManager;
	/**
	 * Defaults to 3 until setMaxTry is called; it drives both the lockout check and the
	 * remaining-tries message.
	 */
	private int maxTry = 3;
	private int pinLength;
	private int minPINLength;
	private Activity activity;
	private AuthenticationCallback authenticationCallback;
	private String haz;
	private KeystoreManager keystoreManager;
	/**
	 * Set when a result has already gone to the callback, so onDestroy does not also call
	 * onCloseWithoutAuthentication.
	 */
	private boolean actionAlreadyHappened = false;
	private boolean isfingerPrintEnabled = false;
	/**
	 * True after the user accepts renewal in the invalidation alert; the next correct PIN then
	 * re-encrypts the key instead of finishing authentication.
	 */
	private boolean mustRenewPin = false;
	private AuthenticationManager authenticationManager;
	private boolean useVibrate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // The fragment is retained across configuration changes, so values given through the
	   // setters survive activity recreation.
	   setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overrides any activity passed earlier through setActivity with the one actually
		// attached.
		this.activity = activity;
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	   View v = inflater.inflate(R.layout.authentication_dialog, container, false);
	   topLabelTV = v.findViewById(R.id.toplabel_tv);
	   messageTV = v.findViewById(R.id.message_tv);
	   // The warning stays hidden until the first wrong PIN.
	   messageTV.setVisibility(View.GONE);
	   pinTv = v.findViewById(R.id.pin_tv);
	   sbNumKeyboard = v.findViewById(R.id.numpad);
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so the listener, the PIN manager and, when enabled, fingerprint
		// decryption are set up again each time the dialog starts.
		setKeyBoard();
		if (isfingerPrintEnabled) {
			setFingerprintDialog();
		}
	}

	/**
	 * Beállítja a numpadot;
	 */
	private void setKeyBoard() {
		topLabelTV.setText(GUIUtil.getValue("mobilalkalmazas.ui.pin.enter","Kérjük, adja meg a SmartBankhoz tartozó PIN kódját!"));
		// Fills in the warning text from the persisted count even while it is hidden; with maxTry
		// 3 and a stored count of 1 it shows 2.
		refreshMessageTV();

		  /*
		   * Privátkulcs tároló objektum. Visszaadja a privát kulcsot
		   * a kapott PIN-nel visszafejtve
		   */
		privateKeyStoreWithPINManager = new PrivateKeyPinManager(activity);

		sbNumKeyboard.setTextview(pinTv);
		sbNumKeyboard.setOnButtonClickListener(new OnButtonClickedListener() {
			
			@Override
			public void onNumberClicked(int number) {
				//Ha a beírt PIN elérte a megadott hosszt, automatikusan megnyomjuk az OK gombot
				if ((sbNumKeyboard.getTextview().getText()).toString().length() == pinLength) {
					sbNumKeyboard.performOkButtonClick();
				}
			}

			@Override
			public void onOKClicked() {
				if ((sbNumKeyboard.getTextview().getText()).toString().length() > 0) {
					if ((sbNumKeyboard.getTextview().getText()).toString().length() >= minPINLength) {
						
						String privateKeyWithPin = privateKeyStoreWithPINManager.getPrivateKeyWithPin((sbNumKeyboard.getTextview().getText()).toString(), haz);
						// The counter grows before the result is known and is persisted by
						// AuthenticationManager. A correct PIN is therefore counted too, until the
						// reset below.
						authenticationManager.setPinTryCount(authenticationManager.getPinTryCount() + 1);
						//Ha visszatérési érték nem null akkor a beolvasott haz és  pin páros jó
						if (privateKeyWithPin != null) {
							/**
							 * Ha mustRenewPin be van állítva, akkor a privátkulcsot újra titkosítani kell a keystore-ba
							 */
							if (mustRenewPin) {
								// Authentication completes later, in successEncryptEnd, which
								// resets the counter and reports the key with usedTouchId true.
								keystoreManager.startEncrypt(privateKeyWithPin);
							} else {
								//A PIN kód megfelelő volt
								Identity.setLastIdentification(Identity.IdentificationType.PIN);
								Identity.setAuthMode(Identity.AuthMode.PIN);
								//A privateKeyWithPin a PIN-nel visszafejtett privátkulcs
								authenticationCallback.onAuthenticationSuccess(privateKeyWithPin, false);
								authenticationManager.setPinTryCount(0);
								actionAlreadyHappened = true;
								dismiss();
							}
						} else {
			                  //Hibás belépési kód lett megadva vagy valamilyen más hiba történt
							messageTV.setVisibility(View.VISIBLE);
							if (useVibrate) {
								Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
								v.vibrate(500);
							}
							// The check runs after the increment. With maxTry 3, the third wrong
							// PIN gives 3 >= 3, so the lockout is reported and the dialog closes.
							if (authenticationManager.getPinTryCount() >= getMaxTry()) {
		                      //Elfogyott a próbálkozások száma
								authenticationCallback.onTooMuchPINTry();
								// Only the stored counter is removed; the manager's in-memory
								// count keeps its value.
								authenticationManager.deletePinCounterFromSharedPreferences();
								actionAlreadyHappened = true;
								dismiss();
							} else {
		                      //Hibás PIN-t adtunk meg
								wrongPassError();
							}
						}
					} else {
						// A PIN that is too short is rejected here without being counted as a try.
						Toast.makeText(activity, "A PIN-nek legalább 6 karakter hosszúnak kell lennie!", Toast.LENGTH_LONG).show();					
					}
				} else {
					Toast.makeText(activity, "A PIN mező nem lehet üres!", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onDeleteLongClicked() {
				
			}
			
			@Override
			public void onDeleteClicked() {
				
			}
			
		});
	}

	/**
	 * Beállítja az ujjlenyomatos azonosítást;
	 */
	private void setFingerprintDialog() {
		// The callbacks below arrive asynchronously after startDecrypt, or after startEncrypt when
		// a PIN renewal is under way.
		keystoreManager = new KeystoreManager(activity, haz, true, new FingerprintCallback() {
			
			@Override
			public void successEncryptEnd(String privateKey) {
				//A privátkulcs újra titkosítva lett a keystore-ba
				mustRenewPin = false;
				// A successful re-encryption also clears the try counter, as a correct PIN does.
				authenticationManager.setPinTryCount(0);
				actionAlreadyHappened = true;
				Identity.setLastIdentification(Identity.IdentificationType.TOUCH_ID);
				Identity.setAuthMode(Identity.AuthMode.TOUCH_ID);
				authenticationCallback.onAuthenticationSuccess(privateKey, true);
				dismiss();
			}
			
			@Override
			public void noEnrolledFingerprints() {
				//Nem regisztrált ujjlenyomatot az eszközön
			}
			
			@Override
			public void failedEncrypt() {
				//Sikertelen titkosítás
			}
			
			@Override
			public void decryptFinished(String privateKey) {
				// A null key means the fingerprint decryption failed.
				if (privateKey != null) {
			       //Sikeres ujjlenyomatos azonosítás
					Identity.setLastIdentification(Identity.IdentificationType.TOUCH_ID);
					Identity.setAuthMode(Identity.AuthMode.TOUCH_ID);
					authenticationCallback.onAuthenticationSuccess(privateKey, true);
					authenticationManager.setPinTryCount(0);
					actionAlreadyHappened = true;
					// Dismisses through the Dialog when one exists and otherwise through the
					// fragment.
					getAuthenticationDialogFragmentDismiss();
				} else {
			       //Ujjlenyomat azonosítás nem sikerült.
					Toast.makeText(getActivity(), "Hiba történt!", Toast.LENGTH_LONG).show();
					// Reported as closed without authentication, and marked as handled so onDestroy
					// does not report it again.
					authenticationCallback.onCloseWithoutAuthentication();
					actionAlreadyHappened = true;
					getAuthenticationDialogFragmentDismiss();
				}
			}
			
			@Override
			public void onCancelClicked() {
				// Cancel leaves actionAlreadyHappened false, so onDestroy reports
				// onCloseWithoutAuthentication.
				dismiss();
			}

			@Override
			public void onKeyPermanentlyInvalidatedException() {
				// Fires when the keystore key can no longer be used; the user then chooses between
				// renewal by PIN and dropping fingerprint use.
				onKeyPermanentlyInvalidated();
			}
		});
		keystoreManager.startDecrypt();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers every close with no delivered result, such as a back press or the fingerprint
		// cancel.
		if (!actionAlreadyHappened) {
			authenticationCallback.onCloseWithoutAuthentication();
		}
	}

	
	/**
	  * Rossz PIN kódot adtunk meg
	  */
	private void wrongPassError() {
		refreshMessageTV();
		// Clears the typed digits so the next attempt starts empty and auto-submit counts from
		// zero.
		pinTv.setText("");
	}

	/**
	 * Új ujjlenyomatot regisztráltak az eszközön, ezért a keystore kulcsa érvénytelenné vált.
	 * Megkérdezi a felhasználót, hogy a PIN megadásával megújítja-e az ujjlenyomatos azonosítást.
	 */
	private void onKeyPermanentlyInvalidated() {
		// The positive button only sets mustRenewPin, and the keypad stays open for the PIN. The
		// negative button calls onFingerPrintDeleted without dismissing the dialog or setting
		// actionAlreadyHappened.
		new AlertDialog.Builder(activity)
				.setTitle("Biztonsági figyelmeztetés")
				.setMessage("A telefonján új ujjlenyomatot regisztráltak.\n" + "Ha továbbra is használni akarja az ujjlenyomatos azonosítást, kérem adja meg PIN kódját!")
				.setPositiveButton("PIN megadása", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {mustRenewPin = true;}
				})
				.setNegativeButton("Nem", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						authenticationCallback.onFingerPrintDeleted();
					}
				})
				// A dialog ikonja.
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}
	
	/**
	 * Frissíti a message TextView szöveget.
	 */
	private void refreshMessageTV() {
		String message = GUIUtil.getValue("mobilalkalmazas.ui.pin.wrongWithNumber","Figyelem, még {0} próbálkozása van hátra, mielőtt törlődik a regisztráció!");
		
		// Remaining tries are maxTry minus the shared count, so 3 and 1 give "2"; {1}, if the
		// template has it, becomes maxTry.
		message = message.replace("{0}", (maxTry - authenticationManager.getPinTryCount()) + "").replace("{1}", (maxTry) + "");
		messageTV.setText(message);

	}

	//Getterek, szetterek//
	
	public int getMaxTry() {
		return maxTry;
	}
	
	public void setAuthenticationCallback(AuthenticationCallback ac) {
		this.authenticationCallback = ac;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setHaz(String haz) {
		this.haz = haz;
	}

	public void setMaxTry(int maxTry) {
		this.maxTry = maxTry;
	}

	public void setPinLength(int pinLength) {
		this.pinLength = pinLength;
	}

	public void setIsFingerPrintEnabled(boolean fingerPrintEnabled) {
		this.isfingerPrintEnabled = fingerPrintEnabled;
	}

	/**
	 * Lets the fingerprint callback close the dialog whether or not a Dialog object is present.
	 */
	public void getAuthenticationDialogFragmentDismiss() {
		if (getDialog() != null) {
			getDialog().dismiss();
		} else {
			dismiss();
		}
	}

	public void setAuthenticationManager(AuthenticationManager authenticationManager) {
		this.authenticationManager = authenticationManager;
	}

	public void setMinPINLength(int minPINLength) {
		this.minPINLength = minPINLength;
	}

	public void setUseVibrate(boolean useVibrate) {
		this.useVibrate = useVibrate;
	}

}
