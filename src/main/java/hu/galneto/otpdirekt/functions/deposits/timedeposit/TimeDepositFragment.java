/*
 * Builds and drives a three-step form that places a new time deposit from the selected account.
 * Picking an account in onAccountChanged starts a query. Its result reaches
 * workflowTaskCallbackBridge, which stores the record list and fills the type spinner. Each later
 * selection cascades through setSelectorsFromSavingType and refreshBetetelhelyezesModja to refill
 * the duration and placement-mode spinners and the minimum-amount title. fetchTransferData turns
 * the fields into an Input_Betetlekotes, fetchFirstStepData builds the interest query from it, and
 * firstStepServiceCallback writes the returned interest back for the step-two summary, whose rows
 * also go into a static PDF list.
 */
package hu.galneto.otpdirekt.functions.deposits.timedeposit;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_Betetlekotes;
import hu.galneto.otpdirekt.communication.input.Input_LEKOTESLEJARATIKAMATLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_LEKOTHETOBETETEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.Input_UGYFELMEGTAKARITASOK;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.Output_LEKOTESLEJARATIKAMATLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Output_LEKOTHETOBETETEKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Record_BetetTipus;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Record_BetetelhelyezesModja;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Record_FutamIdo;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Record_FutamIdoInterval;
import hu.galneto.otpdirekt.communication.output.lekothetobetetlekerdezes.Record_LekothetoBetet;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.ugyefelmegtakaritasok.Output_UGYFELMEGTAKARITASOK;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.components.SBComponent;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.functions.deposits.depositlist.DepositList;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Uses inherited state it does not declare: currency, isMobile, inputAncestor and page1Bundle.
 * Most lookups index lekothetoBetetList by the type spinner's selected position, so the spinner
 * items must stay in the same order as the records.
 */
public class TimeDepositFragment extends SBThreeStepAncestorFragment {

    /**
     * Static, so every instance shares it. It is replaced with a fresh list each time step one or
     * step two is built, and only addPdfRow appends to it.
     */
    private static List<PdfRow> timeDepositPdfList = new ArrayList<PdfRow>();

    public static final String ALERT_SP_KEY = "alertAlreadyShown";

    /**
     * Placement-mode keys are matched with contains, not equals. Any selected mode whose key
     * includes this text reveals the principal-increase field, and every other key hides it.
     */
    public static final String ELHELYEZES_MOD_NOVEKMENYES = "NOVEKMENYES";

    /**
     * Equals the -1 that AdapterView.getSelectedItemPosition returns when nothing is selected.
     * getBetetTipusIndexByFutamido also returns it for "no type index", and setSavingAmountMinMax
     * takes it as "keep the current minimum".
     */
    public static final int INVALID_LIST_INDEX = -1;

    /**
     * The three unit tags are written into duration keys and appended to LANGPROP_FUTAMIDO_TIPUS
     * to look up the unit label, with the tag itself as fallback text. They are also compared with
     * an interval's futamidoTipus.
     */
    public static final String FUTAMIDO_EV = "EV";

    public static final String FUTAMIDO_HO = "HONAP";

    public static final String FUTAMIDO_NAP = "NAP";

    /**
     * A placement-mode code is appended to this prefix to form its localization key. When no
     * translation exists, the code itself is shown.
     */
    public static final String LANGPROP_BETETELHELYEZES_MODJA = "mw.ek.betetelhelyezesmodja.";

    public static final String LANGPROP_LEKOTOTT_BETET_TIPUSA = "mw.ek.kamatozasmodja.";

    public static final String LANGPROP_FUTAMIDO_TIPUS = "mobilalkalmazas.ek.futamidotipus.";

    /**
     * Duration keys have the form "#<number>#<unit>...#<typeIndex>" and always start with this
     * separator. getBetetTipusIndexByFutamido and fetchTransferData strip that leading character
     * before splitting.
     */
    public static final String FUTAMIDO_KEY_SEPARATOR = "#";

    /**
     * fetchFirstStepData attaches promotional parameters to every type code not in this list.
     */
    public static final List<String> FIX_VALTOZO_LEKOTES_LIST = new ArrayList<String>();

    static {
        FIX_VALTOZO_LEKOTES_LIST.add("FIX");
        FIX_VALTOZO_LEKOTES_LIST.add("VALTOZO");
    }

    /**
     * These component fields are package-private and stay null until step one is built.
     * showElement skips nulls, so helpers that run earlier do not fail on them.
     */
    SBTitledEditText                amountEdit;

    SBCustomItemSelector            savingTypeSelector;

    SBSwitch                        savingsBalanceSwitch;

    SBTextView                      savingsBalanceMessage;
    
    SBCustomItemSelector            durationSelector;

    SBCustomItemSelector            savingModeSelector;

    SBTitledEditText                savingsGrowthEdit;

    SBTextView                      savingsMessages;

    /**
     * Holds the account number that was last queried. onAccountChanged compares against it, so
     * reselecting the same account does not run the query again. The value survives
     * saveInstanceCustom and restoreInstanceCustom.
     */
    private String              selectedAccount;

    /**
     * Copied from the Szamla in onAccountChanged and passed on in fetchTransferData.
     */
    private boolean             isDevizaSzamla;

    /**
     * Stays null before the first query result and after an empty or failed one. Every listener
     * checks for null and empty before indexing into it.
     */
    private List<Record_LekothetoBetet> lekothetoBetetList;

    /**
     * Rounded to a whole number. A value of 0 or less means no minimum is known, and the amount
     * title is then shown without the "(min. …)" line.
     */
    private int minimumLekothetoOsszeg;

    /**
     * Returns the live shared list, not a copy, so later resets or appends are visible to the
     * caller only until the next step build replaces the instance.
     */
    public static List<PdfRow> getimeDepositPdfList() {
        return timeDepositPdfList;
    }

    /**
     * Appends to the shared static list and returns the whole list, not only the new row.
     */
    @Override
    protected List<PdfRow> addPdfRow(String key, String value) {
        PdfRow pdfRow = new PdfRow(key, value);
        timeDepositPdfList.add(pdfRow);
        return timeDepositPdfList;
    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper.
     * cancelDataOnStepOne uses it for its delayed spinner rebuild.
     */
    Handler mHandler = new Handler();
    
    public TimeDepositFragment() {
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_030ANORMAL;
    }
    
    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.menu.deposits.newdeposit","Új betét");
    }

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout firstCol, LinearLayout secondCol) {
    	
        // The returned list mixes shapes: the first-column component list, the standalone balance
        // message, the second-column list, and on phones the messages view as its own entry.
        List<Object> list = new ArrayList<Object>();
        // Clears the static DepositList.isBroken flag each time step one is built.
        DepositList.isBroken = false;
        // Starts a new PDF row list so rows from an earlier run of the form do not carry over.
        timeDepositPdfList = new ArrayList<PdfRow>();
        
        List<SBComponent> firstColComps = new ArrayList<SBComponent>();
        List<SBComponent> secondColComps = new ArrayList<SBComponent>();

        // amount
        amountEdit = new SBTitledEditText(getActivity());
        amountEdit.setComponentId("p1isAmountForBind");
        amountEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.threestep.edittext.needed","Szükséges"));
        amountEdit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT);
        // Placement-mode options are filtered by amount ranges in getElhelyezesModja, so each text
        // change rebuilds that spinner for the currently selected type.
        amountEdit.getValueEditText().addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                EQLLogger.logDebug("---savingsAmountInput afterTextChanged start, s:" + s);
                if (lekothetoBetetList != null && lekothetoBetetList.size() > 0) {
                    if (savingTypeSelector.getValueSpinner().getSelectedItemPosition() != INVALID_LIST_INDEX) {
                        Record_LekothetoBetet bet = lekothetoBetetList.get(savingTypeSelector.getValueSpinner().getSelectedItemPosition());
                        String kamatozasModja = bet.getKamatozasModja();
                        refreshBetetelhelyezesModja(kamatozasModja);
                    }
                }
                EQLLogger.logDebug("---savingsAmountInput afterTextChanged end");
            }
        });
        firstColComps.add(amountEdit);
        // Passing INVALID_LIST_INDEX skips getBetetTipusIndexByFutamido, which could not run yet
        // because savingTypeSelector and the record list do not exist. Only the title is rendered
        // from the current minimum.
        setSavingAmountMinMax(INVALID_LIST_INDEX); // defaulting values

        // interest mode
        savingTypeSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        savingTypeSelector.setComponentId("p1isInterestMode");
        savingTypeSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.deposittype", "Lekötött betét típusa"));
        firstColComps.add(savingTypeSelector);
        savingTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EQLLogger.logDebug("---listenersavingType onitemselected"
                                + ", pos:" + position
                                + ", lekothetoBetetList:" + String.valueOf(lekothetoBetetList)
                        );
                if (lekothetoBetetList != null && lekothetoBetetList.size() > 0) {
                    // Hides the balance message, which belongs to the previously chosen type.
                    showElement(savingsBalanceMessage, false);
                    Record_LekothetoBetet bet = lekothetoBetetList.get(position);
                    String interestModeSelected = bet.getKamatozasModja();
                    // Runs before setSavingAmountMinMax because the minimum is read through the
                    // duration key's type index. The duration spinner must first be refilled for
                    // the new type.
                    setSelectorsFromSavingType(interestModeSelected);
                    setSavingAmountMinMax(position); 
                    // The balance check is offered only for records that report
                    // isUgyfelmegtakaritasok.
                    showElement(savingsBalanceSwitch, lekothetoBetetList.get(position).isUgyfelmegtakaritasok());
                    setUzenetek();
                }
                EQLLogger.logDebug("---listenersavingType onitemselected end");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        savingsBalanceSwitch = new SBSwitch(this.getActivity());
        savingsBalanceSwitch.setComponentId("p1savingsBalanceSwitch");

        // Phones get the shorter switch title. On tablets the messages view is also placed in the
        // second column further down.
        if (isMobile) {
            savingsBalanceSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.condition.phone","Feltételek ellenőrzése"));
        } else {
            savingsBalanceSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.condition","Feltételek teljesülésének ellenőrzése"));
        }
        savingsBalanceSwitch.setInfoButtonVisibility(View.GONE);
        // Starts unchecked and hidden. A type selection or initSavingTypeSpinner shows it when the
        // record allows it.
        savingsBalanceSwitch.setValue(false);
        showElement(savingsBalanceSwitch, false);
        firstColComps.add(savingsBalanceSwitch);

        savingsBalanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on starts a query; switching off does nothing. The response
                // handler resets the switch to off, so each check triggers exactly one query.
                if (isChecked) {
                    // Mobile-account lists always use record 0, because their type spinner has no
                    // items. Otherwise the record at the selected type position supplies the
                    // construction code.
                    Input_UGYFELMEGTAKARITASOK input = new Input_UGYFELMEGTAKARITASOK(
                            lekothetoBetetList.get(lekothetoBetetList.get(0).isMobilSzamla() ? 0 : savingTypeSelector.getValueSpinner().getSelectedItemPosition()).getLekotesiKonstKod(),
                            currency);
                    startWorkflow(input);
                }
            }
        });

        savingsBalanceMessage = new SBTextView(getActivity());
        savingsBalanceMessage.setComponentId("p1savingsBalanceMessage");
        savingsBalanceMessage.setValue("");
        showElement(savingsBalanceMessage, false);

        // duration mode
        durationSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        durationSelector.setComponentId("p1isExpiration");
        durationSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.term","Futamidő"));
        secondColComps.add(durationSelector);
        durationSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EQLLogger.logDebug("---listenerDurationType onitemselected"
                        + ", pos:" + position
                        + ", lekothetoBetetList:" + String.valueOf(lekothetoBetetList)
                		);
                if (lekothetoBetetList != null && lekothetoBetetList.size() > 0) {
                    // The duration key carries the index into the record's type list. Both the
                    // minimum amount and the placement modes therefore depend on the newly
                    // selected duration.
                    setSavingAmountMinMax(savingTypeSelector.getValueSpinner().getSelectedItemPosition());
                    Record_LekothetoBetet bet = lekothetoBetetList.get(savingTypeSelector.getValueSpinner().getSelectedItemPosition());
                    String kamatozasModja = bet.getKamatozasModja();
                    refreshBetetelhelyezesModja(kamatozasModja);
                }
                EQLLogger.logDebug("---listenerDurationType onitemselected end");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // saving mode
        savingModeSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        savingModeSelector.setComponentId("p1isDepositPlacingMode");
        savingModeSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.bem", "Betét elhelyezés módja"));
        secondColComps.add(savingModeSelector);
        savingModeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EQLLogger.logDebug("---listenerSavingMode onitemselected"
                        + ", pos:" + position
                        + ", lekothetoBetetList:" + String.valueOf(lekothetoBetetList)
                		);
                if (lekothetoBetetList != null && lekothetoBetetList.size() > 0) {
                    CustomItem betetelhelyezesMod = null;
                    // Checks both the -1 position and the adapter count before casting the
                    // selected item. A stale position after setItems then yields no mode and
                    // simply hides the growth field.
                    if (parent.getSelectedItemPosition() != INVALID_LIST_INDEX) {
                        if (parent.getAdapter().getCount() > parent.getSelectedItemPosition()) {
                            betetelhelyezesMod = (CustomItem) parent.getSelectedItem();
                        }
                    }
                    if (betetelhelyezesMod != null && betetelhelyezesMod.getKey() != null && betetelhelyezesMod.getKey().contains(ELHELYEZES_MOD_NOVEKMENYES)) {
                        showElement(savingsGrowthEdit, true);
                    } else {
                        showElement(savingsGrowthEdit, false);
                    }
                }
                EQLLogger.logDebug("---listenerSavingMode onitemselected end");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // savings growth
        savingsGrowthEdit = new SBTitledEditText(getActivity());
        savingsGrowthEdit.setComponentId("p1isPrincipalIncrease");
        savingsGrowthEdit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.increase","Tőkenövekmény"));
        savingsGrowthEdit.setHint(GUIUtil.getValue("mobilalkalmazas.ui.threestep.edittext.needed","Szükséges"));
        savingsGrowthEdit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT);
        secondColComps.add(savingsGrowthEdit);
        // Stays hidden until a placement mode containing ELHELYEZES_MOD_NOVEKMENYES is selected.
        // fetchTransferData reads this visibility as the increase flag.
        showElement(savingsGrowthEdit, false);

        savingsMessages = new SBTextView(this.getActivity());
        savingsMessages.setComponentId("p1savingsMessages");
        savingsMessages.setValue("");
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.fragment_whiteboxpadding_top);
        // The side margins equal the whiteboxpadding dimension, and the top and bottom margins are
        // twice that value.
        params1.setMargins(padding, padding * 2, padding, padding * 2);
        savingsMessages.getView().setLayoutParams(params1);
        showElement(savingsMessages, false);

        list.add(firstColComps);
        list.add(savingsBalanceMessage);
        list.add(secondColComps);
        // On phones the messages view becomes a separate entry below both columns. Otherwise it is
        // appended to the end of the second column.
        if (isMobile) {
            list.add(savingsMessages);
        } else {
            secondColComps.add(savingsMessages);
        }
        return list;
    }

    /**
     * Called after a successful query and again from cancelDataOnStepOne. The first record's
     * isMobilSzamla flag decides the whole form. If it is false, one spinner item is made per
     * record, in list order. If it is true, the type, duration and mode selectors are hidden and
     * record 0 drives the minimum amount and the messages.
     */
    private void initSavingTypeSpinner() {
        
        List<CustomItem> interestModeItems = new ArrayList<CustomItem>();
        String key = "";
        String value = "";
        if (lekothetoBetetList != null) {
            if (lekothetoBetetList.size() > 0) {
                if (!lekothetoBetetList.get(0).isMobilSzamla()) {
                    for (Record_LekothetoBetet lekothetoBetet : lekothetoBetetList) {
                        // Only a case-insensitive "hu" selects the Hungarian description; any
                        // other language gets the English one. The key is always the type code,
                        // which fetchTransferData sends.
                        String nyelv = OTPCommunicationFactory.languageInstance().getLanguage();
                        if (nyelv.equalsIgnoreCase("hu")) {
                            value = lekothetoBetet.getKamatozasModjaHUN();
                        } else {
                            value = lekothetoBetet.getKamatozasModjaEN();
                        }
                        key = lekothetoBetet.getKamatozasModja();
                        interestModeItems.add(new CustomItem(key, value));
                    }
                    setMobilSzamlaForm(false);
                }
            }
        }
        if (lekothetoBetetList != null) {
            if (lekothetoBetetList.size() > 0) {
                if (lekothetoBetetList.get(0).isMobilSzamla()) {
                    setMobilSzamlaForm(true);
                    if (lekothetoBetetList != null && lekothetoBetetList.size() > 0) {
                        // In this case getBetetTipusIndexByFutamido returns 0 without reading the
                        // duration spinner, so the minimum comes from the first type entry of
                        // record 0.
                        setSavingAmountMinMax(0); // only the first
                        showElement(savingsBalanceSwitch, lekothetoBetetList.get(0).isUgyfelmegtakaritasok());
                        setUzenetek();
                    }
                }
            }
        }
        // In the mobile case this sets an empty list, leaving no selected type position.
        savingTypeSelector.setItems(interestModeItems);
    }

    /**
     * Collects the durations of every type entry of the record that matches the type code, sorts
     * them, and then refreshes the placement modes. An unknown code or a null list returns early
     * without touching any spinner.
     */
    private void setSelectorsFromSavingType(String interestModeSelected) {
        Record_LekothetoBetet bet = getBetetFromKamatozasModja(interestModeSelected);
        if (bet == null) {
            return;
        }
        if (bet.getBetetTipusList() != null) {
            List<CustomItem> durations = new ArrayList<CustomItem>();
            int index = 0;
            for (Record_BetetTipus betetTipus : bet.getBetetTipusList()) {
                CustomItem customItemForDuration;
                // A type entry uses its fixed duration list when that list is non-empty. Only
                // otherwise does it fall back to its interval list, so the two are never merged
                // for the same entry.
                if (betetTipus.getFutamIdoList() != null && betetTipus.getFutamIdoList().size() > 0) {
                    for (Record_FutamIdo futamIdo : betetTipus.getFutamIdoList()) {
                        customItemForDuration = getDuration(futamIdo, index);
                        // Items are skipped when the list already holds one that is equal by
                        // CustomItem.equals. Each key ends in the type index.
                        if (customItemForDuration != null && !durations.contains(customItemForDuration)) {
                            durations.add(customItemForDuration);
                        }
                    }
                } else if (betetTipus.getFutamIdoIntervalList() != null && betetTipus.getFutamIdoIntervalList().size() > 0) {
                    for (Record_FutamIdoInterval futamIdoInterval : betetTipus.getFutamIdoIntervalList()) {
                        if (futamIdoInterval == null) continue;
                        // Both bounds are inclusive. An interval from 3 to 6 with unit HONAP
                        // yields four items, 3 through 6, each tagged with the current type index.
                        for (int i = futamIdoInterval.getTol(); i <= futamIdoInterval.getIg(); i++) {
                            customItemForDuration = getDurationByInterval(i, futamIdoInterval.getFutamidoTipus(), index);
                            if (customItemForDuration != null && !durations.contains(customItemForDuration)) {
                                durations.add(customItemForDuration);
                            }
                        }
                    }
                }
                // Incremented for every type entry, including entries with no durations. The index
                // in each key therefore stays equal to the entry's position in getBetetTipusList.
                index++;
            }
            // Sorts by display text with AlphanumComparator, so "2 …" comes before "12 …". Sorting
            // does not change the type index embedded in each key.
            Collections.sort(durations, new AlphanumComparator());    // sorting with natural algorithm
            durationSelector.setItems(durations);
        }
        refreshBetetelhelyezesModja(interestModeSelected);
    }

    /**
     * Rebuilds the placement-mode spinner from the type entry named by the selected duration,
     * keeping only modes whose range admits the typed amount. It then shows or hides the growth
     * field for the resulting selection.
     */
    private void refreshBetetelhelyezesModja(String interestModeSelected) {
        EQLLogger.logDebug("-------------------refreshBetetelhelyezesModja start: " + interestModeSelected);
        Record_LekothetoBetet bet = getBetetFromKamatozasModja(interestModeSelected);
        if (bet == null) {
            return;
        }
        List<CustomItem> betetelhelyezesModjai = new ArrayList<CustomItem>();
        // When this is INVALID_LIST_INDEX, no modes are collected and the disabled placeholder
        // below is used.
        int betetTipusIndex = getBetetTipusIndexByFutamido();
        CustomItem customItemForBetelhelyezesMod;
        if (betetTipusIndex != INVALID_LIST_INDEX) {
            if (bet.getBetetTipusList() != null && bet.getBetetTipusList().size() > 0) {
                // Reads the type entry from the record at the spinner position, not from bet. The
                // two match only while the spinner items follow the list order.
                Record_BetetTipus tipus = lekothetoBetetList.get(savingTypeSelector.getValueSpinner().getSelectedItemPosition()).getBetetTipusList().get(betetTipusIndex);
                if (tipus.getBetetelhelyezesModjaList() != null) {
                    for (Record_BetetelhelyezesModja modja : tipus.getBetetelhelyezesModjaList()) {
                        customItemForBetelhelyezesMod = getElhelyezesModja(modja);
                        if (customItemForBetelhelyezesMod != null && !betetelhelyezesModjai.contains(customItemForBetelhelyezesMod)) {
                            betetelhelyezesModjai.add(customItemForBetelhelyezesMod);
                        }
                    }
                }
            }
        }
        // With no valid mode, a single "-" item with an empty key is shown and the selector is
        // disabled. The growth check below then always hides the field.
        if (betetelhelyezesModjai.size() == 0) {
            betetelhelyezesModjai.add(new CustomItem("", "-"));
            savingModeSelector.setEnabled(false);
        } else {
            savingModeSelector.setEnabled(true);
        }
        savingModeSelector.setItems(betetelhelyezesModjai);
        
        if (lekothetoBetetList != null && lekothetoBetetList.size() > 0) {
            CustomItem betetelhelyezesMod = null;
            // Reads the selection only while the selector is enabled and the position is within
            // the adapter's range.
            if (savingModeSelector.isEnabled()
                    && savingModeSelector.getValueSpinner().getSelectedItemPosition() != INVALID_LIST_INDEX
                    && savingModeSelector.getValueSpinner().getAdapter().getCount() > savingModeSelector.getValueSpinner().getSelectedItemPosition()) {
                betetelhelyezesMod = savingModeSelector.getValue();
            }
            if (betetelhelyezesMod != null && betetelhelyezesMod.getKey() != null && betetelhelyezesMod.getKey().contains(ELHELYEZES_MOD_NOVEKMENYES)) {
                showElement(savingsGrowthEdit, true);
            } else {
                showElement(savingsGrowthEdit, false);
            }
        }
    }



    /**
     * Joins every non-zero component into one item. For example, getEv 1, getHo 6 and listIndex 2
     * give the key "#1#EV#6#HONAP#2" and the text "1 <label> 6 <label> ". A null record, or one
     * whose components are all zero, yields null and is skipped by the caller.
     */
    private CustomItem getDuration(Record_FutamIdo futamIdo, int listIndex) {
        String key = "";
        String value = "";
        if (futamIdo == null) {
            return null;
        }
        if (futamIdo.getEv() != 0) {
            key += FUTAMIDO_KEY_SEPARATOR + String.valueOf(futamIdo.getEv()) + FUTAMIDO_KEY_SEPARATOR + FUTAMIDO_EV;
            value += futamIdo.getEv() + " " + GUIUtil.getValue(LANGPROP_FUTAMIDO_TIPUS + FUTAMIDO_EV, FUTAMIDO_EV) + " ";
        }
        if (futamIdo.getHo() != 0) {
            key += FUTAMIDO_KEY_SEPARATOR + String.valueOf(futamIdo.getHo()) + FUTAMIDO_KEY_SEPARATOR + FUTAMIDO_HO;
            value += futamIdo.getHo() + " " + GUIUtil.getValue(LANGPROP_FUTAMIDO_TIPUS + FUTAMIDO_HO, FUTAMIDO_HO) + " ";
        }
        if (futamIdo.getNap() != 0) {
            key += FUTAMIDO_KEY_SEPARATOR + String.valueOf(futamIdo.getNap()) + FUTAMIDO_KEY_SEPARATOR + FUTAMIDO_NAP;
            value += futamIdo.getNap() + " " + GUIUtil.getValue(LANGPROP_FUTAMIDO_TIPUS + FUTAMIDO_NAP, FUTAMIDO_NAP) + " ";
        }
        if ("".equals(key) || "".equals(value)) {
            return null;
        } else {
            key += FUTAMIDO_KEY_SEPARATOR + listIndex;
            return new CustomItem(key, value);
        }
    }

    /**
     * Builds one item for a single interval step. For example, index 3, type "NAP" and
     * savingTypeIndex 0 give the key "#3#NAP#0". A type that matches none of the three tags yields
     * null.
     */
    private CustomItem getDurationByInterval(int index, String futamidoTipus, int savingTypeIndex) {
        String key = "";
        String value = "";
        if (FUTAMIDO_EV.equals(futamidoTipus)) {
            key += FUTAMIDO_KEY_SEPARATOR + String.valueOf(index) + FUTAMIDO_KEY_SEPARATOR + FUTAMIDO_EV;
            value += index + " " + GUIUtil.getValue(LANGPROP_FUTAMIDO_TIPUS + FUTAMIDO_EV, FUTAMIDO_EV) + " ";
        }
        if (FUTAMIDO_HO.equals(futamidoTipus)) {
            key += FUTAMIDO_KEY_SEPARATOR + String.valueOf(index) + FUTAMIDO_KEY_SEPARATOR + FUTAMIDO_HO;
            value += index + " " + GUIUtil.getValue(LANGPROP_FUTAMIDO_TIPUS + FUTAMIDO_HO, FUTAMIDO_HO) + " ";
        }
        if (FUTAMIDO_NAP.equals(futamidoTipus)) {
            key += FUTAMIDO_KEY_SEPARATOR + String.valueOf(index) + FUTAMIDO_KEY_SEPARATOR + FUTAMIDO_NAP;
            value += index + " " + GUIUtil.getValue(LANGPROP_FUTAMIDO_TIPUS + FUTAMIDO_NAP, FUTAMIDO_NAP) + " ";
        }
        if ("".equals(key) || "".equals(value)) {
            return null;
        } else {
            key += FUTAMIDO_KEY_SEPARATOR + savingTypeIndex;
            return new CustomItem(key, value);
        }
    }
    
    /**
     * With a real list position, the minimum comes from the type entry that the selected duration
     * points to, or falls back to 0 when no duration resolves. With INVALID_LIST_INDEX, the
     * previous minimum is kept. In every case the amount title is redrawn.
     */
    private void setSavingAmountMinMax(int listItem) {
        if (listItem != INVALID_LIST_INDEX) {
            int betetTipusIndex = getBetetTipusIndexByFutamido();
            if (betetTipusIndex != INVALID_LIST_INDEX) {
                // Math.round turns, for example, a minimum of 49999.6 into 50000 before the int
                // cast.
                minimumLekothetoOsszeg = (int) Math.round(lekothetoBetetList.get(listItem).getBetetTipusList().get(betetTipusIndex).getLekotesiMinimum());
            } else {
                minimumLekothetoOsszeg = 0;
            }
        }
        setAmountMinText();
    }

    private void setAmountMinText() {
        if (amountEdit != null) {
            final String amountTitle = GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.amount", "Lekötés összege");
            boolean minimumKnown = minimumLekothetoOsszeg > 0;
            Spannable titleData;
            if (minimumKnown) {
                String minText = FormatUtil.formatAmountWithCurrency((double) minimumLekothetoOsszeg, false,
                        currency);
                // The title takes three lines: a leading newline, a space and the title, then "
                // (min. <amount>)".
                titleData = new SpannableString("\n " + amountTitle + "\n (min. " + minText + ")");
                // The span starts at amountTitle.length() + 2, the second newline, because the
                // title sits after the first two characters. It styles the minimum line smaller
                // than the title.
                titleData.setSpan(new TextAppearanceSpan(this.getActivity(),
                        R.style.SmartBankTheme_TextView_LightGraySmall), amountTitle.length() + 2, titleData.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Styles only the leading newline, with the mini text appearance.
                titleData.setSpan(
                        new TextAppearanceSpan(this.getActivity(), R.style.SmartBankTheme_TextView_LightGrayMini), 0, 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                titleData = new SpannableString(amountTitle);
            }
            amountEdit.setTitle(titleData);
        }
    }
    
    /**
     * In the mobile case it hides the type, duration and mode selectors and the growth field. When
     * not mobile, the growth field is left as it is for refreshBetetelhelyezesModja to decide.
     * Both cases hide the balance message, show the amount field, and show the balance switch
     * according to record 0.
     */
    private void setMobilSzamlaForm(boolean isMobilSzamla) {
        showElement(savingTypeSelector, !isMobilSzamla);
        showElement(durationSelector, !isMobilSzamla);
        showElement(savingModeSelector, !isMobilSzamla);
        if (isMobilSzamla) {
            showElement(savingsGrowthEdit, !isMobilSzamla);
        }
        showElement(savingsBalanceMessage, false);
        showElement(savingsBalanceSwitch,
                lekothetoBetetList != null && lekothetoBetetList.size() > 0 && lekothetoBetetList.get(0).isUgyfelmegtakaritasok());
        showElement(amountEdit, true);
    }
    
    /**
     * Returns the first record whose type code equals the argument. It returns null when either
     * the list or the code is null, or when no record matches.
     */
    private Record_LekothetoBetet getBetetFromKamatozasModja(String kamatozasModja) {
        if (lekothetoBetetList == null || kamatozasModja == null) {
            return null;
        }
        for (Record_LekothetoBetet bet : lekothetoBetetList) {
            if (kamatozasModja.equals(bet.getKamatozasModja())) {
                return bet;
            }
        }
        return null;
    }

    /**
     * Returns a spinner item for the mode only when the typed amount falls in its range. Otherwise
     * it returns null and the caller skips it.
     */
    private CustomItem getElhelyezesModja(Record_BetetelhelyezesModja modja) {
        String key = "";
        String value = "";
        double amount;
        try {
            // Spaces and commas are removed before parsing. Text that still does not parse,
            // including an empty field, counts as 0.0, so only modes with a minimum of 0 or less
            // remain.
            amount = Double.parseDouble(amountEdit.getValueEditText().getText().toString().replace(" ", "").replace(",", ""));
        } catch (NumberFormatException e) {
            EQLLogger.logError("Invalid amount:" + amountEdit.getValueEditText().getText());
            amount = 0.0;
        }
        // A maximum of 0 means no upper bound. With min 100000 and max 0, an amount of 150000
        // passes, while with max 120000 it would not.
        if (amount >= 0
                && ((amount >= modja.getMin() && amount <= modja.getMax())
                        || (modja.getMax() == 0 && amount >= modja.getMin()))) {
            key = modja.getBetetelhelyezesModja();
            value = GUIUtil.getValue(LANGPROP_BETETELHELYEZES_MODJA + modja.getBetetelhelyezesModja(), modja.getBetetelhelyezesModja());
        }
        if ("".equals(key) || "".equals(value)) {
            return null;
        } else {
            return new CustomItem(key, value);
        }
    }

    /**
     * Precondition: lekothetoBetetList is non-null and non-empty, because get(0) runs first.
     * Mobile lists always map to type entry 0. Otherwise the result is the last segment of the
     * selected duration key, or INVALID_LIST_INDEX when no type or duration is selected or that
     * segment is not a number.
     */
    private int getBetetTipusIndexByFutamido() {
        if (lekothetoBetetList.get(0).isMobilSzamla()) {
            return 0;
        }
        if (savingTypeSelector.getValueSpinner().getSelectedItemPosition() == INVALID_LIST_INDEX) {
            return INVALID_LIST_INDEX;
        }
        Record_LekothetoBetet bet = getBetetFromKamatozasModja(lekothetoBetetList.get(savingTypeSelector.getValueSpinner().getSelectedItemPosition()).getKamatozasModja());
        int index = INVALID_LIST_INDEX;
        if (bet != null) {
            if (bet.getBetetTipusList() != null) {
                CustomItem selectedItem = durationSelector.getValue();
                if (selectedItem != null && selectedItem.getKey() != null) {
                    String key = selectedItem.getKey();
                    // For the key "#1#EV#6#HONAP#2", stripping the first character and splitting
                    // gives ["1","EV","6","HONAP","2"], so the index read is 2.
                    if (key.startsWith(FUTAMIDO_KEY_SEPARATOR) && key.length() > 1) {
                        key = key.substring(1);
                        String values[] = key.split(FUTAMIDO_KEY_SEPARATOR);
                        // the last part of the duration key is the saving type index
                        try {
                            index = Integer.parseInt(values[values.length - 1]);
                        } catch (NumberFormatException e) {
                            EQLLogger.logError("Invalid duration item, savingTypeIndex missed:" + key);
                        }
                    }
                }
            }
        }
        return index;
    }
    
    /**
     * Builds the messages view from the selected record's message codes. Each code is looked up as
     * a localization key with the code as its own fallback.
     */
    private void setUzenetek() {
        String message = "";
        List<String> messageList = null;
        boolean gotSomeMessage = false;
        if (lekothetoBetetList != null && lekothetoBetetList.size() > 0
                && savingTypeSelector.getValueSpinner().getSelectedItemPosition() != INVALID_LIST_INDEX) {
            messageList = lekothetoBetetList.get(savingTypeSelector.getValueSpinner().getSelectedItemPosition()).getUzenetek();
            if (messageList != null) {
                int i = 0;
                for (String targetkod : messageList) {
                    if (i != 0) {
                        message += "<br>";
                    }
                    String localizedMessage = GUIUtil.getValue(targetkod, targetkod);
                    // A code is appended only when a translation exists, that is, when the lookup
                    // returns something other than the code. If none exist, the view is hidden.
                    if (!targetkod.equals(localizedMessage)) {
                        message += localizedMessage;
                        i = i + 1;
                        gotSomeMessage = true;
                    }

                }
            }
        }
        // The text is parsed as HTML with "<br>" separators, and LinkMovementMethod makes any
        // links in it clickable.
        savingsMessages.setText(Html.fromHtml(message));
        savingsMessages.setMovementMethod(LinkMovementMethod.getInstance());
        savingsMessages.setVisibility(gotSomeMessage ? View.VISIBLE : View.GONE);
    }
    /**
     * Fills the step-two summary from Session.selectedAccount and the transfer input held in
     * inputAncestor, and records each shown value as a PDF row in the same order.
     */
    @Override
    public List<Object> getComponentArraysListForStepTwo() {
    	
    	// Resets the shared PDF list, so only the summary rows built below are kept.
    	timeDepositPdfList = new ArrayList<PdfRow>();
        View dataView = View.inflate(getActivity(), R.layout.time_deposit_second_page, null);

        TextView fromTitleTextView = (TextView) dataView.findViewById(R.id.fromTitle);
        fromTitleTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfer.domestic.step2.from.title", "Honnan"));
        TextView accountNameTextView = (TextView) dataView.findViewById(R.id.accountName);
        TextView accountNumberTextView = (TextView) dataView.findViewById(R.id.accountNumber);
        TextView accountBalanceTextView = (TextView) dataView.findViewById(R.id.accountBalance);

        TextView howMuchTitleTextView = (TextView) dataView.findViewById(R.id.howMuchTitle);
        howMuchTitleTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.step2.howmuch.title", "Mennyit"));
        TextView amountTextView = (TextView) dataView.findViewById(R.id.amount);

        TextView depositDataTitleTextView = (TextView) dataView.findViewById(R.id.depositDataTitle);
        depositDataTitleTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.step2.data.title", "Betét adatai"));
        TextView durationTextView = (TextView) dataView.findViewById(R.id.duration);
        TextView savingTypeTextView = (TextView) dataView.findViewById(R.id.savingType);
        TextView savingModeTextView = (TextView) dataView.findViewById(R.id.savingMode);

        LinearLayout interestLayout = (LinearLayout) dataView.findViewById(R.id.interestLayout);
        TextView interestTitleTextView = (TextView) dataView.findViewById(R.id.interestTitle);
        interestTitleTextView.setText(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.futamidovegikamat", "Futamidő végén várható kamat"));
        TextView interestTextView = (TextView) dataView.findViewById(R.id.interest);

        List<Object> list = new ArrayList<Object>();

        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.initialAccount", "Induló számlaszám"), FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
        accountNumberTextView.setText(FormatUtil.formatAccountNumber(Session.selectedAccount.getAccountNumber()));
        accountNameTextView.setText(Session.selectedAccount.getName());
        accountBalanceTextView.setText(Session.selectedAccount.getBalanceStringWithCurrency());
        
        Input_Betetlekotes input = (Input_Betetlekotes) inputAncestor;
        boolean isMobilSzamla = input.isMobilSzamla();
        boolean isIncrease = input.isIncrease();

        double amount = 0;
        if (input != null) {
            try {
                // A non-numeric amount is logged and shown as 0.
                amount = Double.parseDouble(input.getLekotesOsszeg());
            } catch (NumberFormatException e) {
                EQLLogger.logError("Illegal deposit amount:" + input.getLekotesOsszeg());
            }
        }
        amountTextView.setText(FormatUtil.formatAmountWithCurrency(Double.valueOf(amount), false, currency));
        addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.amount", "Lekötés összege"), FormatUtil.formatAmountWithCurrency(amount, false, currency));
        
        // For mobile-account deposits, the summary stops after the account and amount rows.
        if (!isMobilSzamla) {
            if (isIncrease) {
                if (input != null) {
                    try {
                        // The principal increase is only checked for parseability and logged when
                        // invalid. It is not displayed or added as a PDF row.
                        Double.parseDouble(input.getPrincipalIncrease());
                    } catch (NumberFormatException e) {
                        EQLLogger.logError("Illegal principal increase amount:" + input.getPrincipalIncrease());
                    }
                }
            }
            
            // Prefers the display text saved from step one under the component ids. It falls back
            // to the raw codes in the input when the bundle lacks them.
            String interestType = page1Bundle.getString("p1isInterestMode");
            if (interestType == null && input != null) {
                interestType = input.getBetetTipus();
            }
            if (interestType != null) {
                savingTypeTextView.setText(interestType);
            }
            // The PDF row always uses the raw type code from the input, even when the summary
            // shows the bundle's display text.
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.deposittype", "Lekötött betét típusa"), input.getBetetTipus());

            String duration = page1Bundle.getString("p1isExpiration");
            if (duration == null && input != null) {
                // The fallback joins the raw value and unit codes, for example "3 HONAP".
                duration = input.getFutamidoErtek() + " " + input.getFutamidoTipus();
            }
            if (duration != null) {
                durationTextView.setText(duration);
            }
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.term", "Futamidő"), duration);
            
            String bem = page1Bundle.getString("p1isDepositPlacingMode");
            if (bem == null && input != null) {
                bem = input.getElhelyezesMod();
            }
            if (bem != null) {
                savingModeTextView.setText(bem);
            }
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.bem", "Betét elhelyezés módja"), bem);
            
            double interest = 0;
            // With no interest from the first-step query, the interest section is hidden. The PDF
            // row is still added with an amount of 0.
            if (input != null && input.getFutamidoVegiKamat() != null) {
                try {
                    interest = Double.parseDouble(input.getFutamidoVegiKamat());
                } catch (NumberFormatException e) {
                    EQLLogger.logError("Illegal interest amount:" + input.getFutamidoVegiKamat());
                }
            } else {
                interestLayout.setVisibility(View.GONE);
            }
            interestTextView.setText(FormatUtil.formatAmountWithCurrency(Double.valueOf(interest), false, currency));
            addPdfRow(GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.futamidovegikamat", "Futamidő végén várható kamat"), FormatUtil.formatAmountWithCurrency(interest, false, currency));
        }

        list.add(dataView);

        return list;
    }

    @Override
    protected void onAccountChanged(Szamla sa, int itemSelected) {
        // Runs on every account selection. SEK and CHF accounts get an informational alert with a
        // no-op click handler, and the query below still proceeds.
        isDevizaSzamla = sa.isDevizaSzamla();
        final String deviza1 = "SEK";
        final String deviza2 = "CHF";
        if (sa.getDevizanem_out().equals(deviza1) || sa.getDevizanem_out().equals(deviza2)) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            GUIUtil.showAlert(this.getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.infomessage","Tájékoztatjuk, hogy az Minta Pénzintézet Zrt. 2015. március 2-től új svájci frank (CHF), valamint svéd korona (SEK) devizanemű betétlekötési megbízást nem fogad el."), listener, this.getActivity().getSupportFragmentManager());
        }
        // The query runs only when the account number differs from the last one queried. Its
        // response is handled in workflowTaskCallbackBridge.
        if (selectedAccount == null || !selectedAccount.equals(sa.getAccountNumber())) { // selection changed, fire the query
            selectedAccount = sa.getAccountNumber();
            Input_LEKOTHETOBETETEKLEKERDEZES input = new Input_LEKOTHETOBETETEKLEKERDEZES(sa.getAccountNumber());
            startWorkflow(input);
        }
    }

    @Override
    protected Input_Betetlekotes fetchTransferData() {
        Input_Betetlekotes input = null;
        boolean isMobilSzamla = false;
        if (lekothetoBetetList != null && lekothetoBetetList.size() > 0) {
            isMobilSzamla = lekothetoBetetList.get(0).isMobilSzamla();
        }
        // Spaces and commas are removed so the amount is sent as plain digits.
        String amount = amountEdit.getValueEditText().getText().toString().replace(" ", "").replace(",", "");
        String betetLekotesTipus = "";
        try { // key is the technological value
            betetLekotesTipus = savingTypeSelector.getValue().getKey();
        } catch (Exception e) {
            EQLLogger.logError("Invalid savingType:" + savingTypeSelector.getValue());
        }
        String futamidoErtek = "";
        String futamidoTipus = "";
        String futamidoKey = null;
        if (durationSelector.getValue() != null) {
            futamidoKey = durationSelector.getValue().getKey();
        }
        // Only the first number and unit pair is read. From "#3#HONAP#0" this yields "3" and
        // "HONAP"; a key with fewer than two parts leaves both empty.
        if (futamidoKey != null && futamidoKey.startsWith(FUTAMIDO_KEY_SEPARATOR) && futamidoKey.length() > 1) {
            futamidoKey = futamidoKey.substring(1);
            String values[] = futamidoKey.split(FUTAMIDO_KEY_SEPARATOR);
            if (values.length >= 2) {
                futamidoErtek = values[0];
                futamidoTipus = values[1];
            }
        }
        String elhelyezesMod = "";
        try {
            elhelyezesMod = savingModeSelector.getValue().getKey();
        } catch (Exception e) {
            EQLLogger.logError("Invalid savingMode:" + savingModeSelector.getValue());
        }
        String futamidoVegiKamat = "";
        
        input = new Input_Betetlekotes(selectedAccount, "", "", amount, betetLekotesTipus, futamidoErtek, futamidoTipus, elhelyezesMod, futamidoVegiKamat);
        input.setMinimumLekothetoOsszeg(minimumLekothetoOsszeg);
        // Visibility of the growth field is the sole signal for the increase flag. A hidden field
        // sends an empty increase with the flag set to false.
        if (savingsGrowthEdit.getVisibility() == View.VISIBLE) {
            input.setPrincipalIncrease(savingsGrowthEdit.getValueEditText().getText().toString().replace(" ", "").replace(",", ""));
            input.setIncrease(true);
        } else {
			input.setPrincipalIncrease("");
			input.setIncrease(false);
        }

        input.setDevizaSzamla(isDevizaSzamla);
        input.setDevizanem(currency);

        input.setMobilSzamla(isMobilSzamla);

        return input;
    }

    @Override
    protected Input_LEKOTESLEJARATIKAMATLEKERDEZES fetchFirstStepData() {
        String amount = amountEdit.getValueEditText().getText().toString().replace(" ", "").replace(",", "");
        String betetLekotesTipus = ((Input_Betetlekotes) inputAncestor).getBetetTipus();
        
        Input_LEKOTESLEJARATIKAMATLEKERDEZES input = new Input_LEKOTESLEJARATIKAMATLEKERDEZES(
                ((Input_Betetlekotes) inputAncestor).getIsInitialAccount(),
                amount,
                betetLekotesTipus,
                ((Input_Betetlekotes) inputAncestor).getFutamidoErtek(),
                ((Input_Betetlekotes) inputAncestor).getFutamidoTipus(),
                ((Input_Betetlekotes) inputAncestor).getElhelyezesMod(),
                ((Input_Betetlekotes) inputAncestor).getDevizanem());
        // Types outside FIX and VALTOZO carry the promotional parameters of the record at the
        // selected spinner position, or of record 0 for mobile-account lists.
        if (betetLekotesTipus != null) {
            if (!FIX_VALTOZO_LEKOTES_LIST.contains(betetLekotesTipus)) {
                int betetPosition = lekothetoBetetList.get(0).isMobilSzamla() ? 0 : savingTypeSelector.getValueSpinner().getSelectedItemPosition();
                Record_LekothetoBetet bet = lekothetoBetetList.get(betetPosition);
                input.setAkciosParameterek(bet.getLekotesiKonstKod(), bet.getKamattokesites(), bet.getKamatperiodusok());
            }
        }
        return input;
    }
    
    @Override
    protected void firstStepServiceCallback(OutputAncestor firstStepInputAncestor) {
        // Stores the returned interest on the held transfer input, where
        // getComponentArraysListForStepTwo reads it.
        Output_LEKOTESLEJARATIKAMATLEKERDEZES firstStepOutput = (Output_LEKOTESLEJARATIKAMATLEKERDEZES) firstStepInputAncestor;
        ((Input_Betetlekotes) inputAncestor).setFutamidoVegiKamat(firstStepOutput.getFutamidoVegiKamat());
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        return false;
    }

    @Override
    protected void saveInstanceCustom(Bundle outState) {
        outState.putString("selectedAccount", selectedAccount);
        outState.putParcelableArrayList("lekothetoBetetList", (ArrayList<Record_LekothetoBetet>) lekothetoBetetList);
        outState.putBoolean("isDevizaSzamla", isDevizaSzamla);
        outState.putInt("minimumLekothetoOsszeg", minimumLekothetoOsszeg);
    }

    @Override
    protected void restoreInstanceCustom(Bundle outState) {
        selectedAccount = outState.getString("selectedAccount");
        lekothetoBetetList = outState.getParcelableArrayList("lekothetoBetetList");
        isDevizaSzamla = outState.getBoolean("isDevizaSzamla");
        minimumLekothetoOsszeg = outState.getInt("minimumLekothetoOsszeg");
        EQLLogger.logDebug("------------------------------------------------ restoreInstanceCustom");
    }
    
    @Override
    protected void cancelDataOnStepOne() {
        // Rebuilds the type spinner from the stored list 400 ms later on the handler's thread,
        // rather than inline.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                initSavingTypeSpinner();
                savingTypeSelector.invalidate();
            }
        };
        mHandler.postDelayed(run, 400);
    }

    @Override
    public String getInfoTextForStepOne() {
        return GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.warning",
                "A lekötött betét termékek aktuális feltételeiről, kamatairól a vonatkozó hirdetmények adnak bővebb tájékoztatást. "
                        + "Javasoljuk, hogy a lekötött betét típusának kiválasztása előtt tekintse meg a részletes feltételeket.");
    }

    @Override
    public String getInfoTextForStepTwo() {
        return GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.warning",
                "A lekötött betét termékek aktuális feltételeiről, kamatairól a vonatkozó hirdetmények adnak bővebb tájékoztatást. "
                        + "Javasoljuk, hogy a lekötött betét típusának kiválasztása előtt tekintse meg a részletes feltételeket.");

    }
    
    /**
     * Uses GONE rather than INVISIBLE, so hidden components take no layout space. Null components
     * are ignored.
     */
    private void showElement(SBComponent comp, boolean visibility) {
        if (comp != null) {
            comp.getView().setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public SBDeafultResultPage.ResultButton getSpecialButtonInThirdStep() {
        return SBDeafultResultPage.ResultButton.Deposits;
    }

    /**
     * Hides every input and shows the message in the messages view. The server's full message
     * appears as an alert only when the output itself reports an error.
     */
    private void hideAllElementsAndShowError(String message, Output_LEKOTHETOBETETEKLEKERDEZES output) {
        showElement(savingTypeSelector, false);
        showElement(durationSelector, false);
        showElement(savingModeSelector, false);
        showElement(savingsGrowthEdit, false);
        showElement(savingsBalanceMessage, false);
        showElement(savingsBalanceSwitch, false);
        showElement(amountEdit, false);
        savingsMessages.setText(message);
        savingsMessages.setVisibility(View.VISIBLE);
        if (output.isError()) {
            GUIUtil.showAlert(getActivity(), output.getWholeMessage(), getFragmentManager());
        }
    }
    
    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }
    
    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor wfOutput, int wfProgress, int wfState) {
        if (wfOutput instanceof Output_LEKOTHETOBETETEKLEKERDEZES) {
            Output_LEKOTHETOBETETEKLEKERDEZES lekotOutput = (Output_LEKOTHETOBETETEKLEKERDEZES) wfOutput;
            // A list is accepted only from an output that has no error and a non-empty list.
            // Otherwise the list is cleared and the "no results" state is shown.
            if (lekotOutput != null && !lekotOutput.isError()
                    && lekotOutput.getLekothetoBetetList() != null
                    && lekotOutput.getLekothetoBetetList().size() != 0) {
                lekothetoBetetList = lekotOutput.getLekothetoBetetList();
                initSavingTypeSpinner();
            } else {
                // Runs before the list is cleared, so the balance switch is hidden through
                // setMobilSzamlaForm.
                setMobilSzamlaForm(false);
                // no time deposit available for this account
                lekothetoBetetList = null;
                hideAllElementsAndShowError(GUIUtil.getValue("mobilalkalmazas.ui.errors.search.noresults", "Nincs megjelenítendő találat."), lekotOutput);
            }
        } else if (wfOutput instanceof Output_UGYFELMEGTAKARITASOK) {
            Output_UGYFELMEGTAKARITASOK megtakariOutput = (Output_UGYFELMEGTAKARITASOK) wfOutput;
            // This local currency shadows the inherited field: the response's currency wins, and
            // this.currency is used only when that is null.
            String currency = megtakariOutput.getAkcioDevizanem() == null
                    ? this.currency
                    : megtakariOutput.getAkcioDevizanem();
            boolean isHUF = currency.equals("HUF");
            // The display text of the selected type replaces "{0}" in the entitlement message. It
            // is empty when no type is selected.
            String savingType = savingTypeSelector.getValue() == null ? "" : savingTypeSelector.getValue().getValue();

            String messageToDisplay = "";

            // Resets and hides the switch, so another check needs a new type selection that shows
            // it again.
            savingsBalanceSwitch.setValue(false);
            showElement(savingsBalanceSwitch, false);

            // The balance-change line is built first and later placed after the entitlement or
            // decrease text. On HUF the HUF total is used, otherwise the general total.
            if ((isHUF && megtakariOutput.getOsszMegtakaritasHUF() != null)
                    || megtakariOutput.getOsszMegtakaritas() != null) {
                messageToDisplay = GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.changing", "Megtakarítási állományváltozás") + ": "
                        + FormatUtil.formatAmount(isHUF ? megtakariOutput.getOsszMegtakaritasHUF() : megtakariOutput.getOsszMegtakaritas(), false) + " "
                        + currency + "\n";
            }

            if (((isHUF && megtakariOutput.getMinlekotendoOsszegHUF() != null)
                    || megtakariOutput.getMinlekotendoOsszeg() != null)
                    && (isHUF ? megtakariOutput.getOsszMegtakaritasHUF() : megtakariOutput.getOsszMegtakaritas()) != null) {
                double osszeg = Double.valueOf(isHUF
                        ? megtakariOutput.getOsszMegtakaritasHUF()
                        : megtakariOutput.getOsszMegtakaritas());
                // A total of zero or more shows the entitlement with the minimum amount. A
                // negative total is negated for display, so -25000 is shown as a decrease of
                // 25000.
                if (osszeg >= 0) {
                    String s = GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.hasright", "Ön jogosult ({0}) lekötésre."
                            + "\nA minimálisan leköthető összeg") + ": "
                            + FormatUtil.formatAmount(isHUF ? megtakariOutput.getMinlekotendoOsszegHUF() : megtakariOutput.getMinlekotendoOsszeg(),
                                    false) + " " + currency + "\n";
                    s = s.replace("{0}", savingType);
                    messageToDisplay = s + "\n" + messageToDisplay;
                    savingsBalanceMessage.setValue(messageToDisplay);
                } else {
                    osszeg *= -1;
                    String s = GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.decreased", "Az Ön bankszámláin és értékpapírszámláin nyilvántartott megtakarításainak összege csökkent, ezért a kért konstrukciój\u221a\u222b lekötés "
                            + "nem hajtható végre.") + " "
                                + GUIUtil.getValue("mobilalkalmazas.ui.newdeposit.decreaseamount", "A csökkenés mértéke") + ": "
                                + FormatUtil.formatAmount(Double.valueOf(osszeg), false) + " "
                                + currency + "\n";
                    messageToDisplay = s + "\n" + messageToDisplay;
                    savingsBalanceMessage.setValue(messageToDisplay);
                }
            }
            // Shown even when neither condition matched. In that case the text set by the previous
            // response, or an empty string, is displayed.
            showElement(savingsBalanceMessage, true);
        } else {
            return super.workflowTaskCallbackBridge(wfOutput, wfProgress, wfState);
        }
        return false;
    }
    
    /**
     * Compares items by display text, splitting each text into alternating runs of digits and
     * non-digits so numbers sort by value. "12 a" sorts after "3 a" because the run "12" is longer
     * than "3".
     */
    public class AlphanumComparator implements Comparator<CustomItem> {
        
        private final boolean isDigit(char ch) {
            // Character codes 48 to 57 are the ASCII digits '0' to '9'.
            return ch >= 48 && ch <= 57;
        }

        /**
         * Returns the maximal run of digits, or of non-digits, starting at marker. The caller must
         * keep marker below slength.
         */
        private final String getChunk(String s, int slength, int marker) {
            StringBuilder chunk = new StringBuilder();
            char c = s.charAt(marker);
            chunk.append(c);
            marker++;
            if (isDigit(c)) {
                while (marker < slength) {
                    c = s.charAt(marker);
                    if (!isDigit(c))
                        break;
                    chunk.append(c);
                    marker++;
                }
            } else {
                while (marker < slength) {
                    c = s.charAt(marker);
                    if (isDigit(c))
                        break;
                    chunk.append(c);
                    marker++;
                }
            }
            return chunk.toString();
        }

        /**
         * Runs at equal positions are compared in turn. Two digit runs compare by length, then
         * digit by digit, so leading zeros make a number rank higher: "03" after "9". Other runs
         * use String.compareTo. When all compared runs are equal, the shorter text comes first.
         */
        public int compare(CustomItem o1, CustomItem o2) {
            String s1 = o1.getValue();
            String s2 = o2.getValue();

            int thisMarker = 0;
            int thatMarker = 0;
            int s1Length = s1.length();
            int s2Length = s2.length();

            while (thisMarker < s1Length && thatMarker < s2Length) {
                String thisChunk = getChunk(s1, s1Length, thisMarker);
                thisMarker += thisChunk.length();

                String thatChunk = getChunk(s2, s2Length, thatMarker);
                thatMarker += thatChunk.length();

                // If both chunks contain numeric characters, sort them numerically
                int result = 0;
                if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                    // Simple chunk comparison by length.
                    int thisChunkLength = thisChunk.length();
                    result = thisChunkLength - thatChunk.length();
                    // If equal, the first different number counts
                    if (result == 0) {
                        for (int i = 0; i < thisChunkLength; i++) {
                            // For equal-length digit runs such as "25" and "27", the first
                            // differing digit decides: '5' minus '7' gives -2.
                            result = thisChunk.charAt(i) - thatChunk.charAt(i);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                } else {
                    result = thisChunk.compareTo(thatChunk);
                }
                if (result != 0)
                    return result;
            }
            return s1Length - s2Length;
        }
    }
    
    @Override
    public List<TemplateAncestor> getTemplates() {
        return null;
    }
    
    @Override
    public void setFieldsFromTemplate(int index, TemplateAncestor ancestor, boolean autoShoot) {
    }
}
