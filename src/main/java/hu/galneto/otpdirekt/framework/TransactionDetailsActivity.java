/*
 * Shows a read-only detail page for one account-history transaction and can send it back to the
 * caller to be repeated. onCreate rebuilds a Record_002 from the launching intent's extras and
 * marks it as incoming when its amount is positive. getDetailsComponentsForCheckedItem then turns
 * the record into an ordered list of header, titled rows and an optional button, which
 * loadItemsIntoPage passes to SBComponentGenerator to inflate into the container layout. The
 * repeat button returns the record to the caller with result code 2 and closes the page.
 */
package hu.galneto.otpdirekt.framework;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obbevex.otpdirekt.R;

import hu.galneto.otpdirekt.communication.output.output_002.Record_002;
import hu.galneto.otpdirekt.communication.session.Session;
import hu.galneto.otpdirekt.framework.customGUI.componentgenerator.SBComponentGenerator;
import hu.galneto.otpdirekt.framework.customGUI.components.NoComponentIdException;
import hu.galneto.otpdirekt.framework.customGUI.components.NoSBComponentException;
import hu.galneto.otpdirekt.framework.customGUI.components.SBButton;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBTitledTextView;
import hu.galneto.otpdirekt.framework.customGUI.components.SBUnderLinedCapitalTextView;
import hu.galneto.otpdirekt.functions.enquiries.accounthistory.AccountHistoryListItem;
import hu.galneto.otpdirekt.functions.freud.SeonHelper;
import hu.galneto.otpdirekt.util.DateUtil;
import hu.galneto.otpdirekt.util.FormatUtil;
import hu.galneto.otpdirekt.util.GUIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionDetailsActivity extends AppCompatActivity {

    /**
     * Parent layout that the generated rows are inflated into.
     */
    private LinearLayout container;
    /**
     * Set to this activity in onCreate, before any component is created, because every SB
     * component and the inflater take it as their context.
     */
    private AppCompatActivity context;
    /**
     * Top padding given to every detail row except the booking date.
     */
    private final int PADDING = 60;
    private Toolbar toolbar;
    private AccountHistoryListItem accountListItem;
    /**
     * True only when the amount is strictly positive; it chooses the counterparty label and blocks
     * the repeat button.
     */
    private boolean isJovairasos = false;

    String TAG = "TransactionDetail";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_details_activity);
        container = findViewById(R.id.container);

        // Set toolbar of the activity
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;

        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setTitle(GUIUtil.getValue("mobilalkalmazas.ui.util.details", "Részletek"));

        if (savedInstanceState == null) {
            initComponents();
        }

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each record field is read from an extra named after that field, so the launching code
        // must use exactly these keys. A missing string or date extra gives null and its row is
        // skipped, while a missing amount reads as 0.0.
        Bundle extras = getIntent().getExtras();
        // The record is filled here, before getDetailsComponentsForCheckedItem is called below,
        // because that method reads accountListItem and every row depends on these values.
        accountListItem = new AccountHistoryListItem(new Record_002(), this);

        accountListItem.getAccounthistoryRecord().setKonyvelesi_datum((Date) extras.getSerializable("Konyvelesi_datum"));
        accountListItem.getAccounthistoryRecord().setTranzakcio_idopont((Date) extras.getSerializable("Tranzakcio_idopont"));
        accountListItem.getAccounthistoryRecord().setForgalom_tipusa(extras.getString("Forgalom_tipusa"));
        accountListItem.getAccounthistoryRecord().setForgalom_osszege(extras.getDouble(("Forgalom_osszege")));
        accountListItem.getAccounthistoryRecord().setDevizanem(extras.getString(("Devizanem")));
        accountListItem.getAccounthistoryRecord().setEllenoldali_nev(extras.getString(("Ellenoldali_nev")));
        accountListItem.getAccounthistoryRecord().setEllenoldali_szamlaszam(extras.getString(("Ellenoldali_szamlaszam")));
        accountListItem.getAccounthistoryRecord().setKozlemeny1(extras.getString("Kozlemeny1"));

        // A zero or negative amount counts as outgoing. For example, 25000 sets the flag, while
        // -12000 or 0 leaves it false.
        if (accountListItem.getAccounthistoryRecord().getForgalom_osszege() > 0) {
            isJovairasos = true;
        } else {
            isJovairasos = false;
        }

        List<?> components = getDetailsComponentsForCheckedItem();

        // Any exception from building the views is only printed, so the activity stays open
        // without its rows.
        try {
            loadItemsIntoPage(components);
        }  catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The static field is reassigned on every resume, so it always refers to the activity most
        // recently brought to the foreground.
        SeonHelper.visualContext = this;
    }


    public void initComponents() {

    }

    /**
     * Builds the given page components into the UI.
     *
     * @param components the SBComponent list to display
     */
    protected void loadItemsIntoPage(List<?> components) throws NoSBComponentException, NoComponentIdException {

        // if responsive is neededd
        if (!getResources().getBoolean(R.bool.isMobile) && getResources().getBoolean(R.bool.list_layout_isunder)) {
            // On non-mobile layouts that put the label under the title, each titled row is
            // switched to vertical orientation. Headers and buttons keep their own layout.
            for (Object component : components) {
                if (component instanceof SBTitledTextView) {
                    ((SBTitledTextView) component).setComponentOrientation(LinearLayout.VERTICAL);
                }
            }
        }
        // On non-mobile layouts any views already in the container are removed first. On mobile
        // the rows are appended after whatever the layout already contains.
        if (!getResources().getBoolean(R.bool.isMobile)) {
            container.removeAllViews();
        }
        SBComponentGenerator.generateViewByComponentArrays(container, components, LayoutInflater.from(context));

    }

    /**
     * Handles the back press action.
     */
    @Override
    public void onBackPressed() {
        // Only closes the page, so a result already set by the repeat button is still delivered to
        // the caller.
        finish();
    }

    /**
     * Builds the page from top to bottom in a fixed order: header, booking date, transaction time,
     * type, amount, counterparty name, account number, narration and the repeat button. Each row
     * is added only when its value is present and non-empty. Every row shares the same
     * match-parent, wrap-content layout params.
     */
    public List<?> getDetailsComponentsForCheckedItem() {
        List<Object> components = new ArrayList<>();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Record_002 accountHistoryRecord = accountListItem.getAccounthistoryRecord();

        // The header type depends on the isMobile resource: a green text view on mobile and an
        // underlined capital text view elsewhere. Both use the same component id and title.
        if (getResources().getBoolean(R.bool.isMobile)) {
            SBTextView capitalHeader = new SBTextView(context, SBTextView.Type.GREEN);
            capitalHeader.setComponentId("capitalTitle");
            capitalHeader.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transactiondetails",
                    "Tranzakció részletei"));
            components.add(capitalHeader);
        } else {
            SBUnderLinedCapitalTextView capitalHeader = new SBUnderLinedCapitalTextView(context);
            capitalHeader.setComponentId("capitalTitle");
            capitalHeader.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transactiondetails",
                    "Tranzakció részletei"));
            components.add(capitalHeader);
        }

        // könyvelési dátum: csak akkor jelenik meg, ha meg van adva
        if (accountHistoryRecord.getKonyvelesi_datum() != null) {
            SBTitledTextView item = new SBTitledTextView(context);
            item.setLayoutParams(layoutParams);
            // The first data row gets no top padding. If the booking date is missing, the
            // transaction time still keeps its PADDING, so the gap below the header grows.
            item.setPadding(0, 0, 0, 0);
            item.setComponentId("bookingDate");
            item.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.bookingDate", "Könyvelési dátum"));
            item.setValue(accountHistoryRecord.getKonyvelesi_datum());
            components.add(item);
        }

        if (accountHistoryRecord.getTranzakcio_idopont()!= null) {
            SBTitledTextView item = new SBTitledTextView(context);
            item.setLayoutParams(layoutParams);
            item.setPadding(0, PADDING, 0, 0);
            item.setComponentId("transactionDate");
            item.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transactionDate", "Tranzakció időpontja"));
            // The time is converted to text with DateUtil before display.
            item.setValue(DateUtil.inputDateLongFormat(accountHistoryRecord.getTranzakcio_idopont()));
            components.add(item);
        }
        
        if (accountHistoryRecord.getForgalom_tipusa() != null && !accountHistoryRecord.getForgalom_tipusa().equals("")) {
            SBTitledTextView item = new SBTitledTextView(context);
            item.setLayoutParams(layoutParams);
            item.setPadding(0, PADDING, 0, 0);
            item.setComponentId("transaction");
            item.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.transaction", "Tranzakció"));
            // The transaction type is shown through FormatUtil's case conversion, so its displayed
            // form differs from the raw value that the repeat check uses below.
            item.setValue(FormatUtil.toLowerCaseWithExceptions(accountHistoryRecord.getForgalom_tipusa()));
            components.add(item);
        }

        if (accountHistoryRecord.getForgalom_osszege() != null) {
            SBTitledTextView item = new SBTitledTextView(context);
            item.setLayoutParams(layoutParams);
            item.setPadding(0, PADDING, 0, 0);
            item.setComponentId("amount");
            item.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.amount", "Összeg"));
            // The amount is formatted without the extra flag, then the currency from getDevizanem
            // is appended after a space.
            item.setValue(FormatUtil.formatAmount(accountHistoryRecord.getForgalom_osszege(), false) + " " +
                    FormatUtil.formatCurrencyFrom3DigitToMark(getDevizanem(accountHistoryRecord)));
            components.add(item);
        }

        if (accountHistoryRecord.getEllenoldali_nev() != null && !accountHistoryRecord.getEllenoldali_nev().equals("")) {

            SBTitledTextView item = new SBTitledTextView(context);
            item.setLayoutParams(layoutParams);
            item.setPadding(0, PADDING, 0, 0);
            item.setComponentId("oppositeName");
            // An incoming transaction labels the counterparty as the sender. An outgoing or
            // zero-amount one labels it as the beneficiary.
            if (isJovairasos) {
                item.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.qrCheck.oppositeName", "Küldő neve"));
            } else {
                item.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.oppositeName", "Kedvezményezett"));
            }
            item.setValue(FormatUtil.stringToFormDisplayFormat(accountHistoryRecord.getEllenoldali_nev()));
            components.add(item);
        }

        if (accountHistoryRecord.getEllenoldali_szamlaszam() != null && !accountHistoryRecord.getEllenoldali_szamlaszam().equals("")) {
            SBTitledTextView item = new SBTitledTextView(context);
            item.setLayoutParams(layoutParams);
            item.setPadding(0, PADDING, 0, 0);
            item.setComponentId("accountNumber");
            item.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.accountNumber", "Számlaszám"));
            // The raw account number is first grouped by formatAccountNumber and then passed
            // through the display formatting used for the other text rows.
            item.setValue(FormatUtil.stringToFormDisplayFormat(FormatUtil.formatAccountNumber(accountHistoryRecord.getEllenoldali_szamlaszam())));
            components.add(item);
        }

        if (accountHistoryRecord.getKozlemenyWhole() != null && !accountHistoryRecord.getKozlemenyWhole().equals("")) {
            SBTitledTextView item = new SBTitledTextView(context);
            item.setLayoutParams(layoutParams);
            item.setPadding(0, PADDING, 0, 0);
            item.setComponentId("narration");
            item.setTitle(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.narration", "Közlemény"));
            // Turning off single-line mode and ellipsizing lets a long narration wrap over several
            // lines instead of being cut off.
            item.getValueLabel().setSingleLine(false);
            item.getValueLabel().setEllipsize(null);
            item.setValue(FormatUtil.stringToFormDisplayFormat(accountHistoryRecord.getKozlemenyWhole()));
            components.add(item);
        }

        // decide whether "repeat" button may be added
        String forgalomTipusa = accountListItem.getAccounthistoryRecord().getForgalom_tipusa();
        // All four conditions must hold: a non-empty type, not incoming, a non-empty counter
        // account, and a lowercased type equal to one of the four transfer names. For example,
        // type "Azonnali átutalás" with amount -12000 and a counter account shows the button. The
        // same type with a positive amount does not. The lowercasing uses the default locale.
        boolean showRepeatButton = forgalomTipusa != null && !forgalomTipusa.isEmpty()
                && isJovairasos == false
                && accountHistoryRecord.getEllenoldali_szamlaszam() != null
                && !accountHistoryRecord.getEllenoldali_szamlaszam().equals("")
                && (accountListItem.getAccounthistoryRecord().getForgalom_tipusa().toLowerCase().equals("napközbeni átutalás")
                || accountListItem.getAccounthistoryRecord().getForgalom_tipusa().toLowerCase().equals("átutalás (otp-n belül)")
                || accountListItem.getAccounthistoryRecord().getForgalom_tipusa().toLowerCase().equals("azonnali átutalás")
                || accountListItem.getAccounthistoryRecord().getForgalom_tipusa().toLowerCase().equals("azonnali átutalás bankon belül"));

        if (showRepeatButton) {
            SBButton item = new SBButton(context, SBButton.Type.BLUE);
            item.setText(GUIUtil.getValue("mobilalkalmazas.ui.accountHistory.repeatButton", "Megismétlem"));
            item.setComponentId("repeat");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    // The stored amount is made non-negative before the record is returned, so
                    // -12000 becomes 12000. This changes the record held by this activity.
                    accountListItem.getAccounthistoryRecord().setForgalom_osszege(Math.abs(accountListItem.getAccounthistoryRecord().getForgalom_osszege()));
                    returnIntent.putExtra("PARCELABLE_HISTORY_LIST_ITEM", accountListItem);
                    // Result code 2 together with the list item under this key is what the calling
                    // activity receives when it started this page for a result. onBackPressed then
                    // finishes the page, which delivers the result.
                    setResult(2, returnIntent);
                    onBackPressed();
                }
            });
            components.add(item);
        }

        return components;
    }

    /**
     * Returns the formatted currency of the given record, falling back to the currency
     * of the session's selected account when the record has none.
     *
     * @param item the transaction record from which the currency is derived
     * @return the currency name
     */
    public static String getDevizanem(Record_002 item) {
        String devizanem = item.getDevizanem();
        // Only a null currency falls back to the currency of the session's selected account. An
        // empty string is passed on unchanged. The method is static, so other code can use it
        // without an activity instance.
        devizanem = devizanem == null ? Session.selectedAccount.getDevizanem_out() : devizanem;
        return FormatUtil.formatCurrencyFrom3DigitToMark(devizanem);
    }


}
