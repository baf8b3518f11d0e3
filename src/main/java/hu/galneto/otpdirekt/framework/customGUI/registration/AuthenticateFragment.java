/*
 * Drives the credential step of a registration wizard, where the user types an id, an account
 * number and a password, or picks a login entry saved in shared preferences. onCreateView wires
 * the fields and loads the saved entries. It drops entries whose id already belongs to a session
 * profile, then fills the single remaining entry or offers a chooser. Text watchers keep the
 * wizard's next button in step with whether all three fields are filled, and an editor action on
 * the account or password field submits the same way as the next button. nextButtonClicked
 * validates the input, zero-pads the id, hands the password and account number to the stepper
 * manager and starts the login task; authSuccess records the token and id and advances the wizard.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.functions.login.LoginData;
import hu.galneto.otpdirekt.util.EQLSharedPreferences;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class AuthenticateFragment extends RegistrationStepFragment {
	/**
	 * Saved entries use a count key plus one indexed key per entry, so reading walks the keys from
	 * the prefix plus 0 up to the prefix plus count minus one.
	 */
	private static final String LOGIN_DATA_CNT = "login_data_count";
	private static final String LOGIN_DATA_PREFIX = "login_data_";
	/**
	 * Only the account and password fields get these component ids, and the editor listener
	 * submits only from fields carrying one of them.
	 */
	private static final String ACCOUNT_EDIT_ID = "accountId";
	private static final String PASSWORD_EDIT_ID = "passwordId";
	private static final String ACCOUNT_NUMBER_PREFIX = "117";
	/**
	 * Used both as the id length that moves focus on to the account field and as the width the id
	 * is zero-padded to.
	 */
	private static final int HAZ_MAX_LENGTH = 7;
	/**
	 * Caps password input at 8 characters; isValid separately requires at least 6, so accepted
	 * passwords are 6 to 8 long.
	 */
	private static final int PASS_MAX_LENGTH = 8;

	private SBTitledEditText hazEditText;
	private SBTitledEditText accountNumberEditText;
	private SBTitledEditText passwordEditText;

	/**
	 * Index into loginDataList of the entry ticked in the chooser; it is kept between openings so
	 * the dialog reopens on the last choice.
	 */
	private int selectedUserIdPosition;
	private ImageView spinnerIcon;

	private TextView loginInfo;
	private TextView forgotPass;

	/**
	 * Saved entries left after removing ids that already have a profile; chooser positions index
	 * into this list in the same order.
	 */
	private List<LoginData> loginDataList;
	/**
	 * While true, emptying a field does not disable the next button; clearPassword sets it.
	 */
	private boolean isSuccessLogin;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_registration_auth, null);

		loginInfo = view.findViewById(R.id.loginInfo);
		loginInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.login.info", "Adja meg az internetbank, vagy korábbi SmartBank belépéséhez használt adatait!"));
		forgotPass = view.findViewById(R.id.tvForgotPass);
		spinnerIcon = view.findViewById(R.id.spinnerIcon);

		hazEditText = view.findViewById(R.id.hazEditText);
		accountNumberEditText = view.findViewById(R.id.accountNumberEditText);
		accountNumberEditText.setEditComponentId(ACCOUNT_EDIT_ID);
		passwordEditText = view.findViewById(R.id.passwordEditText);
		passwordEditText.setEditComponentId(PASSWORD_EDIT_ID);
		passwordEditText.getValueEditText().setMaxLength(PASS_MAX_LENGTH);

		forgotPass.setText(GUIUtil.getValue("mobilalkalmazas.ui.registration.login.forgotpass.title", "Elfelejtette jelszavát/azonosítóját?"));

		forgotPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.registration.login.forgotpass.title", "Elfelejtette jelszavát/azonosítóját?"),
						GUIUtil.getValue("mobilalkalmazas.ui.registration.login.forgotpass.msg", "Azonosítóját megtalálja az OTPdirekt szerződésen, illetve szükség esetén ügyintézőink bármely bankfiókban segítenek a regisztrációhoz szükséges adatok (azonosító és új jelszó) megadásában."), null);
			}
		});

		hazEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.registration.login.id.label", "Azonosító"));
		accountNumberEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.registration.login.accountnumber.label", "Számlaszám"));
		passwordEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.registration.login.password.label", "Jelszó"));

		accountNumberEditText.getValueEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Prefills the fixed leading digits when an empty account field gains focus and
				// puts the cursor after them; on focus loss, a field still holding only those
				// digits is emptied again so it does not count as filled.
				if (hasFocus && TextUtils.isEmpty(accountNumberEditText.getValueEditText().getText().toString())) {
					accountNumberEditText.setValue(ACCOUNT_NUMBER_PREFIX);
					accountNumberEditText.getValueEditText().setSelection(accountNumberEditText.getValueEditText().getText().length());
				} else if (!hasFocus){
					if (accountNumberEditText.getValueEditText().getText().toString().equals(ACCOUNT_NUMBER_PREFIX)) {
						accountNumberEditText.setValue("");
					}
				}
			}
		});

		hazEditText.getValueEditText().addTextChangedListener(getTextWatcher(hazEditText));
		accountNumberEditText.getValueEditText().addTextChangedListener(getTextWatcher(accountNumberEditText));
		passwordEditText.getValueEditText().addTextChangedListener(getTextWatcher(passwordEditText));

		// All three fields share a listener over the same three inputs, so a submit from the
		// account or password field checks that every field is non-empty.
		hazEditText.getValueEditText().setOnEditorActionListener(createEditorListener(hazEditText.getValueEditText(), passwordEditText.getValueEditText(), accountNumberEditText.getValueEditText()));
		// Blocks the text selection menu on the id field only.
		hazEditText.getValueEditText().setCustomSelectionActionModeCallback(disableCopy());
		accountNumberEditText.getValueEditText().setOnEditorActionListener(createEditorListener(hazEditText.getValueEditText(), passwordEditText.getValueEditText(), accountNumberEditText.getValueEditText()));
		passwordEditText.getValueEditText().setOnEditorActionListener(createEditorListener(hazEditText.getValueEditText(), passwordEditText.getValueEditText(), accountNumberEditText.getValueEditText()));

		selectedUserIdPosition = 0;
		loginDataList = getStoredLoginDataList();
		loginDataList = removeRegUsersFromSpinner(loginDataList, Session.getProfiles());
		// With no entries the chooser icon is hidden; with one entry it is filled in directly;
		// with two or more the icon opens a chooser of their user ids.
		switch (loginDataList.size()) {
			case 0:
				spinnerIcon.setVisibility(View.GONE);
				break;
			case 1:
				fillDataFromHazChooser(loginDataList.get(0));
				spinnerIcon.setVisibility(View.GONE);
				break;
			default:
				spinnerIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						List<String> userNames = new ArrayList<>();
						for (LoginData loginData : loginDataList) {
							userNames.add(loginData.getUserId());
						}
						popupHazChooser(userNames);
					}
				});
				break;
		}

		// The step starts with next disabled; the text watchers enable it once all three fields
		// hold text.
		stepperManager.nextButtonDisabled();
		isSuccessLogin = false;

		return view;
	}

	protected void clearFocus() {
		hazEditText.getValueEditText().clearFocus();
		passwordEditText.getValueEditText().clearFocus();
		accountNumberEditText.getValueEditText().clearFocus();
	}

	private ActionMode.Callback disableCopy() {
		// Returning false from onCreateActionMode stops the selection action mode from starting,
		// so no copy or paste menu appears; the other callbacks are then never used.
		return new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode actionMode) {

			}
		};
	}

	/**
	 * Returns the input list itself when either list is null or empty; otherwise builds a new list
	 * keeping only entries whose user id matches no profile's id. For example, saved ids A, B, C
	 * with a profile for B give A, C.
	 */
	private List<LoginData> removeRegUsersFromSpinner(List<LoginData> spinnerUsers, List<SBProfile> profiles) {
		if (spinnerUsers == null || spinnerUsers.size() == 0 || profiles == null || profiles.size() == 0)
			return spinnerUsers;
		List<LoginData> spinnerUsersFinal = new ArrayList<>();
		for (LoginData user : spinnerUsers) {
			boolean canRemove = false;
			for (SBProfile profile : profiles) {
				if (user.getUserId().equals(profile.getHaz())) {
					canRemove = true;
				}
			}
			if (!canRemove) {
				spinnerUsersFinal.add(user);
			}
		}
		return spinnerUsersFinal;
	}

	private void popupHazChooser(List<String> userNames) {
		GUIUtil.hideSoftKeyboard(getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Korábban mentett azonosítók");
		// Ticking an item only moves the stored position; the fields change only when OK is
		// pressed, so cancelling leaves them as they were.
		builder.setSingleChoiceItems(userNames.toArray(new String[userNames.size()]), selectedUserIdPosition, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				selectedUserIdPosition = i;
			}
		});
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				LoginData spinnerUser = loginDataList.get(selectedUserIdPosition);
				fillDataFromHazChooser(spinnerUser);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void fillDataFromHazChooser(LoginData spinnerUser) {
		// The password is emptied first so the field never keeps text typed for a previously
		// chosen id.
		passwordEditText.setValue("");
		String accNumber = spinnerUser.getAccountNumber();
		String userId = spinnerUser.getUserId();
		hazEditText.setValue(userId);
		accountNumberEditText.setValue(accNumber);
	}

	private List<LoginData> getStoredLoginDataList() {
		List<LoginData> loginDataList = new ArrayList<>();

		SharedPreferences settings = EQLSharedPreferences.getStoredLoginPreferences(getActivity());
		if (settings != null) {
			int loginDataCount = settings.getInt(LOGIN_DATA_CNT, 0);
			// Indexes are read from 0 up to the stored count, and invalid or missing entries are
			// skipped without shifting the others. With a count of 3 and nothing under index 1,
			// the list holds two entries keyed with index 0 and index 2.
			for (int i = 0; i < loginDataCount; i++) {
				String data = settings.getString(LOGIN_DATA_PREFIX + i, null);
				if (isStoredLoginDataValid(data)) {
					LoginData loginData = new LoginData(data);
					// The entry keeps the preference key it was read from.
					loginData.setKey(LOGIN_DATA_PREFIX + i);
					loginDataList.add(loginData);
				}
			}
		}
		return loginDataList;
	}

	private boolean isStoredLoginDataValid(String data) {
		// Rejects null, empty and semicolon-free strings before they reach the LoginData
		// constructor.
		return (data != null && !data.equals("") && data.contains(";"));
	}

	/**
	 * Stores the token and user name, plus the zero-padded id read from the field rather than the
	 * userId argument, on the stepper manager before moving to the next step.
	 */
	public void authSuccess(String userId, String pkmToken) {
		stepperManager.setPkmToken(pkmToken);
		stepperManager.setUserName(userId);
		stepperManager.setSelectedHaz(getHazFromEditText());
		stepperManager.goToNextStep();
	}

	private String getHazFromEditText(){
		String haz = hazEditText.getValueEditText().getText().toString();
		// Left-pads with zeros up to 7 characters: "12345" has a difference of 2 and becomes
		// "0012345". A longer id gives a negative difference, the loop does not run and the text
		// is returned unchanged.
		if (haz.length() != HAZ_MAX_LENGTH) {
			int zeroDiff = HAZ_MAX_LENGTH - haz.length();
			String appendStr = "";
			for (int i = 0; i < zeroDiff; i++) {
				appendStr += "0";
			}
			haz = appendStr + haz;
		}
		return haz;
	}

	private TextWatcher getTextWatcher(final SBTitledEditText sbTitledEditText) {

		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int i, int i1, int i2) {

			}

			@Override
			public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Typing the seventh id character moves focus to the account field, which in turn
				// triggers its prefill.
				if (sbTitledEditText == hazEditText && editable.toString().length() >= HAZ_MAX_LENGTH) {
					accountNumberEditText.requestFocus();
				}
				// Clears the error only on the field being edited, so errors from isValid on the
				// other fields stay visible.
				sbTitledEditText.setError(null);

				String hazEditStr = hazEditText.getValueEditText().getText().toString();
				String accountEditStr = accountNumberEditText.getValueEditText().getText().toString();
				String passwordEditStr = passwordEditText.getValueEditText().getText().toString();

				// Any empty field disables next unless a login has already succeeded; all three
				// non-empty always enable it.
				if (hazEditStr.equals("") || accountEditStr.equals("") || passwordEditStr.equals("")) {
					if (!isSuccessLogin) {
						stepperManager.nextButtonDisabled();
					}
				} else {
					stepperManager.nextButtonEnabled();
				}
			}
		};
	}

	private void storeLoginData(int index, LoginData loginData) {
		int loginDataCount;
		SharedPreferences settings = EQLSharedPreferences.getStoredLoginPreferences(getActivity());
		if (settings != null) {
			List<LoginData> loginDataList = getStoredLoginDataList();
			for (LoginData loginDataInList : loginDataList) {
				if (loginDataInList.equals(loginData)) {
					return;
				}
			}
			loginDataCount = settings.getInt(LOGIN_DATA_CNT, 0);
			if (loginDataCount == index) {
				String cookieName = LOGIN_DATA_PREFIX + loginDataCount;
				loginDataCount += 1;
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(LOGIN_DATA_CNT, loginDataCount);
				editor.putString(cookieName, loginData.getCompressedLoginData());
				editor.commit();
			} else {
				String cookieName = LOGIN_DATA_PREFIX + index;
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(cookieName, loginData.getCompressedLoginData());
				editor.commit();
			}
		}
	}


	private boolean isValid(){
		boolean validationResultValid = true;
		// Runs every check rather than stopping at the first failure, so each invalid field shows
		// its own error at the same time.
		if (hazEditText.getValueEditText().getText().toString().length() < 1){
			hazEditText.setError(GUIUtil.getValue("mobilalkalmazas.ui.errors.login.id", "A megadott azonosító formátuma nem megfelelő."));
			validationResultValid = false;
		} else {
			hazEditText.setError(null);
		}

		if (passwordEditText.getValueEditText().getText().toString().length() < 6){
			passwordEditText.setError(GUIUtil.getValue("mobilalkalmazas.ui.errors.login.password", "A megadott jelszó formátuma nem megfelelő."));
			validationResultValid = false;
		} else {
			passwordEditText.setError(null);
		}

		// Hyphens are ignored for the length check only, so a 24-digit number typed with
		// separators passes; the caller still uses the raw text.
		String accountNumber = accountNumberEditText.getValueEditText().getText().toString().replace("-", "");
		if ((accountNumber.length() != 24) && (accountNumber.length()  != 16)){
			accountNumberEditText.setError(GUIUtil.getValue("mobilalkalmazas.ui.errors.login.accountnumber", "Az indító számla számlaszámának hossza 16 vagy 24 hosszú lehet."));
			validationResultValid = false;
		} else {
			accountNumberEditText.setError(null);
		}

		return validationResultValid;
	}


	private TextView.OnEditorActionListener createEditorListener(final SBEditText... editTexts) {
		TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView t, int actionId, KeyEvent event) {
				if (t instanceof SBEditText) {
					String cId = ((SBEditText) t).getComponentId();
					// Ignores fields without one of the two component ids and any IME action other
					// than done, go, next or none.
					if (cId == null ||
							!(cId.equals(PASSWORD_EDIT_ID) || cId.equals(ACCOUNT_EDIT_ID)) ||
							!(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL ||
									actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT)) {
						return false;
					}
					for (SBEditText editText : editTexts) {
						if (!isFilled(editText)) {
							return false;
						}
					}
					nextButtonClicked();
				}
				// Returns false on every path, so the keyboard action is never reported as
				// consumed and the framework's default handling still runs.
				return false;
			}

			private boolean isFilled(final SBEditText editText) {
				return editText != null && editText.getText() != null && editText.getText().toString().length() > 0;
			}
		};
		return listener;
	}

	protected void clearPassword(boolean isLoginSuccess) {
		// Lets the caller report the login outcome; the flag then decides whether emptied fields
		// disable next.
		this.isSuccessLogin = isLoginSuccess;
		passwordEditText.setValue("");
	}

	@Override
	void nextButtonClicked() {
		// Stops at the first failing stage: field validation, then network availability, then an
		// id that is already registered.
		if (!isValid()) {
			return;
		}
		// The padded id is used for the registered check and the login, while the account number
		// keeps any hyphens as typed.
		final String haz = getHazFromEditText();
		final String accountNumber = accountNumberEditText.getValueEditText().getText().toString();
		final String password = passwordEditText.getValueEditText().getText().toString();

		if (!WSUtil.isNetworkAvailable(getActivity())) {
			GUIUtil.showNoNetworkError(getActivity(), null);
			return;
		}

		// Password and account number reach the stepper manager before the registered check, so
		// they are set even when that check stops the flow.
		stepperManager.setPassword(password);
		stepperManager.setAccountNumber(accountNumber);

		if (isRegProfile(haz)) {
			GUIUtil.showAlert(getActivity(), "", GUIUtil.getValue("mobilalkalmazas.ui.registration.error.existsReg", "Ön már ezzel az azonosítóval regisztrált!"), "Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			return;
		}

		// Runs on the thread pool executor so this task is not queued behind other AsyncTasks on
		// the default serial executor.
		new DummyLoginAsyncTask(this, accountNumber, haz, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Compares the given id, which is zero-padded when called from nextButtonClicked, with each
	 * session profile's id; null or empty profiles mean no match.
	 */
	private boolean isRegProfile(String userId) {
		List<SBProfile> profiles = Session.getProfiles();
		if (profiles == null || profiles.size()  == 0) {
			return false;
		}
		for (SBProfile profile : profiles) {
			if (profile.getHaz().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getNextButtonTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.registration.login.nextButton.title", "Tovább");
	}

	@Override
	String getToolbarTitle() {
		return GUIUtil.getValue("mobilalkalmazas.ui.registration.login.title", "SmartBank regisztráció");
	}

	@Override
	public boolean defaultNextButtonStatus() {
		// Next starts disabled, matching the explicit disable done in onCreateView.
		return false;
	}

}
