/*
 * Drives a three-step screen for changing a card's telekod. Step one reads the phone number, card
 * number, card type, telekod, geolocation and CNP limit from the fragment arguments. It builds a
 * card selector offering only cards on non-foreign-currency accounts, plus card number and type
 * fields and a telekod edit field. Picking a card updates actualCardNumber and refills the fields
 * from Session. fetchTransferData then packs the chosen card, phone number, geolocation code, CNP
 * limit and entered telekod into an Input_KALIM_MODOSITAS, which step two displays. Step one's
 * component builder must run before fetchTransferData, because it sets telFromBundle, cnpAmount
 * and telekodEditText.
 */
package hu.galneto.otpdirekt.functions.creditcards;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_KALIM_MODOSITAS;
import hu.galneto.otpdirekt.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirekt.communication.output.output_000.Szamla;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCardSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBThreeStepAncestorFragment;
import hu.galneto.otpdirekt.functions.pdfshare.PdfRow;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

public class ThreeDSecureChangeTelekodThreeStepFragment extends SBThreeStepAncestorFragment {

    /**
     * Shows the formatted card number; populateCardDatasOnScreen rewrites it when a card is
     * chosen.
     */
    SBTitledTextView cardNumberTextView;

    SBTitledTextView cardTypeTextView;
    /**
     * isCardLoaded and cards survive recreation via saveInstanceCustom and restoreInstanceCustom
     * under the keys "isCardLoaded" and "cards".
     */
    boolean isCardLoaded = false;
    List<Record_OTPUGYFELKARTYALEKERDEZES> cards = new ArrayList<>();
    /**
     * Card number sent in the request; it starts from CARD_NUMBER_KEY and is replaced whenever the
     * selector reports a card.
     */
    private String actualCardNumber = "";
    /**
     * Numeric geolocation code "0", "1" or "2"; stays "0" when the argument is absent.
     */
    private String geoLocation = "0";
    private boolean isTelekodChanged = false;
    /**
     * Spacing in dp, converted to pixels by GUIUtil.getDp before use.
     */
    private final int PADDING = 16;
    /**
     * Session card list captured in step one; getNemDevizaSzamlak reads cards from it by index.
     */
    private Output_OTPUGYFELKARTYALEKERDEZES cardsToList;
    private SBCardSelector initialCardSelector;
    String telekod = "";
    private SBTitledEditText telekodEditText;
    private String telFromBundle;
    /**
     * Raw CNP limit argument; it may contain spaces or be "-", "null" or absent.
     */
    private String cnpAmount;
    /**
     * Together with the phone-number flag, this drives checkNextButtonStatus.
     */
    private boolean enableNextButtonByCNPLimitAmount = false;
    private boolean enableNextButtonByPhoneNumber = false;

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    @Override
    protected Input_KALIM_MODOSITAS fetchTransferData() {
        String cardNumber = actualCardNumber;
        String phoneNumber = telFromBundle;
        Long sbCNPLimitAmount = Long.parseLong(cnpAmount.replace(" ",""));
        telekod = telekodEditText.getValueEditText().getText().toString();
        return new Input_KALIM_MODOSITAS(cardNumber, phoneNumber, geoLocation, sbCNPLimitAmount, telekod);
    }

    @Override
    protected void saveInstanceCustom(Bundle outState) {
        outState.putBoolean("isCardLoaded", isCardLoaded);
        outState.putParcelableArrayList("cards", (ArrayList<? extends Parcelable>) cards);
        savedInstanceState = outState;
    }

    @Override
    protected void restoreInstanceCustom(Bundle savedInstanceState) {
        isCardLoaded = savedInstanceState.getBoolean("isCardLoaded");
        ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> cardsFixed = savedInstanceState.getParcelableArrayList("cards");
        cards.addAll(cardsFixed);
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.telekod.title", "Telekód");
    }

    @Override
    public InputType getInputType() {
        return InputType.INPUT_KALIM_MODOSITAS;
    }

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout spinnerBar, LinearLayout uzenetBar) {
        List<Object> list = new ArrayList<>();

        int dp16 = GUIUtil.getDp(getActivity(), PADDING);

        Bundle bundle = getArguments();

        telFromBundle = bundle.getString("PHONE_NUMBER_KEY");
        actualCardNumber = bundle.getString("CARD_NUMBER_KEY");
        String cardNumber = bundle.getString("CARD_NUMBER_KEY");
        String cardType = bundle.getString("CARD_TYPE_KEY");

        telekod = bundle.getString("TELEKOD_KEY");

        String actualGeoLocation = bundle.getString("GEOLOCATION_KEY");
        // Digits pass through unchanged and letters are mapped: "E" gives "1", "2" stays "2", and
        // a missing value keeps the default "0".
        if (actualGeoLocation != null) {
            if (actualGeoLocation.equals("0") || actualGeoLocation.equals("1") || actualGeoLocation.equals("2")) {
                geoLocation = actualGeoLocation;
            } else {
                geoLocation = getGeoLocationCodeFromLetter(actualGeoLocation);
            }
        }

        cardsToList = Session.getCards();
        List<Szamla> szamlak = Session.getSzamlak().getSzamlak();
        // The selector offers only cards linked to non-foreign-currency accounts.
        ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> cardsList = getNemDevizaSzamlak();
        initialCardSelector = new SBCardSelector(getActivity(), cardsList, szamlak);
        initialCardSelector.setComponentId("initialCardSelector");
        initialCardSelector.setCard(bundle.getString("CARD_NUMBER_KEY"));
        initialCardSelector.setPadding(0, 0, 0, 64);

        initialCardSelector.setOnCardSelectedListener(new SBCardSelector.OnCardSelectedListener() {
            @Override
            public void onCardSelected(Record_OTPUGYFELKARTYALEKERDEZES card) {
                actualCardNumber = card.getKartyaszam();
                populateCardDatasOnScreen(card.getKartyaszam());
            }
        });

        initialCardSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card number is taken by casting the selector value, while the display lookup
                // uses the part of its toString before the first '#'.
                actualCardNumber = ((Record_OTPUGYFELKARTYALEKERDEZES)initialCardSelector.getValue()).getKartyaszam();
                populateCardDatasOnScreen(initialCardSelector.getValue().toString().split("#")[0]);
            }
        });

        // This runs the click handler at once. On first build, the text views and edit field do
        // not exist yet, so only actualCardNumber changes. The fields are then filled from the
        // arguments below.
        initialCardSelector.performClick();

        list.add(initialCardSelector);

        cardNumberTextView = new SBTitledTextView(getActivity());
        cardNumberTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.phoneNumbers.cardNumber", "Bankkártyaszám"));
        cardNumberTextView.setComponentId("cardNumber");
        cardNumberTextView.setValue(cardNumber);
        cardNumberTextView.setPadding(0,0,0,0);
        list.add(cardNumberTextView);

        cardTypeTextView = new SBTitledTextView(getActivity());
        cardTypeTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.phoneNumbers.cardType", "Bankkártya típusa"));
        cardTypeTextView.setComponentId("cardType");
        cardTypeTextView.setValue(cardType);
        cardTypeTextView.setPadding(0,dp16,0,0);
        list.add(cardTypeTextView);

        telekodEditText = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.TELEKOD);
        // isMobile is inherited; on mobile, the title and edit box are laid out side by side.
        if (isMobile) {
            telekodEditText.setComponentOrientation(LinearLayout.HORIZONTAL);
        }
        telekodEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.telekod.title", "Telekód"));
        telekodEditText.getValueEditText().setText(telekod);
        telekodEditText.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_TELEKOD);
        // telekod is read from the edit field here, and fetchTransferData reads it again before
        // sending this field.
        telekod = telekodEditText.getValueEditText().getText().toString();
        list.add(telekodEditText);

        // Read last; afterAllStepOneComponentsAndButtonsCreated uses it to decide whether Next is
        // enabled.
        cnpAmount = bundle.getString("CNP_LIMIT_KEY");

        return list;
    }

    /**
     * The number is trimmed and its hyphens removed before the session lookup, so "1234-5678" is
     * looked up as "12345678". The fields are written only once all three exist.
     */
    private void populateCardDatasOnScreen(String cardNumber) {
        Record_OTPUGYFELKARTYALEKERDEZES currentCard = Session.getCardByCardNumber(cardNumber.trim().replace("-",""));

        if (cardNumberTextView != null && cardTypeTextView != null && telekodEditText != null) {
            cardNumberTextView.setValue(FormatUtil.formatCardNumber(currentCard.getKartyaszam()));
            cardTypeTextView.setValue(currentCard.getKartyatipusnev());
            telekodEditText.setValue(currentCard.getTelekod());
        }

    }

    /**
     * Next is enabled only when both the CNP-limit and phone-number flags are true.
     */
    private void checkNextButtonStatus() {
        if (enableNextButtonByCNPLimitAmount && enableNextButtonByPhoneNumber) {
            setNextButtonEnabled(true);
        } else {
            setNextButtonEnabled(false);
        }
    }

    // Cards whose account is not a foreign currency account
    private ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> getNemDevizaSzamlak() {
        List<Szamla> szamlaList = Session.getSzamlak().getSzamlak();
        ArrayList<String> accountNumberList = new ArrayList<>();
        for (int i = 0; i < szamlaList.size(); i++) {
            if (!szamlaList.get(i).isDevizaSzamlaOrNull()) {
                accountNumberList.add(szamlaList.get(i).getAccountNumber().replace("-", ""));
            }
        }
        ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> cardsList = new ArrayList<>();
        for (int i = 0; i < Session.getCards().getKartyak().size(); i++) {
            if (accountNumberList.contains(cardsToList.getKartyak().get(i).getSzamlaszam())) {
                cardsList.add(cardsToList.getKartyak().get(i));
            }
        }
        return cardsList;
    }

    @Override
    protected View.OnClickListener getStepOneInfoButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String INFO_TEXT = " mobilalkalmazas.ui.telekod.info.text";
                String infoText = GUIUtil.getValue(INFO_TEXT, "Telekód: az elfelejtett internetbanki jelszavának online kezdeményezett módosításához, illetve az OTPdirekt automata telefonos szolgáltatás használatához szükséges háromjegyű kód, amely alapértelmezetten a kártyához tartozó számlaszám utolsó 3 számjegye.");
                GUIUtil.showAlert(getActivity(), infoText, getActivity().getSupportFragmentManager());
            }
        };
    }

    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        Input_KALIM_MODOSITAS tam = (Input_KALIM_MODOSITAS) inputAncestor;
        List<Object> list = new ArrayList<>();

        View customView = View.inflate(getActivity(), R.layout.three_d_secure_telekod_second_page, null);
        TextView title = customView.findViewById(R.id.threeDSecTitle);
        title.setText("Adatok");
        TextView fromCardTitle = customView.findViewById(R.id.fromCardTitle);
        // The card name is looked up by the number with its hyphens and any '#' suffix removed.
        fromCardTitle.setText(Session.getKartyNevByCardNumber(tam.getIsCardNumber().trim().replace("-","").split("#")[0]));
        fromCardTitle.setVisibility(View.VISIBLE);
        TextView fromCardNumber = customView.findViewById(R.id.fromCardNumber);


        if (tam != null) {
            fromCardNumber.setText(FormatUtil.formatCardNumber(tam.getIsCardNumber()));
        }

        TextView telekodTitle = customView.findViewById(R.id.telekodTitle);
        TextView telekodNumber = customView.findViewById(R.id.telekodNumber);

        list.add(customView);

        return list;
    }


    @Override
    public void afterAllStepOneComponentsAndButtonsCreated() {
        if (cnpAmount != null) {
            if (cnpAmount.equals("-") || cnpAmount.equals("null")) {
                nextButton.setButtonEnabled(false);
            } else {
                nextButton.setButtonEnabled(true);
            }
        } else {
            nextButton.setButtonEnabled(false);
        }
    }

    // Maps the geolocation letter to its numeric code; unknown letters map to "0"
    private String getGeoLocationCodeFromLetter(String actualGeoLocation) {
        String returnValue;
        // "V" and unknown letters both give "0", so these two cases cannot be told apart
        // afterwards.
        switch (actualGeoLocation) {
            case "E":
                returnValue = "1";
                break;
            case "V":
                returnValue = "0";
                break;
            case "M":
                returnValue = "2";
                break;
            default:
                returnValue = "0";
        }

        return returnValue;
    }

    @Override
    public boolean isAccountSelector() {
        return false;
    }

    @Override
    public List<TemplateAncestor> getTemplates() {
        return null;
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        return false;
    }

    @Override
    public void setFieldsFromTemplate(int num, TemplateAncestor template, boolean setcnt) {

    }

    @Override
    protected List<PdfRow> addPdfRow(String pdfRow, String data) {
        return null;
    }

    @Override
    public String getInfoTextForStepOne() {
        return null;
    }

    @Override
    public String getInfoTextForStepTwo() {
        return null;
    }
}
