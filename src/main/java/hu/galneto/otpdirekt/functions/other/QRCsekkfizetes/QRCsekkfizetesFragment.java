/*
 * Runs a three-step screen that pays a scanned QR payment slip. Building step one starts two
 * background tasks: one loads the selected account's cards, and one sends the scanned text to the
 * decode call. A progress dialog stays up until the shared tasksFinished counter reaches 2. A
 * successful decode fills the read-only due date, issuer and amount fields and the e-mail
 * selector, runs the amount-limit and repeat-payment checks, and starts the validity timer.
 * fetchTransferData builds the payment input from the chosen card, the chosen or typed e-mail and
 * the decoded data, and step two shows that input as a summary. The wrong contract type, failed
 * decode, too-high amount and expiry alerts, and the No answer to the repeat question, all switch
 * to MenuEnum.Accounts.
 */
package hu.galneto.otpdirekt.functions.other.QRCsekkfizetes;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.input.qrposta.Input_QRPostaDecode;
import hu.galneto.otpdirekt.communication.input.qrposta.Input_QRPostaFizetes;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.qrposta.Output_QRPostaDecode;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBObjectSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The parent three-step framework calls the overridden hooks below: the step builders,
 * fetchTransferData, the template and info hooks, and onAccountChanged.
 */
public class QRCsekkfizetesFragment extends SBThreeStepAncestorFragment
{

    //global variables
    SBObjectSelector<Record_OTPUGYFELKARTYALEKERDEZES> initialCardSelector;
    /**
     * Info text shown under the e-mail fields in step one; its visibility is not changed in this
     * class.
     */
    SBTextView emailTextView;
    /**
     * Shown only while both the new-address switch and jogiSwitch are on; see
     * setEmailMentesVisibility.
     */
    SBTextView jogiSwitchText;
    /**
     * Existing addresses from the decode result; the items are added in fillDatas.
     */
    SBCustomItemSelector emailSelector;
    /**
     * On means the user types a new address, off means they pick one from emailSelector.
     */
    SBSwitch emailSwitch;
    SBTitledEditText emailEditText;
    SBSwitch jogiSwitch;
    /**
     * Read-only display of the decoded due date, filled by fillDatas.
     */
    SBTitledEditText checkExpirationDate;
    SBTitledEditText providerName;
    /**
     * Read-only display of the decoded amount with " Ft" appended; the amount sent in
     * fetchTransferData comes from decodeOutput, not from this field.
     */
    SBTitledEditText amount;

    /**
     * Set to true only when the session card list is non-empty, so an empty or failed load makes
     * the card task run again on the next build of step one.
     */
    boolean isCardLoaded = false;
    /**
     * Shared by the card selector, CardWorkflowTask (which replaces the list object off the UI
     * thread) and onAccountChanged (which refills it in place).
     */
    List<Record_OTPUGYFELKARTYALEKERDEZES> cards = new ArrayList<>();

    /**
     * Set once the decode response reports no error; it is never reset to false.
     */
    private boolean isDecodeSuccessful = false;

    /**
     * Mirrors emailSwitch through setEmialSelectorNew and decides whether jogiSwitch and its text
     * can appear.
     */
    private boolean isNewMailAddress = false;

    /**
     * Updated from emailList by the selector's listener; fetchTransferData takes the address from
     * the selector value instead.
     */
    private String emailToSend = "";

    /**
     * Counts the finished step-one tasks in the current build. At 2, the progress dialog is hidden
     * and the orientation is unlocked.
     */
    int tasksFinished = 0;

    /**
     * Addresses from the decode response; the selector item at position i is built from entry i,
     * so selection indexes line up.
     */
    List<String> emailList;

    /**
     * Null until DecodeWorkflowTask finishes. fillDatas, checkDatas, startTimer and
     * fetchTransferData all read it.
     */
    Output_QRPostaDecode decodeOutput;

    /**
     * The fragment arguments, read in init; they may be null, which step one checks.
     */
    Bundle qrBundle;
    /**
     * Scanned payload taken from the "SCAN_RESULT" argument; it stays "" when that argument is
     * missing.
     */
    String qrData = "";

    /**
     * Becomes true in fetchTransferData. After that, rebuilding step one (for example, on
     * returning from step two) reuses decodeOutput instead of decoding again.
     */
    private boolean nextButtonClicked = false;

    /**
     * Tracks jogiSwitch; together with isNewMailAddress it controls jogiSwitchText.
     */
    private boolean isEmailMentes = false;

    /**
     * Created in startTimer and cancelled in onDetach.
     */
    CountDownTimer countDownTimer;

    /**
     * Request code for the ASZFActivity launch; it is passed to the host activity's
     * startActivityForResult.
     */
    public static final int ASZF_ACTIVITY_REQUEST_CODE = 9889;

    /**
     * Nothing is prepared here; the arguments are picked up in init.
     */
    @Override
    public void beforeFirstStep()
    {
    }

    @Override
    public void init()
    {
        super.init();

        // Kept for getComponentArraysListForStepOne, which reads the scan result from it.
        qrBundle = getArguments();

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cancelling the timer stops onFinish from running, and calling getActivity(), after the
        // fragment has left its activity.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The parent builds rootView, which is returned below.
        super.onCreateView(inflater, container, savedInstanceState);

        // Only the "LAKOSSAGI" contract type may use this screen. Putting the constant first means
        // a null contract type also gets the alert. The view is still returned, and the alert's
        // button sends the user to the accounts page.
        if(!"LAKOSSAGI".equals(Session.getBejelentkezesiAdatok().getSzerzodesTipus())){
            GUIUtil.showAlert(getActivity(), GUIUtil.getValue(
                    "mobilalkalmazas.ui.checkwithqr.vallalkozoi.popup.text",
                    "A beolvasni kívánt QR kód a kiválasztott szerződéstípussal nem kezelhető."),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                                ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                        }
                    }, getCustomFragmentManager());
        }

        return rootView;
    }

    @Override
    public FragmentManager getCustomFragmentManager()
    {
        // All alerts in this class are shown through this manager.
        return getFragmentManager();
    }

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout stepOneComponents, LinearLayout buttons)
    {
        // Each build of step one starts counting again from zero.
        tasksFinished = 0;

        // Cards are loaded until one load has succeeded; later builds reuse the cards list.
        if (isCardLoaded==false)
        {
            (new CardWorkflowTask()).execute();
        }

        // Before the user has pressed next, every build decodes the scan again. After that, the
        // decode is skipped and the counter is bumped in its place, so the card task alone can
        // bring it to 2.
        if (!nextButtonClicked)
        {
            if (qrBundle != null)
            {
                // A missing key leaves qrData as it was ("" on first use), and the decode request
                // is still sent.
                if (qrBundle.getString("SCAN_RESULT") != null)
                {
                    qrData = qrBundle.getString("SCAN_RESULT");
                }
            }

            (new DecodeWorkflowTask()).execute();
        }
        else
        {
            tasksFinished++;
        }

        List<Object> components = new ArrayList<Object>();

        //p1initialCard
        initialCardSelector = new SBObjectSelector<>(getActivity(), cards);
        // The selector is built on the current cards list; CardWorkflowTask and onAccountChanged
        // push the loaded cards in later with setItems.
        initialCardSelector.setComponentId("p1isInitialCard");
        initialCardSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.initialcard", "Terhelendő kártyaszám"));
        components.add(initialCardSelector);

        //P1emailSwitch
        emailSwitch = new SBSwitch(getActivity());
        emailSwitch.setComponentId("p1emailSwitch");
        emailSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.emial.switch.fieldtitle", "Új e-mail cím megadása"));
        // Toggling swaps the typed-address field and the address selector and shows or hides
        // jogiSwitch.
        emailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                setEmialSelectorNew(isChecked);
            }
        });
        components.add(emailSwitch);

        //p1emialEdittext
        emailEditText = new SBTitledEditText(getActivity());
        emailEditText.setComponentId("p1emialEdittext");
        emailEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.emial.textinput.fieldtitle", "E-mail cím"));
        components.add(emailEditText);

        //p1emailSelector
        emailSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        // Starts with no items; fillDatas adds them once the decode returns.
        emailSelector.setComponentId("p1emailSelector");
        emailSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.emial.selector.fieldtitle", "E-mail címek"));
        emailSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes emailList directly, which relies on fillDatas adding the
                // items in the same order.
                emailToSend = emailList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        components.add(emailSelector);

        //p1emailtext
        emailTextView = new SBTextView(getActivity());
        emailTextView.setComponentId("p1emailtext");
        emailTextView.setPadding(15, 20, 15, 20);
        emailTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.newmailaddress.popup", "A megadott email címet a vonatkozó OTPdirekt adatkezelési tájékoztatóban foglaltak szerint a fizetést követően átadjuk a Magyar Posta Zrt. részére, amely automatikus értesítést küld Önnek a tranzakció részleteiről."));
        components.add(emailTextView);

        //p1jogiswitch
        jogiSwitch = new SBSwitch(getActivity());
        jogiSwitch.setComponentId("p1jogiswitch");
        jogiSwitch.setPadding(10, 20, 10, 20);
        jogiSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.newmailaddresssave.text", "E-mail cím mentése"));
        // Starts off, so the address is not saved unless the user turns it on.
        jogiSwitch.setValue(false);
        jogiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The flag is kept even when the new-address switch later goes off, so turning
                // that switch back on shows the text again.
                isEmailMentes = isChecked;
                setEmailMentesVisibility();
            }
        });
        components.add(jogiSwitch);

        //p1jogiswitchtext
        jogiSwitchText = new SBTextView(getActivity());
        jogiSwitchText.setComponentId("p1jogiswitchtext");
        jogiSwitchText.setPadding(15, 20, 15, 20);
        jogiSwitchText.setText(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.newmailaddresssave.info.text", "Hozzájárulok ahhoz, hogy az e-mail címemet a bank eltárolja és kapcsolattartás céljából felhasználja, valamint az e-mail címet igénylő funkciók használatakor alapértelmezettként Önnek felkínálja."));
        components.add(jogiSwitchText);

        //p1isExpirationDate
        checkExpirationDate = new SBTitledEditText(getActivity());
        checkExpirationDate.setComponentId("p1isExpirationDate");
        checkExpirationDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.checkexpdate.fieldtitle", "Befizetési határidő"));
        // The decoded values are display-only; the user cannot edit them.
        checkExpirationDate.getValueEditText().setEnabled(false);
        components.add(checkExpirationDate);

        //p1isMegbizoAzonosito
        providerName = new SBTitledEditText(getActivity());
        providerName.setComponentId("p1isMegbizoAzonosito");
        providerName.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.providername.fieldtitle", "Szolgáltató"));
        providerName.getValueEditText().setEnabled(false);
        components.add(providerName);

        //p1isAmount
        amount = new SBTitledEditText(getActivity());
        amount.setComponentId("p1isAmount");
        amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.amount.fieldtitle", "Összeg"));
        amount.getValueEditText().setEnabled(false);
        components.add(amount);

        return components;
    }

    /**
     * Switches between typing a new address and picking an existing one, enabling only the visible
     * input. jogiSwitch exists only in new-address mode. Both branches end with
     * setEmailMentesVisibility so jogiSwitchText follows the new state.
     */
    private void setEmialSelectorNew(boolean isChecked)
    {
        isNewMailAddress = isChecked;

        if (isNewMailAddress)
        {
            emailEditText.setVisibility(View.VISIBLE);
            emailSelector.setVisibility(View.GONE);
            emailEditText.setEnabled(true);

            emailSelector.setEnabled(false);

            jogiSwitch.setVisibility(View.VISIBLE);

            setEmailMentesVisibility();
        }
        else
        {
            emailEditText.setVisibility(View.GONE);
            emailSelector.setVisibility(View.VISIBLE);
            emailEditText.setEnabled(false);

            emailSelector.setEnabled(true);

            jogiSwitch.setVisibility(View.GONE);

            setEmailMentesVisibility();
        }
    }

    private void setEmailMentesVisibility()
    {
        // Example: switch on and jogiSwitch on shows the text; turning the new-address switch off
        // hides it, even though isEmailMentes stays true.
        if (isNewMailAddress && isEmailMentes)
        {
            jogiSwitchText.setVisibility(View.VISIBLE);
        }
        else
        {
            jogiSwitchText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the step-two summary from the parent's inputAncestor, cast to Input_QRPostaFizetes,
     * using the qr_csekkfizetes_second_page layout.
     */
    @Override
    public List<Object> getComponentArraysListForStepTwo()
    {
        List<Object> components = new ArrayList<Object>();

        Input_QRPostaFizetes inputAncestor = ((Input_QRPostaFizetes) super.inputAncestor);
        View step2View = View.inflate(getActivity(), R.layout.qr_csekkfizetes_second_page, null);

        TextView from = (TextView) step2View.findViewById(R.id.fromTitle);
        from.setText(GUIUtil
                .getValue("mobilalkalmazas.ui.threestep.step2.from.title", "Honnan"));

        TextView accountBalance = (TextView) step2View.findViewById(R.id.accountBalance);
        // The balance comes from the session's selected account, not from the chosen card.
        accountBalance.setText(Session.selectedAccount.getBalanceStringWithCurrency());

        TextView fromCardTitle = (TextView) step2View.findViewById(R.id.fromCardTitle);
        // With no input object, an empty card number is used for both the name lookup and the
        // formatting.
        String cardName = Session.getKartyNevByCardNumber((inputAncestor != null) ? inputAncestor.getCardNumber() : "");
        fromCardTitle.setText(cardName);

        TextView fromCardNumber = (TextView) step2View.findViewById(R.id.fromCardNumber);
        String formattedCardNumber = FormatUtil.formatCardNumber((inputAncestor != null) ? inputAncestor.getCardNumber() : "");
        fromCardNumber.setText(formattedCardNumber);

        TextView qrchequeTitle = step2View.findViewById(R.id.qrchequeTitle);
        qrchequeTitle.setText(GUIUtil
                .getValue("mobilalkalmazas.ui.transfer.mobileprepaid.detailsTitle", "Feltöltés adatai"));

        //email
        SBTitledTextView email = step2View.findViewById(R.id.email);
        email.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.emial.textinput.fieldtitle", "E-mail cím"));
        email.setValue(inputAncestor.getEmail());

        //expDate
        SBTitledTextView expDate = step2View.findViewById(R.id.expDate);
        expDate.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.checkexpdate.fieldtitle", "Befizetési határidő"));

        try
        {
            // The due date arrives as an ISO-style UTC timestamp with milliseconds; it is shown as
            // year, month and day separated by dots.
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            SimpleDateFormat inputFormater = new SimpleDateFormat(inputFormat);

            inputFormater.setTimeZone(TimeZone.getTimeZone("UTC"));

            final Date myDate = inputFormater.parse(inputAncestor.getBefizetesHatarido());

            final DateFormat dateFormat = new DateFormat();

            String dueDate = dateFormat.format("yyyy. MM. dd.", myDate).toString();

            expDate.setValue(dueDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A null due date hides the whole row instead of showing an empty value.
        if (inputAncestor.getBefizetesHatarido() != null)
        {

        }
        else
        {
            LinearLayout expDateLayout = step2View.findViewById(R.id.expDateLayout);
            expDateLayout.setVisibility(View.GONE);
        }

        //provider
        SBTitledTextView provider = step2View.findViewById(R.id.provider);
        provider.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.providername.fieldtitle", "Szolgáltató"));
        provider.setValue(inputAncestor.getMegbizoAzonosito());

        // A null issuer hides the provider row the same way.
        if (inputAncestor.getMegbizoAzonosito() != null)
        {

        }
        else
        {
            LinearLayout providerLayout = step2View.findViewById(R.id.providerLayout);
            providerLayout.setVisibility(View.GONE);
        }

        //amount
        SBTitledTextView amount = step2View.findViewById(R.id.amount);
        amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.amount.fieldtitle", "Összeg"));

        // Stays 0 when parsing fails, so the summary shows a zero amount and the error is logged.
        Double transferValue = 0d;

        if (inputAncestor != null)
        {
            try
            {
                // Spaces and the "Ft" suffix are removed before parsing, e.g. "12 500 Ft" becomes
                // "12500" and then 12500.0.
                transferValue = Double.parseDouble(inputAncestor.getAmount().replace(" ", "").replace("Ft", ""));
            }
            catch (NumberFormatException nfe)
            {
                EQLLogger.logError("Illegal transfer amount:" + inputAncestor.getAmount());
            }
        }

        // currency is inherited from the parent fragment.
        String formattedAmount = FormatUtil.formatAmountWithCurrency(transferValue, false, currency);
        amount.setValue(formattedAmount);

        components.add(step2View);

        return components;
    }

    @Override
    protected InputAncestorWithMobilToken fetchTransferData()
    {
        // Set before the input is built, so a later rebuild of step one skips the decode.
        nextButtonClicked = true;

        Input_QRPostaFizetes input = new Input_QRPostaFizetes();

        // Removes the dashes from the selector text, e.g. "1111-2222-3333-4444" becomes
        // "1111222233334444".
        String cardNumber = initialCardSelector.getValue().toString().replace("-", "");

        String email;
        // The switch decides the address source: the typed text when on, the selected item's key
        // when off.
        if (emailSwitch.getSwitchValue())
        {
            email = emailEditText.getValueEditText().getText().toString();
        }
        else
        {
            // The items are built with the address as both key and value, so the key is the
            // address itself.
            email = emailSelector.getValue().getKey();
        }

        // Due date, issuer and amount come from the decode response, not from the step-one fields.
        String dueDate = decodeOutput.getFizetesAdatok().getDueDate();
        String checkIssuer = decodeOutput.getFizetesAdatok().getCheckIssuer();
        String amount = decodeOutput.getFizetesAdatok().getAmount();

        input.setCardNumber(cardNumber);
        input.setEmail(email);
        input.setBefizetesHatarido(dueDate);
        input.setMegbizoAzonosito(checkIssuer);
        input.setAmount(amount);
        // The full decoded payment data is also serialised into one string by the input class.
        input.setFizetesiAdatok(input.createFizetesAdatString(decodeOutput.getFizetesAdatok()));

        boolean isEMailMentes;
        // The address is marked for saving only when it is new and the user agreed with
        // jogiSwitch; picking an existing address never saves.
        if (((Boolean) emailSwitch.getValue()) && ((Boolean) jogiSwitch.getValue()))
        {
            isEMailMentes = true;
        }
        else
        {
            isEMailMentes = false;
        }
        input.setEMailMentes(isEMailMentes);

        // Tells the request whether the address was typed or picked.
        input.setNewMail(emailSwitch.getSwitchValue());

        return input;
    }

    /**
     * Compares the decoded amount with the "PostaiQRMax" limit in the session's "QRSzamlaFizetes"
     * bean. Any failure is swallowed: an amount that is not a whole number stays 0, and a missing
     * limit stays 999999999, so the check passes. Example: amount "15000" and limit "10000" show
     * the alert.
     */
    private void checkDatas()
    {
        int amount = 0;
        int aszfMaxAmount = 999999999;
        try
        {
            amount = Integer.valueOf(decodeOutput.getFizetesAdatok().getAmount());
            MBean qrMbean = (MBean) Session.getBejelentkezesiAdatok().getMbeans().get("QRSzamlaFizetes");

            aszfMaxAmount = Integer.valueOf((String) qrMbean.getNormalMbeans().get("PostaiQRMax"));
        }
        catch (Exception exception)
        {

        }

        // The alert's only button leaves the screen, so a too-high amount cannot be paid from
        // here.
        if (amount > aszfMaxAmount)
        {
            GUIUtil.showAlert(getContext(), GUIUtil.getValue(
                    "mobilalkalmazas.ui.checkwithqr.maxAmount.text",
                    "Az összeg meghaladja a Magyar Posta Zrt. vonatkozó ÁSZF-jében rögzített maximális értéket!"),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                                ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                        }
                    }, getCustomFragmentManager());
        }

        //korabbi befizetes ellenorzese
        if (decodeOutput != null)
        {
            // A non-null last payment date means this slip was paid before. Yes only closes the
            // dialog and keeps the user on the screen; No goes to the accounts page.
            if ((decodeOutput.getFizetesAdatok() != null) && (decodeOutput.getFizetesAdatok().getLastQRPaymentDate() != null))
            {
                GUIUtil.showDecisionAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.repeatPayment.text", "Az adott bizonylat korábban befizetésre került. Biztosan folytatja a fizetést?"), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                }, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                            ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                    }
                }, GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Igen"), GUIUtil.getValue("mobilalkalmazas.ui.common.no", "Nem"), getCustomFragmentManager());
            }
        }
    }

    /**
     * Fills step one from the decode result and must run after emailList and decodeOutput are set.
     */
    private void fillDatas()
    {
        // Clearing first stops a repeated decode from adding duplicate items.
        emailSelector.clear();
        List<CustomItem> tmp = new ArrayList<>();
        for (String e : emailList)
        {
            tmp.add(new CustomItem(e, e));
        }
        // With no saved addresses, new-address mode is forced: the switch is set on and locked,
        // and the selector is hidden.
        if (tmp.size() > 0)
        {
            emailSelector.setItems(tmp);
        }
        else
        {
            emailSwitch.setValue(true);
            emailSwitch.setEnabled(false);
            emailSelector.setVisibility(View.GONE);

        }
        try {
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            SimpleDateFormat inputFormater = new SimpleDateFormat(inputFormat);

            inputFormater.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Same parsing and display format as the due date in step two; a failure leaves the
            // field empty.
            final Date myDate = inputFormater.parse(decodeOutput.getFizetesAdatok().getDueDate());

            final DateFormat dateFormat = new DateFormat();

            String dueDate = dateFormat.format("yyyy. MM. dd.", myDate).toString();

            checkExpirationDate.setValue(dueDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        providerName.setValue(decodeOutput.getFizetesAdatok().getCheckIssuer());
        // The raw decoded amount is shown with " Ft" appended, without number formatting.
        amount.setValue(decodeOutput.getFizetesAdatok().getAmount() + " Ft");
    }

    /**
     * The time limit is the number of whole minutes left until the decoded validto time, or 15
     * minutes when the decode failed or validto cannot be parsed. Integer division drops the
     * seconds: 14 minutes 50 seconds gives 14 minutes, i.e. 840000 ms. A validto already in the
     * past gives a non-positive time, so the timer finishes at once.
     */
    private void startTimer()
    {
        long validTime = 15;
        if (decodeOutput != null && decodeOutput.isSiker()){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date endDateTime = simpleDateFormat.parse(decodeOutput.getFizetesAdatok().getValidto());
                Date currentDateTime = Calendar.getInstance().getTime();
                long diffMinutes = (endDateTime.getTime() - currentDateTime.getTime()) / 1000 / 60;
                validTime = diffMinutes;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        validTime = validTime * 60 * 1000;
        // The tick interval equals the total time because only onFinish does anything.
        countDownTimer = new CountDownTimer(validTime, validTime)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                // The expiry alert is shown only if the host's current fragment is still this
                // screen.
                if (((SBInnerFrameActivity) getActivity()).getActualFragment() instanceof QRCsekkfizetesFragment) {
                    GUIUtil.showAlert(getContext(), GUIUtil.getValue(
                            "mobilalkalmazas.ui.checkwithqr.expiredTime.poup.text",
                            "A tranzakció végrehajtására rendelkezésre álló idő lejárt."),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                                }
                            }, getCustomFragmentManager());
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * When the decode response's ASZF flag is false, ASZFActivity is opened through the host
     * activity, so its result goes to the activity and not to this fragment.
     */
    public void afterDecode(){
        if (!decodeOutput.isASZFFlag()) {
            Intent myIntent = new Intent(getActivity(), ASZFActivity.class);
            getActivity().startActivityForResult(myIntent, ASZF_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void afterAllStepOneComponentsAndButtonsCreated()
    {
        // Step one opens in existing-address mode; fillDatas turns the switch on later if there
        // are no saved addresses.
        emailSwitch.setValue(false);
    }


    @Override
    public List<TemplateAncestor> getTemplates()
    {
        // This screen has no templates, so the template hooks here do nothing.
        return null;
    }

    @Override
    public void setFieldsFromTemplate(int pageIdToSet, TemplateAncestor selectedTemplate, boolean isLive)
    {

    }

    @Override
    public boolean isHistoryButtonNeeded()
    {
        // No history button is offered for this payment type.
        return false;
    }

    @Override
    public String getInfoTextForStepOne()
    {
        // No info text is shown above either step.
        return null;
    }

    @Override
    public String getInfoTextForStepTwo()
    {
        return null;
    }

    @Override
    public String getTitle()
    {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.checkwithqr", "Csekkfizetés QR kóddal");
    }

    @Override
    public InputType getInputType()
    {
        // Tells the framework which request type this screen sends.
        return InputType.Input_QRPOSTAFIZETES;
    }

    /**
     * No extra state is saved; the fields above are not restored after process recreation.
     */
    @Override
    protected void saveInstanceCustom(Bundle outState)
    {

    }

    @Override
    protected void restoreInstanceCustom(Bundle savedInstanceState)
    {

    }

    /**
     * Rebuilds the card list from the newly selected account, refilling the existing list object.
     * The selector is updated only if step one has already created it.
     */
    @Override
    protected void onAccountChanged(Szamla account, int accountIndex)
    {
        cards.clear();

        for (Record_OTPUGYFELKARTYALEKERDEZES bankkartya : Session.selectedAccount.getBankkartyak())
        {
            cards.add(bankkartya);
        }

        if (initialCardSelector != null)
        {
            initialCardSelector.setItems(cards);
        }
    }

    /**
     * Loads the cards on a worker thread and fills the selector on the UI thread. It shares the
     * progress dialog and the tasksFinished counter with DecodeWorkflowTask.
     */
    private class CardWorkflowTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            // The orientation stays locked while either task runs; it is unlocked only when the
            // counter reaches 2.
            GUIUtil.lockOrientation(QRCsekkfizetesFragment.this.getActivity());
            GUIUtil.showProgressDialog(QRCsekkfizetesFragment.this.getActivity());
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            //get card data
            Session.getCards();

            //check card data
            cards = new ArrayList<>();
            // Session.getCards() only decides whether loading succeeded; the cards themselves come
            // from the selected account.
            if ((Session.getCards() != null) && (Session.getCards().getKartyak() != null) && (Session.getCards().getKartyak().size() != 0))
            {
                isCardLoaded = true;
                for (Record_OTPUGYFELKARTYALEKERDEZES bankkartya : Session.selectedAccount.getBankkartyak())
                {
                    cards.add(bankkartya);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v)
        {
            // Whichever task finishes second hides the dialog and unlocks the orientation.
            tasksFinished++;

            if (tasksFinished >= 2)
            {
                GUIUtil.unlockOrientation(QRCsekkfizetesFragment.this.getActivity());
                GUIUtil.hideProgressDialog();

                // When the decode task was skipped in this build, the ASZF check runs here
                // instead of in the decode task.
                if (isDecodeSuccessful && nextButtonClicked)
                {
                    //ASZF dialogus
                    afterDecode();
                }
            }

            //fill card selector
            if (isCardLoaded)
            {
                // Runs on the UI thread after loading, replacing whatever the selector held when
                // step one was built.
                initialCardSelector.setItems(cards);
            }
        }
    }

    /**
     * Sends the scanned payload to the decode call on a worker thread, then stores the result and
     * drives everything that depends on it.
     */
    private class DecodeWorkflowTask extends AsyncTask<Void, Void, Output_QRPostaDecode>
    {
        @Override
        protected void onPreExecute()
        {
            GUIUtil.lockOrientation(QRCsekkfizetesFragment.this.getActivity());
            GUIUtil.showProgressDialog(QRCsekkfizetesFragment.this.getActivity());
        }

        @Override
        protected Output_QRPostaDecode doInBackground(Void... params)
        {
            //input
            Input_QRPostaDecode inputQRPostaDecode = new Input_QRPostaDecode(qrData);

            //call
            Output_QRPostaDecode output = OTPCommunicationFactory.communicationInstance().call_QRPOSTADECODE(inputQRPostaDecode);

            // The response is passed unchanged to onPostExecute on the UI thread.
            return output;
        }

        @Override
        protected void onPostExecute(Output_QRPostaDecode outputQRPostaDecode)
        {
            // The count and result are stored before anything reads them, so fillDatas and the
            // checks below see the new response.
            tasksFinished++;
            decodeOutput = outputQRPostaDecode;
            if (!decodeOutput.isError())
            {
                isDecodeSuccessful = true;
            }

            // Stored before fillDatas, which builds the selector from this list.
            emailList = outputQRPostaDecode.getEmailCimek();

            if (tasksFinished >= 2)
            {
                GUIUtil.unlockOrientation(QRCsekkfizetesFragment.this.getActivity());
                GUIUtil.hideProgressDialog();
            }

            emailList = outputQRPostaDecode.getEmailCimek();

            // Continues only with an error-free response and a non-empty amount; otherwise an
            // alert sends the user to the accounts page. The order matters: the ASZF screen is
            // opened first, then the fields are filled, then the limit and repeat checks run, and
            // finally the timer starts.
            if (!decodeOutput.isError() && (decodeOutput.getFizetesAdatok().getAmount() != null && !decodeOutput.getFizetesAdatok().getAmount().equals("")))
            {

                afterDecode();
                fillDatas();
                checkDatas();
                startTimer();
            }
            else
            {
                GUIUtil.showAlert(getActivity(), "", GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.reading.noAmount.popup.text", "A fizetési adatok lekérdezése sikertelen, kérjük, próbálja meg újra!"),
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                    ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.Accounts);
                            }
                        }, GUIUtil.getValue("mobilalkalmazas.ui.common.ok", "Rendben"), getCustomFragmentManager()
                );
            }

        }
    }

    @Override
    protected List<PdfRow> addPdfRow(String personalIdentifier, String pagesId)
    {
        // No PDF rows are produced for this payment.
        return null;
    }
}
