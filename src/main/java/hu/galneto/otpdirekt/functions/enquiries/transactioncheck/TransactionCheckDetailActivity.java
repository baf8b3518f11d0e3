/*
 * Shows the details of one transaction record as a titled list of fields, and offers action
 * buttons chosen by the record's type and state. onCreate reads the record from the starting
 * intent and wraps it in a TransactionCheckListItem. getDetailsComponentsForCheckedItem then turns
 * it into header, field and button components, which loadItemsIntoPage renders into the container
 * through SBComponentGenerator. The repeat and undo buttons end the activity with result code 2,
 * undoTanking ends it with code 111 and a result bundle, and the QR button opens an approval
 * dialog. An e-mail resend flow links resendMail, CecilWorkflowTask and ResendMailTask through
 * shared view fields and the eMail and eMailMentes fields.
 */
package hu.galneto.otpdirekt.functions.enquiries.transactioncheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.OTPCommunicationFactory;
import hu.galneto.otpdirekt.communication.input.InputType;
import hu.galneto.otpdirekt.communication.input.Input_OFFLINETETELKARBANTARTAS;
import hu.galneto.otpdirekt.communication.input.Input_TANKOLTMEGBIZASVISSZAVONASA;
import hu.galneto.otpdirekt.communication.input.partneroffer.Input_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.input.qrposta.Input_QRPostaErtesitoKeres;
import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.communication.output.partneroffer.Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES;
import hu.galneto.otpdirekt.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.customGUI.SmartBankFragment;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.NoComponentIdException;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBCustomItemSelector;
import hu.galneto.otpdirekt.framework.customGUI.components.SBSwitch;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledEditText;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.framework.customGUI.helpers.CustomItem;
import hu.galneto.otpdirekt.framework.customGUI.threestep.SBDeafultResultPage;
import hu.galneto.otpdirekt.framework.menuhandler.MenuEnum;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowCallback;
import hu.galneto.otpdirekt.framework.workflow.ApprovalWorkflowClass;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tranzakcio reszletek oldal
 */
public class TransactionCheckDetailActivity extends AppCompatActivity implements ApprovalWorkflowCallback {

    /**
     * Intent extra key under which undo() returns the transaction id reported by its workflow.
     */
    public static final String TR_ID_KEY = "trIDKey";
    /**
     * Set in onCreate before any component is built; getDetailsComponentsForCheckedItem and all
     * the button handlers read the record through it.
     */
    private TransactionCheckListItem transactionCheckListItem;
    /**
     * Holds the workflow created when the QR approval button is clicked; it stays null until then.
     */
    ApprovalWorkflowClass approvalWorkflow = null;
    private LinearLayout container;
    /**
     * The activity itself, stored in onCreate before any component is built; it is the Context for
     * every generated component and for the layout inflater.
     */
    private AppCompatActivity context;
    private Toolbar toolbar;
    /**
     * Current logo-click handler, replaced on each setOnLogoClickListener call.
     */
    public LogoClickListener logoClickListener;
    /**
     * Builds the page once per creation: it sets up the toolbar, loads the record from the intent
     * and renders its components.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set first, because the container and toolbar lookups below
        // search this layout.
        setContentView(R.layout.transaction_details_activity);
        container = (LinearLayout) findViewById(R.id.container);
        toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar must come before the getSupportActionBar calls,
        // which read the bar it creates.
        setSupportActionBar(toolbar);

        context = this;

        ((TransactionCheckDetailActivity)getActivity()).setOnLogoClickListener(getLogoClicklistener());

        ActionBar ab = getSupportActionBar();
        getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.util.details", "Részletek"));

        // initComponents is only called on a fresh start, not when the activity is restored from
        // saved state.
        if (savedInstanceState == null) {
            initComponents();
        }

        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        // The toolbar's navigation arrow goes through onBackPressed, which simply finishes this
        // activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The starting intent must carry a Record_TRANZAKCIOKLEKERDEZESE under
        // "transactionRecordParcelable"; without extras, getExtras() returns null and this line
        // throws.
        Bundle arguments = getIntent().getExtras();
        Record_TRANZAKCIOKLEKERDEZESE record_tranzakciolekerdezese =
                arguments.getParcelable("transactionRecordParcelable");

        // This must run before getDetailsComponentsForCheckedItem, which reads the record through
        // transactionCheckListItem.
        transactionCheckListItem = new TransactionCheckListItem(record_tranzakciolekerdezese, this);

        List<?> list = getDetailsComponentsForCheckedItem();
        // Any exception while rendering is printed and swallowed, so the page then stays without
        // the detail components.
        try {
            loadItemsIntoPage(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A non-null listener is stored and the up arrow is shown. Null installs defaultListener and,
     * on layouts where isLand is true, hides the up arrow. Either way the options menu is rebuilt
     * afterwards.
     */
    public void setOnLogoClickListener(LogoClickListener logoClickListener){
        if(logoClickListener!=null){
            this.logoClickListener = logoClickListener;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }else{
            this.logoClickListener = defaultListener;
            if(getResources().getBoolean(R.bool.isLand)){
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }

        // Asks AppCompat to recreate the options menu so it matches the new listener and up-arrow
        // state.
        supportInvalidateOptionsMenu();
    }
    /**
     * Returns a new listener on each call. Its click casts the getActivity() result to
     * SBInnerFrameActivity and asks it to switch to the MenuEnum.TransactionCheck page.
     */
    public LogoClickListener getLogoClicklistener(){
        LogoClickListener logoListener = new LogoClickListener() {
            @Override
            public void onLogoClick() {
                ((SBInnerFrameActivity)getActivity()).switchToPage(MenuEnum.TransactionCheck);
            }
        };
        return logoListener;
    }
    /**
     * Fallback listener that setOnLogoClickListener stores when it receives null; field
     * initializers run before onCreate, so it is already set when that happens.
     */
    public LogoClickListener defaultListener = new LogoClickListener() {
        @Override
        public void onLogoClick() {
            if(getResources().getBoolean(R.bool.isLand)) {

            }
        }
    };

    /**
     * Single-method callback for a click on the toolbar logo.
     */
    public interface LogoClickListener{
        void onLogoClick();
    }



    /**
     * Ebben adott SBComponentEk lesznek bevezetve
     *
     * @throws NoSBComponentException ha nem jol lett definialva egy controller
     */
    protected void loadItemsIntoPage(List<?> itemsToPresent) throws NoSBComponentException, NoComponentIdException {
        // On non-mobile layouts with list_layout_isunder, each top-level SBTitledTextView is
        // switched to vertical orientation before rendering. Only the top level of the list is
        // checked, which is enough here because only the mobile branch nests a sublist.
        if (getResources().getBoolean(R.bool.isMobile) == false && getResources().getBoolean(R.bool.list_layout_isunder) == true){
            Iterator<?> it = itemsToPresent.iterator();
            while(it.hasNext()){
                Object obj = it.next();
                if (obj instanceof SBTitledTextView) {
                    ((SBTitledTextView) obj).setComponentOrientation(LinearLayout.VERTICAL);
                }
            }
        }

        //Clear old items
        if (getResources().getBoolean(R.bool.isMobile) == false){
            // Non-mobile layouts empty the container first, so a second load replaces the earlier
            // views instead of appending to them; mobile layouts keep whatever the container
            // already holds.
            this.container.removeAllViews();
        }

        // The generator creates the views from the component list, nested lists included, and adds
        // them to the container.
        SBComponentGenerator.generateViewByComponentArrays(this.container, itemsToPresent, LayoutInflater.from(context));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each time the activity returns to the foreground, the static SeonHelper.visualContext is set
     * to point at it.
     */
    @Override
    public void onResume() {
        super.onResume();
        SeonHelper.visualContext = this;
    }

    /**
     * Returns this activity, so the interface callbacks and GUIUtil helpers can take it as their
     * Activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Hook called from onCreate only when there is no saved state; it does nothing here.
     */
    public void initComponents() {
        //Alap esetben nincs itt teendo....
    }

    /**
     * The QR approval workflow created on button click takes this activity as its callback, so
     * these three overrides are what it receives: no fragment, an ignored result, and true from
     * the bridge.
     */
    @Override
    public SmartBankFragment getSmartBankFragment() {
        return null;
    }

    @Override
    public void approvalWorkflowResult(OutputAncestor outputAncestor) {

    }

    @Override
    public boolean workflowTaskCallbackBridge(OutputAncestor outputAncestor, int i, int i1) {
        return true;
    }

    /**
     * Builds the list handed to loadItemsIntoPage: a title component, the field components, then
     * any buttons. Optional fields are made GONE when their source is empty, but whether a field
     * is added to the list is decided only by its final value being non-null and not "" or "-".
     * Several fields are set twice: first from the raw record, then again inside the rtk block,
     * whose values are the ones that stay.
     */
    public List<?> getDetailsComponentsForCheckedItem() {
        List<Object> list = new ArrayList<>();

        // Every value below comes from this record; parameter values are cast to String, so a
        // non-String entry under a used key throws ClassCastException.
        Record_TRANZAKCIOKLEKERDEZESE rtk = transactionCheckListItem.getRecord_tranzakciolekerdezese();

        // Each field is a titled text view whose title is a localized string looked up with a
        // Hungarian default; the component ids name the fields inside the generator.
        SBTitledTextView tranzakcioAzonos = new SBTitledTextView(context);
        tranzakcioAzonos.setComponentId("transactionId");
        tranzakcioAzonos.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactionId", "Tranzakció azonosító"));

        SBTitledTextView indityoSzamla = new SBTitledTextView(context);
        indityoSzamla.setComponentId("initialAccount");
        indityoSzamla.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.initialAccount", "Indító számlaszám"));

        SBTitledTextView rogzitesDatuma = new SBTitledTextView(context);
        rogzitesDatuma.setComponentId("date");
        rogzitesDatuma.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.date", "Rögzítés dátuma"));

        SBTitledTextView isCimzettNeve = new SBTitledTextView(context);
        isCimzettNeve.setComponentId("cimzettNeve");
        isCimzettNeve.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isIG2AtutaloNeve", "Címzett neve"));

        SBTitledTextView isCimzettSzamlaszama = new SBTitledTextView(context);
        isCimzettSzamlaszama.setComponentId("cimzettSzamla");
        isCimzettSzamlaszama.setTitle(GUIUtil.getValue("  mobilalkalmazas.ui.PayRequest.isIG2AtutaloSzamlaszama", "Címzett számlaszáma"));

        SBTitledTextView isAddtl = new SBTitledTextView(context);
        isAddtl.setComponentId("isAddtlInf");
        isAddtl.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.PayRequest.isAddtlInf", "Válaszközlemény"));

        SBTitledTextView isOrgnlEndToEndId = new SBTitledTextView(context);
        isOrgnlEndToEndId.setComponentId("isOrgnlEndToEndId");
        isOrgnlEndToEndId.setTitle("Kérelem azonosítója");

        SBTitledTextView tranzakcioMegnevezes = new SBTitledTextView(context);
        tranzakcioMegnevezes.setComponentId("transactionName");
        tranzakcioMegnevezes.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactionName", "Tranzakció megnevezése"));

        SBTitledTextView tranzakcioAllapota = new SBTitledTextView(context);
        tranzakcioAllapota.setComponentId("transactionState");
        tranzakcioAllapota.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactionState", "Tranzakció állapota"));

        SBTitledTextView osszeg = new SBTitledTextView(context);
        osszeg.setComponentId("amount");
        osszeg.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.amount", "Összeg"));

        SBTitledTextView ellenoldaliSzamlaszam = new SBTitledTextView(context);
        ellenoldaliSzamlaszam.setComponentId("oppositeAccount");
        ellenoldaliSzamlaszam.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.oppositeAccount", "Ellenoldali számlaszám"));

        SBTitledTextView telefonszam = new SBTitledTextView(context);
        telefonszam.setComponentId("targetPhone");
        telefonszam.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.phonenumbertransfer.beneficiarynumber", "Telefonszám"));

        SBTitledTextView tranzakcioKozlemeny = new SBTitledTextView(context);
        tranzakcioKozlemeny.setComponentId("narration");
        tranzakcioKozlemeny.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.narration", "Közlemény"));

        SBTitledTextView erteknap = new SBTitledTextView(context);
        erteknap.setComponentId("erteknap");
        erteknap.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.valueDate", "Értéknap"));

        SBTitledTextView kedvezmenyezettNeve = new SBTitledTextView(context);
        kedvezmenyezettNeve.setComponentId("beneficiaryName");
        kedvezmenyezettNeve.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionSubmit.beneficiaryName", "Kedvezményezett neve"));

        SBTitledTextView masodlagosId = new SBTitledTextView(context);
        masodlagosId.setComponentId("proxyName");
        masodlagosId.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transfer.proxy.id.text", "Másodlagos azonosító"));

        SBTitledTextView vegrehajtasIdeje = new SBTitledTextView(context);
        vegrehajtasIdeje.setComponentId("lastEventDate");
        vegrehajtasIdeje.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.finishDate", "Végrehajtás dátuma"));

        // The initial account is passed through the account-number formatter, and the date goes
        // through DateUtil.inputDateFormat.
        indityoSzamla.setValue(FormatUtil.formatAccountNumber(rtk.getInitialAccount()));
        tranzakcioAzonos.setValue(rtk.getTransactionId());
        rogzitesDatuma.setValue(DateUtil.inputDateFormat(rtk.getDate()));
        tranzakcioAllapota.setValue(rtk.getTransactionState());
        // The display name is looked up under "mw.funkcio." plus the raw transaction name, with
        // the raw name passed as the default text.
        tranzakcioMegnevezes.setValue(GUIUtil.getValue("mw.funkcio." + rtk.getTransactionName(),rtk.getTransactionName()));
        tranzakcioAllapota.setValue(rtk.getTransactionState());
        // The recipient name, recipient account and response note come from the parameters
        // "isIG2AtutaloNeve", "isIG2AtutaloSzamlaszama" and "addtlInf"; a missing key hides the
        // field.
        if(transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters().get("isIG2AtutaloNeve") != null) {
            isCimzettNeve.setValue((String) transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters()
                    .get("isIG2AtutaloNeve"));
        }else {
            isCimzettNeve.setVisibility(View.GONE);
        }
        if(transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters().get("isIG2AtutaloSzamlaszama") != null) {
            isCimzettSzamlaszama.setValue((String) transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters()
                    .get("isIG2AtutaloSzamlaszama"));
        }else {
            isCimzettSzamlaszama.setVisibility(View.GONE);
        }
        if(transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters().get("addtlInf") != null) {
            isAddtl.setValue((String) transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters()
                    .get("addtlInf"));
        }else {
            isAddtl.setVisibility(View.GONE);
        }

        // The currency falls back to "HUF" when the record has none or an empty one.
        String devizaStr = "HUF";
        if (rtk.getDeviza() != null && !"".equals(rtk.getDeviza())){
            devizaStr = rtk.getDeviza();
        }

        // A null or zero sum hides the amount. Otherwise, for example, 1500 in "EUR" is formatted
        // with the flag true, while any spelling of huf gets false. Inside the rtk block below, a
        // non-zero sum is formatted again and replaces this value.
        if (rtk.getSum() != null && rtk.getSum() != 0)
        {
        	// toLowerCase makes the forint check case-insensitive, so "HUF" and "huf" take the
        	// same branch.
        	if(devizaStr.toLowerCase().equals("huf")) {
        		osszeg.setValue(FormatUtil.formatAmountWithCurrency(rtk.getSum(),false,devizaStr));
        	}else {
        		osszeg.setValue(FormatUtil.formatAmountWithCurrency(rtk.getSum(), true, devizaStr));
			}
        }
        else
        {
            osszeg.setVisibility(View.GONE);
        }

        // A value date that is null or empty hides that field; otherwise the text is shown as
        // received.
        if (rtk.getErteknap() == null || rtk.getErteknap().equals("")){
            erteknap.setVisibility(View.GONE);
        }else{
            erteknap.setValue(rtk.getErteknap());
        }

        // A missing target account only sets the field to GONE; the formatted value is still
        // assigned, and it is reassigned again inside the rtk block.
        String ellSzamlaStr = rtk.getTargetAccount();
        if (ellSzamlaStr == null || ellSzamlaStr.equals("")){
            ellenoldaliSzamlaszam.setVisibility(View.GONE);
        }
        ellenoldaliSzamlaszam.setValue(FormatUtil.stringToFormDisplayFormat(FormatUtil.formatAccountNumber(ellSzamlaStr)));
        
        // For QR post payments, the amount is taken from the "isAmount" parameter, parsed as a
        // double, formatted as forint and forced visible. A missing or non-numeric value makes
        // parseDouble throw, the exception is swallowed, and the amount keeps its earlier value
        // and visibility.
        if ( transactionCheckListItem.getRecord_tranzakciolekerdezese().getTransactionName().equals(InputType.Input_QRPOSTAFIZETES.getTemplateName()) ) {
        	try {
        		osszeg.setValue(FormatUtil.formatAmountWithCurrency(Double.parseDouble((String) transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters().get("isAmount")),false,"huf"));
        		osszeg.setVisibility(View.VISIBLE);
        	}catch(Exception ex) {
        		
        	}
        }
        
        // The phone number comes from "isTargetPhone"; an empty value hides the field but is still
        // assigned.
        String telSzamStr = (String)rtk.getParameters().get("isTargetPhone");
        if (telSzamStr == null  || telSzamStr.equals("")){
            telefonszam.setVisibility(View.GONE);
        }
        telefonszam.setValue(telSzamStr);
        String tranzakcioAmount = (String)rtk.getParameters().get("isTransferAmount");

        // An empty narration is hidden here; inside the rtk block the narration is reassigned
        // through stringToFormDisplayFormat.
        String tranzakcioKozlemenyStr = rtk.getNarration();
        if (tranzakcioKozlemenyStr == null || tranzakcioKozlemenyStr.equals("")){
            tranzakcioKozlemeny.setVisibility(View.GONE);
        }
        tranzakcioKozlemeny.setValue(rtk.getNarration());

        // The beneficiary name and the secondary id are read from parameters whose keys contain
        // spaces, "kedvezmenyezett neve" and "masodlagos azonosito erteke".
        String kedvezmenyezettNeveStr = (String)rtk.getParameters().get("kedvezmenyezett neve");
        if (kedvezmenyezettNeveStr==null || "".equals(kedvezmenyezettNeveStr)){
            kedvezmenyezettNeve.setVisibility(View.GONE);
        }
        kedvezmenyezettNeve.setValue(kedvezmenyezettNeveStr);

        String masodlagosAzonosito = (String)rtk.getParameters().get("masodlagos azonosito erteke");
        if (masodlagosAzonosito == null || "".equals(masodlagosAzonosito)) {
        	masodlagosId.setVisibility(View.GONE);
        }
        masodlagosId.setValue(masodlagosAzonosito);

        // Ide jon paramok bevezetese!

        List<SBTitledTextView> paramComps = new ArrayList<>();

        // Reassigns the core fields, the amount and the value date, and builds the extra parameter
        // components. Everything after this block sees these final values.
        if (rtk != null) {
            tranzakcioAzonos.setValue(rtk.getTransactionId());
            indityoSzamla.setValue(FormatUtil.formatAccountNumber(rtk.getInitialAccount()));
            rogzitesDatuma.setValue(DateUtil.inputDateFormat(rtk.getDate()));
            tranzakcioMegnevezes.setValue(GUIUtil.getValue("mw.funkcio." + rtk.getTransactionName(),rtk.getTransactionName()));

            tranzakcioAllapota.setValue(rtk.getTransactionState());


            if (((String) rtk.getParameters().get("kedvezmenyezett neve")) != null && !"".equals(kedvezmenyezettNeveStr)){
                kedvezmenyezettNeve.setValue(kedvezmenyezettNeveStr);
            }else{
                String kedezmenyezett_neve = (String)rtk.getParameters().get("kedvezmenyezett_neve");
                kedvezmenyezettNeve.setValue(kedvezmenyezettNeveStr);
            }

            // The amount stays visible when the sum is non-zero or "isAmount" is non-empty. Only a
            // non-zero sum is reformatted, as the amount, a space and getDevizanem's currency
            // mark. When only "isAmount" is present, the QR value set above is kept.
            if ((rtk.getSum() != null && rtk.getSum() != 0) || (rtk.getParameters().get("isAmount") != null && !((String)rtk.getParameters().get("isAmount")).equals("")) ) {
                if (rtk.getSum() != null && rtk.getSum() != 0) {
                    osszeg.setValue(FormatUtil.formatAmount(rtk.getSum(), false) + " " + getDevizanem(rtk));
                }
            }else{
                osszeg.setVisibility(View.GONE);
            }

            if (rtk.getErteknap() == null || rtk.getErteknap().equals("")){
                erteknap.setVisibility(View.GONE);
            }else{
                erteknap.setValue(rtk.getErteknap());
            }

            // i numbers the whitelisted keys in the order the parameter map's key set yields them,
            // and it grows for each match even if that match is filtered out. For example, if the
            // first match is dropped, the next kept component gets the id "param_2".
            int i = 1;
            for (Object keyStr0 : rtk.getParameters().keySet()) {
                // Only these fixed parameter keys become extra fields; every other key in the map
                // is skipped.
                if(keyStr0.equals("befizetes azonosito")||keyStr0.equals("befizetesi hatarido")
                                || keyStr0.equals("befizeto azonosito") || keyStr0.equals("szolgaltato szamlaszama")
                                || keyStr0.equals("ellenoldali szamlaszam") || keyStr0.equals("befizeto azonosito")
                                || keyStr0.equals("befizetesi hatarido") || keyStr0.equals("szolgaltato neve azonositoja")) {

                    String keyStr = (String) keyStr0;
                    String value = (String) rtk.getParameters().get(keyStr0);
                    SBTitledTextView paramComp = new SBTitledTextView(context);

                    paramComp.setComponentId("param_" + i);

                    // The label key is "txparam.", the transaction name, ".", then the parameter
                    // key with spaces turned into underscores. For transaction T and key
                    // "befizetesi hatarido" this gives "txparam.T.befizetesi_hatarido".
                    String bundleLabel = rtk.getTransactionName();
                    bundleLabel = "txparam." + bundleLabel + "." + keyStr.replace(" ", "_");

                    String label = GUIUtil.getValue(bundleLabel, bundleLabel);
                    // the parameter is not listed when the lookup fell back to its key
                    boolean labelIsKey = label.equals(bundleLabel);

                    // Upper-cases only the first character, so "határidő" becomes "Határidő"; an
                    // empty label is left unchanged.
                    label = label.length() > 0 ? label.substring(0, 1).toUpperCase() + label.substring(1, label.length()) : label;
                    paramComp.setTitle(label);

                    paramComp.setValue(value);

                    // A parameter is listed only if its value is not null, empty or the text
                    // "null", its label is not "-1", and the lookup did not fall back to its key.
                    if(paramComp.getValue() != null && !label.equals("-1") && !paramComp.getValue().equals("") && !paramComp.getValue().equals("null") && !labelIsKey){
                        paramComps.add(paramComp);
                    }

                    // The counter grows only inside the whitelist branch, so non-matching keys do
                    // not use up numbers.
                    i++;
                }
            }
            //ellenoldaliSzamlaszam
            ellenoldaliSzamlaszam.setValue(FormatUtil.stringToFormDisplayFormat(FormatUtil.formatAccountNumber(rtk.getTargetAccount())));
            // The target account assigned on the previous line and the narration assigned here
            // both go through stringToFormDisplayFormat, and these are their final values.
            tranzakcioKozlemeny.setValue(FormatUtil.stringToFormDisplayFormat(rtk.getNarration()));
        }

        // Mobile layouts get a green SBTextView title followed by one nested sublist holding all
        // the fields. Other layouts get an underlined capital title and the fields added flat to
        // the list.
        if (getResources().getBoolean(R.bool.isMobile)) {
            SBTextView gombF = new SBTextView(context, hu.galneto.otpdirekt.framework.customGUI.components.SBTextView.Type.GREEN);
            gombF.setComponentId("capitalTitle");
            gombF.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactiondetails", "Tranzakció részletei"));
            list.add(gombF);

            // These five fields are always included; each one after them is added only when its
            // value is non-null and not "" or "-".
            List<Object> subList = new ArrayList<>();
            subList.add(indityoSzamla);
            subList.add(tranzakcioAzonos);
            subList.add(rogzitesDatuma);
            subList.add(tranzakcioAllapota);
            subList.add(tranzakcioMegnevezes);
            if (ellenoldaliSzamlaszam.getValue() != null && !ellenoldaliSzamlaszam.getValue().equals("") && !ellenoldaliSzamlaszam.getValue().equals("-")) {
                subList.add(ellenoldaliSzamlaszam);
            }
            if (osszeg.getValue() != null && !osszeg.getValue().equals("") && !osszeg.getValue().equals("-")) {
                subList.add(osszeg);
            }
            // The phone, recipient name, recipient account, response note and request id fields
            // appear only in this mobile sublist; the non-mobile branch does not add them.
            if (telefonszam.getValue() != null && !telefonszam.getValue().equals("") && !telefonszam.getValue().equals("-")) {
                subList.add(telefonszam);
            }
            if (tranzakcioKozlemeny.getValue() != null && !tranzakcioKozlemeny.getValue().equals("") && !tranzakcioKozlemeny.getValue().equals("-")) {
                subList.add(tranzakcioKozlemeny);
            }
            if (erteknap.getValue() != null && !erteknap.getValue().equals("") && !erteknap.getValue().equals("-")) {
                subList.add(erteknap);
            }
            if (kedvezmenyezettNeve.getValue() != null && !kedvezmenyezettNeve.getValue().equals("") && !kedvezmenyezettNeve.getValue().equals("-")) {
                subList.add(kedvezmenyezettNeve);
            }
            if (masodlagosId.getValue() != null && !masodlagosId.getValue().equals("") && !masodlagosId.getValue().equals("-")) {
                subList.add(masodlagosId);
            }
            if (isCimzettNeve.getValue() != null && !isCimzettNeve.getValue().equals("") && !isCimzettNeve.getValue().equals("-")) {
                subList.add(isCimzettNeve);
            }
            if (isCimzettSzamlaszama.getValue() != null && !isCimzettSzamlaszama.getValue().equals("") && !isCimzettSzamlaszama.getValue().equals("-")) {
                subList.add(isCimzettSzamlaszama);
            }
            if (isAddtl.getValue() != null && !isAddtl.getValue().equals("") && !isAddtl.getValue().equals("-")) {
                subList.add(isAddtl);
            }
            if (isOrgnlEndToEndId.getValue() != null && !isOrgnlEndToEndId.getValue().equals("") && !isOrgnlEndToEndId.getValue().equals("-")) {
                subList.add(isOrgnlEndToEndId);
            }
            // The whitelisted parameter components go last, after the fixed fields, in the order
            // they were collected.
            for (SBTitledTextView comp : paramComps) {
                subList.add(comp);
            }

            list.add(subList);
        }
        else {
            // The non-mobile branch applies the same value filter, but to a shorter set of fields,
            // and adds them directly to the top-level list.
            SBUnderLinedCapitalTextView gombF = new SBUnderLinedCapitalTextView(context);
            gombF.setComponentId("capitalTitle");
            gombF.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.transactiondetails", "Tranzakció részletei"));
            list.add(gombF);

            list.add(indityoSzamla);
            list.add(tranzakcioAzonos);
            list.add(rogzitesDatuma);
            list.add(tranzakcioAllapota);
            list.add(tranzakcioMegnevezes);
            if (ellenoldaliSzamlaszam.getValue() != null && !ellenoldaliSzamlaszam.getValue().equals("") && !ellenoldaliSzamlaszam.getValue().equals("-")) {
                list.add(ellenoldaliSzamlaszam);
            }
            if (osszeg.getValue() != null && !osszeg.getValue().equals("") && !osszeg.getValue().equals("-")) {
                list.add(osszeg);
            }
            if (tranzakcioKozlemeny.getValue() != null && !tranzakcioKozlemeny.getValue().equals("") && !tranzakcioKozlemeny.getValue().equals("-")) {
                list.add(tranzakcioKozlemeny);
            }
            if (erteknap.getValue() != null && !erteknap.getValue().equals("") && !erteknap.getValue().equals("-")) {
                list.add(erteknap);
            }
            if (kedvezmenyezettNeve.getValue() != null && !kedvezmenyezettNeve.getValue().equals("") && !kedvezmenyezettNeve.getValue().equals("-")) {
                list.add(kedvezmenyezettNeve);
            }
            if (masodlagosId.getValue() != null && !masodlagosId.getValue().equals("") && !masodlagosId.getValue().equals("-")) {
                list.add(masodlagosId);
            }
            for (SBTitledTextView comp : paramComps) {
                list.add(comp);
            }
        }

        // A QR approval button is added only when the record has a QR code and its transaction
        // name equals the QR post payment template name.
        if ( (rtk.getQrcode() != null) && (transactionCheckListItem.getRecord_tranzakciolekerdezese().getTransactionName().equals(InputType.Input_QRPOSTAFIZETES.getTemplateName())) ) {
        	SBButton qrApprovalButton = new SBButton(context);
        	qrApprovalButton.setComponentId("QR_code_button");
        	qrApprovalButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.qrapproval.buttonTitle","QR jóváhagyás"));
        	Record_TRANZAKCIOKLEKERDEZESE rec_tr = rtk;
        	qrApprovalButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each click creates a new approval workflow with this activity as its
					// callback, stores it in approvalWorkflow, reinstalls the logo listener and
					// opens the QR dialog for the record's code and transaction id.
					approvalWorkflow = new ApprovalWorkflowClass(TransactionCheckDetailActivity.this);
					setOnLogoClickListener(getLogoClicklistener());
					approvalWorkflow.createQRDialog(rec_tr.getQrcode(), rec_tr.getTransactionId());
				}
			});
        	list.add(qrApprovalButton);
        }

        String tranzakcioNev = transactionCheckListItem.getRecord_tranzakciolekerdezese().getTransactionName();
        // The repeat button is offered only for these four templates; its handler returns the
        // record to the caller.
        if (tranzakcioNev.equals(InputType.INPUT_029NORMAL.getTemplateName()) ||
                tranzakcioNev.equals(InputType.INPUT_035NORMAL.getTemplateName()) ||
                tranzakcioNev.equals(InputType.INPUT_PREPAIDFELTOLTES.getTemplateName()) ||
                tranzakcioNev.equals(InputType.INPUT_AUTOPALYAMATRICAVASARLAS.getTemplateName())) {
            SBButton gombM = new SBButton(context, SBButton.Type.BLUE);
            gombM.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.button.repeat", "Megismétlem"));
            gombM.setComponentId("repeatButton");
            gombM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    repeat();
                }
            });
            list.add(gombM);
        }
        // Undo appears only when the state text equals the localized
        // "jsp.tranzakcioallapot.PARKOLAS" value and the template is the money-sending one.
        if(transactionCheckListItem.getRecord_tranzakciolekerdezese().getTransactionState().equals(GUIUtil.getValue("jsp.tranzakcioallapot.PARKOLAS", ""))){
            if(tranzakcioNev.equals(InputType.Input_PENZKULDES.getTemplateName())){
                // GOMB
                SBButton gombV = new SBButton(context, SBButton.Type.BLUE);
                gombV.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.button.Undo", "Visszavonás"));
                gombV.setComponentId("undoButton");
                gombV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undo();
                    }
                });
                list.add(gombV);
            }
        }
        // The tanking undo depends only on the state matching "jsp.tranzakcioallapot.TANKOLAS";
        // its component id differs from the other undo button's.
        if(transactionCheckListItem.getRecord_tranzakciolekerdezese().getTransactionState().equals(GUIUtil.getValue("jsp.tranzakcioallapot.TANKOLAS", ""))){
            // GOMB
            SBButton gombV = new SBButton(context, SBButton.Type.BLUE);
            gombV.setText(GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.button.Undo", "Visszavonás"));
            gombV.setComponentId("undoTankingButton");
            gombV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    undoTanking();
                }
            });
            list.add(gombV);
        }

        return list;
    }


    /**
     * Inflates the popup and binds its views to the shared fields, then shows the decision dialog
     * and fills in the texts. Last, it starts loading the stored addresses, which are put into
     * emailSelector once the request returns.
     */
    private void resendMail() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.email_resend_popup, null);

        // These fields are null until this method runs, and the dialog handler,
        // setEmialSelectorNew and fillEmailList all read them.
        emailSwitch = (SBSwitch) layout.findViewById(R.id.emailSwitch);
        emailEdittext = (SBTitledEditText) layout.findViewById(R.id.emailEditText);
        emailSelector = (SBCustomItemSelector) layout.findViewById(R.id.emailSelector);
        jogiText = (SBTextView) layout.findViewById(R.id.jogiText);
        jogiSwitch = (SBSwitch) layout.findViewById(R.id.jogiSwitch);
        switchJogiText = (SBTextView) layout.findViewById(R.id.switchJogiText);

        emailSwitch.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.emial.switch.fieldtitle", "Új e-mail cím megadása"));
        emailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEmialSelectorNew(b);
            }
        });
        emailSwitch.setValue(false);

        // The dialog is kept in resendDialog so that ResendMailTask can dismiss it once the
        // request finishes; the confirm handler itself leaves it open.
        resendDialog = GUIUtil.showCustomDecisionDialog(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.button.resendEmail", "E-mail újraküldése"), layout,
                "Rendben", GUIUtil.getValue("mobilalkalmazas.ui.cards.cancel", "Mégse"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The address is saved only when the user enters a new address and also
                        // turns on the consent switch.
                        eMailMentes = (Boolean) emailSwitch.getValue() && (Boolean) jogiSwitch.getValue();

                        // With a new address, eMail takes the text field's value only if it is
                        // non-null; otherwise it keeps any earlier value. With the selector, it
                        // takes the selected item's key.
                        if ((Boolean) emailSwitch.getValue()) {
                            if (emailEdittext.getEditTextValue() != null) {
                                eMail = emailEdittext.getEditTextValue();
                            }
                        } else {
                            eMail = (emailSelector.getValue()).getKey();
                        }

                        if (eMail == null) {
                            GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mw.HIANYZIKEMAILCIM", "E-mail cím megadása kötelező"), getCustomFragmentManager());
                        } else if (eMail.matches("^[a-zA-Z0-9]([a-zA-Z0-9_\\-\\.]*)@([a-zA-Z0-9_\\-]+\\.){1,}([a-zA-Z]{2,})$")) {
                            // The request runs off the UI thread; its result handler shows the
                            // outcome and closes the dialog.
                            new ResendMailTask().execute();
                        } else {
                            GUIUtil.showAlert(getActivity(), GUIUtil.getValue("errormessage.autopalya.EMAILHIBAS", "Nem megfelelő az email cím!"),
                                    getCustomFragmentManager());
                        }

                    }
                }, new View.OnTouchListener() {
                    // Returning false leaves the touch event unconsumed.
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });

        emailEdittext.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.emial.textinput.fieldtitle", "E-mail cím"));
        emailSelector.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.emial.selector.fieldtitle", "E-mail címek"));

        jogiText.setText(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.newmailaddress.popup.inresend"
                , "A megadott email címet a vonatkozó OTPdirekt adatkezelési tájékoztatóban foglaltak szerint" +
                        " átadjuk a Magyar Posta Zrt. részére, amely automatikus értesítést küld Önnek a tranzakció részleteiről."));

        jogiSwitch.getValueSwitch().setTextColor(getActivity().getResources().getColor(R.color.SBDarkerTextGrey));
        jogiSwitch.getValueSwitch().setTextSize(14);
        jogiSwitch.setValue(false);

        jogiSwitch.getValueSwitch().setText(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.newmailaddresssave.text"
                , "Hozzájárulok ahhoz, hogy az e-mail címemet a bank eltárolja és kapcsolattartás céljából" +
                        " felhasználja, valamint az e-mail címet igénylő funkciók használatakor alapértelmezettként felkínálja."));

        switchJogiText.setText(GUIUtil.getValue("mobilalkalmazas.ui.checkwithqr.newmailaddresssave.info.text"
                , "Hozzájárulok ahhoz, hogy az e-mail címemet a bank eltárolja és kapcsolattartás céljából" +
                        " felhasználja, valamint az e-mail címet igénylő funkciók használatakor alapértelmezettként felkínálja."));

        // The consent note stays hidden until the new-address switch is turned on, as handled in
        // setEmialSelectorNew.
        switchJogiText.setVisibility(View.GONE);
        // Runs last, after the dialog and selector exist, because the task's result handler fills
        // emailSelector.
        getMailAddresses();
    }

    /**
     * Starts the background query for the customer's stored e-mail addresses.
     */
    private void getMailAddresses() {
        new CecilWorkflowTask().execute();
    }

    /**
     * Records whether a new address is being typed. true shows the text field and the consent note
     * and hides the selector; false does the reverse.
     */
    private void setEmialSelectorNew(boolean value) {
        isNewMailAddress = value;

        if (isNewMailAddress) {
            emailEdittext.setVisibility(View.VISIBLE);

            emailSelector.setVisibility(View.GONE);

            emailEdittext.setEnabled(false);

            emailSelector.setEnabled(true);

            switchJogiText.setVisibility(View.VISIBLE);
        } else {
            emailEdittext.setVisibility(View.GONE);

            emailSelector.setVisibility(View.VISIBLE);

            emailEdittext.setEnabled(true);

            emailSelector.setEnabled(false);

            switchJogiText.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the list item back to the caller under "PARCELABLE_TRANSACTION_CHECK_LIST_ITEM" with
     * result code 2, then finishes.
     */
    private void repeat() {
    	Intent intent = new Intent();
    	intent.putExtra("PARCELABLE_TRANSACTION_CHECK_LIST_ITEM", transactionCheckListItem);
    	// Makes the record's sum non-negative, so -5000 becomes 5000.
    	transactionCheckListItem.getRecord_tranzakciolekerdezese().setSum(Math.abs(transactionCheckListItem.getRecord_tranzakciolekerdezese().getSum()));
    	setResult(2,intent);
    	onBackPressed();
    }
    /**
     * Starts a deletion workflow for this transaction with its own callback, so that the result is
     * handled here and not by the activity's empty approvalWorkflowResult.
     */
    private void undo() {

        ApprovalWorkflowCallback approvalWorkflowCallback;
        approvalWorkflowCallback = new ApprovalWorkflowCallback() {
            @Override
            public boolean workflowTaskCallbackBridge(OutputAncestor outputAncestor, int requestCode, int resultCode) {
                return true;
            }

            @Override
            public Activity getActivity() {
                return TransactionCheckDetailActivity.this;
            }

            @Override
            public FragmentManager getCustomFragmentManager() {
                return getSupportFragmentManager();
            }

            @Override
            public void approvalWorkflowResult(OutputAncestor outputAncestor) {
                // Ezzel visszamegyunk az elozo listat tartalmazo tranzakcify oldalra
                Intent intent = new Intent();
                // On completion, the caller receives the workflow's transaction id under TR_ID_KEY
                // with result code 2.
                intent.putExtra(TR_ID_KEY, outputAncestor.getTransactionId());
                setResult(2, intent);
                onBackPressed();
            }

            @Override
            public SmartBankFragment getSmartBankFragment() {
                return null;
            }
        };

        ApprovalWorkflowClass undoWorkflow = new ApprovalWorkflowClass(approvalWorkflowCallback);
        String trid = transactionCheckListItem.getRecord_tranzakciolekerdezese().getTransactionId();
        // The request is an Input_OFFLINETETELKARBANTARTAS with operation "TORLES" and the
        // record's transaction id.
        undoWorkflow.createWorkflowTaskFragment(new Input_OFFLINETETELKARBANTARTAS("TORLES", trid));
    }
    /**
     * Starts the tanking-withdrawal workflow. Its callback turns the outcome into a result bundle
     * for the caller, returned with result code 111.
     */
    private void undoTanking() {
        ApprovalWorkflowCallback approvalWorkflowCallback;
        approvalWorkflowCallback = new ApprovalWorkflowCallback() {
            @Override
            public boolean workflowTaskCallbackBridge(OutputAncestor outputAncestor, int requestCode, int resultCode) {
                return true;
            }

            @Override
            public Activity getActivity() {
                return TransactionCheckDetailActivity.this;
            }

            @Override
            public FragmentManager getCustomFragmentManager() {
                return getSupportFragmentManager();
            }

            @Override
            public void approvalWorkflowResult(OutputAncestor outputAncestor) {
                // Ezzel visszamegyunk az elozo listat tartalmazo tranzakcify oldalra
                Bundle bundle = new Bundle();
                bundle.putString("TR_ID", outputAncestor.getTransactionId());
                // With no default messages, neither "message" nor "resultType" is put into the
                // bundle.
                if (outputAncestor.getDefaultMessages().size() > 0) {
                    bundle.putString("message", outputAncestor.getDefaultMessages().get(0));
                }
                bundle.putInt("transferType", SBDeafultResultPage.TransferType.UNDO_TANKING.getId());
                List<String> defaultMessages = outputAncestor.getDefaultMessages();
                if (defaultMessages.size() > 0) {
                    String eredmenyStr = defaultMessages.get(0);

                    // Success is recognised only when the first default message is exactly
                    // "SIKER". Any other text gives SIKERTELEN and replaces "message" with the
                    // shortened text of getMessages().
                    if (eredmenyStr.equals("SIKER")) {
                        bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKER.getId());
                    } else {
                        bundle.putInt("resultType", SBDeafultResultPage.ResultType.SIKERTELEN.getId());
                        bundle.putString("message", FormatUtil.cutMessage(outputAncestor.getMessages()));
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("resultBundle", bundle);
                setResult(111, intent);
                onBackPressed();
            }

            @Override
            public SmartBankFragment getSmartBankFragment() {
                return null;
            }
        };

        ApprovalWorkflowClass undoTankingWorkflow = new ApprovalWorkflowClass(approvalWorkflowCallback);
        // The original tanking order is identified by the three parameters "tankolas_create_date",
        // "tankolas_create_time" and "tankolas_seq", passed as they are to the withdrawal input.
        String origcreatedate = (String) transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters().get("tankolas_create_date");
        String origcreatetime = (String) transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters().get("tankolas_create_time");
        String origsequence= (String) transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters().get("tankolas_seq");

        Input_TANKOLTMEGBIZASVISSZAVONASA input_tankoltmegbizasvisszavonasa = new Input_TANKOLTMEGBIZASVISSZAVONASA(origcreatedate, origcreatetime, origsequence);
        undoTankingWorkflow.createWorkflowTaskFragment(input_tankoltmegbizasvisszavonasa);

    }

    /**
     * Static, so it can be called without an activity. Only a null currency falls back to
     * Session.selectedAccount's output currency; an empty string is passed through as it is. The
     * three-letter code is then converted by formatCurrencyFrom3DigitToMark.
     */
    public static String getDevizanem(Record_TRANZAKCIOKLEKERDEZESE transactionRecord) {
        String devizanem = transactionRecord.getDeviza();
        if (devizanem == null) {
            devizanem = Session.selectedAccount.getDevizanem_out();
        }
        return FormatUtil.formatCurrencyFrom3DigitToMark(devizanem);
    }

    /**
     * Supplies the support fragment manager that the alert dialogs use.
     */
    @Override
    public FragmentManager getCustomFragmentManager() {
        return this.getSupportFragmentManager();
    }

    SBTitledEditText emailEdittext;
    SBSwitch emailSwitch;

    SBSwitch jogiSwitch;
    SBTextView jogiText;
    SBTextView switchJogiText;

    SBCustomItemSelector emailSelector;

    /**
     * Sends the e-mail resend request for this transaction. The progress dialog and orientation
     * lock stay in place from onPreExecute until onPostExecute.
     */
    private class ResendMailTask extends AsyncTask<Void, Void, OutputAncestor>{

        @Override
        protected void onPreExecute() {
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected void onPostExecute(OutputAncestor output) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();

            // On error, the first default message is used as a code and looked up under "mw." plus
            // that code, with the code itself as the default text.
            if (output.isError()) {
                String errMsg = output.getDefaultMessages().get(0);
                GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mw."+errMsg, errMsg), getCustomFragmentManager());
            } else {
                GUIUtil.showAlert(getActivity(), GUIUtil.getValue("mobilalkalmazas.ui.transactionCheck.button.resendEmail.succes.label",
                        "Az újraküldési igényt továbbítottuk. Az e-mail megérkezése néhány percet igénybe vehet."), getCustomFragmentManager());
            }

            // The resend dialog is closed after either outcome, once the alert has been shown.
            resendDialog.dismiss();
        }

        /**
         * Runs off the UI thread. It reads the "cartId" parameter and the transaction id together
         * with the eMail and eMailMentes values set by the confirm handler.
         */
        @Override
        protected OutputAncestor doInBackground(Void... voids) {
            String cartId = (String) transactionCheckListItem.getRecord_tranzakciolekerdezese().getParameters().get("cartId");
            String transactionId = transactionCheckListItem.getRecord_tranzakciolekerdezese().getTransactionId();

            Input_QRPostaErtesitoKeres input = new Input_QRPostaErtesitoKeres(cartId, eMail, transactionId, eMailMentes);

            return OTPCommunicationFactory.communicationInstance().call_QRPOSTAERTESITOKERES(input);
        }
    }
    /**
     * Set by the confirm handler just before ResendMailTask starts, and read inside its
     * doInBackground.
     */
    boolean eMailMentes = false;
    /**
     * Queries the customer's stored e-mail addresses and passes the result to fillEmailList on the
     * UI thread.
     */
    private class CecilWorkflowTask extends AsyncTask<Void, Void, Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES> {

        @Override
        protected void onPreExecute() {
            GUIUtil.lockOrientation(getActivity());
            GUIUtil.showProgressDialog(getActivity());
        }

        @Override
        protected Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES doInBackground(Void... voids) {
            Input_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES input = new Input_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES();
            return OTPCommunicationFactory.communicationInstance().call_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES(input);
        }

        @Override
        protected void onPostExecute(Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES outputCECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES) {
            GUIUtil.unlockOrientation(getActivity());
            GUIUtil.hideProgressDialog();
            // The output is stored before fillEmailList is called, because that method reads it
            // from this field.
            mailCimekOutput = outputCECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES;
            fillEmailList();
        }
    }

    /**
     * Shown by resendMail and dismissed by ResendMailTask after the request.
     */
    Dialog resendDialog;
    Output_CECILDIREKTUGYFELKAPCSOLATOKLEKERDEZES mailCimekOutput;

    /**
     * Rebuilds the selector from the stored address list; each address serves as both key and
     * display text.
     */
    private void fillEmailList() {
        emailSelector.clear();

        List<CustomItem> list = new ArrayList<>();

        for(String e : mailCimekOutput.getEmailList()) {
            list.add(new CustomItem(e, e));
        }

        // When no stored address comes back, the new-address switch is forced on and disabled, so
        // an address must be typed.
        if(list.size() > 0) {
            emailSelector.setItems(list);
        } else {
            emailSwitch.setValue(true);
            emailSwitch.setEnabled(false);
        }

    }
    /**
     * Most recent state of the new-address switch, as set by setEmialSelectorNew.
     */
    private boolean isNewMailAddress=false;
    /**
     * Address chosen in the confirm handler; it stays null until one is picked or typed, and
     * ResendMailTask sends it.
     */
    String eMail=null;
}
