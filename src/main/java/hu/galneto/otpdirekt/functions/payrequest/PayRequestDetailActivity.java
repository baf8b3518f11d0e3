package hu.galneto.otpdirekt.functions.payrequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.fizetesikerelmeklista.Record_FIZETESIKERELMEKLISTA;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.NoComponentIdException;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Direction;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Statusz;
import hu.galneto.otpdirekt.functions.payrequest.enums.Fizeteskerelem_Type;
import hu.galneto.otpdirekt.util.Constants;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PayRequestDetailActivity extends AppCompatActivity {

    public static final String PARCELABLE_DEF_STRING = "PARCELABLE_FIZETESIKERELMEK_LIST_ITEM";
    private final int PADDING = 60;

    private AppCompatActivity context;
    String TAG = "PayRequestDetail";

    private Toolbar toolbar;
    private Record_FIZETESIKERELMEKLISTA record;

    private LinearLayout container;

    private boolean showPayAndDeclineButtons = false;
    private boolean showRecallButton = false;
    ApprovalWorkflowClass recallApprovalWorkflow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_request_detail);

        container = findViewById(R.id.container);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;

        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.util.details", "Részletek"));

        if (savedInstanceState == null) {
            initComponents();
        }

        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        settingRecordFromBundle(intent.getExtras());
        showButtons(record);

        List componentsForGeneratingView = getDetailsComponentsForCheckedItem();

        try {
            loadItemsIntoPage(componentsForGeneratingView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        SeonHelper.visualContext = this;
    }

    private String statusResolver(Record_FIZETESIKERELMEKLISTA r) {
        String statuszText = "";
        if (r.getDirection().equals(Fizeteskerelem_Direction.INBOUND)) {
            statuszText = GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.status.receivedRequest.new", "Beérkezett");
        }
        if (r.getDirection().equals(Fizeteskerelem_Direction.OUTBOUND)) {
            statuszText = GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.status.receivedRequest.outbound", "Továbbított");
        }
        if (r.getStatusz().equals(Fizeteskerelem_Statusz.LEJART)) {
            statuszText = GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.status.receivedRequest.expired", "lejárt");
        }
        if (r.getStatusz().equals(Fizeteskerelem_Statusz.VISSZAHIVOTT)) {
            statuszText = GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.status.sentRequest.cancelled", "visszahívott");
        }
        if (r.getStatusz().equals(Fizeteskerelem_Statusz.TELJESITETT)) {
            statuszText = GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.status.receivedRequest.accepted", "teljesített");
        }
        if (r.getStatusz().equals(Fizeteskerelem_Statusz.TELJESITETTMODOSSZEG)) {
            statuszText = GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.status.receivedRequest.acceptedAndAmountModified", "teljesített módosított összeggel");
        }
        if (r.getStatusz().equals(Fizeteskerelem_Statusz.VISSZAUTASITOTT)) {
            statuszText = GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.status.receivedRequest.rejeted", "visszautasított");
        }
        return statuszText;
    }

    private void showButtons(Record_FIZETESIKERELMEKLISTA r) {
        if (r.getStatusz().name().contains(Fizeteskerelem_Statusz.BEERKEZETT.name()) || r.getStatusz().name().contains(Fizeteskerelem_Statusz.VALASZRAVAR.name()))
            if (r.getDirection().name().contains(Fizeteskerelem_Direction.INBOUND.name())) {
                showPayAndDeclineButtons = true;
            }
    }

    private void settingRecordFromBundle(Bundle bundle) {
        record = new Record_FIZETESIKERELMEKLISTA();

        if (bundle.get("kerelemDatum") != null) {
            record.setKerelemDatumIdo((Date) bundle.get("kerelemDatum"));
        }
        if (bundle.get("fizetesiDatumIdo") != null) {
            record.setFizetesiDatumIdo((Date) bundle.get("fizetesiDatumIdo"));
        }
        if (bundle.get("ervenyessegDatumIdo") != null) {
            record.setErvenyessegDatumIdo((Date) bundle.get("ervenyessegDatumIdo"));
        }
        if (bundle.get("teljesitesDatumIdo") != null) {
            record.setTeljesitesDatumIdo((Date) bundle.get("teljesitesDatumIdo"));
        }
        if (bundle.get("visszahivasDatumIdo") != null) {
            record.setVisszahivasDatumIdo((Date) bundle.get("visszahivasDatumIdo"));
        }
        if (bundle.get("tipus") != null) {
            Fizeteskerelem_Type t = (Fizeteskerelem_Type) bundle.get("tipus");
            if (t.name().contains("FIXED")) {
                record.setTipus(Fizeteskerelem_Type.FIXED);
            } else if (t.name().contains("MOD")) {
                record.setTipus(Fizeteskerelem_Type.MOD);
            }
        }
        record.setEndToEndId((String) bundle.get("endToEndId"));
        record.setOsszeg((Double) bundle.get("osszeg"));
        record.setTeljesitettOsszeg((Double) bundle.get("teljesitettOsszeg"));
        record.setKuldoNeve((String) bundle.get("kuldoNeve"));
        record.setKuldoSzamlaszam((String) bundle.get("kuldoSzamla"));
        record.setCimzettSzamlaszam((String) bundle.get("cimzettSzamlaSzam"));
        record.setCimzettNeve((String) bundle.get("cimzettNeve"));
        record.setKozlemeny((String) bundle.get("kozlemeny"));
        record.setTipus((Fizeteskerelem_Type) bundle.get("tipus"));
        record.setCimzettFKSZ((String) bundle.get("cimzettFKSZ"));
        record.setCimzettProxyId((String) bundle.get("cimzettProxyId"));
        record.setCimzettProxyType((String) bundle.get("cimzettProxyType"));
        record.setHtype((String) bundle.get("htype"));
        record.setIsLatestDtTm((Date) bundle.get("isLatestDtTm"));
        record.setMerchDevID((String) bundle.get("merchDevID"));
        record.setShopId((String) bundle.get("shopId"));
        record.setInvoiceId((String) bundle.get("invoiceId"));
        record.setCustomerId((String) bundle.get("customerId"));
        record.setCredTranId((String) bundle.get("credTranId"));
        record.setLoyaltyId((String) bundle.get("loyaltyId"));
        record.setNavCheckId((String) bundle.get("navCheckId"));
        record.setAddtlInf((String) bundle.get("addtlInf"));

        Fizeteskerelem_Statusz status = (Fizeteskerelem_Statusz) bundle.get("statusz");
        record.setStatusz(status);
        Fizeteskerelem_Direction direction = (Fizeteskerelem_Direction) bundle.get("direction");
        record.setDirection(direction);
        settingStatuszForRecord(bundle);

    }

    private void settingStatuszForRecord(Bundle bundle) {
        if (bundle.get("statusz").equals("BEERKEZETT")) {
            record.setStatusz(Fizeteskerelem_Statusz.BEERKEZETT);
        } else if (bundle.get("statusz").equals("VISSZAUTASITOTT")) {
            record.setStatusz(Fizeteskerelem_Statusz.VISSZAUTASITOTT);
        } else if (bundle.get("statusz").equals("VISSZAHIVOTT")) {
            record.setStatusz(Fizeteskerelem_Statusz.VISSZAHIVOTT);
        } else if (bundle.get("statusz").equals("LEJART")) {
            record.setStatusz(Fizeteskerelem_Statusz.LEJART);
        } else if (bundle.get("statusz").equals("TELJESITETT")) {
            record.setStatusz(Fizeteskerelem_Statusz.TELJESITETT);
        } else if (bundle.get("statusz").equals("TELJESITETTMODOSSZEG")) {
            record.setStatusz(Fizeteskerelem_Statusz.TELJESITETTMODOSSZEG);
        } else if (bundle.get("statusz").equals("VALASZRAVAR")) {
            record.setStatusz(Fizeteskerelem_Statusz.VALASZRAVAR);
        } else if (bundle.get("statusz").equals("FIXED")) {
            record.setStatusz(Fizeteskerelem_Statusz.FIXED);
        }
    }

    protected void loadItemsIntoPage(List<?> arraysForGeneratingView) throws NoSBComponentException, NoComponentIdException {
        for (int i = 0; i < arraysForGeneratingView.size(); i++) {
            if (!getResources().getBoolean(R.bool.isMobile)) {
                if (arraysForGeneratingView.get(i) instanceof SBTitledTextView) {
                    if (getResources().getBoolean(R.bool.list_layout_isunder)) {
                        SBTitledTextView v = (SBTitledTextView) arraysForGeneratingView.get(i);
                        v.setComponentOrientation(LinearLayout.VERTICAL);
                    }
                }
            }
        }
        if (!getResources().getBoolean(R.bool.isMobile)) container.removeAllViews();
        SBComponentGenerator.generateViewByComponentArrays(
                container,
                arraysForGeneratingView,
                LayoutInflater.from(context)

        );
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private Intent getResultIntentByDecline(boolean isDecline) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("IS_DECLINE", isDecline);
        resultIntent.putExtra("endToEndId", record.getEndToEndId());
        resultIntent.putExtra("kerelemDatum", record.getKerelemDatumIdo());
        resultIntent.putExtra("fizetesiDatumIdo", record.getFizetesiDatumIdo());
        resultIntent.putExtra("ervenyessegDatumIdo", record.getErvenyessegDatumIdo());
        resultIntent.putExtra("teljesitesDatumIdo", record.getTeljesitesDatumIdo());
        resultIntent.putExtra("visszahivasDatumIdo", record.getVisszahivasDatumIdo());
        resultIntent.putExtra("osszeg", record.getOsszeg());
        resultIntent.putExtra("teljesitettOsszeg", record.getTeljesitettOsszeg());
        resultIntent.putExtra("kuldoNeve", record.getKuldoNeve());
        resultIntent.putExtra("kuldoSzamla", record.getKuldoSzamlaszam());
        resultIntent.putExtra("cimzettSzamlaSzam", record.getCimzettSzamlaszam());
        resultIntent.putExtra("cimzettNeve", record.getCimzettNeve());
        resultIntent.putExtra("kozlemeny", record.getKozlemeny());
        resultIntent.putExtra("statusz", record.getStatusz());
        resultIntent.putExtra("tipus", record.getTipus());
        resultIntent.putExtra("cimzettFKSZ", record.getCimzettFKSZ());
        resultIntent.putExtra("cimzettProxyId", record.getCimzettProxyId());
        resultIntent.putExtra("cimzettProxyType", record.getCimzettProxyType());
        resultIntent.putExtra("htype", record.getHtype());
        resultIntent.putExtra("isLatestDtTm", record.getIsLatestDtTm());
        resultIntent.putExtra("merchDevID", record.getMerchDevID());
        resultIntent.putExtra("shopId", record.getShopId());
        resultIntent.putExtra("invoiceId", record.getInvoiceId());
        resultIntent.putExtra("customerId", record.getCustomerId());
        resultIntent.putExtra("credTranId", record.getCredTranId());
        resultIntent.putExtra("loyaltyId", record.getLoyaltyId());
        resultIntent.putExtra("navCheckId", record.getNavCheckId());
        resultIntent.putExtra("addtlInf", record.getAddtlInf());
        return resultIntent;
    }

    public List<?> getDetailsComponentsForCheckedItem() {

        List componentPropertyList = new ArrayList<>();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (getResources().getBoolean(R.bool.isMobile)) {
            SBTextView title = new SBTextView(context, SBTextView.Type.GREEN);
            title.setComponentId("capitalTitle");
            title.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transactiondetails", "Tranzakció részletei"));
            componentPropertyList.add(title);
        } else {
            SBUnderLinedCapitalTextView title = new SBUnderLinedCapitalTextView(context);
            title.setComponentId("capitalTitle");
            title.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transactiondetails", "Tranzakció részletei"));
            componentPropertyList.add(title);
        }

        if (record.getKerelemDatumIdo() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("kerelemDatumIdo");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.filteractivity.dateOfRequest", "Kérelem dátuma"));
            titledTextView.setValue(DateUtil.inputLongDateFormatPayReq(record.getKerelemDatumIdo()));
            componentPropertyList.add(titledTextView);
        }

        if (record.getKuldoNeve() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("kuldoNeve");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.details.isIG2KuldoNeve", "Küldő neve"));
            titledTextView.setValue(record.getKuldoNeve());
            componentPropertyList.add(titledTextView);
        }

        if (record.getKuldoSzamlaszam() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("kuldoSzamla");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.details.isIG2KuldoSzamlaszama", "Küldő számlaszáma"));
            titledTextView.setValue(FormatUtil.formatAccountNumber(record.getKuldoSzamlaszam()));
            componentPropertyList.add(titledTextView);
        }

        if (record.getCimzettNeve() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("cimzettNeve");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.details.isIG2CimzettNeve", "Címzett neve"));
            titledTextView.setValue(record.getCimzettNeve());
            componentPropertyList.add(titledTextView);
        }

        if (record.getCimzettSzamlaszam() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("cimzettSzamla");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.details.isIG2CimzettSzamlaszama", "Címzett számlaszáma"));
            titledTextView.setValue(FormatUtil.formatAccountNumber(record.getCimzettSzamlaszam()));
            componentPropertyList.add(titledTextView);
        }

        if (record.getOsszeg() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("kerelemOsszege");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2UtalandoOsszeg",  "Kérelem összege"));
            titledTextView.setValue(FormatUtil.formatAmount(record.getOsszeg(), false) + " Ft");
            componentPropertyList.add(titledTextView);
        }

        if (record.getTeljesitettOsszeg() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("teljesitettOsszeg");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.amountPaid", "Teljesített összeg"));
            titledTextView.setValue(FormatUtil.formatAmount(record.getTeljesitettOsszeg(), false) + " " + FormatUtil.formatCurrencyFrom3DigitToMark(Session.selectedAccount.getDevizanem_out()));
            componentPropertyList.add(titledTextView);
        }

        if (record.getKozlemeny() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("kozlemeny");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.narration", "Közlemény"));
            titledTextView.setValue(record.getKozlemeny());
            componentPropertyList.add(titledTextView);
        }

        if (record.getTipus() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("tipus");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAmtMod", "Az összeg módosítható"));
            String typeString;
            if (record.getTipus() == Fizeteskerelem_Type.MOD) {
                typeString = GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Igen");
            } else {
                typeString = GUIUtil.getValue("mobilalkalmazas.ui.common.no", "Nem");
            }
            titledTextView.setValue(typeString);
            componentPropertyList.add(titledTextView);
        }

        if (record.getStatusz() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("statusz");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.details.status", "Státusz"));
            String statusz = statusResolver(record);
            titledTextView.setValue(statusz);
            componentPropertyList.add(titledTextView);
        }

        if (record.getFizetesiDatumIdo() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("fizetesiDatumIdo");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountDetails.paymentDeadline", "Fizetési határidő"));
            titledTextView.setValue(DateUtil.inputLongDateFormatPayReq(record.getFizetesiDatumIdo()));
            componentPropertyList.add(titledTextView);
        }

        if (record.getVisszahivasDatumIdo() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("visszahivasiDatumIdo");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isComebackDtTm", "Visszahívás ideje"));
            titledTextView.setValue(DateUtil.inputLongDateFormatPayReq(record.getVisszahivasDatumIdo()));
            componentPropertyList.add(titledTextView);
        }

        if (record.getErvenyessegDatumIdo() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("ervenyessegiDatumIdo");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.filteractivity.expiryDate", "Érvényességi idő"));
            titledTextView.setValue(DateUtil.inputLongDateFormatPayReq(record.getErvenyessegDatumIdo()));
            componentPropertyList.add(titledTextView);
        }

        if (record.getTeljesitesDatumIdo() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("teljesitesiDatumIdo");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCompleteDtTm", "Teljesítés ideje"));
            titledTextView.setValue(DateUtil.inputLongDateFormatPayReq(record.getTeljesitesDatumIdo()));
            componentPropertyList.add(titledTextView);
        }

        if (record.getCimzettFKSZ() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("cimzettFKSZ");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAtutaloFKSZ","Fizetési kérelem szolgáltatója"));
            titledTextView.setValue(record.getCimzettFKSZ());
            componentPropertyList.add(titledTextView);
        }

        if (record.getCimzettProxyId() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("cimzettProxyId");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCimzettPorxyId", "Címzett másodlagos azonosítója"));
            titledTextView.setValue(record.getCimzettProxyId());
            componentPropertyList.add(titledTextView);
        }

        if (record.getHtype() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("hType");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isFizetesiHelyzetAzonosito", "Fizetési helyzet azonosító"));
            String key = "jsp.atutalas.azonnali.htype." + record.getHtype();
            titledTextView.setValue(GUIUtil.getValue(key, ""));
            componentPropertyList.add(titledTextView);
        }

        if (record.getMerchDevID() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("merchDevID");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isMerchDevID", "Pénztárgép/POS azonosító"));
            titledTextView.setValue(record.getMerchDevID());
            componentPropertyList.add(titledTextView);
        }

        if (record.getShopId() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("shopId");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isShopId", "Bolt azonosító"));
            titledTextView.setValue(record.getShopId());
            componentPropertyList.add(titledTextView);
        }

        if (record.getInvoiceId() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("invoiceId");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isInvoiceId", "Számla azonosító"));
            titledTextView.setValue(record.getInvoiceId());
            componentPropertyList.add(titledTextView);
        }

        if (record.getCustomerId() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("customerId");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCustomerId", "Ügyfél azonosító"));
            titledTextView.setValue(record.getCustomerId());
            componentPropertyList.add(titledTextView);
        }

        if (record.getCredTranId() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("credTranId");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isCredTranId", "Kedvezményezett belső azonosító"));
            titledTextView.setValue(record.getCredTranId());
            componentPropertyList.add(titledTextView);
        }

        if (record.getLoyaltyId() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("loyaltyId");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isLoyaltyId", "Törzsvásárlói azonosító"));
            titledTextView.setValue(record.getLoyaltyId());
            componentPropertyList.add(titledTextView);
        }

        if (record.getNavCheckId() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("navCheckId");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isNavCheckId", "NAV ellenőrző kód"));
            titledTextView.setValue(record.getNavCheckId());
            componentPropertyList.add(titledTextView);
        }

        if (record.getAddtlInf() != null) {
            SBTitledTextView titledTextView = new SBTitledTextView(context);
            titledTextView.setLayoutParams(params);
            titledTextView.setPadding(0, 0, 0, 0);
            titledTextView.setComponentId("addtlInf");
            titledTextView.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAddtlInf", "Válaszközlemény"));
            titledTextView.setValue(record.getAddtlInf());
            componentPropertyList.add(titledTextView);
        }

        if (showPayAndDeclineButtons == true) {
            SBButton fizetekButton = new SBButton(context, SBButton.Type.BLUE);
            fizetekButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.details.button.accept", "Fizetek"));
            fizetekButton.setComponentId("fizetek");
            fizetekButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent resultIntent = getResultIntentByDecline(false);
                    setResult(Constants.PAYREQUEST_PAY_OR_DECLINE, resultIntent);
                    onBackPressed();
                }
            });
            componentPropertyList.add(fizetekButton);

            SBButton elutasitomButton = new SBButton(context, SBButton.Type.BLUE);
            elutasitomButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.details.button.reject", "Elutasítom"));
            elutasitomButton.setComponentId("elutasitom");
            elutasitomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent resultIntent = getResultIntentByDecline(true);
                    setResult(Constants.PAYREQUEST_PAY_OR_DECLINE, resultIntent);
                    onBackPressed();
                }
            });
            componentPropertyList.add(elutasitomButton);


            if (!record.getDirection().name().contains(Fizeteskerelem_Direction.INBOUND.name())) {
                SBButton ujUtalasButton = new SBButton(context, SBButton.Type.BLUE);
                ujUtalasButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.payrequest.list.details.button.repeatTheRequest", "Új kérelem ezen adatokkal"));
                ujUtalasButton.setComponentId("uj_utalas");
                ujUtalasButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent resultIntent = getResultIntentByDecline(false);
                        setResult(Constants.PAYREQUEST_PAY_NEW_WITH_SAME_DATA, resultIntent);
                        onBackPressed();
                    }
                });
                componentPropertyList.add(ujUtalasButton);
            }
        }

        return componentPropertyList;
    }

    public void initComponents() {}
}
