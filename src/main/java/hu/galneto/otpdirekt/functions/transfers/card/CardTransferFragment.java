/*
 * Runs a card-to-card transfer inside the three-step flow of CommonThreeStep. Step one builds
 * inputs for the amount, the card to debit, the target card and an optional template name, and
 * fetchTransferData turns them into an Input_034_24HCardTransfer. Step two shows that input as a
 * read-only summary and records the same values as PDF rows. The cards come from Session: a
 * background task loads them when step one is first built, and onAccountChanged reloads them.
 * Saved card templates can fill in the amount and target card. The card list and its loaded flag
 * are kept across instance-state saves.
 */
package hu.galneto.otpdirekt.functions.transfers.card;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_034_24HCardTransfer;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Card7x24Template;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBObjectSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitchEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.functions.transfer.CommonThreeStep;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardTransferFragment extends CommonThreeStep {

    /**
     * Static, so every instance and the static getter share these rows; step two assigns a new
     * list before adding rows to it.
     */
    private static List<PdfRow> cardTransferPdfList = new ArrayList<>();

    public static List<PdfRow> getCardTransferPdfList() {
        return cardTransferPdfList;
    }

    /**
     * Set only by CardWorkflowTask, and only when Session reported a non-empty card list, so an
     * empty result runs the load again the next time step one is built.
     */
    boolean isCardLoaded = false;

    SBObjectSelector<Record_OTPUGYFELKARTYALEKERDEZES> initialCardSelector;
    SBTitledEditText targetCardEdit;
    SBTitledEditText amountEdit;

    SBSwitchEditText sbSwitchEditText;

    List<Record_OTPUGYFELKARTYALEKERDEZES> cards = new ArrayList<>();

    Handler mHandler = new Handler();

    /**
     * Appends to the shared static list and returns that list, so rows come out in call order.
     */
    @Override
    protected List<PdfRow> addPdfRow(String title, String value) {
        PdfRow pdfRow = new PdfRow(title, value);
        cardTransferPdfList.add(pdfRow);
        return cardTransferPdfList;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.transfers.cardtocard", "Kártyafedezeti utalás");
    }


    @Override
    public void init() {
        super.init();
    }

    @Override
    protected void saveInstanceCustom(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("isCardLoaded", isCardLoaded);
        // cards is always built as an ArrayList here, so the cast matches and the records go into
        // the bundle as Parcelables.
        savedInstanceState.putParcelableArrayList("cards", (ArrayList<? extends Parcelable>) cards);
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void restoreInstanceCustom(Bundle savedInstanceState) {
        isCardLoaded = savedInstanceState.getBoolean("isCardLoaded");
        List<Record_OTPUGYFELKARTYALEKERDEZES> tmpList = savedInstanceState.getParcelableArrayList("cards");
        // Appends to the current list without clearing it, and expects the "cards" entry written
        // by saveInstanceCustom.
        cards.addAll(tmpList);
    }

    /**
     * A template step is offered only when getTemplates finds at least one card template.
     */
    @Override
    protected boolean needTemplateStep() {
        List lst = getTemplates();
        return lst != null && lst.size() > 0;
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_034;
    }

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout idGroupComponentList, LinearLayout _selectedNoteLayout) {
        // Starts the card load only while no card list has been loaded, so building step one again
        // does not repeat a load that succeeded.
        if (!isCardLoaded) {
            new CardWorkflowTask().execute();
        }

        List<Object> mainList = new ArrayList<>();
        List<Object> list = new ArrayList<Object>();

        addTemplateSelectorToList(list);

        amountEdit = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.AMOUNT);
        amountEdit.setComponentId("p1isTransferAmount");
        amountEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.amount", "Átutalás összeg"));
        amountEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.beneficiary.ph", "Szükséges"));
        amountEdit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT);
        list.add(amountEdit);

        // Terhelendő kártyaszám
        initialCardSelector = new SBObjectSelector<>(getActivity(), cards);
        // The selector is given the cards list that exists now; CardWorkflowTask assigns a new
        // list, so its onPostExecute must pass that list with setItems.
        initialCardSelector.setComponentId("p1isInitialCard");
        initialCardSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.initialcard", "Terhelendő kártyaszám"));
        list.add(initialCardSelector);

        // Kedvezményezett bankkártyaszáma
        targetCardEdit = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.OPPOSITE);
        targetCardEdit.setComponentId("p1isTargetCard");
        targetCardEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.destinationcard", "Kedvezményezett bankkártya"));
        targetCardEdit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_CARD);
        targetCardEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.beneficiary.ph", "Szükséges"));
        targetCardEdit.getValueEditText().setEnabled(true);
        list.add(targetCardEdit);

        sbSwitchEditText = new SBSwitchEditText(getActivity());
        sbSwitchEditText.setTag("sbSwitchEditText");
        sbSwitchEditText.setActivity(getActivity());
        sbSwitchEditText.setComponentId("p1isTemplateMentesName");
        sbSwitchEditText.setSwitchTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.switch.title", "Mentés űrlapként"));
        sbSwitchEditText.setEditTextTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));
        list.add(sbSwitchEditText);

        mainList.add(list);
        return mainList;
    }

    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        Input_034_24HCardTransfer tmpInput = (Input_034_24HCardTransfer) inputAncestor;

        View view = View.inflate(getActivity(), R.layout.card_transfer_second_page, null);

        // Assigns a fresh list so rows from an earlier step two do not remain; the rows below
        // follow the order initial account, initial card, amount, target card.
        cardTransferPdfList = new ArrayList<>();

        TextView fromTitle = view.findViewById(R.id.fromTitle);
        fromTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.threestep.step2.from.title", "Honnan"));

        TextView accountBalance = view.findViewById(R.id.accountBalance);

        TextView whenTitle = view.findViewById(R.id.whenTitle);
        whenTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.step2.howmuch.title", "Mennyit"));

        final TextView date = view.findViewById(R.id.date);
        date.setVisibility(View.GONE);

        TextView amount = view.findViewById(R.id.amount);

        TextView fromCardTitle = view.findViewById(R.id.fromCardTitle);
        TextView fromCardNumber = view.findViewById(R.id.fromCardNumber);

        TextView forTitle = view.findViewById(R.id.forTitle);
        forTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.for.title", "Kinek"));

        TextView targetCardNumber = view.findViewById(R.id.targetCardNumber);

        TextView templateTitle = view.findViewById(R.id.templateTitle);
        templateTitle.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.template.edit.title", "Űrlap elnevezése"));

        LinearLayout templateLayout = view.findViewById(R.id.templateLayout);
        TextView templateName = view.findViewById(R.id.templateName);

        if (tmpInput!=null) {
            fromCardNumber.setText(FormatUtil.formatCardNumber(tmpInput.getIsInitialCard()));

        }
        // With no input, an empty card number is passed to the card-name lookup.
        fromCardTitle.setText(Session.getKartyNevByCardNumber(tmpInput!=null ? tmpInput.getIsInitialCard() : "" ));
        // The balance comes from the account selected in Session, not from the transfer input.
        accountBalance.setText(Session.selectedAccount.getBalanceStringWithCurrency());
        // The date is filled in but its view stays GONE.
        date.setText(DateUtil.inputDateFormat(new Date()));

        if (tmpInput!=null) {
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.initialAccount", "Indító számlaszám"), FormatUtil.formatAccountNumber(((Input_034_24HCardTransfer) inputAncestor).getIsInitialAccount()));
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.initialcard", "Terhelendő kártyaszám"), FormatUtil.formatCardNumber(((Input_034_24HCardTransfer) inputAncestor).getIsInitialCard()));
        }
        // Stays 0.0 when there is no input or the amount text cannot be parsed; for example
        // "12500" parses to 12500.0.
        Double amnt = 0.0;
        if (tmpInput!=null) {
            try {
                amnt = Double.parseDouble(tmpInput.getIsTransferAmount());
            } catch (NumberFormatException ex) {
                EQLLogger.logError("Illegal transfer amount:" + tmpInput.getIsTransferAmount());
            }
        }
        amount.setText(FormatUtil.formatAmountWithCurrency(amnt, false, currency));
        if (tmpInput!=null) {
            targetCardNumber.setText(FormatUtil.formatCardNumber(tmpInput.getIsTargetCard()));
        }
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.result.amount", "Összeg"), FormatUtil.formatAmountWithCurrency(amnt, false, currency));
        if (tmpInput!=null) {
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.destinationcard", "Kedvezményezett bankkártya"), FormatUtil.formatCardNumber(((Input_034_24HCardTransfer) inputAncestor).getIsTargetCard()));
        }

        boolean templateNeeded = false;

        // Checks for a template name in the input; a null or empty name hides the template row.
        if (inputAncestor instanceof Input_034_24HCardTransfer) {
            Input_034_24HCardTransfer tmp = (Input_034_24HCardTransfer) inputAncestor;
            templateNeeded = tmp.getSaveTemplate() != null && !tmp.getSaveTemplate().equals("");
        }

        if (templateNeeded) {
            templateLayout.setVisibility(View.VISIBLE);
            templateName.setText(tmpInput.getSaveTemplate());
        } else {
            templateLayout.setVisibility(View.GONE);
        }

        List<Object> _mainList = new ArrayList<>();

        _mainList.add(view);
        return _mainList;
    }

    @Override
    protected Input_034_24HCardTransfer fetchTransferData() {
        // Card numbers lose their dashes, and the amount loses spaces and commas, so an amount
        // typed as "12 500" is sent as "12500". The fourth argument is the switch value when the
        // switch is on, otherwise "".
        Input_034_24HCardTransfer input = new Input_034_24HCardTransfer(initialCardSelector.getValue().toString().replace("-", ""),
                targetCardEdit.getValueEditText().getText().toString().replace("-", ""),
                amountEdit.getValueEditText().getText().toString().replace(" ", "").replace(",", ""),
                sbSwitchEditText.isChecked() ? sbSwitchEditText.getValue().toString() : "");

        // The template name is set only while the switch is on; otherwise it is removed, so step
        // two shows no template row.
        if (sbSwitchEditText.isChecked()) {
            input.setSaveTemplate(sbSwitchEditText.getEditTextValue());
        } else {
            input.removeSaveTemplate();
        }
        return input;
    }

    /**
     * Copies the card templates from the communication instance's Templates. It returns an empty
     * list, never null, when there are none.
     */
    @Override
    public List<TemplateAncestor> getTemplates() {
        List<TemplateAncestor> result = new ArrayList<>();
        List<Card7x24Template> tmplList;

        Templates tmpRecord = OTPCommunicationFactory.communicationInstance().getTemplates();
        tmplList = tmpRecord != null ? tmpRecord.getCard7x24Templates() : null;

        if (tmplList != null && tmplList.size() > 0) {
            for (Card7x24Template rec : tmplList) {
                result.add(rec);
            }
        }
        return result;
    }

    @Override
    public void setFieldsFromTemplate(int _selectedTemplateId, TemplateAncestor _selectedTemplate, boolean _clear) {
        // Finds the fields by the component IDs set in step one. _clear empties both fields, and
        // otherwise the template must be a Card7x24Template.
        SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTransferAmount").setValue(_clear ? "" : ((Card7x24Template) _selectedTemplate).getTransferAmount());
        SBComponentGenerator.getSBComponentById(pageComponentList, "p1isTargetCard").setValue(_clear ? "" : ((Card7x24Template) _selectedTemplate).getTransferCard());
    }

    @Override
    protected void setStepOneValuesFromArguments(Bundle savedInstanceState) {
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public String getInfoTextForStepOne() {
        // The fallback text is the key itself, so the key is shown when no value is found.
        return GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.helptext", "mobilalkalmazas.ui.transfer.cardtocard.helptext");
    }

    @Override
    public String getInfoTextForStepTwo() {
        return GUIUtil.getValue("mobilalkalmazas.ui.transfer.cardtocard.helptext", "mobilalkalmazas.ui.transfer.cardtocard.helptext");

    }

    /**
     * Rebuilds the list from Session.selectedAccount's cards rather than from newAccount, and
     * updates the selector only after step one has created it.
     */
    @Override
    protected void onAccountChanged(Szamla newAccount, int newAccountPosition) {
        cards.clear();
        for (Record_OTPUGYFELKARTYALEKERDEZES card : Session.selectedAccount.getBankkartyak()) {
            cards.add(card);
        }
        if (initialCardSelector != null) {
            initialCardSelector.setItems(cards);
        }
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        return false;
    }

    @Override
    public boolean isProgressDialog() {
        return true;
    }

    /**
     * Locks the screen orientation and shows a progress dialog while cards load, then unlocks and
     * hides it.
     */
    private class CardWorkflowTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Void result) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();
            // The selector gets the new list only when cards were found, so it keeps the list it
            // was built with after an empty load.
            if (isCardLoaded) {
                initialCardSelector.setItems(cards);
            }
        }

        @Override
        protected Void doInBackground(Void... unused) {
            Session.getCards();
            // Runs off the main thread and assigns a new empty list before filling it.
            CardTransferFragment.this.cards = new ArrayList<>();
            // The check reads Session's card query, but the cards added come from the selected
            // account's card list.
            if (Session.getCards() != null && Session.getCards().getKartyak() != null && Session.getCards().getKartyak().size() != 0) {
                isCardLoaded = true;
                for (Record_OTPUGYFELKARTYALEKERDEZES card : Session.selectedAccount.getBankkartyak()) {
                    CardTransferFragment.this.cards.add(card);
                }
            }
            return null;
        }
    }
}
