/*
 * Runs the registration wizard: a swipe-locked view pager of step fragments with a stepper bar,
 * where each step reports back through the manager interface and fills this fragment's fields
 * (password, account number, user name, PIN, key pair, selected haz, pkm token). The steps are
 * authenticate, auth result, PIN, PIN confirm, a touch step only when fingerprint use is possible,
 * then the result page. On the fingerprint path, startEncrypt shows a pronouncement overlay, and
 * afterPronouncement either encrypts the private key through KeystoreManager or starts
 * SBRegAsyncTask without encryption. The server reply comes back through workflowTaskCallback into
 * endRegistration. That method either opens the SMS approval dialog or saves the new profile and
 * dates, then moves to the result page.
 */
package hu.galneto.otpdirekt.framework.customGUI.registration;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.registration.Output_SBREGISZTRACIO;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.FragmentTag;
import hu.galneto.otpdirekt.framework.RegistrationActivity;
import hu.galneto.otpdirekt.framework.RequestCode;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBStepper;
import hu.galneto.otpdirekt.framework.customGUI.components.SBStepperCallback;
import hu.galneto.otpdirekt.framework.customGUI.components.SBStepperManager;
import hu.galneto.otpdirekt.framework.customGUI.helpers.ActivationNotificationHelper;
import hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper;
import hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint.FingerprintCallback;
import hu.galneto.otpdirekt.framework.customGUI.registration.fingerprint.KeystoreManager;
import hu.galneto.otpdirekt.framework.customGUI.registration.privatekeystore.PrivateKeyPinManager;
import hu.galneto.otpdirekt.framework.customGUI.smsdialog.SmsCodeEntryDialogNew;
import hu.galneto.otpdirekt.framework.menuhandler.SBProfile;
import hu.galneto.otpdirekt.framework.workflow.SBREGKARBHelper;
import hu.galneto.otpdirekt.framework.workflow.WorkflowListener;
import hu.galneto.otpdirekt.functions.other.TouchPronouncement.TouchPronouncementFragment;
import hu.galneto.otpdirekt.functions.other.settings.PinNotificationSharedPreferences;
import hu.galneto.otpdirekt.functions.partneroffer.PartnerPreferences;
import hu.galneto.otpdirekt.util.AppUtil;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.GUIUtil;
import hu.galneto.otpdirekt.util.RateUtil;
import hu.galneto.otpdirekt.util.Root;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RegistrationContainerFragment extends Fragment implements SBStepperCallback, SBStepperManager, FingerprintCallback, ViewPager.OnPageChangeListener, WorkflowListener {

    public static final String TAG = "RegistrationContainerFragment";

    private SBStepper stepper;

    private RegistrationController registrationController;
    private List<RegistrationStepFragment> fragments;
    private SwipeLockedViewPager swipeLockedViewPager;
    private RegistrationStepAdapter adapter;

    private boolean isRooted;

    private String password;
    private String accountNumber;
    private String firstPin;
    private String privateKey;
    private String publicKey;
    private OutputAncestor output;
    private String selectedHaz;
    private String pkmToken;

    private boolean isTouchAuth;

    private String userName;

    // PRONOUNCEMENT vars
    private NestedScrollView pronouncementScrollView;
    private FrameLayout pronouncementFrame;
    public boolean inPronouncement = false;

    private PrivateKeyPinManager pinManager;

    private boolean isSuccess;

    private KeystoreManager keystoreManager;

    /**
     * Static, so the value set through setTouchSwitchIsChecked is shared by every instance and
     * outlives any one fragment.
     */
    private static boolean touchSwitchIsChecked = true;


    public RegistrationContainerFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflated with no parent, so the layout root's own layout params are not applied until
        // the system attaches the returned view.
        final View view = View.inflate(getActivity(), R.layout.fragment_registration_container, null);

        // The host activity must implement RegistrationController; any other activity makes this
        // cast throw ClassCastException.
        registrationController = (RegistrationController) getActivity();

        // keystoreManager must be decided here, before getSteps runs, because getSteps uses it to
        // choose whether to add the touch step. Below API 23, or when construction throws
        // VerifyError or SecurityException, it stays null. A null manager removes the touch step
        // and makes continueWithYesAnswer do nothing.
        try {
            if (android.os.Build.VERSION.SDK_INT >= 23)
                keystoreManager = new KeystoreManager(getActivity(), null, this);
            else {
                keystoreManager = null;
            }
        } catch (VerifyError | SecurityException e) {
            e.printStackTrace();
            keystoreManager = null;
        }

        swipeLockedViewPager = (SwipeLockedViewPager) view.findViewById(R.id.viewPager);

        swipeLockedViewPager.addOnPageChangeListener(this);
        stepper = (SBStepper) view.findViewById(R.id.stepper);

        stepper.setSBStepperCallback(this);

        stepper.setNextButtonTitle(
                GUIUtil.getValue("mobilalkalmazas.ui.registration.login.nextButton.title", "Tov\u00e1bb"),
                true);

        List<RegistrationStepFragment> steps = getSteps();
        // The stepper count follows the list actually built, so it is 5 without the touch step and
        // 6 with it.
        stepper.setSteps(steps.size());

        // On API 26 and up the pages go to the activity's fragment manager, and below that to the
        // child manager; a NoSuchMethodError falls back to getFragmentManager. showSMSDialog
        // repeats the same choice.
        try {
            if (android.os.Build.VERSION.SDK_INT >= 26)
                adapter = new RegistrationStepAdapter(getActivity().getFragmentManager(), steps);
            else
                adapter = new RegistrationStepAdapter(getChildFragmentManager(), steps);
        } catch (NoSuchMethodError e) {
            adapter = new RegistrationStepAdapter(getFragmentManager(), steps);
        }

        swipeLockedViewPager.setAdapter(adapter);

        // ViewPager does not call onPageSelected for the first page, so the first step's toolbar
        // title is set here by hand.
        if (0 != steps.size()) {
            registrationController.setToolbarTitle(steps.get(0).getToolbarTitle());
        }

        pinManager = new PrivateKeyPinManager(getActivity());

        // The root check runs once per view creation and is cached for isRooted().
        isRooted = Root.isDeviceRooted(getActivity());

        pronouncementFrame = (FrameLayout) view.findViewById(R.id.pronouncementFrame);

        pronouncementScrollView = (NestedScrollView) view.findViewById(R.id.pronouncementScrollView);


        return view;
    }

    /**
     * Besides returning the list, this assigns the fragments field. nextButtonClicked,
     * goToNextStep, onPageSelected, onBackPressed and successEncryptEnd all index that field by
     * pager position, so the list order must match the adapter's page order.
     */
    private List<RegistrationStepFragment> getSteps() {
        fragments = new ArrayList<>();

        AuthenticateFragment loginFragment = new AuthenticateFragment();
        loginFragment.setStepperManager(this);
        AuthResultFragment authResultFragment = new AuthResultFragment();
        authResultFragment.setStepperManager(this);
        PinFragment pinFragment = new PinFragment();
        pinFragment.setStepperManager(this);
        PinConfirmFragment pinConfirmFragment = new PinConfirmFragment();
        pinConfirmFragment.setStepperManager(this);
        TouchFragment touchFragment = new TouchFragment();
        touchFragment.setStepperManager(this);
        RegistrationConfirmFragment registrationConfirmFragment = new RegistrationConfirmFragment();
        registrationConfirmFragment.setStepperManager(this);
        RegistrationResultFragment registrationResultFragment = new RegistrationResultFragment();
        registrationResultFragment.setStepperManager(this);

        fragments.add(loginFragment);
        fragments.add(authResultFragment);
        fragments.add(pinFragment);
        fragments.add(pinConfirmFragment);

        // Both conditions are checked once, when the view is built; if fingerprint setup changes
        // later, the step count does not change.
        if (null != keystoreManager && isFingerprintEnabled()) {
            fragments.add(touchFragment);
        }

        fragments.add(registrationResultFragment);

        return fragments;
    }

    /**
     * Compares Build.MODEL with a fixed set of model names; a match makes isFingerprintEnabled
     * return false before the fingerprint service is even asked.
     */
    private boolean isA5orA3() {
        String model = android.os.Build.MODEL;
        if (model.toUpperCase().equals("SM-A500F") || model.equals("SM-A500FU") || model.equals("SM-A500M")
                || model.equals("SM-A500Y") || model.equals("SM-A500YZ") || model.equals("SM-A500F1")
                || model.equals("SM-A500K") || model.equals("SM-A500S") || model.equals("SM-A500FQ")) {
            return true;
        } else if (model.equals("SM-A300F")) {
            return true;
        } else return false;
    }

    /**
     * The output either asks for further approval or finishes the flow. An approval request opens
     * the SMS dialog and leaves the pager on the current page. Otherwise isError decides
     * isSuccess, the success path saves everything locally, and both results are stored and the
     * pager moves to the result page.
     */
    protected void endRegistration(final OutputAncestor output) {

        if (output.isJovahagyasszukseges()) {
            showSMSDialog();
        } else {
            boolean isSiker = !output.isError();
            setSuccess(isSiker);

            if (isSiker) {
                // No profile in the session means this is the first one on the device, so the PIN
                // notification switch is turned on.
                if (Session.getProfiles() == null || Session.getProfiles().size() == 0) {
                    PinNotificationSharedPreferences.savePinSwitchState(getActivity(), true);
                }

                Drawable profilePic = generateProfilePicture(userName);

                PartnerPreferences.saveRegAzon(getActivity(), pkmToken, selectedHaz);

                // The cast assumes the reply is an Output_SBREGISZTRACIO; workflowTaskCallback
                // only passes outputs already cast to that type.
                String accessToken = ((Output_SBREGISZTRACIO) output).getAccessToken();

                // isTouchAuth is whatever the steps set through setTouchAuth before the request;
                // it defaults to false.
                SBProfile sbProfile = new SBProfile(userName, selectedHaz, accountNumber, accessToken, profilePic, false, isTouchAuth);

                // user mentése
                RegistrationSharedPreferences.saveUserData(getActivity(), sbProfile);
                RegistrationSharedPreferences.saveSelectedHaz(getActivity(), selectedHaz);

                Identity.setSelectedProfile(sbProfile);
                List<SBProfile> profiles = Session.getProfiles();

                // The rating dates are written only for the first registration on the device. For
                // example, a registration on day D stores D as the registration date and D plus 7
                // days as the first reminder date.
                if (!RateUtil.retrieveIsAlreadyRegistered(getActivity())) {
                    String actualDate = DateUtil.inputDateFormat(new Date());

                    // registration date
                    RateUtil.saveIsRegisteredFirst(getActivity(), true);
                    RateUtil.saveRateRegistrationDate(getActivity(), actualDate);

                    // first reminderDate
                    Date reminderDate = RateUtil.setReminderDateByDays(actualDate, 7);
                    String reminderString = DateUtil.inputDateFormat(reminderDate);
                    RateUtil.saveRateReminderDate(getActivity(), reminderString);
                }

                // regisztráció ideje
                String currentDateToFormat = DateUtil.inputLongDotDateFormatEn(new Date());
                RegistrationSharedPreferences.saveRegistrationDateByHaz(getActivity(), currentDateToFormat, selectedHaz);

                // Any status other than "aktiv", compared without case, adds an activation
                // notifier for this haz.
                if (!UserActivationHelper.getRegisztracioStatuszPreferences(selectedHaz).toLowerCase().equals("aktiv")) {
                    ActivationNotificationHelper.getInstance().addActivationNotifierWithHaz(getActivity(), true, selectedHaz);
                }

                // Marks as selected only the profiles whose haz equals selectedHaz and clears the
                // flag on all others.
                for (int i = 0; i < profiles.size(); i++) {
                    SBProfile profile = profiles.get(i);
                    boolean selectedState = profile.getHaz().equals(selectedHaz);
                    Session.getProfiles().get(i).setSelected(selectedState);
                }

                new SBREGKARBHelper(getActivity()).saveValuesAtRegistration();
            }

            // The output is stored on both success and failure, because goToNextStep passes it
            // with isSuccess to the result page.
            setOutput(output);
            goToNextStep();
        }
    }

    /**
     * Shows the SMS approval dialog as a fragment. This fragment is passed as the task's listener
     * and set as the dialog's target with the APPROVE_FRAGMENT request code.
     * commitAllowingStateLoss lets the add go through even if the activity state was already
     * saved.
     */
    private void showSMSDialog() {
        approveFragment = new SmsCodeEntryDialogNew();
        approveFragment.setTask(new SmsCodeEntryDialogNew.ConfirmTask(), this, selectedHaz);
        approveFragment.setTargetFragment(this, RequestCode.APPROVE_FRAGMENT.getValue());
        try {
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                getActivity().getFragmentManager().beginTransaction().add(approveFragment, FragmentTag.SMS_APPROVE.getValue()).commitAllowingStateLoss();
            } else
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                getChildFragmentManager().beginTransaction().add(approveFragment, FragmentTag.SMS_APPROVE.getValue()).commitAllowingStateLoss();
            } else {
                approveFragment.show(getChildFragmentManager(), FragmentTag.SMS_APPROVE.getValue());
            }
        } catch (NoSuchMethodError e) {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                getFragmentManager().beginTransaction().add(approveFragment, FragmentTag.SMS_APPROVE.getValue()).commitAllowingStateLoss();
            }else{
                approveFragment.show(getFragmentManager(), FragmentTag.SMS_APPROVE.getValue());
            }
        }
    }

    /**
     * Holds the most recent approval dialog; each showSMSDialog call replaces it with a new
     * instance.
     */
    private SmsCodeEntryDialogNew approveFragment;

    public void setOutput(OutputAncestor output) {
        this.output = output;
    }

    protected boolean isRooted() {
        return isRooted;
    }

    protected String getPassword() {
        return password;
    }

    protected String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public boolean isTouchAuth() {
        return isTouchAuth;
    }

    public void setTouchAuth(boolean touchAuth) {
        isTouchAuth = touchAuth;
    }

    /**
     * True only when the model is not excluded, the phone is not banned, FingerprintManager is
     * available, USE_FINGERPRINT is granted, hardware is detected and at least one fingerprint is
     * enrolled. Any exception, or a missing class or method on an older platform, is swallowed and
     * gives false.
     */
    @Override
    public boolean isFingerprintEnabled() {
        boolean fingeprintEnabled = false;

        if (isA5orA3())
            return false;

        if (AppUtil.isBannedPhone()) {
            return false;
        }

        try {
            FingerprintManager fingerprintManager = getActivity().getSystemService(FingerprintManager.class);

            if (fingerprintManager != null) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT)
                        != PackageManager.PERMISSION_GRANTED) {
                } else {
                    if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                        fingeprintEnabled = true;
                    }
                }
            }
        } catch (Exception e) {
        } catch (NoClassDefFoundError e) {
        } catch (java.lang.NoSuchMethodError e) {
        }

        return fingeprintEnabled;
    }

    @Override
    public void startSBREGISZTRACIO(boolean encryptSuccess) {
        // The thread-pool executor runs the task at once instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        SBRegAsyncTask asyncTask = new SBRegAsyncTask(this, encryptSuccess);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void setPkmToken(String pkmToken) {
        this.pkmToken = pkmToken;
    }

    /**
     * The current step decides whether to advance; this only forwards the click, and a position
     * past the list end is ignored.
     */
    @Override
    public void nextButtonClicked() {
        int currentPos = swipeLockedViewPager.getCurrentItem();

        if (currentPos >= fragments.size()) {
            return;
        }
        RegistrationStepFragment fragment = fragments.get(currentPos);
        fragment.nextButtonClicked();
    }

    @Override
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    @Override
    public String getFirstPin() {
        return firstPin;
    }

    /**
     * Needs firstPin and selectedHaz set first. Each call makes a new key pair and overwrites the
     * stored key strings, so continueWithYesAnswer encrypts whichever private key was made last.
     */
    @Override
    public void savePrivateKeyWithPin() {
        KeyPair kp = pinManager.generateKeys();
        privateKey = pinManager.getPrivateKeyStringFromKeyPair(kp);
        publicKey = pinManager.getPublicKeyStringFromKeyPair(kp);
        pinManager.setPrivateKeyWithPin(firstPin, selectedHaz, privateKey);

        EQLLogger.log("savePrivateKeyWithPin");
    }

    @Override
    public String getPrivateKey() {
        return privateKey;
    }

    @Override
    public String getPublicKey() {
        return publicKey;
    }

    @Override
    public void setFirstPin(String firstPin) {
        this.firstPin = firstPin;
    }

    @Override
    public void decryptFinished(final String keyCodeStr) {

    }

    /**
     * Needs an AppCompatActivity host, since it uses the support fragment manager. The
     * pronouncement page replaces the frame's content and goes on the back stack. The stepper is
     * hidden and inPronouncement stays true until afterPronouncement runs.
     */
    @Override
    public void startEncrypt() {
        FragmentManager fragmentManager = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TouchPronouncementFragment touchPronouncementFragment = new TouchPronouncementFragment();
        Bundle args = new Bundle();
        args.putString("hazkey", selectedHaz);
        args.putInt("fromkey", 1);
        touchPronouncementFragment.setArguments(args);
        touchPronouncementFragment.setContainerFragment(this);
        fragmentTransaction.replace(R.id.pronouncementFrame, touchPronouncementFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        stepper.setVisibility(View.GONE);
        pronouncementScrollView.setVisibility(View.VISIBLE);

        inPronouncement = true;
    }

    @Override
    public void onCancelClicked() {

    }

    @Override
    public void noEnrolledFingerprints() {

    }

    @Override
    public void onKeyPermanentlyInvalidatedException() {

    }

    @Override
    public void setSelectedHaz(String selectedHaz) {
        this.selectedHaz = selectedHaz;
    }

    @Override
    public String getSelectedHaz() {
        return selectedHaz;
    }

    @Override
    public void nextButtonEnabled() {
        stepper.setNextButtonEnabled(true);
    }

    @Override
    public void nextButtonDisabled() {
        stepper.setNextButtonEnabled(false);
    }

    @Override
    public void goToNextStep() {
        GUIUtil.hideSoftKeyboard(getActivity());
        int currentPos = swipeLockedViewPager.getCurrentItem();

        if (currentPos >= fragments.size()) {
            return;
        }
        swipeLockedViewPager.setCurrentItem(currentPos + 1);
        RegistrationStepFragment fragment = fragments.get(currentPos + 1);

        if (fragment instanceof RegistrationResultFragment) {
            ((RegistrationResultFragment) fragment).setResultData(isSuccess, output);
        }
    }

    @Override
    public void backToIntro() {
        Session.logout();
        if (Session.getProfiles() == null || Session.getProfiles().size() == 0) {
            registrationController.backToIntro();
        } else {
            swipeLockedViewPager.setCurrentItem(0);
            ((AuthenticateFragment) fragments.get(0)).clearFocus();
        }
    }

    @Override
    public void goToLogin() {
        Session.logout();

        Activity activity = getActivity();
        Intent loginIntent = new Intent(activity, SBOuterFrameActivity.class);
        startActivity(loginIntent);

        if (getActivity() instanceof RegistrationActivity)
            getActivity().finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        EQLLogger.log("goToNextStep: " + position);

        RegistrationStepFragment fragment = fragments.get(position);

        if (fragment == null) {
            return;
        }

        stepper.stepChanged(position);

        registrationController.setToolbarTitle(fragment.getToolbarTitle());

        stepper.setNextButtonTitle(fragment.getNextButtonTitle(), fragment.needNextButton());

        if (fragment instanceof PinFragment) {
            PinFragment pinFragment = (PinFragment) fragment;
            String mainTitle = pinFragment.getMainTitle();
            String subTitle = pinFragment.getSubTitle();

            registrationController.largeToolbar(mainTitle, subTitle);
        } else {
            registrationController.smallToolbar();
        }

        if (fragment.defaultNextButtonStatus())
            nextButtonEnabled();
        else
            nextButtonDisabled();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void workflowTaskCallback(final OutputAncestor output, final int requestCode, final int resultCode) {

        if (null == output)
            return;

        Output_SBREGISZTRACIO regiszOutput = (Output_SBREGISZTRACIO) output;
        endRegistration(regiszOutput);
    }

    /**
     * Builds an initials avatar: the first letter of each space-separated word, kept to at most
     * two and upper-cased. For example, "Kiss Anna Maria" gives "KAM", which is cut to "KA", and
     * "Anna" gives "A". A null name or an empty word makes charAt or split throw, and the generic
     * person icon is used instead.
     */
    private Drawable generateProfilePicture(final String name) {
        Drawable drawable;

        try {
            String fullName = GUIUtil.removeDoubleSpaces(name);
            String[] profNames = fullName.split(" ");
            String profileName = "";
            for (int i = 0; i < profNames.length; i++) {
                profileName += profNames[i].charAt(0);
            }

            if (profileName.length() == 1) {
                profileName = profileName.toUpperCase();
            } else {
                profileName = profileName.substring(0, 2).toUpperCase();
            }

            drawable = GUIUtil.createCharactersDrawable(getActivity(), profileName, GUIUtil.getPx(getActivity(), 600),
                    Color.WHITE, getActivity().getResources().getColor(R.color.blue),
                    GUIUtil.getPx(getActivity(), 270), GUIUtil.getPx(getActivity(), 27));
        } catch (Exception ex) {
            drawable = getResources().getDrawable(R.drawable.ic_person_green_24dp);
        }

        return drawable;
    }

    // PRONOUNCEMENT TOUCH
    public void afterPronouncement(boolean isYesAnswer) {
        // Hides the overlay and shows the stepper again. A yes answer encrypts the private key,
        // with the result coming back through successEncryptEnd or failedEncrypt; a no answer
        // starts registration without encryption.
        pronouncementScrollView.setVisibility(View.GONE);
        stepper.setVisibility(View.VISIBLE);
        inPronouncement = false;
        if (isYesAnswer) {
            continueWithYesAnswer();
        } else {
            continueWithNoAnswer();
        }
    }

    public void continueWithYesAnswer() {
        // Uses the key from savePrivateKeyWithPin, so that method must run before the
        // pronouncement is answered.
        if (null != keystoreManager)
            keystoreManager.startEncrypt(getPrivateKey(), selectedHaz);
    }

    public void continueWithNoAnswer() {
        startSBREGISZTRACIO(false);
    }

    public void afterPronouncementBack() {
        // Only restores the stepper and overlay visibility; it neither answers the pronouncement
        // nor starts registration.
        pronouncementScrollView.setVisibility(View.GONE);
        stepper.setVisibility(View.VISIBLE);
    }

    public static void setTouchSwitchIsChecked(boolean touchSwitchIsChecked) {
        RegistrationContainerFragment.touchSwitchIsChecked = touchSwitchIsChecked;
    }


    public boolean onBackPressed() {
        // Returns true when it handled the press by moving back one page, and false on the first
        // page or the result page so the host handles it. Leaving a PinFragment page also clears
        // its PIN field.
        int currentPos = swipeLockedViewPager.getCurrentItem();

        if (currentPos > 0) {
            RegistrationStepFragment fragment = fragments.get(currentPos);

            if (fragment instanceof RegistrationResultFragment) {
                return false;
            }

            swipeLockedViewPager.setCurrentItem(currentPos - 1);

            if (fragment instanceof PinFragment) {
                PinFragment pinFragment = (PinFragment) fragment;
                pinFragment.clearPinEditText();
            }

            return true;
        }

        return false;
    }

    @Override
    public void successEncryptEnd(String resultString) {
        EQLLogger.log("successEncryptEnd");

        // Only the first TouchFragment in the list is told; when there is no touch step, nothing
        // happens.
        for (RegistrationStepFragment fragment : fragments) {
            if (fragment instanceof TouchFragment) {
                ((TouchFragment) fragment).successEncrypt();
                break;
            }
        }
    }

    @Override
    public void failedEncrypt() {
        EQLLogger.log("failedEncrypt");
    }
}
