/*
 * Shows a declaration text with yes and no buttons, stores the user's answer per haz value in
 * shared preferences, and then shows a confirmation dialog before handing control back to the
 * screen it was opened from. onCreateView reads haz and from from the arguments. A button click
 * sets answer and calls afterAnswer. The registration path saves the answer at once. Any other
 * from value first runs PIN or fingerprint authentication through AuthenticationManager and saves
 * only on success. The dialog's OK button then routes by from, and the registration route needs
 * setContainerFragment to have been called beforehand.
 */
package hu.galneto.otpdirekt.functions.other.TouchPronouncement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.AuthenticationManager.AuthenticationCallback;
import hu.galneto.otpdirekt.framework.AuthenticationManager.AuthenticationManager;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationContainerFragment;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;
import hu.galneto.otpdirekt.functions.other.settings.TouchIdSharedPreferences;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.MobilePropertiesSharePreferences;

public class TouchPronouncementFragment extends SmartBankFragment {

	/** PIN-kód a bejelentkezéshez*/
	public static final String SECRET_DATA_KEY = "secretData";
	/** Visszakützéskor a válasz kulcs */
	public static final String ANSWER_KEY ="answer";
	/** Nyilatkozat eredménye kulcs */
	public static final String PRONOUNCED_KEY ="pronounce";
	/** Haza kulcs */
	public static final String HAZ_KEY ="hazkey";
	/**Honnan kulcs  */
	public static final String FROM_KEY = "fromkey";
	
	/** Honnan : Regisztrációból*/
	public static final int FROM_REG = 1;
	/** Honnan : Bejelentkezésböl */
	public static final int FROM_LOGIN = 2;
	/** Honnan : Beállításokból */
	public static final int FROM_SETTINGS = 3;
	
	/** Nyilatkozat válasz null, ha még nem nyilatkozott */
	public static final int PRONOUNCEMRNT_ANSWER_NULL = 0;
	/** Nyilatkozat válasz igen */
	public static final int PRONOUNCEMRNT_ANSWER_YES = 1;
	/** Nyilatkozat válasz  nem*/
	public static final int PRONOUNCEMRNT_ANSWER_NO = 2;
	
	/**
	 * Suffix of the preference key and the user identifier passed to authentication; stays empty
	 * when no argument is given, so the key becomes just the PRONOUNCED_KEY prefix.
	 */
	private String haz ="";
	
	/**
	 * Filled only by a successful authentication; on the registration path it stays empty but is
	 * still put into the result bundle.
	 */
	private String secret ="";
	
	/**
	 * Set by the button handlers before afterAnswer runs, then read by saveAnswer, the dialog
	 * message choice and the result bundle.
	 */
	private boolean answer;
	
	private TextView pronounTV;
	private SBButton yesButton;
	private SBButton noButton;
	
	/**
	 * Remains 0 when the argument is missing. Then afterAnswer goes to authentication, the dialog
	 * uses the settings-screen texts, and the OK switch matches no case, so nothing navigates.
	 */
	private int from;
	
	/**
	 * Used only when from is FROM_REG, where the OK button hands the answer to it instead of
	 * switching pages.
	 */
	RegistrationContainerFragment containerFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Inflated without a parent, so the full-size layout params are set by hand on the next
		// line.
		View rootView = inflater.inflate(R.layout.touch_pronouncement_layout, null);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		pronounTV = (TextView)rootView.findViewById(R.id.pronounTV);
		yesButton = (SBButton)rootView.findViewById(R.id.yesButton);
		noButton = (SBButton)rootView.findViewById(R.id.noButton);
		
		pronounTV.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.pronouncement", "Felhívjuk szíves figyelmét, hogy az ujjlenyomattal történő azonosítási funkció használata a  vonatkozó üzletszabályzat szerint abban az esetben engedélyezett, ha mobilkészülékének ujjlenyomat-hitelesítési funkcióját kizárólag Ön használja. Az adott készüléken több személy számára biztosított ujjlenyomat-hitelesítés esetén a SmartBank szolgáltatásban ennek aktiválása azt a kockázatot hordozza, hogy illetéktelen személyek is beléphetnek az alkalmazásba, ezáltal hozzáférhetnek a számlaadatokhoz, valamint az alkalmazás funkcióihoz. Kérjük, nyilatkozzon arról, hogy készülékének ujjlenyomat-hitelesítési funkcióját kizárólag Ön használja!"));
		
		yesButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Igen"));
		noButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.common.no", "Nem"));
		
		yesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onYesButtonClicked();
			}
		});
		
		noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onNoButtonClicked();
			}
		});
		
		
		// getString yields null for a missing key; the check keeps the empty default in that case.
		if(getArguments() != null && getArguments().getString(HAZ_KEY) != null){
			haz = getArguments().getString(HAZ_KEY);
		}
		
		// getInt yields 0 for a missing key, so an absent argument leaves from at its default of
		// 0.
		if(getArguments() != null && getArguments().getInt(FROM_KEY) != 0){
			from = getArguments().getInt(FROM_KEY);
		}
		
		return rootView;
	}
	
	private void onYesButtonClicked(){
		answer = true;
		afterAnswer();
	}
	
	private void onNoButtonClicked(){
		answer = false;
		afterAnswer();
	}
	
	/**
	 * Outside registration the answer is saved only after successful authentication. If the user
	 * closes the authentication without success, preferences stay unchanged and no dialog appears.
	 */
	private void afterAnswer(){
		if(from == FROM_REG){
			saveAnswer();
			showAfterAnswerPopup();
		} else {
			showAuth();
		}
	}
	
	private void showAuth(){
		// The stored PIN length and the maximum wrong-PIN count for this haz configure the
		// authentication prompt.
		int pinLength = RegistrationSharedPreferences.getPinLength(getActivity(), haz);
		
		AuthenticationManager am = new AuthenticationManager(getActivity(), haz, MobilePropertiesSharePreferences.getMaxWrongPin(getActivity(), haz), false, pinLength, new AuthenticationCallback(){

			@Override
			public void onAuthenticationSuccess(String secret, boolean touchId) {
				// Kept so the OK handler can pass it on under SECRET_DATA_KEY to the settings or
				// login page.
				TouchPronouncementFragment.this.secret = secret;
				saveAnswer();
				showAfterAnswerPopup();
			}

			@Override
			public void onFingerPrintDeleted() {

			}

			@Override
			public void onTooMuchPINTry() {
				// Too many wrong PIN attempts are handed to AppUtil, and the answer is not saved.
				AppUtil.tooMuchPinDeleteRegistration(
						getActivity(), null, null);
			}

			@Override
			public void onCloseWithoutAuthentication() {

			}
			
		});
		
		am.authenticate();
	}
	
	private void saveAnswer(){
		SharedPreferences.Editor editor = EQLSharedPreferences.getTouchPronouncementPreferences(getActivity()).edit();
		
		// Key example: haz "A1" gives "pronounceA1", storing 1 for yes or 2 for no. The value 0 is
		// left for "not answered", which getPronouncementAnswer returns as its default.
		editor.putInt(PRONOUNCED_KEY+haz, answer ? PRONOUNCEMRNT_ANSWER_YES : PRONOUNCEMRNT_ANSWER_NO);
		
		if(!answer){
			// A no answer also turns off the fingerprint setting for this haz. A yes answer does
			// not turn it back on.
			TouchIdSharedPreferences.setTouchEnabledInSettings(haz, false);
		}

		// commit writes synchronously, so the answer is stored before the dialog is shown and
		// before the caller reads it.
		editor.commit();
	}
	
	private void showAfterAnswerPopup(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		String msg = "";
		// Yes from registration or settings uses the registration "igen" text, and yes from login
		// uses the settings "igen" text. No from registration uses the registration "nem" text,
		// and any other source uses the settings "nem" text.
		if(answer){
			if(from == FROM_REG || from == FROM_SETTINGS){
				msg = GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.pronouncement.after.igen", "Köszönjük. Ön használhatja a SmartBank ujjlenyomat-hitelesítési funkcióját, azonban felhívjuk szíves figyelmét, hogy üzletszabályzatunk szerint a jövőben sem engedhet a készülékén ujjlenyomat-mintát rögzíteni más személyek részére. Ettől eltérő magatartás súlyos gondatlanságnak, egyúttal szerződésszegésnek minősül, amelynek felelősségét Ön viseli.");
			} else {
				msg = GUIUtil.getValue("mobilalkalmazas.ui.settings.touch.pronouncement.after.igen", "Köszönjük. Ön továbbra is használhatja a SmartBank ujjlenyomat-hitelesítési funkcióját, azonban felhívjuk szíves figyelmét, hogy üzletszabályzatunk szerint a jövőben sem engedhet a készülékén ujjlenyomat-mintát rögzíteni más személyek részére. Ettől eltérő magatartás súlyos gondatlanságnak, egyúttal szerződésszegésnek minősül, amelynek felelősségét Ön viseli.");
			}
		} else {
			if(from == FROM_REG){
				msg = GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.pronouncement.after.nem", "Köszönjük. A vonatkozó üzletszabályzatunk értelmében Ön a jövőben – ellenkező értelmű nyilatkozat megtételéig, amelyet a Beállítások menüben bármikor megtehet – kizárólag PIN-kódot használhat belépésre, valamint a tranzakciók hitelesítésére."); 
			} else {
				msg = GUIUtil.getValue("mobilalkalmazas.ui.settings.touch.pronouncement.after.nem", "Köszönjük. A vonatkozó üzletszabályzatunk értelmében Ön a jövőben – ellenkező értelmű nyilatkozat megtételéig, amelyet a Beállítások menüben bármikor megtehet – kizárólag a korábban választott SmartBank PIN-kódját használhatja belépésre, valamint a tranzakciók hitelesítésére."); 
			}
		}
		
		// The dialog cannot be cancelled, so OK is the only way out and it always runs the routing
		// below.
		builder.setMessage(msg).setCancelable(false).setPositiveButton(GUIUtil.getValue("mobilalkalmazas.ui.common.ok", "Rendben"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						Bundle bundle = new Bundle();
						bundle.putString(SECRET_DATA_KEY, secret);
						bundle.putBoolean(ANSWER_KEY, answer);
						
						// Each cast assumes the host activity fits the source:
						// SBInnerFrameActivity for settings and SBOuterFrameActivity for login.
						switch (from) {
						case FROM_SETTINGS:
							((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Settings, bundle);
							break;
						case FROM_LOGIN:
							((SBOuterFrameActivity) getActivity()).switchToPage(OuterMenuEnum.Login, bundle);
							break;
						case FROM_REG:
							// The registration flow takes only the boolean answer; the bundle
							// built above is not used here.
							containerFragment.afterPronouncement(answer);
							break;
						}
						
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void init() {
	}
	
	/**
	 * Returns 0 if no answer was ever saved for this haz, otherwise 1 for yes or 2 for no.
	 */
	public static int getPronouncementAnswer(Activity activity, String haz){
		return EQLSharedPreferences.getTouchPronouncementPreferences(activity).getInt(PRONOUNCED_KEY+haz, PRONOUNCEMRNT_ANSWER_NULL);
	}

	public RegistrationContainerFragment getContainerFragment() {
		return containerFragment;
	}

	public void setContainerFragment(RegistrationContainerFragment containerFragment) {
		this.containerFragment = containerFragment;
	}

	@Override
	public boolean needBackButton() {
		return true;
	}
	
	@Override
	public String getTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.registration.touch.pronouncement.title", "Nyilatkozat");
	}

}
