/*
 * Builds and drives the settings screen for the logged-in profile. onCreateView inflates the
 * layout and fills every label through GUIUtil.getValue with a built-in default. It hides the
 * partner-program rows unless the profile qualifies, and wires each row to an alert, a background
 * task or another fragment shown through SBInnerFrameActivity. PIN change first authenticates
 * through AuthenticationManager and then re-stores the private key under the new PIN. Password
 * change and registration activation run through ApprovalWorkflowClass, whose result returns to
 * approvalWorkflowResult and is routed by the isPasswordChange and isActivate flags. Open password
 * and PIN dialogs are recorded in onSaveInstanceState and reopened from onCreateView;
 * WebServiceCall.isSimulateServer() swaps in demo PIN and fingerprint flows.
 */
package hu.galneto.otpdirekt.functions.other.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.application.SBApplication;
import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELADATAI;
import hu.galneto.otpdirekt.communication.input.Input_OTPUGYFELTITKOSADATMODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_QRTOKENREGUNREG_UNREG;
import hu.galneto.otpdirekt.communication.input.Input_SBREGISZTRACIOAKTIVALAS;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_OTPUGYFELADATAI;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.AuthenticationManager.AuthenticationCallback;
import hu.galneto.otpdirekt.framework.AuthenticationManager.AuthenticationManager;
import hu.galneto.otpdirekt.framework.FragmentTag;
import hu.galneto.otpdirekt.framework.PPSwitchesActivity;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.ActivationNotificationHelper;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint.FingerprintCallback;
import hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint.KeystoreManager;
import hu.galneto.otpdirekt.framework.customGUI.registration.privatekeystore.PrivateKeyPinManager;
import hu.galneto.otpdirekt.framework.customGUI.smsdialog.SmsCodeEntryDialogNew;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.framework.workflow.SBREGKARBHelper;
import hu.galneto.otpdirekt.framework.workflow.WorkflowListener;
import hu.galneto.otpdirekt.functions.other.settings.accountsort.AccountSortListFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerDemissionFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerDemissionTask;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerInterestsFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerNotificationSettingsFragment;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerPreferences;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.LanguageProperties;
import hu.galneto.otpdirekt.util.MobilePropertiesSharePreferences;

public class SettingsFragment extends SmartBankFragment implements ApprovalWorkflowCallback, WorkflowListener {

    /**
     * Both account-login rows open the same SettingsAccountListFragment; onCreateView may also
     * click this one programmatically when the activity asks to go to settings.
     */
    private TextView settingAccountLogin;
    private TextView settingAccountLoginInfo;


    /**
     * Password and PIN fields are rebound each time their dialog is built, so onSaveInstanceState
     * reads whichever dialog instance was created last.
     */
    private EditText sbEditTextOldPassword;
    private EditText sbEditTextNewPassword;
    private EditText sbEditTextNewPasswordAgain;
    private EditText sbEditTextNewPin;
    private EditText sbEditTextNewPinAgain;
    private LinearLayout partnerContainer;
    /**
     * Holds text restored from the saved state; showPasswordChangeDialog writes it back into the
     * fields only when called with isFocused true.
     */
    private String oldPassword;
    private String newPassword;
    private String newPasswordAgain;
    /**
     * Restored PIN text; showPinChangeDialog copies it into the fields when fromHomeScreen is
     * true, which pinChange always passes.
     */
    private String newPin;
    private String newPinAgain;
    /**
     * Routes approvalWorkflowResult: set just before ChangePasswordTask starts and cleared after
     * endWork, and it is checked before isActivate.
     */
    private boolean isPasswordChange = false;
    private boolean isPinChange = false;
    // false while the touch id switch is being reset programmatically, so its listener skips the action once
    private boolean doActionOnTouchIdChange = true;
    private TextView languageSelector;
    /**
     * Null until the password dialog is first shown; onSaveInstanceState checks it for null before
     * asking whether it is showing.
     */
    private Dialog passwordChangeDialog;
    /**
     * Assigned by both the real and the demo PIN dialog, so it always refers to the most recently
     * created one.
     */
    private Dialog pinChangeDialog;
    /**
     * Set by sbRegisztraciAktivalas and cleared in approvalWorkflowResult on both success and
     * failure, so each activation result is handled once.
     */
    private boolean isActivate = false;
    private TextView settingAccountSort;
    private TextView tvProfile;
    /**
     * Reflects registration activation; its listener compares against a snapshot taken in
     * onCreateView, not the live state.
     */
    private SwitchCompat switchActivate;
    private LinearLayout settingsLayout;
    private TextView textViewTitle;
    private TextView textViewPinChange;
    private SwitchCompat sbSwitchTouchId;
    private TextView textViewPPMenu;
    private TextView textViewPartnerNotification;
    private SwitchCompat sbPinNotification;
    private TextView textViewPartnerInterests;
    private TextView textViewPartnerDemission;
    private TextView textViewDeleteRegistration;

    /**
     * Created in onCreate with this fragment as callback; sbRegisztraciAktivalas replaces it with
     * a new instance before each activation.
     */
    private ApprovalWorkflowClass approvalWorkflowClass;

    /**
     * Uses the same key and default as the activity title set in onCreateView, so both show the
     * same text.
     */
    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.settings", "Beállítások");
    }

    /**
     * Shown again from onCreateView when the saved isDisableAccessShown flag is true. Only the
     * confirm button acts: it starts a DisableTask for the current activity.
     */
    private void showDisableAccessDialog(LayoutInflater inflater) {
        GUIUtil.showDecisionAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.settings.disableaccess.info", "Felhívjuk figyelmét, hogy a hozzáférés letiltás eredménye mind a SmartBank, mind az OTPdirekt internetes szolgáltatás letiltása lesz. Amennyiben csak a SmartBank szolgáltatás igénybevételét szeretné megszüntetni, √∫gy azt az OTPdirekt internetes szolgáltatás Igénylések menüpontjában a deregisztráció segítségével teheti meg."),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        DisableTask dt = new DisableTask();
                        // The activity is handed to the task before execute, so it is there when
                        // the task starts running.
                        dt.setMyActivity(getActivity());
                        dt.execute();
                    }
                }, getActivity().getSupportFragmentManager());
    }

    /**
     * Used in the layout branch where textViewTitle exists; the other branch opens
     * PartnerDemissionFragment instead. Confirming runs a PartnerDemissionTask that gets this
     * fragment both through its constructor and through its settingsFragment field.
     */
    private void showPartnerDemissionDialog(LayoutInflater inflater) {
        GUIUtil.showDecisionAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.demission.description", "Felhívjuk figyelmét, hogy a hozzáférés letiltás eredménye mind a SmartBank, mind az OTPdirekt internetes szolgáltatás letiltása lesz. Amennyiben csak a SmartBank szolgáltatás igénybevételét szeretné megszüntetni, √∫gy azt az OTPdirekt internetes szolgáltatás Igénylések menüpontjában a deregisztráció segítségével teheti meg."),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        PartnerDemissionTask pd = new PartnerDemissionTask(getActivity(), SettingsFragment.this);
                        pd.settingsFragment = SettingsFragment.this;
                        pd.execute();
                    }
                }, getActivity().getSupportFragmentManager());
    }

    /**
     * Dialog form of DisableQRApprovalFragment, used by startDisableQRApproval when
     * R.bool.isMobile is false. Confirming starts an unregister workflow whose result reaches
     * approvalWorkflowResult with neither flag set, so that method leaves it alone.
     */
    private void showDisableQRApprovalDialog(LayoutInflater inflater) {
        GUIUtil.showDecisionAlert(getActivity(), DisableQRApprovalFragment.getInfoMessage(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        approvalWorkflowClass.createWorkflowTaskFragment(new Input_QRTOKENREGUNREG_UNREG());
                    }
                }, getActivity().getSupportFragmentManager());
    }

    /**
     * Builds the three-field password dialog. With isFocused true it refills the fields from
     * oldPassword, newPassword and newPasswordAgain, which onCreateView restores from the saved
     * state; otherwise the fields start empty.
     */
    private void showPasswordChangeDialog(LayoutInflater inflater, boolean isFocused) {
        View view = inflater.inflate(R.layout.settings_password_change, null);
        // Width is a fixed 200 pixels in these layout params; height follows the content.
        view.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        sbEditTextOldPassword = (EditText) view.findViewById(R.id.sbEditTextOldPassword);
        sbEditTextOldPassword.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.oldpassword", "Jelenlegi jelszó"));

        sbEditTextNewPassword = (EditText) view.findViewById(R.id.sbEditTextNewPassword);
        sbEditTextNewPassword.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.newpassword", "Új jelszó"));

        sbEditTextNewPasswordAgain = (EditText) view.findViewById(R.id.sbEditTextNewPasswordAgain);
        sbEditTextNewPasswordAgain.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.newpasswordagain", "Új jelszó Újra"));

        if (isFocused) {
            sbEditTextOldPassword.setText(oldPassword);
            sbEditTextNewPassword.setText(newPassword);
            sbEditTextNewPasswordAgain.setText(newPasswordAgain);
        }

        // Returns false, so no touch is consumed and the views inside the dialog handle touches as
        // usual; it is only passed through to showCustomDecisionDialog.
        final View.OnTouchListener tl = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };

        passwordChangeDialog = GUIUtil.showCustomDecisionDialog(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.settings.passwordchange", "Jelszó módosítása"), view, GUIUtil.getValue("mobilalkalmazas.ui.settings.modify", "Módosítás")
                , GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "Mégse"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are read when the button is pressed, not taken from the restored
                        // strings, so edits made after a restore are the ones sent.
                        String old = sbEditTextOldPassword.getText().toString();
                        String newPass = sbEditTextNewPassword.getText().toString();
                        String newPassAgain = sbEditTextNewPasswordAgain.getText().toString();

                        Input_OTPUGYFELTITKOSADATMODOSITAS input = new Input_OTPUGYFELTITKOSADATMODOSITAS(old, newPass, newPassAgain);
                        // The flag must be set before the task starts, because the workflow result
                        // arrives later in approvalWorkflowResult and is routed by it to
                        // ChangePasswordTask.endWork.
                        isPasswordChange = true;
                        ChangePasswordTask.startChangePasswordTask(SettingsFragment.this, approvalWorkflowClass, input);
                    }

                }, tl);

    }

    /**
     * Information-only alert with a single button; onCreateView reopens it when the saved
     * isMultitaskDialogShown flag is true.
     */
    private void showMultitaskingDialog() {

        GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.settings.multitasking.info", "Itt állíthatja be, hogy az OTP SmartBank multitasking alkalmazásként fusson-e vagy sem. Engedélyezése esetén a 'home' gomb megnyomása, illetve bejövő hívás esetén az alkalmazás a háttérben tovább fut, így Ön közben más programokat is használhat. Az OTPdirekt Smartbank háttérbe küldése, majd újra előhívása közben a bank által alkalmazott időkorlát lejárhat, amely esetben további tranzakcióhoz ismét be kell jelentkezni. Az OTPdirekt SmartBank háttérben történő futási ideje alatt a készülék használatának illetéktelenektől való megóvása ügyfeleink feladata, amelynek elmaradásából eredő esetleges károkért az OTP Bank semmiféle felelősséget nem vállal.")
                , getActivity().getSupportFragmentManager());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, because click handlers and
        // showDisableQRApprovalDialog call into it.
        approvalWorkflowClass = new ApprovalWorkflowClass(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is assumed to be an SBInnerFrameActivity; many handlers below repeat this cast
        // for navigation.
        SBInnerFrameActivity activity = (SBInnerFrameActivity) getActivity();


        // Same key and default as getTitle.
        activity.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.settings", "Beállítások"));

        // On a fresh start every reopen flag stays false. After recreation the flags come from the
        // keys onSaveInstanceState writes.
        boolean showDisableDialog = false;
        boolean showMultitaskingDialog = false;
        final boolean showPasswordChangeDialog;
        final boolean showPinChangeDialog;
        if (savedInstanceState != null) {
            showDisableDialog = savedInstanceState.getBoolean("isDisableAccessShown");
            showMultitaskingDialog = savedInstanceState.getBoolean("isMultitaskDialogShown");
            showPasswordChangeDialog = savedInstanceState.getBoolean("isPasswordChangeShown");
            showPinChangeDialog = savedInstanceState.getBoolean("isPinChangeShown");

            // Typed text is read back only for a dialog that was open, which is the only case in
            // which onSaveInstanceState stores it.
            if (showPasswordChangeDialog) {
                oldPassword = savedInstanceState.getString("oldPassword");
                newPassword = savedInstanceState.getString("newPassword");
                newPasswordAgain = savedInstanceState.getString("newPasswordAgain");
            }

            if (showPinChangeDialog) {
                newPin = savedInstanceState.getString("newPin");
                newPinAgain = savedInstanceState.getString("newPinAgain");
            }

        } else {
            showPasswordChangeDialog = false;
            showPinChangeDialog = false;
        }


        // Inflated without a parent; this LinearLayout is the view returned at the end and the
        // root for every findViewById below.
        settingsLayout = (LinearLayout) inflater.inflate(R.layout.settings_main_mobile, null);

        textViewTitle = (TextView) settingsLayout.findViewById(R.id.textViewTitle);
        textViewPinChange = (TextView) settingsLayout.findViewById(R.id.textViewPinChange);
        sbSwitchTouchId = (SwitchCompat) settingsLayout.findViewById(R.id.sbSwitchTouchId);
        textViewPPMenu = (TextView) settingsLayout.findViewById(R.id.textViewPPMenu);
        textViewPartnerNotification = (TextView) settingsLayout.findViewById(R.id.textViewPartnerNotification);
        sbPinNotification = (SwitchCompat) settingsLayout.findViewById(R.id.pinNotification);
        textViewPartnerInterests = (TextView) settingsLayout.findViewById(R.id.textViewPartnerInterests);
        textViewPartnerDemission = (TextView) settingsLayout.findViewById(R.id.textViewPartnerDemission);
        settingAccountLogin = (TextView) settingsLayout.findViewById(R.id.settingAccountLogin);
        settingAccountLoginInfo = (TextView) settingsLayout.findViewById(R.id.settingAccountLoginInfo);
        textViewDeleteRegistration = (TextView) settingsLayout.findViewById(R.id.deleteRegistration);
        languageSelector = (TextView) settingsLayout.findViewById(R.id.languageSelector);
        partnerContainer = (LinearLayout) settingsLayout.findViewById(R.id.partnerContainer);
        settingAccountSort = (TextView) settingsLayout.findViewById(R.id.settingAccountSort);
        tvProfile = (TextView) settingsLayout.findViewById(R.id.tvProfile);
        switchActivate = (SwitchCompat) settingsLayout.findViewById(R.id.activateSwitch);


        // The label names the other language: English while "hu" is active, Hungarian otherwise,
        // because clicking it switches to that language.
        languageSelector.setText(getLanguageSelectorTitle());
        languageSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage();
            }
        });

        SBTextView azonTitle = (SBTextView) settingsLayout.findViewById(R.id.azonTitle);
        azonTitle.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.settings.authentication.element.title", "Azonosítás"));

        SBTextView regTitle = (SBTextView) settingsLayout.findViewById(R.id.regTitle);
        regTitle.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.settings.registration.element.title", "Regisztráció kezelés"));

        SBTextView ppTitle = (SBTextView) settingsLayout.findViewById(R.id.ppTitle);
        ppTitle.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.partnerProgram", "Vásárlási kedvezmények"));


        // Partner rows stay visible in demo mode, or when the stored regazon is non-empty, the
        // contract type is LAKOSSAGI and the identity is partner-registered. Any one failing
        // condition hides them; for example a null regazon hides them even for a registered
        // LAKOSSAGI customer.
        String regazon = PartnerPreferences.getRegazon(getActivity());
        if (!WebServiceCall.isSimulateServer() && (regazon == null || regazon.equals("") || !"LAKOSSAGI".equals(Session.getBejelentkezesiAdatok().getSzerzodesTipus()) || !Identity.isPpRegisztralt())) {
            hidePartnerSettings(true);
        }

        textViewPinChange.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.pincodechange", "PIN módosítása"));

        sbSwitchTouchId.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.touchId", "Ujjlenyomat azonosítás"));
        // The fingerprint switch appears only when AppUtil reports fingerprint use available on
        // this device.
        if (AppUtil.isFingerprintEnabled(getActivity())) {
            sbSwitchTouchId.setVisibility(View.VISIBLE);
        } else {
            sbSwitchTouchId.setVisibility(View.GONE);
        }

        textViewPPMenu.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.partnerSettings", "Menü bejelentkezés előtt"));
        textViewPPMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts PPSwitchesActivity as its own activity rather than swapping content
                // inside SBInnerFrameActivity.
                Intent intent = new Intent(getActivity(), PPSwitchesActivity.class);
                startActivity(intent);
            }
        });

        textViewPartnerNotification.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.notifications", "Értesítéssek"));
        textViewPartnerInterests.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.interests", "Érdeklődési körök"));
        textViewPartnerDemission.setText(GUIUtil.getValue("mobilalkalmazas.ui.partner.settings.demission", "Hozzáférés letiltása"));


        settingAccountLogin.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.externalBalance", "Külső egyenleg beállítása"));
        settingAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountList();
            }
        });

        // The info line is clickable too and opens the same list as the row above it.
        settingAccountLoginInfo.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.externalBalance.info", "Maximum 3 számla egyenlegét tudja a kezdőlapon megjeleníteni!"));
        settingAccountLoginInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountList();
            }
        });


        textViewDeleteRegistration.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.userDeleteId", "Profil törlése"));

        // Asks for confirmation first; deleteProfile does nothing until the user answers yes.
        textViewDeleteRegistration.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteProfile();
            }
        });


        // Initial state comes from the per-profile settings flag keyed by getHaz. It is set before
        // the listener is attached, so loading it does not start the enable or disable flow.
        sbSwitchTouchId.setChecked(TouchIdSharedPreferences.isTouchEnabledInSettings(Identity.getSelectedProfile().getHaz()));
        sbSwitchTouchId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches follow the same rule: when doActionOnTouchIdChange is false the
                // change is ignored and the flag is reset to true. Only the first change after a
                // programmatic reset is skipped, and later user toggles act normally.
                if (WebServiceCall.isSimulateServer()) {
                    if (doActionOnTouchIdChange) {
                        if (isChecked) {
                            demoSetTouchToTrue();
                        } else {
                            demoSetTouchToFalse();
                        }
                    } else {
                        doActionOnTouchIdChange = true;
                    }
                } else {
                    if (doActionOnTouchIdChange) {
                        if (isChecked) {
                            setTouchToTrue();
                        } else {
                            setTouchToFalse();
                        }
                    } else {
                        doActionOnTouchIdChange = true;
                    }
                }
            }
        });


        // In demo mode the switch shows as on and gets no listener, so toggling it stores nothing.
        // Outside demo mode it shows the stored preference and saves each change at once.
        final boolean isDemo = WebServiceCall.isSimulateServer();
        sbPinNotification.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.pinCodeNotificationId", "Pin kód reset értesítés"));
        sbPinNotification.setChecked(isDemo || PinNotificationSharedPreferences.isNotify(getActivity()));
        if (!isDemo)
            sbPinNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PinNotificationSharedPreferences.savePinSwitchState(getActivity(), isChecked);
                }
            });

        // Whether the layout has textViewTitle decides which wiring block runs. With it, restored
        // dialogs are reopened and partner demission uses a confirmation dialog. Without it, no
        // dialog is reopened and demission opens PartnerDemissionFragment.
        if (textViewTitle != null) {
            textViewTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.menu.settings", "Beállítások"));

            if (showDisableDialog)
                showDisableAccessDialog(inflater);

            if (showDisableDialog)
                showDisableAccessDialog(inflater);

            // Demo mode is checked at click time, not captured once, so the choice follows the
            // current WebServiceCall state.
            textViewPinChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (WebServiceCall.isSimulateServer()) {
                        demoPinChange();
                    } else {
                        pinChange();
                    }
                }
            });

            if (showPasswordChangeDialog) {
                showPasswordChangeDialog(inflater, true);
            }

            // A restored PIN dialog is reached by running authentication again, because
            // showPinChangeDialog needs the key that authentication hands to its success callback.
            if (showPinChangeDialog) {
                if (WebServiceCall.isSimulateServer()) {
                    demoPinChange();
                } else {
                    pinChange();
                }
            }

            if (showMultitaskingDialog)
                showMultitaskingDialog();

            // Partner screens replace this content, with this fragment registered as their back
            // listener.
            textViewPartnerNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartnerNotificationSettingsFragment fragment = new PartnerNotificationSettingsFragment();
                    ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(fragment, SettingsFragment.this);
                }
            });

            textViewPartnerInterests.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartnerInterestsFragment fragment = new PartnerInterestsFragment();
                    ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(fragment, SettingsFragment.this);
                }
            });

            textViewPartnerDemission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPartnerDemissionDialog(inflater);
                }
            });

        } else {
            textViewPinChange.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (WebServiceCall.isSimulateServer()) {
                        demoPinChange();
                    } else {
                        pinChange();
                    }
                }

            });

            textViewPartnerNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartnerNotificationSettingsFragment fragment = new PartnerNotificationSettingsFragment();
                    ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(fragment, SettingsFragment.this);
                }
            });

            textViewPartnerInterests.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartnerInterestsFragment fragment = new PartnerInterestsFragment();
                    ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(fragment, SettingsFragment.this);
                }
            });

            textViewPartnerDemission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartnerDemissionFragment fragment = new PartnerDemissionFragment(SettingsFragment.this);
                    ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(fragment, SettingsFragment.this);
                }
            });
        }


        // Shown after the rows are wired and before any programmatic click below runs.
        activity.showMenuButton();

        // A pending go-to-settings request from the activity opens the account list at once. The
        // request is then cleared, so a later rebuild of this view does not open it again.
        if (((SBInnerFrameActivity) getActivity()).isGoToSettings()) {
            settingAccountLogin.performClick();
            ((SBInnerFrameActivity) getActivity()).setGoToSettings(false);
        }

        settingAccountSort.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.accountSort.text", "Számla sorrend"));

        settingAccountSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showAccountSortList();
            }
        });

        tvProfile.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.profileSettings.text", "Profilbeállítás"));

        tvProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showProfileSettings();
            }
        });

        // Both values are snapshots taken once while the view is built; the switch listener
        // compares against them for the life of this view.
        boolean isRegistrationActivated = ActivationNotificationHelper.getInstance().registrationActivatorChecker();
        boolean hasOneDayExpired = ActivationNotificationHelper.getInstance().hasOneDayExpiredSinceRegistration(getContext());

        switchActivate.setVisibility(View.VISIBLE);
        String switchTxt = GUIUtil.getValue("mobilalkalmazas.ui.activation.activate", "Regisztráció aktiválása");
        switchActivate.setText(switchTxt);

        // Set before the listener is attached, so the initial state triggers no alert.
        switchActivate.setChecked(isRegistrationActivated);
        switchActivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ignores any change that matches the snapshot, which includes the listener's own
                // setChecked calls. Example: with isRegistrationActivated true the user turns the
                // switch off (b false), an alert shows and setChecked(true) fires again with b
                // true, and that call returns here.
                if (b == isRegistrationActivated) {
                    return;
                }
                String okButton = GUIUtil.getValue("mobilalkalmazas.ui.settings.buttonok", "Rendben");
                String cancelButton = GUIUtil.getValue("mobilalkalmazas.ui.activation.button.cancel", "Mégsem");
                String activateButton = GUIUtil.getValue("mobilalkalmazas.ui.activation.button.activate", "Aktiválom");
                String title = GUIUtil.getValue("mobilalkalmazas.ui.activation.before", "Az aktiválás legkorábban a regisztráció után 24 óra elteltével lehetséges.");
                String message = GUIUtil.getValue("mobilalkalmazas.ui.activation.after", "A SmartBank biztonságos használata érdekében egy SMS kód megadásával aktiválhatja regisztrációját.");
                String isActive = GUIUtil.getValue("mobilalkalmazas.ui.activation.already.active", "A regisztráció már aktív!");
                // Three cases: already active, which shows an info alert and turns the switch back
                // on; inactive with a day passed since registration, which offers activation; and
                // inactive within that day, which explains the wait. The last two put the switch
                // back off until activation succeeds.
                if (isRegistrationActivated) {
                    GUIUtil.showAlert(getContext(), "", isActive, okButton, getActivateButtonOkListener());
                    switchActivate.setChecked(true);
                } else {
                    if (hasOneDayExpired) {
                        switchActivate.setChecked(false);
                        GUIUtil.showAlert(getContext(), "", message, activateButton, getActivateButtonListener(), cancelButton, getActivateCancelListener());
                    } else {
                        switchActivate.setChecked(false);
                        GUIUtil.showAlert(getContext(), "", title, okButton, getActivateCancelListener());
                    }
                }
            }
        });

        // When the arguments carry a non-empty secretData together with answer true, fingerprint
        // encryption starts right away with that data through showTouchPanel.
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.getString("secretData", "").equals("") && bundle.getBoolean("answer")) {
            String secretData = bundle.getString("secretData", "");
            showTouchPanel(secretData);
        }
        return settingsLayout;
    }

    /**
     * Rechecks activation live instead of using the onCreateView snapshot, so the switch is forced
     * off only if registration is still inactive when the alert is closed.
     */
    private DialogInterface.OnClickListener getActivateCancelListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                boolean isRegistrationActivated = ActivationNotificationHelper.getInstance().registrationActivatorChecker();
                if (!isRegistrationActivated) {
                    switchActivate.setChecked(false);
                }
                dialogInterface.dismiss();
            }
        };
    }

    /**
     * Adds the SMS code dialog through the platform fragment manager. commitAllowingStateLoss lets
     * the transaction go ahead even after the state has been saved.
     */
    private void showSMSDialog() {
        SmsCodeEntryDialogNew d = new SmsCodeEntryDialogNew();
        d.setTask(new SmsCodeEntryDialogNew.ConfirmTask(), this);
        getActivity().getFragmentManager().beginTransaction().add(d, FragmentTag.SMS_APPROVE.getValue()).commitAllowingStateLoss();
    }

    /**
     * Only closes the alert; the switch was already turned back on by the caller.
     */
    private DialogInterface.OnClickListener getActivateButtonOkListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
    }

    /**
     * Replaces the workflow helper with a fresh one bound to this fragment. isActivate is set
     * before the workflow starts so approvalWorkflowResult treats the next result as activation.
     * The request carries the app id kept in RegistrationSharedPreferences.
     */
    private void sbRegisztraciAktivalas() {
        approvalWorkflowClass = new ApprovalWorkflowClass(this);
        String secretKey = RegistrationSharedPreferences.getAppId(getContext());
        isActivate = true;
        Input_SBREGISZTRACIOAKTIVALAS test = new Input_SBREGISZTRACIOAKTIVALAS(secretKey);
        approvalWorkflowClass.createWorkflowTaskFragment(test);
    }

    /**
     * Starts activation first and then closes the alert.
     */
    private DialogInterface.OnClickListener getActivateButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sbRegisztraciAktivalas();
                dialogInterface.dismiss();
            }
        };
    }

    /**
     * Compares against "hu" only, so any other active language makes the label offer Hungarian.
     */
    private String getLanguageSelectorTitle() {
        if (LanguageProperties.instance().getLanguage().equals("hu"))
            return GUIUtil.getValue("mobilalkalmazas.ui.settings.language.eng", "English");
        else
            return GUIUtil.getValue("mobilalkalmazas.ui.settings.language.hun", "Magyar");
    }

    /**
     * Public so other code can trigger the same language switch as the selector row; the work runs
     * in LangTask.
     */
    public void changeLanguage() {
        LangTask t = new LangTask();
        t.execute();
    }

    /**
     * Yes calls AppUtil.deleteRegistration for the current activity with true and two nulls; no
     * only closes the alert.
     */
    private void deleteProfile() {
        final Context context = getContext();
        String alertTitle = GUIUtil.getValue("mobilalkalmazas.ui.settings.userDelete.Alert.Title", "Profil törlése");
        String msg = GUIUtil.getValue("mobilalkalmazas.ui.settings.userDelete.Alert.Message", "Biztosan törölni kívánja a szerződés regisztrációját?");
        GUIUtil.showAlert(context, alertTitle, msg, getResources().getString(android.R.string.yes),
        		new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.deleteRegistration(getActivity(), true, null, null);
                    }
                }, getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Hands fingerprint enabling to the TouchPronouncement page. The bundle carries the profile's
     * getHaz value under hazkey and 3 under fromkey; the switch state itself is not persisted
     * here.
     */
    private void setTouchToTrue() {
        String secretData = Identity.getSelectedProfile().getHaz();
        RegistrationSharedPreferences.getPinLength(getActivity(), secretData);
        Bundle bundle = new Bundle();
        bundle.putString("hazkey", secretData);
        bundle.putInt("fromkey", 3);
        ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.TouchPronouncement, bundle);
    }

    /**
     * Encrypts secretData with a keystore-backed key for the selected profile. A manager is built
     * only on API 23 (M) and above; below that, or when building it throws VerifyError (printed),
     * km stays null and nothing starts.
     */
    private void showTouchPanel(String secretData) {
        KeystoreManager km = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                km = new KeystoreManager(getActivity(), null, new FingerprintCallback() {
                    @Override
                    public void successEncryptEnd(String encryptedData) {
                        // On success the enabled flag goes to both TouchIdSharedPreferences and
                        // MobilePropertiesSharePreferences for this profile, and
                        // SBREGKARBHelper.checkChanges runs.
                        Toast.makeText(getContext(), GUIUtil.getValue("mobilalkalmazas.ui.settings.success", "Sikeres módosítás"), Toast.LENGTH_LONG).show();
                        TouchIdSharedPreferences.setTouchEnabledInSettings(Identity.getSelectedProfile().getHaz(), true);
                        SBREGKARBHelper sbregkarbHelper = new SBREGKARBHelper(getContext());
                        sbregkarbHelper.checkChanges();
                        MobilePropertiesSharePreferences.saveIsTouchEnabled(getActivity(), Identity.getSelectedProfile().getHaz(), true);
                        // Clears the flag before checking the switch so the listener does not call
                        // setTouchToTrue again.
                        doActionOnTouchIdChange = false;
                        sbSwitchTouchId.setChecked(true);

                    }

                    @Override
                    public void decryptFinished(String decryptedData) {
                    }

                    @Override
                    public void noEnrolledFingerprints() {

                    }

                    @Override
                    public void failedEncrypt() {
                        // Failure and cancel turn the switch off, clearing the flag only if it was
                        // on, so setTouchToFalse's confirmation is not shown.
                        if (sbSwitchTouchId.isChecked()) {
                            doActionOnTouchIdChange = false;
                        }
                        sbSwitchTouchId.setChecked(false);
                    }

                    @Override
                    public void onKeyPermanentlyInvalidatedException() {

                    }

                    @Override
                    public void onCancelClicked() {
                        if (sbSwitchTouchId.isChecked()) {
                            doActionOnTouchIdChange = false;
                        }
                        sbSwitchTouchId.setChecked(false);
                    }
                });
            }
        } catch (VerifyError v) {
            v.printStackTrace();
        }
        if (km != null)
            km.startEncrypt(secretData, Identity.getSelectedProfile().getHaz());
    }


    /**
     * Demo enabling: authenticates with fixed demo arguments after clearing the stored PIN
     * counter. The fingerprint encryption with fixed data is started from onTooMuchPINTry, and on
     * success it only shows a toast, saving nothing.
     */
    private void demoSetTouchToTrue() {
        AuthenticationManager am = new AuthenticationManager(getActivity(), "0", 0, false, 6, new AuthenticationCallback() {
            @Override
            public void onAuthenticationSuccess(String secretData, boolean isEnabled) {

            }

            @Override
            public void onCloseWithoutAuthentication() {

            }

            @Override
            public void onTooMuchPINTry() {
                KeystoreManager km = null;
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        km = new KeystoreManager(getActivity(), null, new FingerprintCallback() {
                            @Override
                            public void successEncryptEnd(String encryptedData) {
                                Toast.makeText(getContext(), GUIUtil.getValue("mobilalkalmazas.ui.settings.success", "Sikeres módosítás"), Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void decryptFinished(String decryptedData) {
                            }

                            @Override
                            public void noEnrolledFingerprints() {

                            }

                            @Override
                            public void failedEncrypt() {
                                // Clears the flag, then turns the switch off so the disable
                                // confirmation is not shown for this reset.
                                doActionOnTouchIdChange = false;
                                sbSwitchTouchId.setChecked(false);
                            }

                            @Override
                            public void onKeyPermanentlyInvalidatedException() {

                            }

                            @Override
                            public void onCancelClicked() {
                                doActionOnTouchIdChange = false;
                                sbSwitchTouchId.setChecked(false);
                            }
                        });
                    }
                } catch (VerifyError v) {
                    v.printStackTrace();
                }
                if (km != null)
                    km.startEncrypt("123456", "0");
            }

            @Override
            public void onFingerPrintDeleted() {

            }
        },false);
        // The counter is cleared before authenticate so earlier demo attempts do not count toward
        // the limit.
        am.deletePinCounterFromSharedPreferences();
        am.authenticate();

    }

    /**
     * Yes stores the disabled flag for this profile and runs SBREGKARBHelper.checkChanges, leaving
     * the switch off. No turns the switch back on with the flag cleared, so setTouchToTrue is not
     * started.
     */
    private void setTouchToFalse() {
        String alertTitle = GUIUtil.getValue("mobilalkalmazas.ui.settings.touchId.alert.title", "Ujjlenyomat azonosítás");
        String message = GUIUtil.getValue("mobilalkalmazas.ui.settings.touchId.disablealert.msg", "Biztos, hogy kikapcsolja az ujjlenyomat azonosítást?");
        GUIUtil.showAlert(getContext(), alertTitle, message, getResources().getString(android.R.string.yes),
        		new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TouchIdSharedPreferences.setTouchEnabledInSettings(Identity.getSelectedProfile().getHaz(), false);
                        SBREGKARBHelper sbregkarbHelper = new SBREGKARBHelper(getContext());
                        sbregkarbHelper.checkChanges();
                    }
                }, getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doActionOnTouchIdChange = false;
                        sbSwitchTouchId.setChecked(true);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Demo disabling: yes leaves the switch off and stores nothing; no restores it the same way as
     * setTouchToFalse.
     */
    private void demoSetTouchToFalse() {
        String alertTitle = GUIUtil.getValue("mobilalkalmazas.ui.settings.touchId.alert.title", "Ujjlenyomat azonosítás");
        String message = GUIUtil.getValue("mobilalkalmazas.ui.settings.touchId.disablealert.msg", "Biztos, hogy kikapcsolja az ujjlenyomat azonosítást?");
        GUIUtil.showAlert(getContext(), alertTitle, message, getResources().getString(android.R.string.yes),
        		new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doActionOnTouchIdChange = false;
                        sbSwitchTouchId.setChecked(true);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Each of these three navigators swaps in a new fragment, with this fragment registered as its
     * back listener.
     */
    private void showAccountSortList() {
        ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(new AccountSortListFragment(), this);
    }

    private void showProfileSettings() {
        ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(new ProfileSettingsFragment(), this);
    }

    private void showAccountList() {
        ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(new SettingsAccountListFragment(), this);
    }

    @Override
    public void init() {

    }

    /**
     * Asks the server for the customer data on a background thread and continues only if the
     * device is a QR approval device. errorMessage is written in doInBackground and read in
     * onPostExecute, which AsyncTask runs after the background work has finished.
     */
    private void startDisableQRApproval(final LayoutInflater inflater) {
        new AsyncTask<Void, Void, Void>() {

            private String errorMessage = null;

            @Override
            protected void onPreExecute() {
                // The progress dialog opened here is closed at the start of onPostExecute on every
                // path.
                GUIUtil.showProgressDialog(getActivity());

            }

            @Override
            protected Void doInBackground(Void... arg0) {
                Input_OTPUGYFELADATAI input = new Input_OTPUGYFELADATAI();
                Output_OTPUGYFELADATAI output = (Output_OTPUGYFELADATAI) WebServiceCall.sendMessage(input);
                // There are three failure cases: no response at all (communication error text), a
                // server error (its whole message), or a device that is not a QR approval device.
                // The last one's fallback text is the key itself.
                if (output == null) {
                    errorMessage = GUIUtil.getValue("mobilalkalmazas.ui.settings.communicationerror", "Hiba a kommunikációban! Ellenőrizze internethozzáférését!");
                } else {
                    if (output.isError())
                        errorMessage = output.getWholeMessage();
                    else {
                        if (!output.isQRApprovalDevice()) {
                            errorMessage = GUIUtil.getValue("mobilalkalmazas.ui.qrapproval.error.userNotQrApproval", "mobilalkalmazas.ui.qrapproval.error.userNotQrApproval");
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                GUIUtil.hideProgressDialog();
                if (errorMessage == null) {
                    // R.bool.isMobile picks a full-screen fragment on phones and a confirmation
                    // dialog otherwise.
                    if (getResources().getBoolean(R.bool.isMobile)) {
                        DisableQRApprovalFragment fragment = new DisableQRApprovalFragment();
                        ((SBInnerFrameActivity) getActivity()).switchContentWithBackListener(fragment, SettingsFragment.this);
                    } else {
                        showDisableQRApprovalDialog(inflater);
                    }
                } else {
                    GUIUtil.showAlert(getActivity(), errorMessage, getActivity().getSupportFragmentManager());
                }
            }
        }.execute();
    }

    /**
     * Switches between Hungarian and English and then rebuilds the current screen so every label
     * is fetched again.
     */
    private class LangTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            GUIUtil.showProgressDialog(getActivity());
            // Orientation stays locked while the task runs and is unlocked in onPostExecute, so a
            // rotation cannot recreate the activity mid-switch.
            GUIUtil.lockOrientation(getActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Worked case: with "hu" active, isHu is true, setDeviceLanguage gets false and the
            // language becomes "en". From any other language it gets true and becomes "hu".
            final boolean isHu = LanguageProperties.instance().getLanguage().equals("hu");
            LanguageProperties.setDeviceLanguage(!isHu, getActivity().getBaseContext());
            if (isHu) {
                LanguageProperties.instance().setLanguage("en");
            } else {
                LanguageProperties.instance().setLanguage("hu");
            }
            publishProgress();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // refreshCurrentContent rebuilds the shown content, which refreshes every
            // GUIUtil.getValue label, including the selector text.
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();
            ((SBInnerFrameActivity) getActivity()).refreshCurrentContent();
        }
    }

    /**
     * Records which of the password and PIN dialogs is open, and its typed text, under the keys
     * onCreateView reads. Each open dialog is then dismissed so a fresh one can be built after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (passwordChangeDialog != null && passwordChangeDialog.isShowing()) {
            outState.putBoolean("isPasswordChangeShown", true);
            if (passwordChangeDialog.isShowing()) {
                outState.putString("oldPassword", sbEditTextOldPassword.getText().toString());
                outState.putString("newPassword", sbEditTextNewPassword.getText().toString());
                outState.putString("newPasswordAgain", sbEditTextNewPasswordAgain.getText().toString());
            }
            passwordChangeDialog.dismiss();
        }
        if (pinChangeDialog != null && pinChangeDialog.isShowing()) {
            outState.putBoolean("isPinChangeShown", true);
            if (pinChangeDialog.isShowing()) {
                outState.putString("newPin", sbEditTextNewPin.getText().toString());
                outState.putString("newPinAgain", sbEditTextNewPinAgain.getText().toString());
            }
            pinChangeDialog.dismiss();
        }
    }

    /**
     * Only valid after the password dialog has been shown at least once; before that
     * passwordChangeDialog is null.
     */
    public void hidePasswordChangeDialog() {
        passwordChangeDialog.dismiss();
    }

    @Override
    public boolean needCollapsingToolbar() {
        return false;
    }

    /**
     * Gives the workflow helper this fragment's own manager.
     */
    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Password change is checked first. A result with neither flag set, such as the QR unregister,
     * is ignored. On activation success the app returns to the Settings page and, if not already
     * done, turns off the activation notifier for the selected profile.
     */
    @Override
    public void approvalWorkflowResult(OutputAncestor output) {
        if (isPasswordChange) {
            ChangePasswordTask.endWork(output, this);
            isPasswordChange = false;
        } else if (isActivate) {
            if (output.isSiker()) {
                ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Settings);
                Boolean isDeactivatedByHAZ = ActivationNotificationHelper.getInstance().isDeactivatedByHaz(SBApplication.getAppContext(), Identity.getSelectedProfile().getHaz());
                if (!isDeactivatedByHAZ) {
                    ActivationNotificationHelper.getInstance().deactivateNotifierByHaz(SBApplication.getAppContext(), Identity.getSelectedProfile().getHaz());
                }
                isActivate = false;
            } else {
                // A failure message containing NEMAKTIVALHATOREGISZTRACIO gets a dedicated
                // try-later alert; any other failure shows the server's whole message. Both
                // branches clear isActivate.
                if (output.getWholeMessage().contains("NEMAKTIVALHATOREGISZTRACIO")) {
                    GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.activation.try.again.later",
                            "A regisztráció óta még nem telt el 24 óra, kérjük, próbálkozzon később!"),
                            ((SBInnerFrameActivity) getActivity()).getSupportFragmentManager());
                } else {
                    GUIUtil.showAlert(getActivity(), output.getWholeMessage(), ((SBInnerFrameActivity) getActivity()).getSupportFragmentManager());
                }
                isActivate = false;

            }
        }
    }

    @Override
    public void workflowTaskCallback(OutputAncestor output, int workflowId, int errorCode) {

    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor output, int workflowId, int errorCode) {
        return true;
    }

    /**
     * Shows or hides every partner-program view together. pplinearlayout is only touched when
     * R.bool.isMobile is false.
     */
    public void hidePartnerSettings(boolean hide) {
        partnerContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
        textViewPartnerNotification.setVisibility(hide ? View.GONE : View.VISIBLE);
        textViewPartnerInterests.setVisibility(hide ? View.GONE : View.VISIBLE);
        textViewPartnerDemission.setVisibility(hide ? View.GONE : View.VISIBLE);
        textViewPPMenu.setVisibility(hide ? View.GONE : View.VISIBLE);
        settingsLayout.findViewById(R.id.ppTitle).setVisibility(hide ? View.GONE : View.VISIBLE);
        if(!getResources().getBoolean(R.bool.isMobile)){
            settingsLayout.findViewById(R.id.pplinearlayout).setVisibility(!hide ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Buttons get null listeners in the builder and real ones in onShow. Because of this, pressing
     * the positive button with invalid input leaves the dialog open with field errors, instead of
     * the default dismiss. privateKey is the secret returned by authentication, and it is later
     * used as the old PIN in changePIN.
     */
    private void showPinChangeDialog(final boolean fromHomeScreen, final String privateKey) {
    	View view = View.inflate(getActivity(), R.layout.settings_pin_change, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));

        sbEditTextNewPin = (EditText) view.findViewById(R.id.sbEditTextNewPin);
        sbEditTextNewPin.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.newPinCode", "új PIN"));

        sbEditTextNewPinAgain = (EditText) view.findViewById(R.id.sbEditTextNewPinAgain);
        sbEditTextNewPinAgain.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.newPinCodeAgain", "új PIN újra"));

        if (fromHomeScreen) {
            sbEditTextNewPin.setText(newPin);
            sbEditTextNewPinAgain.setText(newPinAgain);
        }

        pinChangeDialog = new AlertDialog.Builder(getActivity()).setView(view)
                .setTitle(GUIUtil.getValue("mobilalkalmazas.ui.settings.pincodechange", "PIN módosítása"))
                .setPositiveButton(GUIUtil.getValue("mobilalkalmazas.ui.settings.modify", "Módosítás"), null)
                .setNegativeButton(GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "Mégse"), null).create();

        DialogInterface.OnShowListener osl = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final AlertDialog ad = (AlertDialog) dialog;
                Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GUIUtil.hideSoftKeyboard(v);
                        dialog.dismiss();
                    }
                });
                b.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View view) {
                		GUIUtil.hideSoftKeyboard(view);
                		// All three checks always run, so several errors can show at once.
                		// Example: "123" and "124" sets the mismatch error on the second field and
                		// the 6-8 length error on the first, and no change is made.
                		boolean equals = true;
                        String newPin = sbEditTextNewPin.getText().toString();
                        String newPinAgain = sbEditTextNewPinAgain.getText().toString();
                        if (!newPin.equals(newPinAgain)) {
                            sbEditTextNewPinAgain.setError(GUIUtil.getValue("mobilalkalmazas.ui.settings.pinsnotequalserror", "A két PIN nem egyezik meg!"));
                            equals = (false);
                        }
                        // The length range is inclusive: 6 and 8 digits pass, 5 and 9 fail.
                        if (newPin.length() < 6 || newPin.length() > 8) {
                            sbEditTextNewPin.setError(GUIUtil.getValue("mobilalkalmazas.ui.settings.pinlengtherror", "A PIN kód csak 6-8 jegyű lehet!"));
                            equals = (false);
                        }
                        
                        // The PIN goes through AppUtil.validatePINCode even when an earlier check
                        // has already failed; its error replaces the length error on the same
                        // field.
                        boolean isValid = AppUtil.validatePINCode(newPin);
                        if (!isValid) {
                            sbEditTextNewPin.setError(GUIUtil.getValue("mobilalkalmazas.ui.pin.noSecure", "A megadott PIN kód túl egyszerű. Kérjük, ne használjon növekvő vagy csökkenő számsort és egyforma számokat!"));
                            equals = (false);
                        }

                        if (equals) {
                        	// Only after all checks pass: the key is re-stored under the new PIN,
                        	// the success alert is shown and the PIN-reset notification preference
                        	// is set to on.
                        	changePIN(privateKey, newPin);
                            isPinChange = true;
                            pinChangeDialog.dismiss();
                            String title = GUIUtil.getValue("mobilalkalmazas.ui.settings.pincodechange", "PIN módosítás");
                            String message = GUIUtil.getValue("mobilalkalmazas.ui.settings.success", "A PIN kód módosítása sikeres.");
                            GUIUtil.showAlert(getActivity(), title, message, getActivity().getSupportFragmentManager());
                            PinNotificationSharedPreferences.savePinSwitchState(getActivity(), true);
                            dialog.dismiss();
                        }
                	}
                });

            }
        };

        pinChangeDialog.setOnShowListener(osl);
        pinChangeDialog.show();

    }

    /**
     * Demo twin of showPinChangeDialog, with the same validation. On success it only shows the
     * alert: no key is re-stored, no PIN length or notification preference is saved, and no
     * earlier input is refilled.
     */
    private void showDemoPinChangeDialog() {
    	View view = View.inflate(getActivity(), R.layout.settings_pin_change, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));

        sbEditTextNewPin = (EditText) view.findViewById(R.id.sbEditTextNewPin);
        sbEditTextNewPin.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.newPinCode", "új PIN"));

        sbEditTextNewPinAgain = (EditText) view.findViewById(R.id.sbEditTextNewPinAgain);
        sbEditTextNewPinAgain.setHint(GUIUtil.getValue("mobilalkalmazas.ui.settings.newPinCodeAgain", "új PIN újra"));

        pinChangeDialog = new AlertDialog.Builder(getActivity()).setView(view)
                .setTitle(GUIUtil.getValue("mobilalkalmazas.ui.settings.pincodechange", "PIN módosítása"))
                .setPositiveButton(GUIUtil.getValue("mobilalkalmazas.ui.settings.modify", "Módosítás"), null)
                .setNegativeButton(GUIUtil.getValue("mobilalkalmazas.ui.common.cancel", "Mégse"), null).create();

        DialogInterface.OnShowListener osl = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final AlertDialog ad = (AlertDialog) dialog;
                Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                ad.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GUIUtil.hideSoftKeyboard(v);
                        dialog.dismiss();
                    }
                });
                b.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View view) {
                		GUIUtil.hideSoftKeyboard(view);
                		boolean equals = true;
                        String newPin = sbEditTextNewPin.getText().toString();
                        String newPinAgain = sbEditTextNewPinAgain.getText().toString();
                        if (!newPin.equals(newPinAgain)) {
                            sbEditTextNewPinAgain.setError(GUIUtil.getValue("mobilalkalmazas.ui.settings.pinsnotequalserror", "A két PIN nem egyezik meg!"));
                            equals = (false);
                        }
                        if (newPin.length() < 6 || newPin.length() > 8) {
                            sbEditTextNewPin.setError(GUIUtil.getValue("mobilalkalmazas.ui.settings.pinlengtherror", "A PIN kód csak 6-8 jegyű lehet!"));
                            equals = (false);
                        }
                        
                        boolean isValid = AppUtil.validatePINCode(newPin);
                        if (!isValid) {
                            sbEditTextNewPin.setError(GUIUtil.getValue("mobilalkalmazas.ui.pin.noSecure", "A megadott PIN kód túl egyszerű. Kérjük, ne használjon növekvő vagy csökkenő számsort és egyforma számokat!"));
                            equals = (false);
                        }

                        if (equals) {
                            isPinChange = true;
                            pinChangeDialog.dismiss();
                            String title = GUIUtil.getValue("mobilalkalmazas.ui.settings.pincodechange", "PIN módosítás");
                            String message = GUIUtil.getValue("mobilalkalmazas.ui.settings.success", "A PIN kód módosítása sikeres.");
                            GUIUtil.showAlert(getActivity(), title, message, getActivity().getSupportFragmentManager());
                            dialog.dismiss();
                        }
                	}
                });
            }
        };

        pinChangeDialog.setOnShowListener(osl);
        pinChangeDialog.show();
    }

    /**
     * The initial account comes from the profile's account number with spaces and hyphens removed,
     * e.g. "12 34-56" becomes "123456". The wrong-PIN limit and PIN length are read per profile.
     * Fingerprint is offered only when the device, the settings flag and the stored per-profile
     * flag all allow it.
     */
    private void pinChange() {
        Identity.setIsInitialAccount(Identity.getSelectedProfile().getAccountNumber().replace(" ", "").replace("-", ""));
        final String secretData = Identity.getSelectedProfile().getHaz();
        int max = MobilePropertiesSharePreferences.getMaxWrongPin(getActivity(), secretData);
        int n = RegistrationSharedPreferences.getPinLength(getActivity(), secretData);
        final boolean isFingerEnabled = AppUtil.isFingerprintEnabled(getActivity()) && TouchIdSharedPreferences.isTouchEnabledInSettings(Identity.getSelectedProfile().getHaz()) && MobilePropertiesSharePreferences.isTouchIdEnabled(getActivity(), secretData);
        AuthenticationManager am = new AuthenticationManager(getActivity(), secretData, max, isFingerEnabled, n, new AuthenticationCallback() {
            @Override
            public void onAuthenticationSuccess(final String secretData, boolean isEnabled) {
                // Opens the PIN dialog with the secret returned by authentication, which changePIN
                // needs to re-store the key.
                showPinChangeDialog(true, secretData);
            }

            @Override
            public void onCloseWithoutAuthentication() {

            }

            @Override
            public void onTooMuchPINTry() {
                // Too many wrong PINs removes the registration through AppUtil.
                AppUtil.tooMuchPinDeleteRegistration(getActivity(), null, null);
            }

            @Override
            public void onFingerPrintDeleted() {

            }
        });
        am.authenticate();
    }

    /**
     * Demo PIN change: runs authentication with fixed demo arguments after clearing the PIN
     * counter. The demo dialog is opened from onTooMuchPINTry; the success callback does nothing.
     */
    private void demoPinChange() {
        AuthenticationManager am = new AuthenticationManager(getActivity(), "0", 0, false, 6, new AuthenticationCallback() {
            @Override
            public void onAuthenticationSuccess(String secretData, boolean isEnabled) {

            }

            @Override
            public void onCloseWithoutAuthentication() {

            }

            @Override
            public void onTooMuchPINTry() {
                showDemoPinChangeDialog();
            }

            @Override
            public void onFingerPrintDeleted() {

            }
        }, false);
        am.deletePinCounterFromSharedPreferences();
        am.authenticate();
    }

    /**
     * Stores the private key for the current profile under newPin, using oldPin to open it. Only
     * then is the new length saved, which pinChange passes to AuthenticationManager the next time
     * it runs.
     */
    private void changePIN(final String oldPin,final String newPin) {
    	PrivateKeyPinManager pin = new PrivateKeyPinManager(getContext());
    	String secretData = Identity.getSelectedProfile().getHaz();
        pin.setPrivateKeyWithPin(newPin, secretData, oldPin);
        RegistrationSharedPreferences.savePinLength(getActivity(), secretData, newPin.length());
    }
}
