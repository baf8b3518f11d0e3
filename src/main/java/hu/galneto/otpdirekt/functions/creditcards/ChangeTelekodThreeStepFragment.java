/*
 * Runs the three-step flow for changing a card's telekod. getComponentArraysListForStepOne must
 * run first: it reads the fragment arguments, loads the session cards into cardsToList and builds
 * the card selector and the two code fields. fetchTransferData later reads the selected card and
 * both fields to build an Input_TELEKODMODOSITAS. getComponentArraysListForStepTwo builds the
 * summary page from the selector and from inputAncestor, and shows the new code masked behind a
 * show/hide toggle that shares secondPageVisibility with it.
 */
package hu.galneto.otpdirekt.functions.creditcards;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_TELEKODMODOSITAS;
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

public class ChangeTelekodThreeStepFragment extends SBThreeStepAncestorFragment {
    /**
     * Density-independent value passed to GUIUtil.getDp in step one; the result is the top padding
     * of both code fields.
     */
    private final int PADDING = 16;
    SBTitledTextView cardTypeTextView;
    SBTitledTextView cardNumberTextView;
    /**
     * Filled from the fragment arguments in step one; only cardNumber is used, to preselect the
     * card in the selector.
     */
    private String cardNumber;
    private String cardType;
    private String accountNumber;
    private SBCardSelector initialCardSelector;
    /**
     * Session card list, set in step one before getDevizaSzamlakIs runs, because that method reads
     * cards from this field.
     */
    private Output_OTPUGYFELKARTYALEKERDEZES cardsToList;
    private SBTitledEditText telekodEditText;
    private SBTitledEditText telekodAgainEditText;
    /**
     * True while the step-two page shows the new code in plain text; read and flipped by the
     * toggle listener.
     */
    private boolean secondPageVisibility=false;

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    @Override
    protected Input_TELEKODMODOSITAS fetchTransferData() {
        // Needs step one to have run so initialCardSelector exists; its value is cast to the card
        // record. substring throws if the number is shorter than 10 characters, and for a
        // 16-character number it keeps characters 6 to 15.
        String userCard = ((Record_OTPUGYFELKARTYALEKERDEZES) initialCardSelector.getValue()).getKartyaszam();
        // only the last 10 digits of the card number are sent
        String userCardOnly = userCard.substring(userCard.length() - 10);

        // Both code entries are passed as typed, together with the selected card's account number.
        return new Input_TELEKODMODOSITAS(userCardOnly, ((Record_OTPUGYFELKARTYALEKERDEZES) initialCardSelector.getValue()).getSzamlaszam(), telekodEditText.getEditTextValue(), telekodAgainEditText.getEditTextValue());
    }

    @Override
    protected List<PdfRow> addPdfRow(String title, String text) {
        return null;
    }

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.telekod.title","Telekód");
    }

    @Override
    public InputType getInputType() {
        return InputType.Input_TELEKODMODOSITAS;
    }

    @Override
    public String getInfoTextForStepOne() {
        return null;
    }

    @Override
    public List<Object> getComponentArraysListForStepOne(LinearLayout l1, LinearLayout l2) {

        List<Object> selectorList = new ArrayList<>();
        int dp = GUIUtil.getDp(getActivity(), PADDING);

        // getArguments must not be null here, or the getString calls throw; a missing key just
        // yields a null string.
        Bundle bundle = getArguments();
        cardNumber = bundle.getString("CARD_NUMBER_KEY");
        cardType = bundle.getString("CARD_TYPE_KEY");
        accountNumber = bundle.getString("ACCOUNT_NUMBER_KEY");

        cardsToList = Session.getCards();
        List<Szamla> accounts = Session.getSzamlak().getSzamlak();

        ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> filteredCards = getDevizaSzamlakIs();

        initialCardSelector = new SBCardSelector(getActivity(), filteredCards ,accounts);


        initialCardSelector.setComponentId("initialCardSelector");
        // Preselects the card whose number came in the arguments.
        initialCardSelector.setCard(cardNumber);
        initialCardSelector.setPadding(0,0,0,64);
        initialCardSelector.performClick();
        selectorList.add(initialCardSelector);

        telekodEditText = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.TELEKOD);
        telekodEditText.setComponentId("p1isUjTelekod");
        telekodEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.telekod.field.label","Telekód"));
        telekodEditText.setPadding(0, dp, 0, 0);
        // Both code fields use the EDIT_TELEKOD edit type, set on their inner edit text.
        telekodEditText.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_TELEKOD);
        selectorList.add(telekodEditText);

        telekodAgainEditText = new SBTitledEditText(getActivity(), SBTitledEditText.LAYOUT_TYPE.TELEKOD);
        telekodAgainEditText.setComponentId("p1isUjTelekodagain");
        telekodAgainEditText.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.telekod.againfield.label","Telekód"));
        telekodAgainEditText.setPadding(0, dp, 0, 0);
        telekodAgainEditText.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_TELEKOD);
        selectorList.add(telekodAgainEditText);


        return selectorList;
    }

    @Override
    public String getInfoTextForStepTwo() {
        return null;
    }

    @Override
    protected View.OnClickListener getStepOneInfoButtonOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is looked up by key, with the given text as fallback, and shown
                // through GUIUtil.showAlert; its <br> tags separate the listed uses.
                String title = GUIUtil.getValue("mobilalkalmazas.ui.telekod.info.text","A TeleKód 3 számjegyből álló kód, mely a Kártyabirtokos azonosítására szolgál az alábbi esetekben:<br>- internetes vásárlás során az internetes biztonsági kóddal együtt,<br>- OTPdirekt automata telefonos és telefonos ügyintézői szolgáltatás igénybe vétele esetén,<br>- elfelejtett internetbanki jelszavának online kezdeményezett módosításakor.");

                GUIUtil.showAlert(getActivity(), title, getActivity().getSupportFragmentManager());
            }
        };
    }

    @Override
    public List<TemplateAncestor> getTemplates() {
        return null;
    }

    @Override
    public void setFieldsFromTemplate(int userTemplateId, TemplateAncestor template, boolean set) {

    }

    @Override
    public List<Object> getComponentArraysListForStepTwo() {
        // inputAncestor is cast to this function's input type; the toggle listener reads the new
        // code from it.
        final Input_TELEKODMODOSITAS temp = (Input_TELEKODMODOSITAS) inputAncestor;
        List<Object> viewList = new ArrayList();

        final View stepTwoPage = View.inflate(getActivity(), R.layout.three_d_secure_telekod_second_page, null);
        final TextView tv = (TextView) stepTwoPage.findViewById(R.id.threeDSecTitle);
        tv.setText("Adatok");
        final TextView tv1 = (TextView) stepTwoPage.findViewById(R.id.fromCardTitle);
        String selectedCardNumber = ((Record_OTPUGYFELKARTYALEKERDEZES) initialCardSelector.getValue()).getKartyaszam();
        // Drops surrounding whitespace and every dash, then keeps only the part before the first
        // '#' to look up the card's name; for example "1234-5678#7" becomes "12345678".
        String cardType = Session.getKartyNevByCardNumber(selectedCardNumber.trim().replace("-", "").split("#")[0]);
        tv1.setText(cardType);
        tv1.setVisibility(View.VISIBLE);
        final TextView tvC = (TextView) stepTwoPage.findViewById(R.id.fromCardNumber);
        // The card number row is filled only when an input object is present; the number comes
        // from the selector, formatted by FormatUtil.
        if (temp != null)
            tvC.setText(FormatUtil.formatCardNumber(selectedCardNumber));
        final TextView tvTele = (TextView) stepTwoPage.findViewById(R.id.telekodTitle);
        final TextView tvTeleNumber = (TextView) stepTwoPage.findViewById(R.id.telekodNumber);
        tvTele.setText(GUIUtil.getValue("mobilalkalmazas.ui.telekod.field.label","Új Telekód"));
        // The code starts masked, so secondPageVisibility is reset to false.
        tvTeleNumber.setText("***");
        secondPageVisibility = false;

        // Right-hand icon of the code row; tapping it switches between the masked "***" and the
        // plain code.
        final ImageView ivt = (ImageView)stepTwoPage.findViewById(R.id.telecoderighticon);

        // toggles between the masked and the plain new telekod
        ivt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(secondPageVisibility){
                    // While the code is shown, a tap masks it again and puts back the show icon.
                    ivt.setBackgroundResource(R.drawable.ic_visibility_grey_24dp);
                    tvTeleNumber.setText("***");
                }
                else{
                    ivt.setBackgroundResource(R.drawable.ic_visibility_off_grey_24dp);
                    // While masked, a tap shows the code held in the input and switches to the
                    // hide icon.
                    tvTeleNumber.setText(temp.getIsTelekod());
                }
                // Flipped after the views change, so the next tap takes the other branch.
                secondPageVisibility = !secondPageVisibility;
            }
        });
        viewList.add(stepTwoPage);

        return viewList;
    }

    @Override
    public boolean isHistoryButtonNeeded() {
        return false;
    }


    @Override
    protected void restoreInstanceCustom(Bundle savedInstanceState) {

    }

    @Override
    protected void saveInstanceCustom(Bundle outState) {

    }

    @Override
    public boolean isAccountSelector() {
        return false;
    }

    // cards whose account number is among the session's accounts
    private ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> getDevizaSzamlakIs() {
        // Dashes are removed from every session account number so the numbers can be compared with
        // each card's account number; for example "1177-0000" becomes "11770000".
        List<Szamla> accounts = Session.getSzamlak().getSzamlak();
        ArrayList accountNums = new ArrayList<String>();
        for (int i = 0; i < accounts.size(); i++) {
            accountNums.add(accounts.get(i).getAccountNumber().replace("-", ""));
        }
        ArrayList<Record_OTPUGYFELKARTYALEKERDEZES> result = new ArrayList<Record_OTPUGYFELKARTYALEKERDEZES>();
        for (int i = 0; i < Session.getCards().getKartyak().size(); i++)
            if (accountNums.contains(cardsToList.getKartyak().get(i).getSzamlaszam())) {
                result.add(cardsToList.getKartyak().get(i));
            }
        return result;
    }
}
