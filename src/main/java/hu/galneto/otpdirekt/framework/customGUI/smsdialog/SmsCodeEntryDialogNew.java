/*
 * A dialog fragment that collects an SMS confirmation code, sends it to the server on a background
 * task and reports the outcome to a WorkflowListener. The caller must install a ConfirmTask and
 * listener with setTask before the dialog resumes, or onResume dismisses it. An OK tap with at
 * least six characters runs the task, whose onPostExecute calls taskFinished on the UI thread;
 * success dismisses the dialog and reports CONFIRMED, while an error shows messages and installs a
 * fresh task. Cancel, or a dismissal before any result, reports CANCEL, and resultReported keeps
 * that from being sent twice. The nested edit text trims pasted text down to an eight-digit code.
 */
package hu.galneto.otpdirekt.framework.customGUI.smsdialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirekt.communication.session.Identity;
import hu.galneto.otpdirekt.communication.webservice.WSUtil;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.RequestCode;
import hu.galneto.otpdirekt.framework.ResultCode;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.UserActivationHelper;
import hu.galneto.otpdirekt.framework.customGUI.registration.RegistrationSharedPreferences;
import hu.galneto.otpdirekt.framework.workflow.WorkflowListener;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeEntryDialogNew extends DialogFragment implements SMSReader.Callback {

    /**
     * Prefilled when the server is simulated; its eight characters pass both the six-character OK
     * check and the eight-character editor-action check.
     */
    public static final String dummySMSCode = "12345678";

    private SBEditText smsCode;
    private Button okButton;
    /**
     * Single-use background request; null means nothing can be sent, which makes the OK tap do
     * nothing and onResume close the dialog.
     */
    private ConfirmTask mTask;
    /**
     * True from the OK tap until taskFinished; onResume uses it to show the progress dialog again
     * after onPause hid it.
     */
    private boolean taskStarted = false;
    /**
     * Set once CONFIRMED or CANCEL has gone to the listener, so onDismiss does not send a second
     * CANCEL.
     */
    private boolean resultReported = false;

    /**
     * Static, so it holds whatever the most recent instance wrote, not the state of this instance
     * alone.
     */
    public static boolean isSMSDialogShown = false;
    
    private SMSReader smsReader;

    /**
     * Not read here except to pass it on to UserActivationHelper when a result arrives.
     */
    private String haz;

    public String getHaz() {
        return haz;
    }

    public void setHaz(String haz) {
        this.haz = haz;
    }

    WorkflowListener listener;

    /**
     * Links the task back to this fragment so onPostExecute can reach taskFinished; this overload
     * also replaces haz.
     */
    public void setTask(final ConfirmTask newTask, final WorkflowListener listener, String haz) {
        mTask = newTask;
        this.haz = haz;
        this.listener = listener;
        mTask.setFragment(this);
    }

    /**
     * Same wiring as the three-argument overload, but haz keeps its earlier value, null if never
     * set.
     */
    public void setTask(final ConfirmTask newTask, final WorkflowListener listener) {
        mTask = newTask;
        this.listener = listener;
        mTask.setFragment(this);
    }

    public void setWorkFlowListener(final WorkflowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sms_code_entry_dialog_new, container);
        // requestFeature has to run before the window gets its content, which DialogFragment sets
        // only after onCreateView returns; the zero-colour background makes the window transparent
        // around the layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Both the dialog and the fragment are made non-cancelable and outside taps are ignored,
        // so back presses and stray touches do not close it; the buttons and the result handling
        // do.
        getDialog().setCancelable(false);
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        setIsSMSDialogShown(true);
        smsCode = (SBEditText) view.findViewById(R.id.smsdialog_password);


        EQLLogger.logError("sms shown: " + this);
        // Posted so the keyboard request runs once the field is attached; the catch covers
        // getActivity() returning null if the fragment detached before the post ran.
        smsCode.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager keyboard = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(smsCode, InputMethodManager.SHOW_IMPLICIT);
                } catch (NullPointerException e) {
                    EQLLogger.logError(e.getMessage());
                }
            }
        });


        okButton = (Button) view.findViewById(R.id.smsdialog_okbutton);
        okButton.setPadding(0, 0, 0, 0);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = smsCode.getText().toString();
                TextView errorTextView = (TextView) view.findViewById(R.id.smsdialog_desc_paste);
                // Inputs under six characters are rejected locally with no request; the text
                // watcher already caps input at eight.
                if (code.length() < 6) {
                    displayError(getDialog().getWindow().getDecorView(),
                            GUIUtil.getValue("mobilalkalmazas.ui.smsdialog.wrongSMSIdentifier", "Hibás SMS azonosító"));
                } else {
                    Identity.setLastIdentification(null);
                    errorTextView.setVisibility(View.GONE);
                    GUIUtil.hideSoftKeyboard(getActivity(), okButton);
                    // The request carries the typed code, a false flag and the app id stored in
                    // RegistrationSharedPreferences.
                    final Input_JOVAHAGYASKULDES input =
                            new Input_JOVAHAGYASKULDES(code,false,RegistrationSharedPreferences.getAppId(getActivity()));
                    // taskStarted keeps a second tap from starting another request. After
                    // an error, taskFinished installs a fresh ConfirmTask, because an AsyncTask
                    // can run only once.
                    if (mTask != null && !taskStarted) {
                        GUIUtil.showProgressDialog(getActivity());

                        taskStarted = true;
                        mTask.execute(input);
                    }
                }
            }
        });

        final Button cancelButton = (Button) view.findViewById(R.id.smsdialog_cancelbutton);
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the resulting onDismiss skips its own CANCEL report; this
                // handler sends CANCEL itself below.
                resultReported = true;
                dismiss();
                GUIUtil.hideSoftKeyboard(getActivity(), cancelButton);
                GUIUtil.hideSoftKeyboard(getActivity(), smsCode);
                // Forces the activity's soft keyboard hidden so it does not stay open once the
                // dialog is gone.
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                setIsSMSDialogShown(false);
                if (getTargetFragment() != null && listener != null) {
                    listener.workflowTaskCallback(
                            null,
                            RequestCode.APPROVE_FRAGMENT.getValue(),
                            ResultCode.CANCEL.getValue());
                }
            }
        });


        // The Done key submits only with exactly eight characters; returning false there lets the
        // default Done handling continue, while returning true in every other case consumes the
        // action.
        TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.smsdialog_password) {
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            && smsCode.getText().toString().length() == 8) {
                        okButton.performClick();
                        return false;
                    }
                } 
                return true;
            }
        };

        smsCode.setOnEditorActionListener(actionListener);
        smsCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 8) { // túl hosszú bevitelből 8 karaktert tart meg
                    // Example for twelve or more characters: "abcd12345678wxyz" (length 16) keeps
                    // substring(4, 12), the eight characters ending four before the end,
                    // "12345678"; nine to eleven characters keep the first eight. setText fires
                    // this watcher again with eight characters, which then only moves the cursor.
                    if (s.length() >= 12) {
                        smsCode.setText(
                                s.toString().substring(s.length() - 12, s.length() - 4));
                    } else {
                        smsCode.setText(s.toString().substring(0, 8));
                    }
                }

                // Keeps the cursor at or before position 8, the end of a full code.
                int end = s.toString().length();
                Selection.setSelection(s, end > 8 ? 8 : end);
            }
        });

        setLanguageElements(view);

        // Under a simulated server the dummy code is filled in so the flow can proceed without a
        // real SMS.
        if (WebServiceCall.isSimulateServer()) {
            smsCode.setText(dummySMSCode);
        } else {
            okButton.setEnabled(true);
        }
        return view;
    }

    /**
     * Writes the static flag first; smsReader is told only when the dialog becomes shown, and only
     * if one has been set.
     */
    public void setIsSMSDialogShown(boolean isSMSDialogShown) {
        SmsCodeEntryDialogNew.isSMSDialogShown = isSMSDialogShown;
        if (smsReader == null) {
            return;
        }

        if (isSMSDialogShown) {
            smsReader.smsDialogShown();
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog's own dismissal,
        // triggered when the view is torn down, from reaching the fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        setIsSMSDialogShown(false);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // cancel(false) lets a running request finish but makes AsyncTask call onCancelled instead
        // of onPostExecute, so taskFinished does not run for a dismissed dialog.
        if (mTask != null) {
            mTask.cancel(false);
        }

        setIsSMSDialogShown(false);
        // Cancellation is reported only when no result was reported yet and both a target
        // fragment and a listener are set.
        if (!resultReported && getTargetFragment() != null && listener != null) {
            listener.workflowTaskCallback(
                    null,
                    RequestCode.APPROVE_FRAGMENT.getValue(),
                    ResultCode.CANCEL.getValue());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a task nothing could be sent, so the dialog closes; onDismiss then reports
        // CANCEL when a target fragment and listener are set.
        if (mTask == null) {
            setIsSMSDialogShown(false);
            dismiss();
        }

        // A request is still running, so the progress dialog that onPause hid is shown again.
        if (taskStarted) {
            if (getActivity() == null) {
                return;
            }
            GUIUtil.showProgressDialog(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GUIUtil.hideProgressDialog();
    }

    /**
     * Runs on the UI thread from onPostExecute. Activation preferences are saved for every result,
     * error or not, before anything else; mTask is cleared because a finished AsyncTask cannot run
     * again, and results are shown or reported only while a target fragment is set.
     */
    public void taskFinished(Output_JOVAHAGYASKULDES result) {
        UserActivationHelper.saveUserActivationPreferences(
                haz,
                result.getRegisztracioStatusz(),
                result.getJovahagyoEszkoz());
        
        taskStarted = false;
        GUIUtil.hideProgressDialog();

        if (isResumed()) {
            setIsSMSDialogShown(false);
        }

        mTask = null;

        if (getTargetFragment() != null) {
            // The server messages appear in the description field, and a new task lets the next OK
            // tap retry.
            if (result.isError()) {
                displayError(getDialog().getWindow().getDecorView(), FormatUtil.concatenateErrors(result.getMessages()));
                mTask = new ConfirmTask();
                mTask.setFragment(this);
            } else {
                // resultReported is set before dismiss so onDismiss adds no CANCEL; when not
                // resumed the dismiss is skipped, but the listener still receives CONFIRMED with
                // the answer.
                setIsSMSDialogShown(false);
                resultReported = true;
                if (isResumed()) {
                    dismiss();
                }

                listener.workflowTaskCallback(
                        result.getAnswer(), RequestCode.APPROVE_FRAGMENT.getValue(),
                        ResultCode.CONFIRMED.getValue());
            }

            // A connection error shows a fixed message and installs a fresh task, as the error
            // branch does.
            if (WSUtil.isConnectionError()) {
                displayError(getDialog().getWindow().getDecorView(),
                        "Hiba a kommunikációban! A kiválasztott WIFI hálózat a SmartBank használatához nem megfelelő.");
                mTask = new ConfirmTask();
                mTask.setFragment(this);
            }
        }
    }

    /**
     * Labels are looked up by key in the language instance; the hint uses GUIUtil.getValue with a
     * built-in default. Without an activity nothing is set.
     */
    private void setLanguageElements(View view) {
        if (getActivity() == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.smsdialog_title_label)).setText(
            OTPCommunicationFactory.languageInstance().getMessage(
                "mobilalkalmazas.ui.smsdialog.title"
            )
        );

        ((TextView) view.findViewById(R.id.smsdialog_desc_request)).setText(
            OTPCommunicationFactory.languageInstance().getMessage(
                "mobilalkalmazas.ui.smsdialog.descRequest"
            )
        );

        ((TextView) view.findViewById(R.id.smsdialog_desc_paste)).setText(
            OTPCommunicationFactory.languageInstance().getMessage(
                "mobilalkalmazas.ui.smsdialog.descPaste"
            )
        );

        ((TextView) view.findViewById(R.id.smsdialog_okbutton)).setText(
            OTPCommunicationFactory.languageInstance().getMessage(
                "mobilalkalmazas.ui.smsdialog.button.approve"
            )
        );

        ((TextView) view.findViewById(R.id.smsdialog_cancelbutton)).setText(
            OTPCommunicationFactory.languageInstance().getMessage(
                "mobilalkalmazas.ui.smsdialog.button.cancel"
            )
        );

        smsCode.setHint(GUIUtil.getValue("mobilalkalmazas.ui.smsdialog.passwordHint", "Kapott kód"));

    }

    /**
     * Reuses the paste description field as the error display; the OK handler hides it again
     * before the next request.
     */
    private void displayError(final View view, String messages) {
        SBTextView validationError = (SBTextView) view.findViewById(R.id.smsdialog_desc_paste);
        validationError.setVisibility(View.VISIBLE);
        validationError.setErrorMode(true);
        validationError.setValue(messages);
    }

    // a jóváhagyás elküldése háttérszálon
    public static class ConfirmTask extends AsyncTask<Input_JOVAHAGYASKULDES, Void, Output_JOVAHAGYASKULDES> {

        /**
         * Set by setTask or taskFinished; when null, onPostExecute drops the result.
         */
        SmsCodeEntryDialogNew mFragment;

        void setFragment(SmsCodeEntryDialogNew fragment) {
            mFragment = fragment;
        }

        @Override
        protected void onPostExecute(Output_JOVAHAGYASKULDES result) {
            if (mFragment == null) {
                return;
            }
            mFragment.taskFinished(result);
        }

        @Override
        protected Output_JOVAHAGYASKULDES doInBackground(Input_JOVAHAGYASKULDES... params) {
            // Only the first parameter is used; the call runs on the worker thread and its output
            // goes to onPostExecute.
            final Input_JOVAHAGYASKULDES input = params[0];
            final Output_JOVAHAGYASKULDES output = OTPCommunicationFactory.communicationInstance().call_JOVAHAGYASKULDES(input);
            return output;
        }
    }

    /**
     * A null code is ignored; otherwise the text passes through the watcher's trimming and is
     * submitted through the OK button only while resumed, so the length check and taskStarted
     * guard still apply.
     */
    @Override
    public void smsReadSuccess(String code) {
        if (code != null) {
            smsCode.setText(code);
            if (isResumed()) {
                okButton.performClick();
            }
        }
    }

    @Override
    public void smsReadStopped() {
        EQLLogger.log("smsReadStopped");
    }

    public static class SBSmsEditText extends SBEditText {

        public SBSmsEditText(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);
        }

        public SBSmsEditText(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        public SBSmsEditText(final Context context) {
            super(context);
        }

        @Override
        public boolean onTextContextMenuItem(int id) {
            // Before a paste, clipboard text containing a code is replaced by the code alone, so
            // the field receives only the eight digits; text without a match is pasted unchanged.
            if (id == android.R.id.paste) {
                ClipboardManager mClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence pasted = mClipboardManager.getText();
                if (pasted != null) {
                    String code = retrieveCode(pasted.toString());
                    if (code != null) {
                        mClipboardManager.setText(code);
                    }
                }
            }
            return super.onTextContextMenuItem(id);
        }

        /**
         * Only the first match counts; for "...Azonosító: 12345678..." the match ends in the eight
         * digits, so its last eight characters, "12345678", are returned, and null when nothing
         * matches.
         */
        protected String retrieveCode(String text) {
            Pattern p = Pattern.compile("[Aa]zonosító: \\d{8}");
            Matcher m = p.matcher(text);
            if (m.find()) {
                String codeWithPrefix = m.group();
                return codeWithPrefix.substring(codeWithPrefix.length() - 8, codeWithPrefix.length());
            }
            return null;
        }
    }

}
