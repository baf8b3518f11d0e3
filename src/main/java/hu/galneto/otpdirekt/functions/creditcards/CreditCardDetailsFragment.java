/*
 * Shows the details of one payment card from the values passed in the fragment arguments, and lets
 * the user change its limits, block or activate it, or open the 3DS and telekód pages. init copies
 * the arguments into string fields and looks up the account's currency in the session.
 * initComponents then builds the read-only rows and buttons into allComponentList, based on card
 * type, card status and 3DS registration. The limit button starts a chain: limitModositas opens an
 * edit dialog, and its OK handler checks the fields and calls limitModositasMegerosites, whose
 * confirmation builds an Input_KALIM_MODOSITAS and gives it to the ApprovalWorkflowClass created
 * in onCreate. The block and activate confirmations feed the same workflow, and results come back
 * through approvalWorkflowResult, which opens the result page.
 */
package hu.galneto.otpdirekt.functions.creditcards;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.input.Input_KAKTV_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_KALIM_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.Input_KTILT_MODOSITAS;
import hu.galneto.otpdirekt.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentsContainerFragment;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.util.EQLLogger;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A kártyák listájára kattintva megjelenő képernyő. Itt lehet a kártya adatait szemlézni, limitet módosítani, letiltani, aktiválni.
 */

public class CreditCardDetailsFragment extends SBComponentsContainerFragment implements
        ApprovalWorkflowCallback {
    /**
     * Argument keys read by init. Each value is copied into its field only when present, so a
     * missing key leaves the field's default ("" for most, null for szamlaszam).
     */
    public static final String CARD_NUMBER_KEY = "cardnumber";
    public static final String CARD_TYPE_KEY = "cardtype";
    public static final String DAILY_LIMIT_KEY = "dailylimit";
    public static final String CASH_LIMIT_KEY = "cashlimit";
    public static final String CARD_STATUSZ_KEY = "kartyastatusz";
    public static final String CNP_LIMIT_KEY = "cnplimit";
    public static final String REGISZTRALT_3DS_KEY = "regisztralt3DS";
    public static final String TELEFONSZAM_KEY = "telefonSzam";
    public static final String SZAMLASZAM_KEY = "szamlaszam";
    /**
     * Unlike the other keys, the value of this key is the same as its constant name.
     */
    public static final String TELEKOD_KEY = "TELEKOD_KEY";
    public static final String GEOLOCAITON_KEY = "geolocation";
    /**
     * Compared against cardType with an exact equals. It decides whether the ATM row, the location
     * selector and the buy limit are shown, and whether the ATM limit is sent as -1.
     */
    public static final String VIRTUAL_CARD = "Virtuális";

    /**
     * Parallel arrays: index i of GEOLOCAITON_CODES matches index i of GEOLOCAITON_NUMBERS. The
     * selector position picks the number sent to the server, and limitModositasMegerosites parses
     * that number back into an index to find the code. For example, position 1 gives "1", which
     * maps back to "e".
     */
    public static final String[] GEOLOCAITON_CODES = new String[]{"v", "e", "m"};
    public static final String[] GEOLOCAITON_NUMBERS = new String[]{"0", "1", "2"};
    /**
     * Padding in dp; initComponents converts it to pixels once through GUIUtil.getDp.
     */
    private final int PADDING = 16;
    /**
     * Holds every row, button and the info layout built by initComponents, and is exposed through
     * getComponentArraysList. initComponents replaces it with a new list each time, so a rebuild
     * does not duplicate entries.
     */
    List<Object> allComponentList = new ArrayList<Object>();
    private String cardNumber = "";
    private String cardType = "";
    private String dailyLimit = "";
    private String cashLimit = "";
    private String cardStatus = "";
    private String cnpLimit = "";
    private String regisztralt3DS = "";
    private String threeDSTel = "";
    private String geoLocation = "";
    private String telekod = "";
    private String devizanem = "";
    /**
     * Left null when no account number argument is given. In that case devizanem stays "" and the
     * telekód page receives a null account number.
     */
    private String szamlaszam;
    //mentendo adatok
    private double oldInternetLimit;
    private double oldAtmLimit;
    private double oldVasarlasnapilimit;
    private String oldGeolocation;
    /**
     * Created in onCreate with this fragment as the callback. It must exist before any button
     * handler calls createWorkflowTaskFragment.
     */
    private ApprovalWorkflowClass approvalWorkflowClass = null;
    /**
     * Set only after a limit change input passes validation and is handed to the workflow. They
     * record the card number and the buy and ATM limits that were submitted.
     */
    private String ccNumberToChangeLimit = null;
    private double vasarlasLimitToChangeLimit;
    private double keszpenzLimitToChangeLimit;
    /**
     * Set to true by the location selector's listener and read when the limit change is confirmed.
     * That read decides the flag sent with the request and whether a 3DS marker is attached.
     */
    private boolean geoChangedByUser = false;
    private boolean isATMLimitsChangedByUser = false;
    private boolean isPOSLimitChangedByUser = false;
    private boolean isInternetLimitChangedByUser = false;
    private boolean isVirtualCard = false;

    @Override
    public String getTitle() {
        return GUIUtil.getValue("mobilalkalmazas.ui.cards.details", "Részletek");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in init so that it is ready before any click handler created in
        // initComponents can run.
        approvalWorkflowClass = new ApprovalWorkflowClass(this); // APPROVALWORKFLOW LÉTREHOZÁSA
    }

    @Override
    public void init() {
        // getArguments is read again for each key. Every key is optional, and absent strings keep
        // the field defaults.
        if (getArguments() != null) {
            if (getArguments().getString(CARD_NUMBER_KEY) != null) {
                cardNumber = getArguments().getString(CARD_NUMBER_KEY);
            }
            if (getArguments().getString(CARD_TYPE_KEY) != null) {
                cardType = getArguments().getString(CARD_TYPE_KEY);
            }
            if (getArguments().getString(DAILY_LIMIT_KEY) != null) {
                dailyLimit = getArguments().getString(DAILY_LIMIT_KEY);
            }
            if (getArguments().getString(CASH_LIMIT_KEY) != null) {
                cashLimit = getArguments().getString(CASH_LIMIT_KEY);
            }
            if (getArguments().getString(CNP_LIMIT_KEY) != null) {
                cnpLimit = getArguments().getString(CNP_LIMIT_KEY);
            }
            if (getArguments().getString(REGISZTRALT_3DS_KEY) != null) {
                regisztralt3DS = getArguments().getString(REGISZTRALT_3DS_KEY);
            }
            if (getArguments().getString(TELEFONSZAM_KEY) != null) {
                threeDSTel = getArguments().getString(TELEFONSZAM_KEY);
            }
            if (getArguments().getString(GEOLOCAITON_KEY) != null) {
                geoLocation = getArguments().getString(GEOLOCAITON_KEY);
            }
            if (getArguments().getString(CARD_STATUSZ_KEY) != null) {
                cardStatus = getArguments().getString(CARD_STATUSZ_KEY);
            }
            if (getArguments().getString(TELEKOD_KEY) != null) {
                telekod = getArguments().getString(TELEKOD_KEY);
            }
            if (getArguments().getString(SZAMLASZAM_KEY) != null) {
                szamlaszam = getArguments().getString(SZAMLASZAM_KEY);
                // Scans all session accounts for the card's account number and takes its currency;
                // if several match, the last one wins. With no match, devizanem stays "", which is
                // then passed to formatCurrencyFrom3DigitToMark for every amount row.
                for (int i = 0; i < Session.getSzamlak().getSzamlak().size(); i++) {
                    if (Session.getSzamlak().getSzamlak().get(i).getAccountNumber().equals(szamlaszam)) {
                        devizanem = Session.getSzamlak().getSzamlak().get(i).getDevizanem_out();
                    }
                }
            }
        }
    }

    @Override
    public List<?> getComponentArraysList() {
        return allComponentList;
    }

    @Override
    public void initComponents(LinearLayout topLinearLayout, LinearLayout bottomLinearLayout) {
        // Converted once, then used as the top padding of every row after the first, so the rows
        // are spaced evenly.
        final int padding = GUIUtil.getDp(getActivity(), PADDING);

        allComponentList = new ArrayList<Object>();

        SBTitledTextView tv = new SBTitledTextView(getActivity());
        tv.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.cardNumber", "Bankkártyaszám"));
        tv.setComponentId("cardNumber");
        tv.setValue(cardNumber);
        tv.setPadding(0, 0, 0, 0);
        allComponentList.add(tv);

        tv = new SBTitledTextView(getActivity());
        tv.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.cardType", "Bankkártya típusa"));
        tv.setComponentId("cardType");
        tv.setValue(cardType);
        tv.setPadding(0, padding, 0, 0);
        allComponentList.add(tv);

        // Virtual cards get no ATM cash limit row. Their ATM limit is also forced to -1 when the
        // change dialog opens.
        if (!VIRTUAL_CARD.equals(cardType)) {
            tv = new SBTitledTextView(getActivity());
            tv.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.withdrawalLimit", "Napi ATM készpénzfelvételi limit"));
            tv.setComponentId("cashLimit");
            tv.setValue(FormatUtil.formatAmount(cashLimit, false) + " "
                    + FormatUtil.formatCurrencyFrom3DigitToMark(devizanem));
            tv.setPadding(0, padding, 0, 0);
            allComponentList.add(tv);
        }

        // The buy limit row is hidden only for a virtual card that already has a real internet
        // limit. For example, a virtual card with cnpLimit "50000" skips this row, while one with
        // "" or "-" still shows it. limitModositas uses the same condition for its buy field.
        if (!VIRTUAL_CARD.equals(cardType) || cnpLimit == null || cnpLimit.equals("") || cnpLimit.equals("-")) {
            tv = new SBTitledTextView(getActivity());
            tv.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.buyLimit", "Napi vásárlási limit"));
            tv.setComponentId("buyLimit");
            tv.setValue(FormatUtil.formatAmount(dailyLimit, false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(devizanem));
            tv.setPadding(0, padding, 0, 0);

            allComponentList.add(tv);
        }

        tv = new SBTitledTextView(getActivity());
        tv.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.cardlocation", "Külföldi használat korlátozása"));
        tv.setComponentId("location");
        tv.setValue(convertGeolocationCodeToString(geoLocation));
        tv.setPadding(0, padding, 0, 0);
        allComponentList.add(tv);

        tv = new SBTitledTextView(getActivity());
        tv.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.internetlimit", "Napi virtuális vásárlási limit"));
        tv.setComponentId("netLimit");

        // An empty internet limit is rewritten to "-" here, and this rewrite is visible to later
        // code. The hide check of the change button, the dialog's buy field condition and the
        // parse in the change button handler (which fails and falls back to -1.0) all see "-"
        // rather than "".
        if (cnpLimit != null && !cnpLimit.equals("")) {
            tv.setValue(FormatUtil.formatAmount(cnpLimit, false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(devizanem));
        } else {
            cnpLimit = "-";
            tv.setValue(cnpLimit);
        }
        tv.setPadding(0, padding, 0, 0);
        allComponentList.add(tv);

        // Both branches add a row with the same id. A registered card shows the registered label
        // plus the 3DS phone number, separated by " / ".
        if (is3DRegistered()) {
            tv = new SBTitledTextView(getActivity());
            tv.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.3dsecure", "Internetes biztonsági kód"));
            tv.setComponentId("threeDSec");
            tv.setValue(GUIUtil.getValue("mobilalkalmazas.ui.cards.3dsecure.registered", "Regisztrált") + " / " + threeDSTel);
            tv.setPadding(0, padding, 0, padding);
            allComponentList.add(tv);
        } else {
            tv = new SBTitledTextView(getActivity());
            tv.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.3dsecure", "Internetes biztonsági kód"));
            tv.setComponentId("threeDSec");
            tv.setValue(GUIUtil.getValue("mobilalkalmazas.ui.cards.3dsecure.nonRegistered", "Nem regisztrált"));
            tv.setPadding(0, padding, 0, padding);
            allComponentList.add(tv);
        }

        // The limit change, 3DS and telekód buttons are added only when cardStatus is exactly "1".
        // The block or activate button below is always added.
        if (cardStatus.equals("1")) {
            SBButton button = new SBButton(getActivity(), SBButton.Type.BLUE);
            button.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.changeLimits", "Limit módosítása"));
            button.setComponentId("changeButton");
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Limits arrive as strings. The ATM limit is parsed before the virtual check,
                    // and for virtual cards it is then replaced by -1, which makes limitModositas
                    // hide the ATM field.
                    double atmLimit = Double.parseDouble(cashLimit);
                    if (VIRTUAL_CARD.equals(cardType)) {
                        atmLimit = -1;
                    }

                    // With 3DS registration, both the buy and internet limits are parsed, and each
                    // falls back to -1.0 if it cannot be parsed. Without registration, -1.0 is
                    // passed as the internet limit, so the dialog hides that field and keeps -1 as
                    // the old value.
                    if (is3DRegistered()) {
                        Double interLimit;
                        Double posLimit;

                        try {
                            posLimit = Double.parseDouble(dailyLimit);
                        } catch (Exception e) {
                            posLimit = -1.0;
                        }
                        try {
                            interLimit = Double.parseDouble(cnpLimit);
                        } catch (Exception e) {
                            interLimit = -1.0;
                        }

                        // Dashes are stripped from the card number here. The block and activate
                        // paths strip spaces as well.
                        limitModositas(cardNumber.replace("-", ""), posLimit, atmLimit, interLimit, geoLocation);
                    } else {
                        Double tmpDailyLimit;
                        try {
                            tmpDailyLimit = Double.parseDouble(dailyLimit);
                        } catch (Exception e) {
                            tmpDailyLimit = -1.0;
                        }
                        limitModositas(cardNumber.replace("-", ""), tmpDailyLimit, atmLimit, -1.0, geoLocation);
                    }
                }
            });

            allComponentList.add(button);
            // The button is added to the list even when it is hidden. It is hidden for a virtual
            // card without 3DS registration whose internet limit is "", "-" or "0", since such a
            // card would have no editable field in the dialog.
            if (VIRTUAL_CARD.equals(cardType) && !is3DRegistered() && (cnpLimit.equals("") || cnpLimit.equals("-") || cnpLimit.equals("0"))) {
                button.setVisibility(View.GONE);
            }
        }

        if (cardStatus.equals("1")) {
            SBButton hitelesithesiAdatokBtn = new SBButton(getActivity(), SBButton.Type.BLUE);
            hitelesithesiAdatokBtn.setComponentId("threeDRegButton");
            hitelesithesiAdatokBtn.setText(GUIUtil.getValue("mobilalkalmazas.ui.3dsec.button.modify", "Internetes biztonsági kód"));
            hitelesithesiAdatokBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The 3DS page gets its data under literal key strings such as
                    // "CARD_NUMBER_KEY", not this class's constants such as CARD_NUMBER_KEY
                    // ("cardnumber"). The registration flag is passed as "I" or "N".
                    bundle.putString("THREE_D_REGISTERED", is3DRegistered() ? "I" : "N");
                    bundle.putString("CARD_NUMBER_KEY", cardNumber);
                    bundle.putString("PHONE_NUMBER_KEY", threeDSTel);
                    bundle.putString("GEOLOCATION_KEY", geoLocation);
                    bundle.putString("TELEKOD_KEY", telekod);
                    bundle.putString("CNP_LIMIT_KEY", cnpLimit);
                    ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.ThreeDSecureChangeThreeStep, bundle);
                }
            });

            allComponentList.add(hitelesithesiAdatokBtn);
        }
        if (cardStatus.equals("1")) {
            SBButton telekodButton = new SBButton(getActivity(), SBButton.Type.BLUE);
            telekodButton.setComponentId("telekodButton");
            telekodButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.details.button.telekod.change", "Telekód módosítás"));
            telekodButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The telekód page receives the card number, card type and account number
                    // under literal keys. The account number may be null when no account argument
                    // was given.
                    bundle.putString("CARD_NUMBER_KEY", cardNumber);
                    bundle.putString("CARD_TYPE_KEY", cardType);
                    bundle.putString("ACCOUNT_NUMBER_KEY", szamlaszam);
                    ((SBInnerFrameActivity) getActivity()).switchToPage(MenuEnum.ChangeTelekodThreeStep, bundle);
                }
            });
            allComponentList.add(telekodButton);
        }

        // Kartya letiltasa / aktivalasa
        final SBButton letiltasButton = new SBButton(getActivity());
        // Styled by hand as a text-style button (white background, pressed-blue text, medium
        // sans-serif, size 15), so it stands apart from the blue action buttons.
        letiltasButton.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        letiltasButton.setTextColor(getActivity().getResources().getColor(R.color.bluePressed));
        Typeface typefaceMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        letiltasButton.setTypeface(typefaceMedium);
        letiltasButton.setTextSize(15);

        letiltasButton.setComponentId("tiltasButton");

        // One button serves both actions. Status "1" labels it and wires it for blocking; any
        // other status labels it and wires it for activation. The click handler checks cardStatus
        // again when clicked.
        if (cardStatus.equals("1")) {
            letiltasButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.disable", "Letiltás"));
        } else {
            letiltasButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.cards.activate", "Aktiválás"));
        }

        letiltasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cardStatus.equals("1")) {
                    letiltas(cardNumber.replace("-", "").replace(" ", ""));
                } else {
                    activate(cardNumber.replace("-", "").replace(" ", ""));
                }
            }
        });
        allComponentList.add(letiltasButton);

        // The info button comes from its own inflated layout, and that whole layout is added as
        // the last component.
        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.infobutton_layout, null, false);
        ImageView infoButton = (ImageView) ll.findViewById(R.id.infoButton);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help text is stored with literal backslash-n sequences, which become <br/>.
                // The section headings, in both the Hungarian default and the English wording, are
                // wrapped in <b> tags before the alert is shown.
                String tmptext = GUIUtil.getValue("mobilalkalmazas.ui.cards.info.button", "Külföldi használat korlátozása: lehetősége van korlátozni, hogy kártyájával honnan lehessen ATM-en és POS terminálon végezhető tranzakciót kezdeményezni. Ez a korlátozás nem vonatkozik interneten, telefonon és levélben történő (card-not-present) tranzakciókra.\\n\\nVirtuális vásárlási napi limitet is beállíthat, amely az interneten, telefonon és levélben történő vásárlások (card-not-present tranzakció) összegét korlátozza. A limit összege lehet 0 is, ez esetben ezeken a csatornákon keresztüli vásárlás nem végezhető.")
                        .replace("\\n", "<br/>")
                        .replace("Külföldi használat korlátozása:", "<b>Külföldi használat korlátozása:</b>")
                        .replace("Virtuális vásárlási napi limitet", "<b>Virtuális vásárlási napi limitet</b>")
                        .replace("Location based availability:", "<b>Location based availability:</b>")
                        .replace("Virtual purchase limit:", "<b>Virtual purchase limit:</b><br/>");
                GUIUtil.showAlert(getActivity(), tmptext, getActivity().getSupportFragmentManager());

            }
        });
        allComponentList.add(ll);
    }

    /**
     * Blocking runs only after the user confirms the decision alert. The positive button builds an
     * Input_KTILT_MODOSITAS from the cleaned card number and starts it through the shared
     * workflow, and the result returns through approvalWorkflowResult.
     */
    protected void letiltas(final String sajatbankkartyaszam) {
        GUIUtil.showDecisionAlert(
                getActivity(),
                GUIUtil.getValue("mobilalkalmazas.ui.cards.sureDisableCard",
                        "Biztos abban, hogy letiltja kártyáját? Felhívjuk szíves figyelmét, hogy a kártya letiltása díj terhelését vonja maga után. Az elődkártya letiltása nem előfeltétele a cserekártya aktiválásának, az elődkártya lejáratkor automatikusan megszűnik."),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Input_KTILT_MODOSITAS input = new Input_KTILT_MODOSITAS(
                                sajatbankkartyaszam);

                        approvalWorkflowClass
                                .createWorkflowTaskFragment(input);

                    }
                }, getActivity().getSupportFragmentManager());
    }

    /**
     * Same flow as letiltas but with an Input_KAKTV_MODOSITAS; it is reached when cardStatus is
     * anything other than "1".
     */
    protected void activate(final String sajatbankkartyaszam) {
        GUIUtil.showDecisionAlert(
                getActivity(),
                GUIUtil.getValue("mobilalkalmazas.ui.cards.sureActivateCard",
                        "Biztos benne, hogy aktiválja kártyáját?"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Input_KAKTV_MODOSITAS input = new Input_KAKTV_MODOSITAS(
                                sajatbankkartyaszam);

                        approvalWorkflowClass
                                .createWorkflowTaskFragment(input);

                    }
                }, getActivity().getSupportFragmentManager());

    }

    /**
     * Ezzel a metódussal jön létre a limit módosító dialógus.
     */
    public void limitModositas(
            final String sajatbankkartyaszam, Double vasarlasnapilimit, Double keszpenzlimit, Double cnplimit, String geolocation) {

        // Saves the values the dialog opens with. The OK handler reads oldInternetLimit as the
        // internet value when that field is hidden, and passes all four saved values on so the
        // confirmation can tell which limits changed.
        oldVasarlasnapilimit = vasarlasnapilimit;
        oldAtmLimit = keszpenzlimit;
        oldInternetLimit = cnplimit;
        oldGeolocation = geolocation;

        LinearLayout parentLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.creditcards_limitchange, null);
        final SBTitledEditText buyDailyLimit = (SBTitledEditText) parentLayout.findViewById(R.id.buyDailyLimit);
        // Even when hidden, the buy field gets its value. The OK handler always parses this field,
        // and the empty-field check skips hidden fields, so the old buy limit is resubmitted
        // unchanged.
        if (!VIRTUAL_CARD.equals(cardType) || cnpLimit == null || cnpLimit.equals("") || cnpLimit.equals("-")) {

            buyDailyLimit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.buyLimit", "Napi vásárlási limit"));
            buyDailyLimit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT_LIMIT);
            buyDailyLimit.setValue(FormatUtil.formatAmountWithCurrency(vasarlasnapilimit, false, ""));
        } else {
            buyDailyLimit.setValue(FormatUtil.formatAmountWithCurrency(vasarlasnapilimit, false, ""));
            buyDailyLimit.setVisibility(View.GONE);
        }

        final SBTitledEditText withdrawalDailyLimit = (SBTitledEditText) parentLayout.findViewById(R.id.withdrawalDailyLimit);
        // A -1 ATM limit (virtual cards) hides the field but still stores "-1.0", which the OK
        // handler never parses because it skips GONE fields. The visible field is filled with
        // String.valueOf, so 50000 appears as "50000.0", unlike the formatted buy field.
        if (keszpenzlimit == -1) {
            withdrawalDailyLimit.setVisibility(View.GONE);
            withdrawalDailyLimit.setValue(String.valueOf(keszpenzlimit));
        } else {
            withdrawalDailyLimit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.withdrawalLimit", "Napi ATM készpénzfelvételi limit"));
            withdrawalDailyLimit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT_LIMIT);
            withdrawalDailyLimit.setValue(String.valueOf(keszpenzlimit));
        }

        final SBCustomItemSelector locationSelector = (SBCustomItemSelector) parentLayout.findViewById(R.id.locationSelector);
        // Virtual cards have no location choice. The OK handler then sends a null location, and
        // the confirmation skips its location comparison.
        if (VIRTUAL_CARD.equals(cardType)) {
            locationSelector.setVisibility(View.GONE);
        } else {
            locationSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.cardlocation", "Külföldi használat korlátozása"));
            List<CustomItem> list = new ArrayList<CustomItem>();
            for (int i = 0; i < GEOLOCAITON_CODES.length; i++) {
                // Item ids are the index followed by "1", so they come out as "01", "11" and "21".
                // The text is the readable label of each code.
                list.add(new CustomItem(i + "1", convertGeolocationCodeToString(GEOLOCAITON_CODES[i])));
            }
            locationSelector.setItems(list);
            // The current code is lower-cased before lookup, so "M" selects position 2.
            locationSelector.setSelection(Arrays.asList(GEOLOCAITON_CODES).indexOf(geoLocation.toLowerCase()));
            locationSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Any selection event marks the location as changed. The flag is not compared
                    // with the original value here.
                    geoChangedByUser = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        final SBTitledEditText internetDailyLimit = (SBTitledEditText) parentLayout.findViewById(R.id.internetDailyLimit);
        // Only 3DS registered cards can edit the internet limit. A -1 limit is shown as an empty
        // field, so the user must fill it in before the required-field check passes.
        if (is3DRegistered()) {
            internetDailyLimit.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.cards.internetlimit", "Napi virtuális vásárlási limit"));
            internetDailyLimit.getValueEditText().setEditType(SBEditText.EditTypeEnum.EDIT_AMOUNT_LIMIT);
            if (cnplimit == -1) {
                internetDailyLimit.setValue("");
            } else {
                internetDailyLimit.setValue(FormatUtil.formatAmountWithCurrency(cnplimit, false, ""));
            }
        } else {
            internetDailyLimit.setVisibility(View.GONE);
        }

        // The OK listener below handles validation and hand-off. The touch listener returns false,
        // so touches are not consumed.
        GUIUtil.showCustomDecisionDialog(
                getActivity(),
                GUIUtil.getValue("mobilalkalmazas.ui.cards.changeLimit", "Limit módosítása"),
                parentLayout,
                GUIUtil.getValue("mobilalkalmazas.ui.cards.edit", "Módosítás"),
                GUIUtil.getValue("mobilalkalmazas.ui.cards.cancel", "Mégse"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Legalább a pos és a készpénzes limit meg kell, hogy legyen adva.
                        boolean isFirstEmpty = buyDailyLimit.getValueEditText().getValue().toString().equals("") && buyDailyLimit.getVisibility() == View.VISIBLE;
                        // A field counts as missing when it is empty or a single space, but only
                        // while it is VISIBLE. Hidden fields never block submission.
                        boolean isFirstSpace = buyDailyLimit.getValueEditText().getValue().toString().equals(" ") && buyDailyLimit.getVisibility() == View.VISIBLE;
                        // The ATM field's missing state is tracked separately. Since the
                        // virtual-card field is GONE, it is never required for virtual cards.
                        boolean isSecondEmpty = withdrawalDailyLimit.getValueEditText().getValue().toString().equals("") && withdrawalDailyLimit.getVisibility() == View.VISIBLE;
                        boolean isSecondSpace = withdrawalDailyLimit.getValueEditText().getValue().toString().equals(" ") && withdrawalDailyLimit.getVisibility() == View.VISIBLE;
                        //Ha 3DS regisztrált, akkor az internetes is
                        isFirstEmpty = isFirstEmpty || (is3DRegistered() && internetDailyLimit.getValueEditText().getValue().toString().equals("") && internetDailyLimit.getVisibility() == View.VISIBLE);
                        // A missing internet field is folded into the buy field flags, so any of
                        // the three missing fields triggers the same message.
                        isFirstSpace = isFirstSpace || (is3DRegistered() && internetDailyLimit.getValueEditText().getValue().toString().equals(" ") && internetDailyLimit.getVisibility() == View.VISIBLE);
                        // On a missing field only the toast appears. The dismiss call below is not
                        // reached, so the dialog stays open for correction.
                        if (isFirstEmpty || isSecondEmpty || isFirstSpace || isSecondSpace) {
                            Toast.makeText(getContext(), GUIUtil.getValue("mobilalkalmazas.ui.errors.fieldRequired", "A mezők kitöltése kötelező"), Toast.LENGTH_LONG).show();
                        } else {
                            //A rejtett mezők helyett -1, illetve az internetes limitnél a régi limit megy tovább.
                            Double vasarlas = Double.valueOf(buyDailyLimit.getValueEditText().getValue().toString().replace(" ", ""));
                            // -1.0 is the marker for a limit that is not being edited. ATM keeps
                            // it when its field is hidden, and internet is overwritten just below.
                            Double keszpenz = -1.0;
                            Double internet = -1.0;
                            // Spaces are stripped before parsing, so a value such as "50 000"
                            // becomes 50000.0.
                            if (withdrawalDailyLimit.getVisibility() != View.GONE) {
                                keszpenz = Double.valueOf(withdrawalDailyLimit.getValueEditText().getValue().toString().replace(" ", ""));
                            }
                            // Without 3DS registration, the internet limit sent is the saved
                            // value, which is -1.0 on that path.
                            internet = oldInternetLimit;
                            if (is3DRegistered()) {
                                internet = Double.valueOf(internetDailyLimit.getValueEditText().getValue().toString().replace(" ", ""));
                            }
                            String locationSelection = null; //Virtuális kártyánál nullként.
                            if (!VIRTUAL_CARD.equals(cardType)) {
                                // The selector position is mapped to "0", "1" or "2". The
                                // confirmation turns this string back into an index.
                                locationSelection = GEOLOCAITON_NUMBERS[locationSelector.getSelection()];
                            }
                            // The current values and the saved old values are handed to the
                            // confirmation step. Nothing is sent until the user also confirms that
                            // alert.
                            limitModositasMegerosites(sajatbankkartyaszam, vasarlas, keszpenz, internet, oldVasarlasnapilimit, oldAtmLimit, oldInternetLimit, locationSelection, oldGeolocation);

                            // The dialog is reached through a static field on GUIUtil and is
                            // closed only after a successful hand-off.
                            if (GUIUtil.customDecisionDialog != null) {
                                GUIUtil.customDecisionDialog.dismiss();
                            }
                        }
                    }
                },

                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                }

        );

    }

    /**
     * Ezzel a metódussal létrejön az új limitek megerősítő ablaka.
     */
    public void limitModositasMegerosites(
            final String sajatbankkartyaszam, final Double vasarlaslimitInEdittext, final Double keszpenzlimitlimitInEdittext, final Double intenrnetlimitInEdittext, final Double oldVasarlasLimit, final Double oldKeszpenzLimit, final Double oldInternetLimit, final String geoLocationFromList, final String oldGeolocation) {

        GUIUtil.showDecisionAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.cards.sureChangeLimits", "Biztos abban, hogy módosítja a limiteket? Felhívjuk szíves figyelmét, hogy a kártya limiteinek és egyéb beállításainak módosítása díj terhelését vonja maga után."), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The boxed arguments are unboxed once. The changed checks below compare the
                // Double parameters with these doubles numerically, not by reference.
                double tmpvasarlas = vasarlaslimitInEdittext;
                double tmpkeszpenz = keszpenzlimitlimitInEdittext;
                double tmpinternet = intenrnetlimitInEdittext;
                double oldvasarlas = oldVasarlasLimit;
                double oldkeszpenz = oldKeszpenzLimit;
                double oldinternet = oldInternetLimit;
                EQLLogger.logDebug("tmpvasarlas:" + tmpvasarlas + ", tmpkeszpenz:" + tmpkeszpenz + ", tmpinternet:" + tmpinternet +
                        " OLD oldvasarlas:" + oldvasarlas + ", oldkeszpenz:" + oldkeszpenz + ", oldinternet:" + oldinternet);

                // Casting to long drops any fraction (1234.9 becomes 1234) and keeps -1.0 as -1.
                long vasarlaslimit = (long) tmpvasarlas;
                long keszpenzlimit = (long) tmpkeszpenz;
                long internetlimit = (long) tmpinternet;

                //========================CSEKKOLJUK ELSŐNEK, HOGY VÁLTOZTAK-E A LIMIT ÉRTÉKEK ======================
                //per type boolean true, ha más lett az új limit, a régihez képest:

                isPOSLimitChangedByUser = false;
                // Each flag is reset on every confirmation and set only when its new value differs
                // from the value the dialog opened with. For example, a buy limit of 100000 edited
                // to 150000 sets only the POS flag.
                isATMLimitsChangedByUser = false;
                isInternetLimitChangedByUser = false;
                if (oldVasarlasLimit != tmpvasarlas) {
                    isPOSLimitChangedByUser = true;
                }
                if (oldKeszpenzLimit != tmpkeszpenz) {
                    isATMLimitsChangedByUser = true;
                }
                if (oldInternetLimit != tmpinternet) {
                    isInternetLimitChangedByUser = true;
                }
                String newGeoLocationCode = geoLocationFromList;
                String threeDSZuhPhone = threeDSTel;
                String registered3DS = null;

                // When the location was touched, the 3DS marker is "I" for registered cards and
                // null otherwise. The internet check below can still set it to "I".
                if (geoChangedByUser) {
                    registered3DS = (is3DRegistered()) ? "I" : null;
                }

                // For a non-virtual card whose chosen location code differs from the old one, an
                // internet limit of -1 is replaced with the old internet value. For example,
                // selection "1" maps to "e"; if the old code was "v", the old internet limit is
                // used when the new one is -1.
                if (geoLocationFromList != null && !GEOLOCAITON_CODES[Integer.parseInt(geoLocationFromList)].toLowerCase().equals(oldGeolocation.toLowerCase()) && internetlimit == -1) {
                    internetlimit = (long) oldinternet;
                }

                // A real internet limit that differs from the old one, on a registered card,
                // forces the 3DS marker to "I". The comparison widens the long to match the
                // Double.
                if (internetlimit != -1 && internetlimit != oldInternetLimit && is3DRegistered()) {
                    registered3DS = "I";
                }

                // Recomputed on each confirmation from cardType, so it always matches the card
                // being edited.
                if (VIRTUAL_CARD.equals(cardType)) {
                    isVirtualCard = true;
                } else {
                    isVirtualCard = false;
                }

                InputAncestorWithMobilToken input = new Input_KALIM_MODOSITAS(sajatbankkartyaszam, vasarlaslimit, keszpenzlimit, internetlimit, newGeoLocationCode, isATMLimitsChangedByUser, isPOSLimitChangedByUser, isInternetLimitChangedByUser, geoChangedByUser, registered3DS, threeDSZuhPhone, isVirtualCard);

                // Validation runs on the client before anything is sent. A non-empty map is turned
                // into text with its toString and formatted for an alert, and the workflow is not
                // started.
                Map<String, String> errormap = input.validate();

                if (errormap.size() > 0) {
                    String errormessage = errormap.toString();
                    errormessage = FormatUtil.errorMessageFormatter(errormessage);

                    GUIUtil.showAlert(
                            CreditCardDetailsFragment.this.getActivity(),
                            errormessage,
                            CreditCardDetailsFragment.this.getActivity().getSupportFragmentManager());


                } else {
                    // Only inputs that pass validation reach the workflow. The submitted card
                    // number and limits are then recorded in the fields.
                    approvalWorkflowClass.createWorkflowTaskFragment(input);
                    ccNumberToChangeLimit = sajatbankkartyaszam;
                    vasarlasLimitToChangeLimit = vasarlaslimitInEdittext;
                    keszpenzLimitToChangeLimit = keszpenzlimitlimitInEdittext;
                }

            }
        }, getActivity().getSupportFragmentManager());
    }


    private boolean is3DRegistered() {
        // Only the exact string "I" counts as registered; null, "" or any other value do not.
        return regisztralt3DS != null && regisztralt3DS.equals("I");
    }

    /**
     * Case-insensitive: "E" and "e" give the same label. Any unknown code, including "", falls
     * back to the worldwide label.
     */
    private static String convertGeolocationCodeToString(String inputText) {

        String returnValue = "";
        switch (inputText.toLowerCase()) {
            case "v":
                returnValue = GUIUtil.getValue("mobilalkalmazas.ui.cards.geolocations.v", "Világszerte használható");
                break;
            case "e":
                returnValue = GUIUtil.getValue("mobilalkalmazas.ui.cards.geolocations.e", "Csak Európában (EU és egyes országok) használható");
                break;
            case "m":
                returnValue = GUIUtil.getValue("mobilalkalmazas.ui.cards.geolocations.m", "Csak Magyarországon használható");
                break;
            default:
                returnValue = GUIUtil.getValue("mobilalkalmazas.ui.cards.geolocations.v", "Világszerte használható");
                break;
        }
        return returnValue;
    }

    @Override
    public FragmentManager getCustomFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Every workflow task started on this screen (block, activate or limit change) ends here and
     * goes to the shared result page.
     */
    @Override
    public void approvalWorkflowResult(OutputAncestor output) {
        gotoResultPage(output);
    }

    /**
     * Returns true for every step and task count, whatever output arrives.
     */
    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor output, int step, int taskCount) {
        // itt nem indítunk láncolt taskot
        return true;
    }

    public void gotoResultPage(OutputAncestor output) {
        // Marks the session's card data as needing a refresh before leaving, so the card list
        // reloads after any block, activation or limit change.
        Session.setNeedToRefreshCards(true);
        SBDeafultResultPage nextFragment = new SBDeafultResultPage();
        Bundle b = new Bundle();
        b.putString("TR_ID", output.getTransactionId());
        // The first default message is stored first as the message. It is replaced below by the
        // cut messages for every outcome except "SIKER".
        if (output.getDefaultMessages().size() > 0) {
            b.putString("message", output.getDefaultMessages().get(0));
        }

        // The button ids are combined with bitwise OR into one mask, so the result page gets both
        // the transactions and history buttons in a single int.
        int btnIds = SBDeafultResultPage.ResultButton.Transactions.getId() | SBDeafultResultPage.ResultButton.History.getId();
        b.putInt("buttonIds", btnIds);

        b.putInt("transferType", SBDeafultResultPage.TransferType.CARDS.getId());

        List<String> messages = output.getDefaultMessages();
        if (messages.size() > 0) {
            // The first default message selects the result type. "PARKOLAS" and "ALAIRASSZUKSEGES"
            // both map to PARKOLO, and any other value maps to SIKERTELEN. With no default
            // messages, no resultType is put in the bundle.
            switch (messages.get(0)) {
                case "SIKER":
                    b.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
                    break;
                case "PARKOLAS":
                    b.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                    b.putString("message", FormatUtil.cutMessage(output.getMessages()));
                    break;
                case "ALAIRASSZUKSEGES":
                    b.putInt("resultType", SBDeafultResultPage.ResultType.PARKOLO.getId());
                    b.putString("message", FormatUtil.cutMessage(output.getMessages()));
                    break;
                default:
                    b.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
                    b.putString("message", FormatUtil.cutMessage(output.getMessages()));
                    break;
            }
        }

        // The arguments must be set before switchContent hands the fragment to the activity, so
        // the result page can read them.
        nextFragment.setArguments(b);
        ((SBInnerFrameActivity) getActivity()).switchContent(nextFragment);
    }

    @Override
    public boolean needBackButton() {
        return true;
    }

    @Override
    public void downloadNecessaryData() {
    }
}
