/*
 * Runs a three-step mobile top-up flow. Step one builds the input form: saved-template selector,
 * card, provider, phone number, amount and a save-as-template switch. fetchTransferData turns
 * those values into an Input_PREPAIDFELTOLTES, and step two shows that input read-only while
 * recording each shown field as a PdfRow in a static list. CardWorkflowTask loads the cards in the
 * background, and choosing a provider rebuilds the amount list from that provider's amounts. Saved
 * templates and transaction-check arguments can prefill the form. The fields cards, isCardLoaded,
 * lastSelectedProvider and amountHandler carry state between these steps.
 */
package hu.galneto.otpdirekt.functions.purchase.mobileprepaid;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_PREPAIDFELTOLTES;
import hu.galneto.otpdirekt.communication.input.util.PhoneProvider;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.PrepaidTemplate;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBObjectSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.functions.enquiries.transactioncheck.TransactionCheckListItem;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class MobilePrepaidFragment extends SBThreeStepAncestorFragment {

    SBTitledEditText phoneNumber;
    /**
     * Receives the cards list when step one is built, and gets it again from onAccountChanged and
     * from CardWorkflowTask.onPostExecute.
     */
    SBObjectSelector<Record_OTPUGYFELKARTYALEKERDEZES> initialCardSelector;
    SBCustomItemSelector serviceProviderSelector;
    SBCustomItemSelector amountSelector;
    SBSwitchEditText sbSwitchEditText;
    //Session saveInstance
    boolean isCardLoaded = false;
    /**
     * Filled by onAccountChanged and restoreInstanceCustom, and replaced by a new list in
     * CardWorkflowTask.onPostExecute; it always holds an ArrayList, which saveInstanceCustom
     * relies on.
     */
    List<Record_OTPUGYFELKARTYALEKERDEZES> cards = new ArrayList<>();
    /**
     * Spinner position last reported by the provider selector, where 0 is the "please select"
     * placeholder; setFieldsFromTemplate compares it with the new position to decide whether the
     * amount list will be rebuilt.
     */
    int lastSelectedProvider = 0;
    /**
     * Recomputed from the fragment arguments by setFromTransactionCheck and also set by
     * setStepOneValuesFromArguments; when true, needTemplateStep skips the template step.
     */
    boolean fromTransactionCheck = false;

    /**
     * Static, so the rows are shared by all instances and outlive the fragment;
     * getComponentArraysListForStepTwo starts a new list each time, so rows from an earlier
     * summary do not pile up.
     */
    private static List<PdfRow> mobilePrepaidList = new ArrayList<>();

    public static List<PdfRow> getMobilePrepaidPdfList() {
        return mobilePrepaidList;
    }

    /**
     * Appends to the current static list and returns that same list, so callers see every row
     * added since the last step-two build.
     */
    @Override
    protected List<PdfRow> addPdfRow(String key, String value) {
        mobilePrepaidList.add(new PdfRow(key, value));
        return mobilePrepaidList;
    }

    /**
     * One-shot callback that initAmountSelector runs and then clears; it lets a template amount be
     * applied only after the provider change has rebuilt the amount list.
     */
    private AmountHandler amountHandler;

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    /**
     * The flag is refreshed from the arguments before it is read, because this can be called
     * before step one is built; without a transaction-check item, the template step is shown only
     * when getTemplates returns at least one prepaid template.
     */
    @Override
    protected boolean needTemplateStep() {
        setFromTransactionCheck();
        if (fromTransactionCheck) {
            return false;
        } else {
            List<TemplateAncestor> templates = getTemplates();
            if (templates != null && templates.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void setAmountHandler(AmountHandler amountHandler) {
        this.amountHandler = amountHandler;
    }

    Handler mHandler = new Handler();

    @Override
    public InputType getInputType() {
        return InputType.INPUT_PREPAIDFELTOLTES;
    }


    @Override
    public void init() {
        super.init();
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.mobileprepaid", "Mobilfeltöltés");
    }

    /**
     * Returns a single-element list whose only element is a nested list of the step-one components
     * in display order; the order of adds below is the order on screen.
     */
    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout checkListContainer, LinearLayout webServiceErrorLayout) {
        setFromTransactionCheck();

        // Cards are fetched only until a load finds some, because isCardLoaded stays false when
        // the session has none; the task's onPostExecute runs on the UI thread and hands the
        // loaded list to the selector created below.
        if (!isCardLoaded) {
            new CardWorkflowTask().execute();
        }

        List<Object> components = new ArrayList<>();
        // template section start
        List<Object> tagItems = new ArrayList<>();


        this.addTemplateSelectorToList(tagItems);
        // The selector gets the current list object. onPostExecute replaces cards with a new
        // list, so it has to hand the new list over again.
        initialCardSelector = new SBObjectSelector<>(getActivity(), cards);
        initialCardSelector.setComponentId("p1isInitialCard");
        initialCardSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.initialcard", "Terhelendő kártyaszám"));

        tagItems.add(initialCardSelector);

        serviceProviderSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        serviceProviderSelector.setComponentId("p1isSzolgaltato");
        serviceProviderSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.provider", "Szolgáltató"));
        tagItems.add(serviceProviderSelector);

        // Spinner positions are one ahead of the provider list because initserviceProvider puts a
        // placeholder first; for example, position 2 builds the amounts of provider index 1, and
        // position 0 resets the amounts to the placeholder only.
        serviceProviderSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lastSelectedProvider = position;
                if (position > 0) {
                    initAmountSelector(Input_PREPAIDFELTOLTES.getProviders().get(position - 1)); //-1, mert a 0 elem a "Kérjük válasszon"
                } else {
                    initAmountSelector(null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        phoneNumber = new SBTitledEditText(getActivity());
        phoneNumber.setComponentId("p1isPhoneNumber");
        phoneNumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.phonenumber", "Feltöltendő telefonszám"));
        phoneNumber.setHint(GUIUtil.getValue("mobilalkalmazas.ui.threestep.edittext.needed", "Szükséges"));
        // "+36" is 3 characters, so the 12-character limit leaves room for 9 more digits after the
        // prefilled prefix.
        phoneNumber.getValueEditText().setMaxLength(12);
        phoneNumber.getValueEditText().setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        phoneNumber.setValue("+36");

        phoneNumber.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.beneficiary.ph", "Szükséges"));
        phoneNumber.getValueEditText().setEnabled(true);
        tagItems.add(phoneNumber);

        amountSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        amountSelector.setComponentId("p1isAmount");
        amountSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.amount", "Feltöltés összege"));
        tagItems.add(amountSelector);



        // When the switch is on, fetchTransferData uses its text as the template name; otherwise
        // the input gets an empty template value.
        sbSwitchEditText = new SBSwitchEditText(getActivity());
        sbSwitchEditText.setTag("sbSwitchEditText");
        sbSwitchEditText.setActivity(getActivity());
        sbSwitchEditText.setComponentId("p1isTemplateMentesName");
        sbSwitchEditText.setSwitchTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.switch.title", "Mentés űrlapként"));
        sbSwitchEditText.setEditTextTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));
        tagItems.add(sbSwitchEditText);


        components.add(tagItems);
        // Must run after serviceProviderSelector and amountSelector are created above, because it
        // fills both of them.
        initserviceProvider();

        return components;
    }

    /**
     * The flag is true only when the arguments hold a parcelable under the transaction-check key;
     * missing arguments, or any exception while reading them, give false.
     */
    private void setFromTransactionCheck() {
        try {
            Bundle arguments = getArguments();
            if (arguments != null) {
                fromTransactionCheck = (null != arguments.getParcelable("PARCELABLE_TRANSACTION_CHECK_LIST_ITEM"));
            } else {
                fromTransactionCheck = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fromTransactionCheck = false;
        }
    }

    /**
     * Builds the provider items in the same order as Input_PREPAIDFELTOLTES.getProviders(), each
     * keyed by getProvider() and labelled by getProviderString(), after a placeholder with an
     * empty key; a null provider list leaves only the placeholder. The amount list is then reset
     * to match.
     */
    private void initserviceProvider() {

        List<CustomItem> data = new ArrayList<>();
        List<PhoneProvider> providerList = Input_PREPAIDFELTOLTES.getProviders();
        data.add(new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon")));
        if (null != providerList) {
            for (int i = 0; i < providerList.size(); i++) {
                PhoneProvider phoneProv = providerList.get(i);
                data.add(new CustomItem(phoneProv.getProvider(), phoneProv.getProviderString()));
            }
        }
        serviceProviderSelector.setItems(data);
        initAmountSelector(null);
    }

    /**
     * The first item always has an empty key, so an unchosen amount reads as "". For a provider,
     * each amount string becomes the key, and its label is FormatUtil.formatAmount of that string
     * followed by " Ft"; for example, "5000" is stored with key "5000".
     */
    private void initAmountSelector(PhoneProvider provider) {
        List<CustomItem> data = new ArrayList<>();
        if (provider == null) {
            data.add(new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon")));
        } else {
            data.add(new CustomItem("", GUIUtil.getValue("mobilalkalmazas.ui.common.pleaseSelect", "Kérjük válasszon")));
            List<String> amounts = provider.getAmounts();
            for (String s : amounts) {
                data.add(new CustomItem(s, FormatUtil.formatAmount(s,false) + " Ft"));
            }
        }
        amountSelector.setItems(data);
        // Runs after setItems, so a deferred template amount is looked up in the freshly built
        // list; the handler is then cleared, so a later provider change by the user does not
        // reapply it.
        if (amountHandler != null) {
            amountHandler.handleAmountMethod();
            amountHandler = null;
        }
    }

    /**
     * Builds the read-only summary from inputAncestor and records PDF rows in the order card,
     * amount, provider, phone number.
     */
    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        // Fresh list for this summary, so rows from a previous visit to step two are dropped.
        mobilePrepaidList = new ArrayList<>();
        Input_PREPAIDFELTOLTES prepaidFeltoltesInput = (Input_PREPAIDFELTOLTES) inputAncestor;

        View stepTwoLayout = View.inflate(getActivity(), R.layout.prepaid_second_page, null);
        LinearLayout forLayout = (LinearLayout) stepTwoLayout.findViewById(R.id.forLayout);

        TextView fromTitle = (TextView) stepTwoLayout.findViewById(R.id.fromTitle);
        fromTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.step2.from.title", "Honnan"));
        TextView accountBalance = (TextView) stepTwoLayout.findViewById(R.id.accountBalance);
        TextView fromCardTitle = (TextView) stepTwoLayout.findViewById(R.id.fromCardTitle);
        TextView fromCardNumber = (TextView) stepTwoLayout.findViewById(R.id.fromCardNumber);

        TextView transferTitle = (TextView) stepTwoLayout.findViewById(R.id.prepaidTitle);
        transferTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.detailsTitle", "Feltölés adatai"));

        SBTitledTextView phonenumber = (SBTitledTextView) stepTwoLayout.findViewById(R.id.phoneNumber);
        SBTitledTextView provider = (SBTitledTextView) stepTwoLayout.findViewById(R.id.provider);
        SBTitledTextView amount = (SBTitledTextView) stepTwoLayout.findViewById(R.id.amount);

        TextView templateTitle = (TextView) stepTwoLayout.findViewById(R.id.templateTitle);
        templateTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));
        final LinearLayout templateLayout = (LinearLayout) stepTwoLayout.findViewById(R.id.templateLayout);
        TextView templateName = (TextView) stepTwoLayout.findViewById(R.id.templateName);

        List<Object> views = new ArrayList<>();
        fromCardTitle.setText(Session.getKartyNevByCardNumber(prepaidFeltoltesInput != null ? prepaidFeltoltesInput.getIsInitialCard() : ""));

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.initialcard", "Terhelendő kártyaszám"),
                FormatUtil.formatCardNumber(prepaidFeltoltesInput.getIsInitialCard()));

        accountBalance.setText(Session.selectedAccount.getBalanceStringWithCurrency());

        //set transferAmount
        amount.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.amount", "Feltöltés összege"));
        // Stays 0.0 when there is no input or the amount string cannot be parsed; for example,
        // "abc" throws NumberFormatException, is logged, and the summary shows the formatted 0.0.
        Double doubleTransferAmount = 0.0;
        try {
            if (prepaidFeltoltesInput != null) {
                doubleTransferAmount = Double.parseDouble(prepaidFeltoltesInput.getIsAmount());
            }
        } catch (NumberFormatException nfex) {
            EQLLogger.logError("Illegal transfer amount:" + prepaidFeltoltesInput.getIsAmount());
        }
        String transferAmountWithCurrency = FormatUtil.formatAmountWithCurrency(doubleTransferAmount, false, currency);
        amount.setValue(transferAmountWithCurrency);
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.amount", "Feltöltés összege"),
                FormatUtil.formatAmountWithCurrency(doubleTransferAmount, false, currency));

        if (prepaidFeltoltesInput != null) {
            fromCardNumber.setText(FormatUtil.formatCardNumber(prepaidFeltoltesInput.getIsInitialCard()));
        }

        // Uses the same key as the provider selector's component id from step one; when the
        // first-page bundle has no such value, the provider stored in the input is used instead.
        String s = page1Bundle.getString("p1isSzolgaltato");
        if ((s == null) && (prepaidFeltoltesInput != null)) {
            s = prepaidFeltoltesInput.getIsSzolgaltato();
        }

        String titleTelszolgVal = GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.provider", "Szolgáltató");
        provider.setTitle(titleTelszolgVal);
        if (s != null) {
            provider.setValue(s);
        }
        addPdfRow(titleTelszolgVal, s);

        //phonenumber
        phonenumber.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.phonenumber", "Feltöltendő telefonszám"));
        if (prepaidFeltoltesInput != null) {
            phonenumber.setValue(prepaidFeltoltesInput.getIsPhoneNumber());
        }
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.phonenumber", "Feltöltendő telefonszám"), prepaidFeltoltesInput.getIsPhoneNumber());


        // The template block is shown only when the input carries a non-null, non-empty
        // save-template name; null or "" hides it.
        boolean showTemplate = false;
        if (inputAncestor instanceof Input_PREPAIDFELTOLTES) {
            prepaidFeltoltesInput = (Input_PREPAIDFELTOLTES) inputAncestor;
            if (prepaidFeltoltesInput.getSaveTemplate() != null && !prepaidFeltoltesInput.getSaveTemplate().equals("")) {
                showTemplate = true;

            }
        }
        if (showTemplate) {
            templateLayout.setVisibility(View.VISIBLE);
            templateName.setText(prepaidFeltoltesInput.getSaveTemplate());
        } else {
            templateLayout.setVisibility(View.GONE);
        }

        // This section is always hidden in the top-up summary.
        forLayout.setVisibility(View.GONE);
        views.add(stepTwoLayout);
        return views;
    }

    /**
     * Reads the step-one components directly, so it needs step one to have been built. Dashes are
     * stripped from the card value, so "1111-2222-3333-4444" becomes "1111222233334444". Amount
     * and provider are the selected item keys, which are "" for the placeholders. The template
     * name is set when the switch is on and removed otherwise.
     */
    @Override
    protected Input_PREPAIDFELTOLTES fetchTransferData() {

        String cardNumber = initialCardSelector.getValue().toString().replace("-", "");
        String phone = phoneNumber.getValueEditText().getText().toString();
        Input_PREPAIDFELTOLTES input_prepaidfeltoltes = new Input_PREPAIDFELTOLTES(cardNumber,
                amountSelector.getValue().getKey(),
                serviceProviderSelector.getValue().getKey(),
                phone,
                (sbSwitchEditText.isChecked()) ? sbSwitchEditText.getValue().toString() : "");

        if (sbSwitchEditText.isChecked()) {
            input_prepaidfeltoltes.setSaveTemplate(sbSwitchEditText.getEditTextValue());
        } else {
            input_prepaidfeltoltes.removeSaveTemplate();
        }
        return input_prepaidfeltoltes;
    }

    /**
     * Copies the prepaid templates into a new list and returns an empty list, never null, when
     * there are no templates at all or no prepaid ones.
     */
    @Override
    public List<TemplateAncestor> getTemplates() {
        List<TemplateAncestor> templateChoiceLinkedHashMap = new ArrayList<>();
        Templates allTemplates = OTPCommunicationFactory.communicationInstance().getTemplates();
        List<PrepaidTemplate> templateList = (allTemplates != null) ? allTemplates.getPrepaidTemplates() : null;

        if (templateList != null && templateList.size() > 0) {
            for (PrepaidTemplate template : templateList) {
                templateChoiceLinkedHashMap.add(template);
            }
        }

        return templateChoiceLinkedHashMap;
    }

    /**
     * A null template changes nothing. With clear set, the phone is emptied and the provider and
     * amount are set to the empty placeholder keys; otherwise they are filled from the
     * PrepaidTemplate, and a template without a phone type selects the placeholder provider.
     */
    @Override
    public void setFieldsFromTemplate(int selectedIndex, final TemplateAncestor template, final boolean clear) {
        if (template == null) {
            return;
        }

        phoneNumber.setValue((clear) ? "" : ((PrepaidTemplate) template).getPhone());
        if (clear || template == null) {
            serviceProviderSelector.setValue("");
        } else {
            PrepaidTemplate prepaidtemplate = (PrepaidTemplate) template;
            if (prepaidtemplate.getPhoneType() != null) {
                serviceProviderSelector.setValue((clear) ? "" : prepaidtemplate.getPhoneType().getProvider());
            } else {
                serviceProviderSelector.setValue("");
            }
        }


        // If the provider position did not change, no selection event will rebuild the amount
        // list, so the amount is set at once. For example, with lastSelectedProvider 0 and the
        // template's provider at position 2, the amount is deferred to the AmountHandler run by
        // initAmountSelector.
        if (lastSelectedProvider == serviceProviderSelector.getValueSpinner().getSelectedItemPosition()) {
            amountSelector.setValue((clear) ? "" : ((PrepaidTemplate) template).getAmount());
        } else {
            // the amount list is rebuilt after the provider selection event, so set the amount then
            setAmountHandler(new AmountHandler() {


                @Override
                public void handleAmountMethod() {
                    amountSelector.setValue((clear) ? "" : ((PrepaidTemplate) template).getAmount());
                }
            });
        }
    }

    /**
     * Prefills the provider, amount and phone number from the "szolgaltato", "osszeg" and
     * "telefonszam" parameters of the transaction record in the item, and sets
     * fromTransactionCheck so the template step is skipped.
     */
    @Override
    protected void setStepOneValuesFromArguments(Bundle arguments) {
        if (arguments.getParcelable("PARCELABLE_TRANSACTION_CHECK_LIST_ITEM") != null) {
            TransactionCheckListItem listItem = arguments.getParcelable("PARCELABLE_TRANSACTION_CHECK_LIST_ITEM");
            if (listItem == null) {
                return;
            } else {

                Record_TRANZAKCIOKLEKERDEZESE recordTranzakcioklekerdezese = listItem.getRecord_tranzakciolekerdezese();

                String provider = recordTranzakcioklekerdezese.getParameters().get("szolgaltato");
                String phonenumber = recordTranzakcioklekerdezese.getParameters().get("telefonszam");
                String amount = recordTranzakcioklekerdezese.getParameters().get("osszeg");
                serviceProviderSelector.setValue(provider);
                amountSelector.setValue(amount);
                phoneNumber.setValue(phonenumber);
                fromTransactionCheck = true;
            }

        }
    }


    /**
     * Stores the card-load flag, provider position and cards, and keeps this bundle in the
     * savedInstanceState field.
     */
    @Override
    protected void saveInstanceCustom(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("isCardLoaded", isCardLoaded);
        savedInstanceState.putInt("lastSelectedProvider", lastSelectedProvider);
        // The cast holds because cards is only ever assigned an ArrayList (at its declaration and
        // in onPostExecute).
        savedInstanceState.putParcelableArrayList("cards", (ArrayList<Record_OTPUGYFELKARTYALEKERDEZES>) cards);
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * Appends the restored cards to the existing list object rather than replacing it, so a
     * selector already built on that object sees them.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void restoreInstanceCustom(Bundle savedInstanceState) {
        isCardLoaded = savedInstanceState.getBoolean("isCardLoaded");
        lastSelectedProvider = savedInstanceState.getInt("lastSelectedProvider");
        List<Record_OTPUGYFELKARTYALEKERDEZES> restorelist = savedInstanceState.getParcelableArrayList("cards");
        cards.addAll(restorelist);
    }

    @Override
    public String getInfoTextForStepOne() {
        return GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.helptext", "Tájékoztatjuk, hogy a feltöltésről ÁFÁ-s számlát a kiválasztott mobilszolgáltat Ügyfélszolgálatán keresztül tud igényelni:<br/>Telenor / djuice: 1220, T-Mobile:1777, Vodafone: 1270 vagy a Vodafone honlapján.");
    }

    /**
     * Refills cards from Session.selectedAccount's cards rather than from the account argument,
     * and throws when cards or the session account is null. The list is cleared and filled in
     * place, then given to the selector if step one has created it.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onAccountChanged(Szamla account, int selectedPos) {
        if (cards == null) {
            throw new RuntimeException("cards cannot be null");
        }
        if (Session.selectedAccount == null) {
            throw new RuntimeException("Session.selectedAccount cannot be null");
        }

        cards.clear();
        List<Record_OTPUGYFELKARTYALEKERDEZES> bankkartyak = Session.selectedAccount.getBankkartyak();
        for (Record_OTPUGYFELKARTYALEKERDEZES card : bankkartyak) {
            cards.add(card);
        }

        if (initialCardSelector != null) {
            initialCardSelector.setItems(cards);
        }
    }

    @Override
    public String getTemplateButtonText() {
        return GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.new.button.text", "Új mobil feltöltés");
    }

    @Override
    public String getTemplateTitleText() {
        return GUIUtil.getValue("mobilalkalmazas.ui.transfer.mobileprepaid.templateText", "Feltöltés indítása mentett űrlapból");
    }

    /**
     * Single-method callback used to defer setting the template amount until the amount list is
     * rebuilt.
     */
    public interface AmountHandler {

        void handleAmountMethod();
    }

    @Override
    public String getInfoTextForStepTwo() {
        return null;
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        return false;
    }

    /**
     * Fetches the card list off the UI thread. The orientation is locked and a progress dialog is
     * shown before the work starts, and onPostExecute undoes both. When the session has no cards,
     * cards is replaced by an empty list and isCardLoaded stays false, so the next step-one build
     * starts another task.
     */
    private class CardWorkflowTask extends AsyncTask<Void, Void, Void> {
        /**
         * An ArrayList, so cards stays an ArrayList after onPostExecute assigns it.
         */
        private final ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> loadedCards = new ArrayList<>();

        @Override
        protected void onPostExecute(Void result) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();
            cards = loadedCards;
            // The selector is updated only when cards were found; otherwise it keeps the items it
            // already had.
            if (isCardLoaded) {
                initialCardSelector.setItems(cards);
            }
        }

        @Override
        protected void onPreExecute() {
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Session.getCards();
            // The cards are collected into a separate list on the worker thread. cards is only
            // reassigned in onPostExecute, on the UI thread.
            if (Session.getCards() != null && Session.getCards().getKartyak() != null
                    && Session.getCards().getKartyak().size() != 0) {
                // Set before the copy loop, and read back in onPostExecute to decide whether the
                // selector gets the new list.
                isCardLoaded = true;
                List<Record_OTPUGYFELKARTYALEKERDEZES> bankkartyak = Session.selectedAccount.getBankkartyak();
                for (Record_OTPUGYFELKARTYALEKERDEZES card : bankkartyak) {
                    loadedCards.add(card);
                }
            }
            return null;
        }
    }
}
