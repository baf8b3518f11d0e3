/*
 * Builds the first two steps of a three-step flow that changes a card's card-not-present purchase
 * limit, its 3D Secure registration flag and its notification phone number. Step one reads the
 * card, phone, geolocation, limit and registration flag from the fragment arguments and offers the
 * cards linked to the session's accounts. Each card selection fills the screen from the session's
 * card record and loads phone numbers in a background task. Two flags, set by the limit field's
 * text listener and the phone selector, are AND-ed to enable the next button. fetchTransferData
 * packs the chosen values into an Input_KALIM_MODOSITAS request, and step two shows that request
 * as a read-only summary inflated from a layout resource.
 */
package hu.galneto.otpdirekt.functions.creditcards;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_KALIM_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_SIMPLEUGYFELKARTYATULTELLISTA;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.output.simpleugyfelkartyatultellista.Output_SIMPLEUGYFELKARTYATULTELLISTA;
import hu.galneto.otpdirekt.communication.output.simpleugyfelkartyatultellista.Record_SIMPLEUGYFELKARTYATULTELLISTA;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCardSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class ThreeDSecureChangeThreeStepFragment extends SBThreeStepAncestorFragment {

    /**
     * Card list taken from the session in step one; getDevizaSzamlakIs reads it, so it must be
     * assigned before that call.
     */
    private Output_OTPUGYFELKARTYALEKERDEZES cardsToList;
    /**
     * Limit string from the CNP_LIMIT_KEY argument; null, "-" and the literal text "null" all
     * count as no limit, both for prefilling the field and for the initial next-button state.
     */
    private String cnpAmount;

    private SBCardSelector initialCardSelector;
    private SBSwitch threeDRegSwitch;
    SBCustomItemSelector phoneNumberSelector;
    private SBTitledEditText internetLimitEdittext;
    /**
     * Registration flag from the THREE_D_REGISTERED argument, compared against "I" and "N"
     * elsewhere; null is handled like "N" in the limit listener and is passed as is into the
     * request.
     */
    private String isRegistered;
    private SBTextView phoneNumberText;


    /**
     * Set to true by the phone task's background step before its request is sent.
     */
    boolean isPhoneNumbersLoaded = false;
    /**
     * Replaced with a new list on every phone load rather than appended to.
     */
    List<CustomItem> phoneNumbers = new ArrayList<CustomItem>();
    /**
     * Saved to and restored from the instance-state Bundle together with cards.
     */
    boolean isCardLoaded = false;
    List<Record_OTPUGYFELKARTYALEKERDEZES> cards = new ArrayList<Record_OTPUGYFELKARTYALEKERDEZES>();
    /**
     * Number of the most recently selected card, overwritten by both the selection listener and
     * the click listener.
     */
    private String actualCardNumber = "";
    /**
     * Defaults to "0"; the arguments can only replace it with "0", "1", "2" or a code mapped from
     * a letter by getGeoLocationCodeFromLetter.
     */
    private String geoLocation = "0";
    /**
     * This flag and the next one are AND-ed by checkNextButtonStatus; both must be true for the
     * next button to be enabled.
     */
    private boolean enableNextButtonByCNPLimitAmount = false;
    private boolean enableNextButtonByPhoneNumber = false;
    /**
     * Phone number from the arguments that the phone task preselects once the list arrives.
     */
    private String telFromBundle;

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    @Override
    protected Input_KALIM_MODOSITAS fetchTransferData() {
        // Takes the selector's string form, trims it, drops dashes and keeps the part before the
        // first "#"; for example "1234-5678#x" yields "12345678".
        String isCardNumber = initialCardSelector.getValue().toString().trim().replace("-", "").split("#")[0];
        String telefonSzam = phoneNumberSelector.getValue().getKey();
        String geolocation = geoLocation;
        Long isCNPLimit;
        String cuurentInternetLimit = internetLimitEdittext.getValueEditText().getText().toString();
        // Spaces used as thousands separators are removed first, so "12 000" parses to 12000;
        // Long.parseLong throws NumberFormatException for empty or non-digit text, so the field
        // must hold digits when this runs.
        isCNPLimit = Long.parseLong(cuurentInternetLimit.replace(" ", ""));

        // When the phone selector is hidden, the request carries a null phone number; step two
        // then hides its phone row.
        telefonSzam = (phoneNumberSelector.getVisibility() == View.GONE ? null : telefonSzam);

        cuurentInternetLimit.replace(" ", "").equals(cnpAmount);
        if (isRegistered != null) {
            isRegistered.equals("I");
        }

        // Argument order is card number, phone, geolocation code, limit, registration flag.
        return new Input_KALIM_MODOSITAS(isCardNumber, telefonSzam, geolocation, isCNPLimit, isRegistered);
    }

    @Override
    protected void saveInstanceCustom(Bundle outState) {
        outState.putBoolean("isCardLoaded", isCardLoaded);
        // The cast holds because cards is created as an ArrayList and is never reassigned.
        outState.putParcelableArrayList("cards", (ArrayList<Record_OTPUGYFELKARTYALEKERDEZES>) cards);
        // Keeps the filled Bundle in the ancestor's savedInstanceState field as well.
        this.savedInstanceState = outState;
    }

    @Override
    protected void restoreInstanceCustom(Bundle savedInstanceState) {
        isCardLoaded = savedInstanceState.getBoolean("isCardLoaded");
        // Expects a Bundle written by saveInstanceCustom; the restored records are appended to the
        // current list, not swapped in.
        ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> c = savedInstanceState.getParcelableArrayList("cards");
        cards.addAll(c);
    }

    @Override
    public String getTitle() {
        // Looks up a localized string by key and uses the given Hungarian text as the fallback.
        return GUIUtil.getValue("mobilalkalmazas.ui.3dsec.button.modify", "3D Secure módosítás");
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_KALIM_MODOSITAS;
    }

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout allRelativeLayout, LinearLayout leftRelativeLayout) {
        List<Object> result = new ArrayList<Object>();


        Bundle bundle = getArguments();
        telFromBundle =  bundle.getString("PHONE_NUMBER_KEY");

        String geolocationTmp =  bundle.getString("GEOLOCATION_KEY");
        // Numeric codes "0" to "2" are kept as they are; any other non-null value is treated as a
        // letter and mapped, so "E" becomes "1". A missing key leaves the default "0".
        if(geolocationTmp!=null) {
            if(geolocationTmp.equals("0") || geolocationTmp.equals("1") || geolocationTmp.equals("2"))
            {
                geoLocation = geolocationTmp;
            }
            else {
                geoLocation = getGeoLocationCodeFromLetter(geolocationTmp);
            }
        }

        // The assignment has to come before getDevizaSzamlakIs, which reads cardsToList.
        this.cardsToList = Session.getCards();
        List<Szamla> szamlak = Session.getSzamlak().getSzamlak();
        ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> cardRecords = getDevizaSzamlakIs();

        initialCardSelector = new SBCardSelector(getActivity(), cardRecords, szamlak);
        initialCardSelector.setComponentId("initialCardSelector");
        // Preselects the card whose number came in through CARD_NUMBER_KEY.
        initialCardSelector.setCard(bundle.getString("CARD_NUMBER_KEY"));
        initialCardSelector.setPadding(0, 0, 0, 64);
        // Every selection stores the card number, refills the fields from the session and starts a
        // new phone-list task, so rapid reselection can leave several tasks running.
        initialCardSelector.setOnCardSelectedListener(new SBCardSelector.OnCardSelectedListener() {


            @Override
            public void onCardSelected(Record_OTPUGYFELKARTYALEKERDEZES card) {

                actualCardNumber = card.getKartyaszam();
                populateCardDatasOnScreen(card.getKartyaszam());
                new SimpleTelszamWorkflowTask().execute();
            }
        });
        initialCardSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same three steps as the selection listener, but the card comes from the
                // selector's current value; the cast assumes that value is a card record.
                actualCardNumber = ((Record_OTPUGYFELKARTYALEKERDEZES) initialCardSelector.getValue()).getKartyaszam();
                populateCardDatasOnScreen(initialCardSelector.getValue().toString().split("#")[0]);
                new SimpleTelszamWorkflowTask().execute();
            }
        });

        // Runs the click listener once during construction. On a first build the switch and limit
        // field do not exist yet, so populateCardDatasOnScreen skips its field updates and only
        // the phone request starts. Its onPostExecute runs on the main thread after this method
        // returns, by which time phoneNumberSelector is assigned.
        initialCardSelector.performClick();


        result.add(initialCardSelector);

        threeDRegSwitch = new SBSwitch(getActivity());
        threeDRegSwitch.setComponentId("p1CHECKBOX");
        threeDRegSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.3dsecure", "Internetes biztonsági kód"));
        // The switch starts on and disabled; populateCardDatasOnScreen later sets it from the
        // selected card's registration flag.
        threeDRegSwitch.setValue(true);
        threeDRegSwitch.setEnabled(false);
        isRegistered = bundle.getString("THREE_D_REGISTERED");
        // Turning the switch on shows the phone selector and disables the switch, so the user
        // cannot turn it back off; turning it off hides the selector and enables the switch again.
        threeDRegSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                phoneNumberSelector.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                threeDRegSwitch.setEnabled(!isChecked);
            }
        });


        phoneNumberSelector = new SBCustomItemSelector(getActivity(), new ArrayList<CustomItem>());
        phoneNumberSelector.setComponentId("p1isTelefonSzam");
        phoneNumberSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.3dsec.label.telephone", "Értesítési telefonszám"));
        // Only records whether a phone is selected. It does not call checkNextButtonStatus, so the
        // button state is recomputed on the next limit text change.
        phoneNumberSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                enableNextButtonByPhoneNumber = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                enableNextButtonByPhoneNumber = false;
            }
        });
        internetLimitEdittext = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.AMOUNT);
        internetLimitEdittext.setComponentId("p1isCNPLimit");
        internetLimitEdittext.setPadding(0, 32, 0, 0);
        if (isMobile) {
            internetLimitEdittext.setComponentOrientation(LinearLayout.HORIZONTAL);
        }
        internetLimitEdittext.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.internetlimit", "Internetes limit"));
        internetLimitEdittext.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT);
        // Caps the amount field at 11 characters, formatting spaces included.
        internetLimitEdittext.setMaxCount(11);
        // This listener touches the switch, the phone selector and phoneNumberText, so all three
        // must exist before the field's text changes; the prefill below runs only after
        // phoneNumberText is created.
        internetLimitEdittext.setAfterTextChangedListener(new SBTitledEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {

                // First pass: empty text hides the phone controls and clears the limit flag, while
                // any text shows them and sets it. The block below can then override both.
                if(s.toString().equals("")) {
                    enableNextButtonByCNPLimitAmount = false;
                    checkNextButtonStatus();
                    threeDRegSwitch.setVisibility(View.GONE);
                    phoneNumberSelector.setVisibility(View.GONE);
                    phoneNumberText.setVisibility(View.GONE);

                } else {
                    enableNextButtonByCNPLimitAmount = true;
                    checkNextButtonStatus();
                    threeDRegSwitch.setVisibility(View.VISIBLE);
                    phoneNumberSelector.setVisibility(View.VISIBLE);
                    phoneNumberText.setVisibility(View.VISIBLE);
                }

                // Second pass for cards not registered (null or "N"): empty text hides everything
                // and clears the limit flag. "0" hides the phone controls but sets both flags, so
                // a zero limit needs no phone. For example, "5000" with a null flag falls to the
                // last branch, which shows everything and enables next.
                if(s.toString().equals("") && (isRegistered == null || isRegistered.equals("N"))) {
                    threeDRegSwitch.setVisibility(View.GONE);
                    phoneNumberSelector.setVisibility(View.GONE);
                    phoneNumberText.setVisibility(View.GONE);
                    enableNextButtonByCNPLimitAmount = false;
                } else if(s.toString().equals("0") && (isRegistered == null || isRegistered.equals("N"))) {
                    threeDRegSwitch.setVisibility(View.GONE);
                    phoneNumberSelector.setVisibility(View.GONE);
                    phoneNumberText.setVisibility(View.GONE);
                    enableNextButtonByCNPLimitAmount = true;
                    enableNextButtonByPhoneNumber = true;
                    checkNextButtonStatus();
                } else {
                    threeDRegSwitch.setVisibility(View.VISIBLE);
                    phoneNumberSelector.setVisibility(View.VISIBLE);
                    phoneNumberText.setVisibility(View.VISIBLE);
                    enableNextButtonByCNPLimitAmount = true;
                    enableNextButtonByPhoneNumber = true;
                    checkNextButtonStatus();
                }
            }
        });

        result.add(internetLimitEdittext);
        result.add(threeDRegSwitch);

        result.add(phoneNumberSelector);

        phoneNumberText = new SBTextView(getActivity());
        phoneNumberText.setComponentId("p1phonenumbertext");
        phoneNumberText.setPadding(0, 20, 0, 20);
        phoneNumberText.setText(GUIUtil.getValue("mobilalkalmazas.ui.3dsec.button.phoneNumber.info", "Az Internetbankban a Beállítások/Ügyfél elérhetőségek módosítása menüben tud új/másik telefonszámot rögzíteni"));

        result.add(phoneNumberText);

        cnpAmount = bundle.getString("CNP_LIMIT_KEY");

        // Prefill uses the same absent-value rules as afterAllStepOneComponentsAndButtonsCreated;
        // a real limit shows the switch, phone selector and info text, and an absent one hides
        // them.
        if (cnpAmount != null && !cnpAmount.equals("-") && !cnpAmount.equals("null")) {
            internetLimitEdittext.setValue(cnpAmount);
            threeDRegSwitch.setVisibility(View.VISIBLE);
            phoneNumberSelector.setVisibility(View.VISIBLE);
            phoneNumberText.setVisibility(View.VISIBLE);
        } else {
            internetLimitEdittext.setValue("");
            threeDRegSwitch.setVisibility(View.GONE);
            phoneNumberSelector.setVisibility(View.GONE);
            phoneNumberText.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Enables next only when both the limit flag and the phone flag are true.
     */
    private void checkNextButtonStatus() {
        if(enableNextButtonByCNPLimitAmount && enableNextButtonByPhoneNumber) {
            setNextButtonEnabled(true);
        } else {
           setNextButtonEnabled(false);
        }
    }

    /**
     * @return Az ügyfél számláihoz tartozó kártyákat adja vissza
     */
    private ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> getDevizaSzamlakIs() {

        // Collects dash-free account numbers, for example "1234-5678" becomes "12345678", and
        // keeps each card whose getSzamlaszam exactly matches one of them, preserving the card
        // order.
        List<Szamla> devizaszamlak = Session.getSzamlak().getSzamlak();
        ArrayList<String> devizaszamlaszamok = new ArrayList<>();
        for (int i = 0; i < devizaszamlak.size(); i++) {
            devizaszamlaszamok.add(devizaszamlak.get(i).getAccountNumber().replace("-", ""));
        }

        ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> result = new ArrayList<>();

        for (int i = 0; i < Session.getCards().getKartyak().size(); i++) {
            if (devizaszamlaszamok.contains(cardsToList.getKartyak().get(i).getSzamlaszam())) {
                result.add(cardsToList.getKartyak().get(i));
            }
        }

        return result;
    }

    /**
     * This flow uses no templates, account selector, history button, PDF rows or step info text,
     * so the ancestor receives null, false or an empty body from these overrides.
     */
    @Override
    public List<TemplateAncestor> getTemplates() {
        return null;
    }

    @Override
    public boolean isAccountSelector() {
        return false;
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        return false;
    }

    @Override
    public void setFieldsFromTemplate(int index, TemplateAncestor templateObject, boolean removed) {

    }

    @Override
    protected List<PdfRow> addPdfRow(String line, String nextLine) {
        return null;
    }

    @Override
    public String getInfoTextForStepOne() {
        return null;
    }

    @Override
    protected View.OnClickListener getStepOneInfoButtonOnClickListener() {
        // Builds HTML for the alert. The text contains literal backslash-n pairs, which become
        // <br/>. The bolding replacements only take effect if the looked-up text contains exactly
        // these fallback phrases.
        return new View.OnClickListener() {
            public void onClick(View v) {
              String text = GUIUtil.getValue("mobilalkalmazas.ui.3dsec.button.info",
                            "Telefonszám az internetes biztonsági kódhoz: az internetes kód " +
                            "lényege, hogy internetes vásárláskor SMS-ben kap egy biztonsági " +
                            "kódot, amelyet a vásárlás során kell megadnia, és csak ezután " +
                            "kerül jóváhagyásra a fizetés.\\n\\nA szolgáltatás beállítása " +
                            "esetén kártyájához külön virtuális vásárlási napi limitet is " +
                            "beállíthat, amely az interneten, telefonon és levélben történő " +
                            "vásárlások (card-not-present tranzakció) összegét korlátozza. A " +
                            "limit összege lehet 0 is, ez esetben ezeken a csatornákon " +
                            "keresztüli vásárlás nem végezhető.\\n\\nWebkártya esetében, ha " +
                            "virtuális limit kerül beállításra és ehhez kapcsolódóan Internetes " +
                            "biztonsági kód regisztrációja is megtörténik, akkor ezt követően a " +
                            "webkártyával történő vásárlások csak a virtuális vásárlási limit " +
                            "terhére teljesülhetnek, a jelenlegi vásárlási napi limit megszűntetésre kerül.")
                    .replace("\\n", "<br/>")
                    .replace("Telefonszám az internetes biztonsági kódhoz", "<b>Telefonszám az internetes biztonsági kódhoz</b>")
                    .replace("virtuális vásárlási napi limitet", "<b>virtuális vásárlási napi limitet</b>")
                    .replace("Webkártya esetében", "<b>Webkártya</b> esetében");
                // Shows the assembled text in the app's alert dialog through the activity's
                // support fragment manager.
                GUIUtil.showAlert(
                        ThreeDSecureChangeThreeStepFragment.this.getActivity(),
                        text, getActivity().getSupportFragmentManager());
            }
        };
    }

    /**
     * Loads the notification phone numbers off the main thread: a progress dialog is shown first,
     * the request is sent in the background, and the result fills phoneNumberSelector.
     */
    private class SimpleTelszamWorkflowTask extends AsyncTask<Void, Void, Output_SIMPLEUGYFELKARTYATULTELLISTA> {


        @Override
        protected void onPreExecute() {
            // Paired with hideProgressDialog in onPostExecute.
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(Output_SIMPLEUGYFELKARTYATULTELLISTA telefonList) {
            GUIUtil.hideProgressDialog();
            // A null response leaves the selector's previous items in place; only the progress
            // dialog is hidden.
            if (telefonList != null) {
                // Starts at the first entry. If several entries equal telFromBundle, the last one
                // wins, and if none matches, the first entry is selected.
                int indexToSelect = 0;
                List<CustomItem> loadedPhoneNumbers = new ArrayList<>();
                for (int i = 0; i < telefonList.getAllTelNumbers().size(); i++) {
                    Record_SIMPLEUGYFELKARTYATULTELLISTA tellist = telefonList.getAllTelNumbers().get(i);
                    loadedPhoneNumbers.add(new CustomItem(tellist.getTelefonszam(), tellist.getTelefonszam()));

                    if (tellist.getTelefonszam().equals(telFromBundle)) {
                        indexToSelect = i;
                    }
                }

                phoneNumbers = loadedPhoneNumbers;
                // Replaces the selector's items on the main thread, where onPostExecute runs.
                phoneNumberSelector.setItems(phoneNumbers);
                phoneNumberSelector.setSelection(indexToSelect);
            }
        }

        @Override
        protected Output_SIMPLEUGYFELKARTYATULTELLISTA doInBackground(Void... params) {

            Session.getCards();
            // The list is replaced before the request, and onPostExecute builds its own new list,
            // so each card selection starts from an empty phone list.
            phoneNumbers = new ArrayList<>();
            isPhoneNumbersLoaded = true;
            // The request is built with no arguments, so it does not carry the selected card
            // number.
            return (Output_SIMPLEUGYFELKARTYATULTELLISTA) WebServiceCall.sendMessage(new Input_SIMPLEUGYFELKARTYATULTELLISTA());
        }


    }

    private void populateCardDatasOnScreen(String cardNumber) {

        // Dashes and surrounding spaces are removed before the session lookup, and the result is
        // used without a null check.
        Record_OTPUGYFELKARTYALEKERDEZES cardBycardNumber = Session.getCardByCardNumber(cardNumber.trim().replace("-", ""));
        // Does nothing to the fields until the switch and limit field exist, which is the case
        // during the construction-time click.
        if (threeDRegSwitch != null && internetLimitEdittext != null) {

            // Only the flag "I" counts as registered. A registered card shows the switch on and
            // locked; any other value shows it off and editable.
            boolean enabled3d = cardBycardNumber.getRegisztralt3DS() == null ? false : cardBycardNumber.getRegisztralt3DS().equals("I");
            threeDRegSwitch.setEnabled(!enabled3d);
            threeDRegSwitch.setValue(enabled3d);

            phoneNumberSelector.setValue(cardBycardNumber.getTelefonszam());

            // String.valueOf turns a null object into the text "null", which is why that text is
            // treated as no limit below. Both branches show the switch and phone selector.
            String limit = String.valueOf(cardBycardNumber.getCnpLimit());
            if (limit != null && !limit.equals("-") && !limit.equals("null")) {
                internetLimitEdittext.setValue(limit);
                threeDRegSwitch.setVisibility(View.VISIBLE);
                phoneNumberSelector.setVisibility(View.VISIBLE);
            } else {
                internetLimitEdittext.setValue("");
                threeDRegSwitch.setVisibility(View.VISIBLE);
                phoneNumberSelector.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getInfoTextForStepTwo() {
        return null;
    }

    public String getDevizaByCardNumber(String cardNumber) {

        // Looks only at the characters at indexes 6 and 7: "91" gives "EUR" and anything else
        // gives "Ft", so "12345691..." yields "EUR". A non-null number shorter than 8 characters
        // makes charAt throw StringIndexOutOfBoundsException.
        if (cardNumber != null && (String.valueOf(cardNumber.charAt(6)) + String.valueOf(cardNumber.charAt(7))).equals("91")) {
            return "EUR";
        } else {
            return "Ft";
        }
    }

    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        // The request object held by the ancestor is rendered here. It is null-checked for the
        // card title and number, but used directly for the limit and the flags.
        Input_KALIM_MODOSITAS i = (Input_KALIM_MODOSITAS) inputAncestor;
        List<Object> list = new ArrayList<Object>();
        View layout = View.inflate(getActivity(), R.layout.three_d_secure_reg_second_page, null);

        TextView title = (TextView) layout.findViewById(R.id.threeDSecTitle);
        title.setText("Adatok");
        TextView transferFromCardTitle = (TextView) layout.findViewById(R.id.fromCardTitle);
        // An empty string is passed to the name lookup when there is no request.
        transferFromCardTitle.setText(Session.getKartyNevByCardNumber(i != null ? i.getIsCardNumber() : ""));
        TextView transferFromCardNumber = (TextView) layout.findViewById(R.id.fromCardNumber);


        SBTitledTextView telField = (SBTitledTextView) layout.findViewById(R.id.phoneNumber);
        SBTitledTextView seccodeField = (SBTitledTextView) layout.findViewById(R.id.internetseccode);
        SBTitledTextView limitField = (SBTitledTextView) layout.findViewById(R.id.internetLimit);
        if (i != null) {
            transferFromCardNumber.setText(FormatUtil.formatCardNumber(i.getIsCardNumber()));
        }

        limitField.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.internetlimit", "Napi virtuális vásárlási limit"));
        // Formats the limit and appends the currency derived from the card number, for example
        // "EUR" or "Ft".
        limitField.setValue(FormatUtil.formatAmount(i.getIsInternetLimit(), false) + " " + getDevizaByCardNumber(i.getIsCardNumber()));

        // The security-code row is hidden when the limit or the flag is null or the flag is "N";
        // for any other flag, such as "I", it shows the registered label.
        if (i.getIsInternetLimit() == null || i.getRegisztralt3DS() == null || (i.getRegisztralt3DS() != null && i.getRegisztralt3DS().equals("N"))) {
            LinearLayout seccodeLayout = (LinearLayout) layout.findViewById(R.id.internetseccodelayout);
            seccodeLayout.setVisibility(View.GONE);
        } else {
            seccodeField.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.3dsecure", "Internetes biztonsági kód"));
            seccodeField.setValue(GUIUtil.getValue("mobilalkalmazas.ui.cards.3dsecure.registered", "Regisztrált"));

        }


        // The phone row needs both a limit and a phone. The phone is null when the selector was
        // hidden as fetchTransferData ran.
        if (i.getIsInternetLimit() == null || i.getTelefonszam() == null) {
            LinearLayout phoneLayout = (LinearLayout) layout.findViewById(R.id.phoneNumberLayout);
            phoneLayout.setVisibility(View.GONE);
        } else {
            telField.setTitle("Telefonszám");
            telField.setValue(i.getTelefonszam());

        }



        list.add(layout);
        return list;
    }

    @Override
    public void afterAllStepOneComponentsAndButtonsCreated() {


        // The initial next-button state depends only on the limit argument, with the same
        // absent-value rules as the prefill; the phone flag is not checked here.
        if (cnpAmount != null && !cnpAmount.equals("-") && !cnpAmount.equals("null")) {
            nextButton.setButtonEnabled(true);
        } else {
            nextButton.setButtonEnabled(false);
        }

    }

    /**
     * Maps the codes "0", "1" and "2" to fixed Hungarian descriptions, and any other code to an
     * empty string.
     */
    private String getGeoLocationTextFromCode(String code) {
    {
        switch (code) {
            case "0":
                return "Csak Magyarországon használható";
            case "1":
                return "EU-ban használható";
            case "2":
                return "Világszerte használható";
            default:
                return "";
        }
    }
    }

    /**
     * Maps "M" to "2", "E" to "1" and "V" to "0", and every other letter to "0" as well. The
     * switch throws NullPointerException for a null letter, which the caller rules out by its null
     * check.
     */
    private String getGeoLocationCodeFromLetter(String letter) {
        {
            String code = "";
            switch (letter) {
                case "M":
                    code = "2";
                    break;
                case "E":
                    code =  "1";
                    break;
                case "V":
                    code =  "0";
                    break;
                default:
                    code =  "0";
                    break;
            }
            return code;

        }
    }
}
