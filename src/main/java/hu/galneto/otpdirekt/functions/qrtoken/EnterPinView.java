/*
 * Runs a four-digit PIN screen as a small state machine. A hidden edit text takes the keystrokes,
 * and its watcher copies them into the pin string and the four dot images. Once four digits are
 * in, an AsyncTask checks or stores the PIN through PinChecker and picks the next state. The
 * screen starts by verifying a saved PIN, or by choosing a new one if none is saved; tapping the
 * bottom text starts a change through the old, new and repeat steps. On success it hands over to
 * registration or the QR reader, and a PinCheckerException sends the user to login.
 */
package hu.galneto.otpdirekt.functions.qrtoken;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.menuhandler.OuterMenuEnum;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;

/**
 * A QR jóváhagyáshoz tartozó 4 jegyű PIN felviteli, módosítási és ellenőrzési nézet.
 */
public class EnterPinView {
	/**
	 * Only PIN_CHECK_PASSWORD makes the bottom text a link, and only it and the repeat step can
	 * end the flow.
	 */
	private enum PinCheckerState {
		PIN_CHECK_PASSWORD, // pin bekérése
		PIN_CHECK_OLD_PASSWORD, // régi pin bekérése
		PIN_CHECK_NEW_PASSWORD, // új pin bekérése
		PIN_CHECK_PASSWORD_REPEAT// új pin visszaigazolása
	};

	/** Jelzi melyik oldalon járunk a pin felviteli procedúrában */
	private PinCheckerState currentState = PinCheckerState.PIN_CHECK_PASSWORD;
	/**
	 * Digits typed in the current step; it is emptied after every four-digit attempt.
	 */
	private String pin = "";
	/**
	 * First entry of a new PIN, kept so the repeat step can compare against it.
	 */
	private String pin1st = "";
	public static final int FILLED_ID = R.drawable.pin_filled;
	public static final int NOT_FILLED_ID = R.drawable.pin_notfilled;
	private Activity activity;
	/**
	 * Four slots, matching the pin length of 4 at which changeViewAsPin starts a check.
	 */
	private ImageView[] images = new ImageView[4];
	/**
	 * Receives the keyboard input; its text is never read, only its change events.
	 */
	private SBEditText editText;
	/**
	 * Message shown in red by the next changeViewForState; null after a step that sets no error.
	 */
	private String errorString = "";
	private View frame;
	/**
	 * Set when PinChecker throws; onPostExecute then shows the message and switches to the login
	 * page.
	 */
	boolean prohibited;
	/**
	 * Set through setDialogFragment; dismissPinView closes it before moving on.
	 */
	EnterPinDialog dialog = null;
	/**
	 * Replaced on each call of showEnterPinFragment on a non-mobile layout, and readable through
	 * getLastEnterPinDialog.
	 */
	private static EnterPinDialog lastEnterPinDialog;

	public static EnterPinDialog getLastEnterPinDialog() {
		return lastEnterPinDialog;
	}

	/**
	 * The isMobile resource picks the host: a fragment switched into the outer frame, or a dialog.
	 * Activities that are not SBOuterFrameActivity get nothing.
	 */
	public static void showEnterPinFragment(Activity activity) {

		if (activity.getResources().getBoolean(R.bool.isMobile)) {
			if (activity instanceof SBOuterFrameActivity) {
				((SBOuterFrameActivity) activity).switchContent(new EnterPinFragment(), false);
			}
		}
		else {
			if (activity instanceof SBOuterFrameActivity) {
				lastEnterPinDialog = new EnterPinDialog();
				FragmentManager fragmentManager = ((SBOuterFrameActivity) activity).getSupportFragmentManager();
				// On these SDK levels the dialog is added with commitAllowingStateLoss, which does
				// not throw if the activity state was already saved; other levels use show.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.add(lastEnterPinDialog, EnterPinDialog.ENTER_PIN_FRAGMENT_TAG);
					ft.commitAllowingStateLoss();
				}
				else {
					lastEnterPinDialog.show(fragmentManager, EnterPinDialog.ENTER_PIN_FRAGMENT_TAG);

				}
			}
		}
	}

	public EnterPinView(Activity activity, LayoutInflater inflater) {

		this.activity = activity;

		// Choose the first step: verify an existing PIN, or set a new one.
		if (PinChecker.isSavedPin(activity)) {
			currentState = PinCheckerState.PIN_CHECK_PASSWORD;
		}
		else {
			currentState = PinCheckerState.PIN_CHECK_NEW_PASSWORD;
		}
		EQLLogger.logError("Current state will be: " + currentState);

		frame = inflater.inflate(R.layout.enterpin, null);
		editText = (SBEditText) frame.findViewById(R.id.hiddenedittext);
		TextView titleTextView = (TextView) frame.findViewById(R.id.title_label);
		if (titleTextView != null) {
			titleTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.menu.other.qrtoken", "QR jóváhagyás"));
		}
		LinearLayout fields = (LinearLayout) frame.findViewById(R.id.pinfields);

		// 40 dp in pixels; at density 2.0 each dot is 80×80 px in a 160×80 px cell.
		float density = activity.getResources().getDisplayMetrics().density;
		int height = (int) (40f * density);

		for (int i = 0; i < images.length; i++) {

			LinearLayout layout = new LinearLayout(activity);
			layout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(height * 2, height);
			// Weights of 1/4 each spread the four cells evenly across the row.
			linearLayoutParams.weight = 1f / images.length;
			linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			fields.addView(layout, linearLayoutParams);

			ImageView image = new ImageView(activity);
			image.setImageDrawable(activity.getResources().getDrawable(NOT_FILLED_ID));
			images[i] = image;

			layout.addView(image, height, height);
		}

		// Tapping anywhere on the screen brings the keyboard back after it was hidden.
		frame.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showKeyboard();
			}
		});

		// Posted so the first attempt runs once the field is attached to a window.
		editText.post(new Runnable() {

			public void run() {
				showKeyboard();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			// count 0 means text was removed, so one digit is dropped; otherwise one character is
			// appended, taken at start. For example, typing 7 after 12 makes pin 127. Pasting
			// several characters adds only the first one.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count == 0) { // backspace pushed...
					if (pin.length() > 0){
						pin = pin.substring(0, pin.length() - 1);
					}
				}
				else {// charcters pushed
					pin += s.toString().charAt(start);
				}

				// Each change redraws the dots and, at four digits, starts the check.
				changeViewAsPin();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		changeViewForState();
	}

	/**
	 * A PIN módosítás indítása az alsó szövegre kattintva
	 */
	private OnClickListener bottomTextClickListener = new OnClickListener() {

		// Clears the input and error and jumps to the old-PIN step of the change flow.
		public void onClick(View v) {
			EQLLogger.logError("change PIN");
			pin = "";
			errorString = "";
			currentState = PinCheckerState.PIN_CHECK_OLD_PASSWORD;
			changeViewAsPin();
			changeViewForState();
		}
	};

	/**
	 * Allapotnak megfelelo PIN felviteli oldalt jelenik meg, felso és alsó szöveg
	 */
	private void changeViewForState() {

		// These defaults stay for any state that sets no text below.
		String bottomText = "";
		String topText = "toptext";

		if (PinCheckerState.PIN_CHECK_PASSWORD.equals(currentState)) {
			topText = GUIUtil.getValue("mobilalkalmazas.ui.pin.enter", "toptext nem talalhato");
			bottomText = GUIUtil.getValue("mobilalkalmazas.ui.pin.button.modify", "bottomtext nem talalhato");
		}
		if (PinCheckerState.PIN_CHECK_OLD_PASSWORD.equals(currentState)) {
			topText = GUIUtil.getValue("mobilalkalmazas.ui.pin.modify", "toptext nem talalhato");
		}
		if (PinCheckerState.PIN_CHECK_NEW_PASSWORD.equals(currentState)) {
			topText = GUIUtil.getValue("mobilalkalmazas.ui.pin.new", "toptext nem talalhato");
			// In the new-PIN step a pending error, such as the mismatch message from the repeat
			// step, becomes the bottom text.
			if (!TextUtils.isEmpty(errorString)) {
				bottomText = errorString;
			}
		}
		if (PinCheckerState.PIN_CHECK_PASSWORD_REPEAT.equals(currentState)) {
			topText = GUIUtil.getValue("mobilalkalmazas.ui.pin.reNew", "toptext nem talalhato");
		}

		SBTextView toptext = (SBTextView) frame.findViewById(R.id.toptext);
		SBTextView bottomtext = (SBTextView) frame.findViewById(R.id.bottomtext);

		bottomtext.setTextColor(activity.getResources().getColor(R.color.SBDarkerTextGrey));
		toptext.setTextColor(activity.getResources().getColor(R.color.SBDarkerTextGrey));

		toptext.setText(topText);
		bottomtext.setText(bottomText);
		// időszakosan megjelenő hibaüzenetek
		if (!TextUtils.isEmpty(errorString)) {
			SBTextView tv = toptext;
			if (!PinCheckerState.PIN_CHECK_PASSWORD.equals(currentState)) {
				tv = bottomtext;
			}
			tv.setText(errorString);
			tv.setTextColor(activity.getResources().getColor(R.color.ErrorRed));
		}

		// Only the verify step makes the bottom text a blue link; other steps clear the listener
		// so taps do nothing.
		if (PinCheckerState.PIN_CHECK_PASSWORD.equals(currentState)) {
			bottomtext.setOnClickListener(bottomTextClickListener);
			bottomtext.setTextColor(activity.getResources().getColor(R.color.SBTextBlue));
		}
		else {
			bottomtext.setOnClickListener(null);
		}
	}

	/**
	 * Frissíti azt a nézetet, ahol a PIN megjelenítése, vagy rejtése történik
	 */
	private void changeViewAsPin() {

		// With four digits the check runs off the UI thread, behind a progress dialog and with the
		// keyboard hidden.
		if (pin.length() >= 4) {
			new AsyncTask<Void, Void, Void>() {
				
				// Tells onPostExecute to leave the screen instead of resetting it for the next
				// entry.
				boolean dismissPinViewMustCalled = false;

				protected void onPreExecute() {
					EQLLogger.logError("on pre execute");
					GUIUtil.showProgressDialog(activity);
					GUIUtil.hideSoftKeyboard(activity, editText);
				}

				protected Void doInBackground(Void... voids) {
					EQLLogger.logError("bg start");
					try {
						// Cleared first so a step that sets no error shows none afterwards.
						errorString = null;
						String nextPinString = "";
						
						PinCheckerState nextState = currentState;
						if (PinCheckerState.PIN_CHECK_PASSWORD.equals(currentState)) {
							// isGoodPin returns null for a matching PIN and a message otherwise; a
							// match ends the flow.
							errorString = PinChecker.isGoodPin(activity, pin);
							if (errorString == null) {
								dismissPinViewMustCalled = true;
								pin = "";
								return null;
							}
						}
						else if (PinCheckerState.PIN_CHECK_OLD_PASSWORD.equals(currentState)) {
							// A wrong old PIN keeps the state, so the same step is repeated with
							// the error shown.
							errorString = PinChecker.isGoodPin(activity, pin);
							if (errorString == null) {
								nextState = PinCheckerState.PIN_CHECK_NEW_PASSWORD;
							}
						}

						else if (PinCheckerState.PIN_CHECK_NEW_PASSWORD.equals(currentState)) {
							// The first new entry is not checked; it is stored and the repeat step
							// follows.
							pin1st = pin;
							nextState = PinCheckerState.PIN_CHECK_PASSWORD_REPEAT;
						}
						else if (PinCheckerState.PIN_CHECK_PASSWORD_REPEAT.equals(currentState)) {
							// A matching repeat saves the PIN and ends the flow; a mismatch
							// returns to the new-PIN step, and the next entry overwrites pin1st.
							if (pin.equals(pin1st)) {
								PinChecker.savePin(activity, pin);								
								dismissPinViewMustCalled = true;
								pin = nextPinString;
								return null;
							}
							else {
								nextState = PinCheckerState.PIN_CHECK_NEW_PASSWORD;
								errorString = GUIUtil.getValue("mobilalkalmazas.ui.pin.notMatch",
										"Nem egyező pin kódok");
							}
						}
						// Reached only when the flow goes on, because the success paths returned
						// above.
						currentState = nextState;
					}
					catch (PinChecker.PinCheckerException e) {
						EQLLogger.logError("Reached the maximum number of false PINs");
						// currentState stays as it was.
						prohibited = true;
						errorString = e.getMessage();
					}
					return null;
				}

				protected void onPostExecute(Void aVoid) {
					EQLLogger.logError("post execute");
					if (dismissPinViewMustCalled) {
						// All dots are filled before leaving; dismissPinView then hides or keeps
						// the progress dialog.
						for (int i = 0; i < images.length; i++) {
							images[i].setImageDrawable(activity.getResources().getDrawable(EnterPinView.FILLED_ID));
						}
						dismissPinView();
						return;
					}
					
					GUIUtil.hideProgressDialog();
					changeViewForState();
					// The setText also fires the watcher with count 0; pin is already empty, so
					// the watcher only redraws the empty dots.
					pin = "";
					editText.setText(pin);
					showKeyboard();
					
					// Relies on the host being an SBOuterFrameActivity, as the casts show; the
					// alert is followed by a switch to the login page.
					if(prohibited){
						GUIUtil.showAlert(activity, errorString, ((SBOuterFrameActivity) activity).getSupportFragmentManager());
						((SBOuterFrameActivity) activity).switchToPage(OuterMenuEnum.Login);
					}
				}
			}.execute();
	
		}

		// One filled dot per typed digit, empty ones for the rest. This also runs right after the
		// task starts, so during a check all four dots show filled.
		for (int i = 0; i < images.length; i++) {
			if (i < pin.length()) {
				images[i].setImageDrawable(activity.getResources().getDrawable(FILLED_ID));
			}
			else {
				images[i].setImageDrawable(activity.getResources().getDrawable(NOT_FILLED_ID));
			}
		}

	}

	/**
	 * Ha már regisztrált a felhasználó, továbblépünk a QR kód olvasóra, ha nem, a regisztrációs oldalt jelenítjük meg
	 */
	private void dismissPinView() {
		
		// For hosts other than SBOuterFrameActivity this does nothing.
		Activity a = this.activity;
		if (a instanceof SBOuterFrameActivity) {
			SBOuterFrameActivity activity = (SBOuterFrameActivity) a;

			if(dialog!=null){
				dialog.dismiss();
			}
			// An unregistered user gets the registration page, whose button opens the QR reader;
			// otherwise a progress dialog stays up while the QR reader starts.
			if (!PinChecker.isRegistered(this.activity)) {
				showRegisterPage();
				GUIUtil.hideProgressDialog();
			}
			else {
				GUIUtil.showProgressDialog(this.activity);
				activity.startQrReaderActivityForQRApproval();
			}
		}
	}

	private void showRegisterPage() {

		// Texts come from GUIUtil with literal fallbacks.
		String title = GUIUtil.getValue("mobilalkalmazas.ui.title.qrReg", "Register");
		String info = GUIUtil.getValue("mobilalkalmazas.ui.qrApproval.regInstruction", "Regisztráció szükséges");
		String btnCaption = GUIUtil.getValue("mobilalkalmazas.ui.threestep.forward", "Tovább");

		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				((SBOuterFrameActivity) activity).startQrReaderActivityForQRApproval();
			}
		};

		QRApprovalRegistrationFragment.showRegistrationFragment((SBOuterFrameActivity) activity, title, info,
				btnCaption, listener);
	}

	/** Set while a retry thread of showKeyboard is running, so only one runs at a time. */
	private volatile boolean keyboardRetrying = false;

	/**
	 * Kijelzi a virtuális billentyűzetet, addig próbálkozva, amíg a megjelenítés sikerül
	 */
	private void showKeyboard() {
		// Retries every 10 ms from a worker thread, running each try on the UI thread until
		// showSoftInput reports success, the view is detached or the activity finishes. The
		// inner check skips tries that were queued before success was seen.
		if (keyboardRetrying) {
			return;
		}
		keyboardRetrying = true;
		new Thread(new Runnable() {

			volatile boolean shown = false;

			public void run() {
				while (shown == false && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {

						public void run() {
							if (!shown) {
								// Here shown acts only as the stop flag; it does not mean the
								// keyboard appeared.
								if (editText.getWindowToken() == null) {
									shown = true;
									return;
								}
								try {
									editText.requestFocus();
									InputMethodManager imm = (InputMethodManager) activity
											.getSystemService(Activity.INPUT_METHOD_SERVICE);
									shown = imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
								}
								catch (Exception e) {
									EQLLogger.logError("error at show keyboard");
									e.printStackTrace();
								}
							}
						}
					});
					SystemClock.sleep(10);
				}
				// Cleared when the loop ends, so a later call can start a new thread.
				keyboardRetrying = false;
			}
		}).start();
	}

	/**
	 * Resets to the verify step with empty input and no error; the setText fires the watcher,
	 * which redraws the empty dots.
	 */
	public void clearWriteInPins() {
		currentState = PinCheckerState.PIN_CHECK_PASSWORD;
		pin = "";
		editText.setText(pin);
		errorString = "";
		changeViewForState();
	}

	public View getView() {
		return frame;
	}
	
	/**
	 * dismissPinView closes the dialog only when this was set; the fragment host never sets it.
	 */
	public void setDialogFragment(EnterPinDialog dialog){
		this.dialog = dialog;
	}
}
